/*
 * Exercises the preview HTTP servers and the HTML and Markdown previewers that load pages through
 * them, under Robolectric. `setUp` writes a small site, plus a file just outside it, into a
 * temporary folder. Each test acquires a server through the shared `PreviewServerRegistry`, or
 * through a previewer, and checks responses over real loopback HTTP. `tearDown` calls `releaseAll`
 * so no server or port outlives a test, because the registry is static and shared between tests.
 */
package jkas.androidpe.common.servers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jkas.androidpe.Launch;
import jkas.androidpe.MainActivity;
import jkas.androidpe.htmlPreviewer.HtmlPreviewer;
import jkas.androidpe.markdownPreviewer.MarkdownPreviewer;
import jkas.androidpe.resources.R;
import jkas.codeUtil.Files;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * A fresh folder for each test holds the served root `site` and, one level up, `secret.txt`,
     * which the traversal check tries to reach.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity activity;
    String root;

    @Before
    public void setUp() throws IOException {
        activity = Launch.activity();
        // `root` is the directory every server in these tests serves from; previewers are built on
        // files inside it.
        root = tmp.newFolder("site").getPath();
        Files.writeFile(root + "/index.html", "<p>index</p>");
        Files.writeFile(root + "/page.html", "<h1>hi</h1>");
        Files.writeFile(root + "/notes.md", "# Title");
        // `secret.txt` sits in the parent of the root, so a response of 200 for it would mean a
        // request escaped the served directory.
        Files.writeFile(tmp.getRoot() + "/secret.txt", "secret");
    }

    @After
    public void tearDown() {
        // Servers are reference counted, and a test that fails midway would leave counts above
        // zero, so every server is stopped here whatever its count.
        PreviewServerRegistry.releaseAll();
    }

    /** The status code, then the body; "refused" when no server listens. */
    static String get(String url) throws IOException {
        // `getResponseCode` is what opens the connection, so a refused connection surfaces as
        // `ConnectException` inside the try.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = c.getResponseCode();
            // For codes of 400 and up, `HttpURLConnection` gives the body only through
            // `getErrorStream`; `getInputStream` would throw instead. So "404 Not Found" comes
            // back as "404 404 Not Found".
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (ConnectException e) {
            return "refused";
        }
    }

    /**
     * Builds a minimal main-frame GET request, so tests can call the client's
     * `shouldOverrideUrlLoading` directly without a real navigation.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    static int iconOf(ImageView view) {
        // Robolectric's drawable shadow records the resource id the drawable was inflated from,
        // which shows which icon a button currently displays.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serverServesFilesIndexAndHookAndCountsReferences() throws IOException {
        // The hook receives each requested file and its session; returning a response serves it
        // even though no such file exists, while null falls through to normal file serving.
        int port = PreviewServerRegistry.acquire(root, (file, session) ->
                file.getName().equals("virtual.txt") ? LocalHttpServer.html("from hook") : null);
        String base = "http://127.0.0.1:" + port;
        // Ports are picked from a fixed window, so the returned port must fall between 6676 and
        // 6875 inclusive.
        assertTrue(port >= 6676 && port <= 6875);
        assertEquals("200 <h1>hi</h1>", get(base + "/page.html"));
        // The content type is derived from the file extension: `.html` gives `text/html`.
        assertEquals("text/html", new URL(base + "/page.html").openConnection().getContentType());
        // A request for the bare root falls back to `index.html`.
        assertEquals("200 <p>index</p>", get(base + "/"));
        assertEquals("200 from hook", get(base + "/virtual.txt"));
        assertEquals("404 404 Not Found", get(base + "/missing.html"));
        // ".." is stripped, so the request cannot leave the root
        assertEquals("404 404 Not Found", get(base + "/../secret.txt"));

        // `root + "/./"` names the same directory, so the registry matches it to the running
        // server and returns the same port, raising the count to 2. That is why the first
        // `release` below leaves the server up and only the second stops it.
        assertEquals(port, PreviewServerRegistry.acquire(root + "/./", null));
        PreviewServerRegistry.release(root);
        assertEquals("200 <h1>hi</h1>", get(base + "/page.html"));
        PreviewServerRegistry.release(root);
        assertEquals("refused", get(base + "/page.html"));

        // A second root gets its own server; `releaseAll` stops it even though its count is still
        // 1.
        int other = PreviewServerRegistry.acquire(tmp.getRoot().getPath(), null);
        PreviewServerRegistry.releaseAll();
        assertEquals("refused", get("http://127.0.0.1:" + other + "/secret.txt"));
    }

    @Test
    public void htmlPreviewLoadsThroughTheServer() throws IOException {
        HtmlPreviewer previewer = new HtmlPreviewer(root + "/page.html");
        WebView webView = previewer.binding.webView;
        // The sync button starts, or reuses, a server for the file's directory and loads the
        // file's URL on `selectedPort` into the WebView.
        previewer.binding.imgSync.performClick();
        String url = "http://127.0.0.1:" + previewer.selectedPort + "/page.html";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("200 <h1>hi</h1>", get(url));

        boolean[] full = new boolean[1];
        // The listener receives the new full-screen state; the button's icon flips to the exit
        // icon, and `exitFullScreen` restores the enter icon.
        previewer.setListener(enable -> full[0] = enable);
        previewer.binding.imgFullScreen.performClick();
        assertTrue(full[0]);
        assertEquals(R.drawable.ic_fullscreen_exit, iconOf(previewer.binding.imgFullScreen));
        previewer.exitFullScreen();
        assertEquals(R.drawable.ic_fullscreen, iconOf(previewer.binding.imgFullScreen));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // URLs on the preview server stay inside the WebView (false). Any other URL is refused
        // (true) and handed to the system as an `ACTION_VIEW` intent instead.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(url)));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://example.org/doc")));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/doc", opened.getDataString());

        // Releasing the previewer drops its server reference, and since it was the only holder,
        // the port stops answering.
        previewer.release();
        assertEquals("refused", get(url));
    }

    @Test
    public void markdownPreviewWrapsServesRawAndReadsTheBackground() throws IOException {
        MarkdownPreviewer previewer = new MarkdownPreviewer(root + "/notes.md");
        // Attaching the previewer's view to the activity gives it a place in a window, where its
        // background can be read and changed below.
        activity.setContentView(previewer.getView());
        WebView webView = previewer.binding.webView;
        previewer.binding.imgSync.performClick();
        String url = "http://127.0.0.1:" + previewer.selectedPort + "/notes.md";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        String page = get(url);
        // For `.md` files the server does not send the raw text: it returns an HTML page whose
        // `zero-md` element points back at the same file with `?textmd`. The page also carries the
        // GitHub preset and a device-width viewport.
        assertTrue(page, page.startsWith("200 <!doctype html>"));
        assertTrue(page.contains("<zero-md src=\"/notes.md?textmd\">") && page.contains("preset('github')")
                && page.contains("width=device-width"));
        // The `?textmd` query makes the server return the Markdown source unchanged.
        assertEquals("200 # Title", get(url + "?textmd"));

        // The background button switches the served page to the dark preset. The view's colour is
        // changed later on the UI thread, so right after the click it is still white (0xffffffff),
        // and the test waits for 0xff0d1117.
        previewer.binding.imgBg.performClick();
        assertTrue(get(url).contains("preset('github-dark')"));
        // the server's thread leaves the views to the UI thread
        assertEquals(0xffffffff, ((ColorDrawable) previewer.getView().getBackground()).getColor());
        Launch.waitFor(() -> ((ColorDrawable) previewer.getView().getBackground()).getColor() == 0xff0d1117);
        // Desktop mode serves a 1280-pixel viewport, and the button then shows the phone icon, the
        // way back.
        previewer.binding.imgDesktop.performClick();
        assertTrue(get(url).contains("width=1280"));
        assertEquals(R.drawable.ic_phone_android, iconOf(previewer.binding.imgDesktop));

        // Once a page has loaded, sync also evaluates JavaScript that reads the document's
        // background. The callback value is a JSON-quoted CSS string: "rgb(250, 250, 240)" parses
        // to 0xfffafaf0 (250 = 0xfa, 240 = 0xf0). The previewer stores that value and applies it
        // to the WebView.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        previewer.binding.imgSync.performClick();
        Launch.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"rgb(250, 250, 240)\"");
        assertEquals(Integer.valueOf(0xfffafaf0), previewer.lastDocumentBgInt);
        assertEquals(0xfffafaf0, shadowOf(webView).getBackgroundColor());

        previewer.release();
        assertEquals("refused", get(url));
    }

    @Test
    public void cssColoursAndInternalUrls() {
        MarkdownPreviewer md = new MarkdownPreviewer(root + "/notes.md");
        // A `#RRGGBB` colour gets full alpha. In `rgb()`, channels are clamped to 0–255, so 300
        // becomes 0xff and -5 becomes 0. In `rgba()`, an alpha of 0.5 becomes 0x80. Fractional
        // channels and unknown text give null.
        assertEquals(Integer.valueOf(0xff0d1117), md.parseCssColor("#0D1117"));
        assertEquals(Integer.valueOf(0xffff0001), md.parseCssColor("rgb(300, -5, 1)"));
        assertEquals(Integer.valueOf(0x800d1117), md.parseCssColor("rgba(13,17,23,0.5)"));
        assertNull(md.parseCssColor("rgb(12.5, 0, 0)"));
        assertNull(md.parseCssColor("junk"));

        HtmlPreviewer html = new HtmlPreviewer(root + "/page.html");
        int port = html.selectedPort;
        assertTrue(html.isInternalPreviewUrl("http://localhost:" + port + "/a"));
        assertFalse(html.isInternalPreviewUrl("http://127.0.0.1:" + (port + 1) + "/a"));
        assertFalse(html.isInternalPreviewUrl("http://127.0.0.1/a"));
        assertFalse(md.isPreviewInternalUrl("http://example.org:" + port + "/a"));
    }
}
