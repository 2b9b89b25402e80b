/*
 * Shows a Markdown file in a WebView, served by a local HTTP server that is shared per root
 * directory. The constructor inflates the layout and wires the toolbar. It then acquires a server
 * for the file's root through PreviewServerRegistry and stores the port. No page loads until
 * updateMPV runs, through parsePath or a toolbar button. For a .md request, serveMarkdownRequest
 * answers with a wrapper page whose zero-md element fetches the same path with ?textmd, and that
 * second request gets null here. Links to anything other than the preview server go to
 * CodeUtil.openLink. After each page load, the page background is read by JavaScript and applied
 * to the views. release returns the server and destroys the WebView.
 */
package jkas.androidpe.markdownPreviewer;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;

import jkas.androidpe.common.servers.LocalHttpServer;
import jkas.androidpe.common.servers.PreviewServerRegistry;
import jkas.androidpe.markdownPreviewer.databinding.LayoutMarkdownPreviewerBinding;
import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.Files;
import jkas.codeUtil.loggers.IdeLog;

public class MarkdownPreviewer {
    public @Nullable Listener listener;

    /**
     * Stays -1 until a server is acquired. updateMPV loads nothing while it is not positive, and
     * isPreviewInternalUrl compares link ports against it.
     */
    public int selectedPort = -1;
    /**
     * Set by applyDocumentBackground from the last page read. lastDocumentBgInt keeps its old
     * value when the CSS text cannot be parsed.
     */
    public @Nullable String lastDocumentBgCss;
    public @Nullable Integer lastDocumentBgInt;
    public boolean fullScreen = false;
    public boolean desktop = false;
    public boolean dark = false;
    /**
     * Root whose registry reference this previewer holds. Non-null means one acquire is
     * outstanding and must be matched by a release.
     */
    public @Nullable String acquiredRoot = null;
    public String path;
    public final LayoutMarkdownPreviewerBinding binding;

    public MarkdownPreviewer(String path) {
        this.path = path;
        this.dark = CodeUtil.isTheSystemThemeDark();
        binding = LayoutMarkdownPreviewerBinding.inflate(
                LayoutInflater.from(CodeUtil.context),
                null, false
        );
        // initUi needs binding to be assigned first. ensureServerForCurrentPath only sets
        // selectedPort; nothing is loaded yet.
        this.initUi();
        this.ensureServerForCurrentPath();
    }

    // ===== Listener para avisar al IDE =====
    public interface Listener {
        /**
         * Llamado cuando se pide entrar o salir de pantalla completa.
         * @param fullScreen true para pantalla completa, false para salir
         */
        void onFullRequested(boolean fullScreen);
    }

    // ===== Construye HTML wrapper (zero-md) =====
    public final String buildWrapperHtml(String src) {
        // The zero-md preset, the page background and the view backgrounds all follow the dark
        // flag, so the area around the page matches the rendered document.
        String themeName = this.dark ? "github-dark" : "github";
        String bodyBg = this.dark ? "#0D1117" : "#FFFFFF";
        int bgColor = Color.parseColor(bodyBg);
        // The server calls this on its own thread, so the views are handed to the UI thread.
        binding.rootView.post(() -> {
            binding.webView.setBackgroundColor(bgColor);
            binding.rootView.setBackgroundColor(bgColor);
        });
        // Desktop mode fixes the layout width at 1280 CSS pixels. Together with overview mode, the
        // page then opens zoomed out like a desktop browser.
        String viewport = this.desktop
                ? "<meta name=\"viewport\" content=\"width=1280, initial-scale=1.0\">"
                : "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">";

        // src is the request URI, HTML-escaped for the attribute. For example, /README.md becomes
        // src="/README.md?textmd", so zero-md's own fetch is recognised as a raw-text request by
        // serveMarkdownRequest.
        return "<!doctype html>\n" +
                "<html><head>" + viewport +
                "<style>html,body{margin:0;padding:0;background:" + bodyBg + ";}</style>" +
                "<script type=\"module\">" +
                "import ZeroMd, { STYLES } from 'https://cdn.jsdelivr.net/npm/zero-md@3';" +
                "customElements.define('zero-md', class extends ZeroMd {" +
                "  async load(){ await super.load(); this.template = STYLES.preset('" + themeName + "'); }" +
                "});" +
                "</script></head><body>" +
                "<zero-md src=\"" + TextUtils.htmlEncode(src) +"?textmd\"></zero-md>" +
                "</body></html>";

    }

    /**
     * Goes back when history exists and returns true, so the caller treats the back press as
     * handled. false leaves the back press to the caller.
     */
    public boolean canGoBack() {
        if(binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        return false;
    }


    /**
     * JavaScript is needed for the zero-md module script. File and content access are off because
     * the page and the Markdown both arrive over HTTP. This runs on every updateMPV, so the client
     * is reinstalled each load.
     */
    public final void configureWebView() {
        WebSettings s = binding.webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Both overloads are overridden so that old and new WebView versions go through the same
        // check. Requests to the preview server stay in the WebView. Any other URL is opened
        // outside, and returning true cancels it here.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) return false;
                String url = request.getUrl().toString();
                if (isPreviewInternalUrl(url)) return false;
                onLinkClick(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                if (isPreviewInternalUrl(url)) return false;
                onLinkClick(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // No cambiamos estilos de texto; sólo leemos bg del body y lo aplicamos en Java.
                syncBackgroundFromDocument();
            }
        });
    }

    /**
     * Holds at most one registry reference. When the root changes, the old root is released before
     * the new one is acquired. When the root is unchanged, nothing happens. A failed acquire is
     * logged and leaves acquiredRoot null, so the next call tries again, while selectedPort keeps
     * its previous value.
     */
    public final void ensureServerForCurrentPath() {
        String root = Files.getPrefixPath(this.path);
        // A null or blank root returns before any release, so a reference held for an earlier root
        // is kept.
        if (root == null || root.trim().isEmpty()) {
            return;
        }

        if (this.acquiredRoot != null && !this.acquiredRoot.equals(root)) {
            PreviewServerRegistry.release(this.acquiredRoot);
            this.acquiredRoot = null;
        }

        if (this.acquiredRoot == null) {
            try {
                this.selectedPort = PreviewServerRegistry.acquire(root, this::serveMarkdownRequest);
                this.acquiredRoot = root;
            } catch (Exception e) {
                IdeLog.re("from MDPreview: cannot acquire shared server");
                IdeLog.slog(e.getMessage());
            }
        }
    }

    /**
     * Resets the flag and the icon without calling the listener, unlike the toolbar button.
     */
    public void exitFullScreen() {
        this.fullScreen = false;
        binding.imgFullScreen.setImageResource(jkas.androidpe.resources.R.drawable.ic_fullscreen);
    }

    public View getView() {
        return binding.rootView;
    }

    public final void initUi() {
        binding.imgSync.setOnClickListener(this::onSyncClick);
        binding.imgFullScreen.setOnClickListener(this::onFullScreenClick);
        binding.imgDesktop.setOnClickListener(this::onDesktopClick);
        binding.imgBg.setOnClickListener(this::onBgClick);
        // The root starts in the theme colour and the WebView is transparent, so the root colour
        // shows through until a page loads.
        binding.rootView.setBackgroundColor(this.dark ? 0xFF0D1117 : 0xFFFFFFFF);
        binding.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public final boolean isPreviewInternalUrl(@NonNull String url) {
        Uri u = Uri.parse(url);
        String host = u.getHost();
        int port = u.getPort();
        boolean isLoopHost = "127.0.0.1".equals(host) || "localhost".equals(host);
        return isLoopHost && port == this.selectedPort;
    }

    // Wraps .md files in the zero-md page unless the raw text is requested
    private NanoHTTPD.Response serveMarkdownRequest(File file, NanoHTTPD.IHTTPSession session) throws Exception {
        // Missing files and non-.md files get null rather than a response from this handler.
        if (!file.exists()) return null;
        boolean isMd = file.getName().toLowerCase().endsWith(".md");
        if (!isMd) return null;

        // The wrapper page's own zero-md fetch carries ?textmd, so it gets null here rather than
        // another wrapper page. The Markdown is therefore never wrapped inside itself.
        boolean textMode = session.getParameters().containsKey("textmd");
        if (!textMode) {
            return LocalHttpServer.html(buildWrapperHtml(session.getUri()));
        }
        return null;
    }

    private void onSyncClick(View v) {
        this.updateMPV();
    }

    private void onFullScreenClick(View v) {
        // Toggles the mode and shows the icon for the opposite action. The listener gets the new
        // state, and the host does the actual resizing.
        this.fullScreen = !this.fullScreen;
        binding.imgFullScreen.setImageResource(
                this.fullScreen ? jkas.androidpe.resources.R.drawable.ic_fullscreen_exit
                        : jkas.androidpe.resources.R.drawable.ic_fullscreen
        );
        if (this.listener != null) {
            this.listener.onFullRequested(this.fullScreen);
        }
    }

    private void onDesktopClick(View v) {
        // The icon shows the mode a tap switches to. A reload is needed because the viewport tag
        // is written into the generated wrapper page.
        this.desktop = !this.desktop;
        binding.imgDesktop.setImageResource(
                this.desktop ? jkas.androidpe.resources.R.drawable.ic_phone_android
                        : jkas.androidpe.resources.R.drawable.ic_desktop_windows
        );
        this.updateMPV();
    }

    private void onBgClick(View v) {
        // Reloads so that the server builds the wrapper again with the other zero-md theme and
        // background.
        this.dark = !this.dark;
        this.updateMPV();
    }

    /**
     * For example, clamp(300, 0, 255) gives 255 and clamp(-5, 0, 255) gives 0.
     */
    public final int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * evaluateJavascript delivers the result JSON-encoded, for example "\"rgb(13, 17, 23)\"", so
     * the quotes are stripped. An empty result or the literal null is ignored and leaves the last
     * colour in place.
     */
    private void applyDocumentBackground(String cssColorRaw) {
        if (cssColorRaw == null) return;
        String css = cssColorRaw.replace("\"", "").trim();
        if (css.isEmpty() || "null".equalsIgnoreCase(css)) return;

        this.lastDocumentBgCss = css;
        Integer color = parseCssColor(css);
        if (color != null) {
            this.lastDocumentBgInt = color;
            binding.webView.setBackgroundColor(color);
            binding.rootView.setBackgroundColor(color);
        }
    }

    public final void onLinkClick(String url) {
        CodeUtil.openLink(url);
    }

    /**
     * Tries Android's parser first for hex and named colours, then the rgb()/rgba() text that
     * getComputedStyle returns. For example, "rgba(255, 255, 255, 0.5)" loses its spaces, the
     * channels become 255, 255, 255 and alpha becomes round(0.5 × 255) = 128. A malformed number
     * or a missing part returns null.
     */
    public final Integer parseCssColor(String css) {
        try {
            return Color.parseColor(css);
        } catch (Exception ignored) {}

        try {
            String c = css.toLowerCase().replace(" ", "");
            if (c.startsWith("rgb(") && c.endsWith(")")) {
                String[] p = c.substring(4, c.length() - 1).split(",");
                return Color.argb(255,
                        clamp(Integer.parseInt(p[0]), 0, 255),
                        clamp(Integer.parseInt(p[1]), 0, 255),
                        clamp(Integer.parseInt(p[2]), 0, 255));
            }
            if (c.startsWith("rgba(") && c.endsWith(")")) {
                String[] p = c.substring(5, c.length() - 1).split(",");
                int r = clamp(Integer.parseInt(p[0]), 0, 255);
                int g = clamp(Integer.parseInt(p[1]), 0, 255);
                int b = clamp(Integer.parseInt(p[2]), 0, 255);
                float a = Float.parseFloat(p[3]);
                int alpha = clamp(Math.round(a * 255f), 0, 255);
                return Color.argb(alpha, r, g, b);
            }
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * A new file may lie under a different root, so the server is re-acquired before the reload
     * uses selectedPort.
     */
    public void parsePath(String path) {
        this.path = path;
        this.ensureServerForCurrentPath();
        this.updateMPV();
    }

    /**
     * The registry reference is released first, so a teardown error cannot leave it held. After
     * this the WebView is destroyed, and the instance cannot show pages again.
     */
    public void release() {
        if (this.acquiredRoot != null) {
            PreviewServerRegistry.release(this.acquiredRoot);
            this.acquiredRoot = null;
        }
        try {
            binding.webView.stopLoading();
            binding.webView.setWebViewClient(null);
            binding.webView.destroy();
        } catch (Throwable ignored) {}
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Lee el background-color del zero-md/markdown-body y lo aplica al WebView y al root.
     * No altera nada del contenido HTML.
     */
    public final void syncBackgroundFromDocument() {
        // Looks inside zero-md's shadow root for the rendered .markdown-body, and falls back to
        // body or the document element. The colour string is passed to applyDocumentBackground.
        String js = "(function(){" +
                "var z=document.querySelector('zero-md');" +
                "var root=(z&&z.shadowRoot)?z.shadowRoot:document;" +
                "var target=root.querySelector('.markdown-body')||document.body||document.documentElement;" +
                "var bg=getComputedStyle(target).backgroundColor||'';" +
                "return bg;" +
                "})()";

        binding.webView.evaluateJavascript(js, this::applyDocumentBackground);
    }

    public final void updateMPV() {
        File f = new File(this.path);
        if (f.getParentFile() == null || !f.exists() || this.selectedPort <= 0) {
            return;
        }
        configureWebView();
        String url = "http://127.0.0.1:" + this.selectedPort + "/" + f.getName();
        binding.webView.loadUrl(url);
    }
}
