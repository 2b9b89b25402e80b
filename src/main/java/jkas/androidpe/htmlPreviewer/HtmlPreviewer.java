/*
 * Shows one HTML file in a WebView by serving the root that Files.getPrefixPath derives from its
 * path through a shared local server, then loading the file's name from that server's port. The
 * constructor inflates the views, wires the toolbar, then acquires a server. It does not load a
 * page; updatePreview (direct, through parsePath or the sync button) does that once the file
 * exists and a port is known. acquiredRoot pairs every registry acquire with one release, either
 * on a root change or in release(). After each page load a script recolours the page from the dark
 * flag, and full-screen toggles are reported to an optional listener.
 */
package jkas.androidpe.htmlPreviewer;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import jkas.androidpe.common.servers.PreviewServerRegistry;
import jkas.androidpe.htmlPreviewer.databinding.LayoutHtmlPreviewerBinding;
import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.Files;
import jkas.codeUtil.loggers.IdeLog;

public class HtmlPreviewer  {
	
    public HtmlPreviewer(String target){
        path = target;
        // Overrides the field default of false, because field initializers run before this body.
        dark = CodeUtil.isTheSystemThemeDark();
        binding = LayoutHtmlPreviewerBinding.inflate(
                LayoutInflater.from(CodeUtil.context));
        // UI wiring must come after the binding exists and before any preview, since it sets the
        // initial root colour from dark.
        initUi();
        ensureServerForCurrentPath();		
	}
    
    /** 
     * Force certains styles WebView via JavaScript afin d'harmoniser les thèmes.
     */
    public final void applyForcedTheme() {
        // Colours are read from dark at call time, so a theme toggle takes effect on the next
        // finished page load.
        String bgColor = dark ? "#0D1117" : "#FFFFFF";
        String textColor = dark ? "#E6EDF3" : "#000000";

        // The script paints the root and body, sets the body text colour, then scans every element
        // and marks those whose computed background is fully transparent with an explicit
        // transparent value.
        String js = "(function() {" +
            "document.documentElement.style.background='" + bgColor + "';" +
            "document.body.style.background='" + bgColor + "';" +
            "document.body.style.color='" + textColor + "';" +
            "var all=document.querySelectorAll('*');" +
            "for (var i=0;i<all.length;i++){" +
            "  var cs=getComputedStyle(all[i]);" +
            "  if (cs.backgroundColor==='rgba(0, 0, 0, 0)'){" +
            "    all[i].style.backgroundColor='transparent';" +
            "  }" +
            "}" +
            "})();";

        // The script's return value is not needed, so no callback is passed.
        binding.webView.evaluateJavascript(js, null);
    }
    
    /**
     * Has a side effect: when history exists it navigates back and returns true; otherwise it
     * returns false so the caller can handle the back press itself.
     */
    public boolean canGoBack() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }
        return false;
    }

    /** 
     * Désactive les accès fichiers pour bloquer les URL file://.
     * Intercepte les liens externes et les ouvre dans un navigateur.
     */
    public final void configureWebView() {
        // Runs on every updatePreview, so settings and the client are reapplied before each load.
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

        binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    applyForcedTheme();
                }

                /** 
                 * Intercepte les navigations pour ouvrir les liens externes dans un navigateur.
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request != null && request.getUrl() != null) {
                        String target = request.getUrl().toString();
                        // Returning false lets the WebView load pages from its own server itself.
                        if (isInternalPreviewUrl(target)) {
                            return false;
                        }
                        // Any other URL is handed to the external opener, and returning true
                        // cancels it inside the WebView.
                        CodeUtil.openLink(target);
                        return true;
                    }
                    return false;
                }
            });
    }
    
    /** 
     * Acquiert le serveur local à partir du répertoire parent.
     */
    public final void ensureServerForCurrentPath() {
        // A null or blank root returns early and keeps any current server and port as they are.
        String newRoot = Files.getPrefixPath(path);
        if (newRoot == null || newRoot.trim().isEmpty()) {
            return; 
        }
        // The same root is a no-op, so repeated calls never acquire twice; a different root gives
        // the old share back before taking a new one.
        if (acquiredRoot != null && !acquiredRoot.equals(newRoot)) {
            PreviewServerRegistry.release(acquiredRoot);
            acquiredRoot = null;
        }
        if (acquiredRoot == null) {
            try {
                selectedPort = PreviewServerRegistry.acquire(newRoot,null);
                acquiredRoot = newRoot;
            } catch (Exception ex) {
                // On failure acquiredRoot stays null, so the next call tries again.
                IdeLog.re("HtmlPreview: cannot acquire shared server");
                IdeLog.slog(ex.getMessage());
            }
        }
    }
    
    /**
     * Only resets state and icon; unlike the button, it does not notify the listener.
     */
    public void exitFullScreen() {
        fullScreen = false;
        binding.imgFullScreen.setImageResource(jkas.androidpe.resources.R.drawable.ic_fullscreen);
    }

    public View getView() {
        return binding.getRoot();
    }
    
    public final void initUi() {
        binding.imgSync.setOnClickListener(v -> updatePreview());
        binding.imgBg.setOnClickListener(v -> {
                // The flag flip plus reload lets onPageFinished repaint with the other colours.
                dark = !dark;
                updatePreview();
            });
        binding.imgFullScreen.setOnClickListener(v -> {
                fullScreen = !fullScreen;
                binding.imgFullScreen.setImageResource(fullScreen ? jkas.androidpe.resources.R.drawable.ic_fullscreen_exit: jkas.androidpe.resources.R.drawable.ic_fullscreen);
                if (listener != null)listener.onFullRequested(fullScreen);
            });
        // Only set here at init, so later theme toggles change colours through the injected script
        // alone.
        binding.getRoot().setBackgroundColor(dark ? 0xFF0D1117 : 0xFFFFFFFF);
        // Transparent so the root's colour shows until the page paints.
        binding.webView.setBackgroundColor(Color.TRANSPARENT);
    }
    
    /** 
     * Vérifie si l'URL cible le serveur local interne.
     */
    public final boolean isInternalPreviewUrl(@NonNull String url) {
        Uri u = Uri.parse(url);
        String host = u.getHost();
        int port = u.getPort();
        return ("127.0.0.1".equals(host) || "localhost".equals(host))
            && port == selectedPort;
    }
    
    public void parsePath(String newPath) {
        path = newPath;
        // The server must follow the new path before loading, because the URL is built from
        // selectedPort.
        ensureServerForCurrentPath();
        updatePreview();
    }
    
    /** 
     * Libère les ressources. Ne stoppe pas le serveur global.
     */
    public void release() {
        if (acquiredRoot != null) {
            PreviewServerRegistry.release(acquiredRoot);
            acquiredRoot = null;
        }
        try {
            // Errors from WebView teardown are swallowed so release never throws; the WebView is
            // unusable afterwards.
            binding.webView.stopLoading();
            binding.webView.setWebViewClient(null);
            binding.webView.destroy();
        } catch (Throwable ignored) {}
    }
    
    public void setListener(@Nullable Listener l) {
        listener = l;
    }
    
    public final void updatePreview() {
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        // A non-positive port means no server was acquired yet.
        if (selectedPort <= 0) {
            return;
        }
        configureWebView();
        String url = "http://127.0.0.1:" + selectedPort + "/" + f.getName();
        binding.webView.loadUrl(url);
    }
    
    
    
    /* ===================== Champs ===================== */
    public final LayoutHtmlPreviewerBinding binding;
    // Port local choisi automatiquement par le registre.
    public int selectedPort = -1;
    // Racine effectivement servie et qu'on a acquise.
    public @Nullable String acquiredRoot = null;
    /**
     * Change it through parsePath so the server and preview follow.
     */
    public String path;
    public boolean dark = false;
    public boolean fullScreen = false;
    public @Nullable Listener listener;
    
    /* ===================== Interface ===================== */
    public interface Listener {
        /**
         * Receives the new full-screen state after each toolbar toggle.
         */
        void onFullRequested(boolean enable);
    }
}
