package jkas.androidpe.common.servers;

import android.webkit.MimeTypeMap;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serve files from a ROOT directory under the sandbox. Optionally pass a Hook to override specific file
 * responses (e.g., custom HTML injection).
 */
public class LocalHttpServer extends NanoHTTPD {
    private final java.io.File rootDir;
    private final Hook hook;

    public interface Hook {
        /**
         * @return non-null Response to serve custom; or null to fall back to default static file serving.
         */
        Response maybeServe(File file, IHTTPSession session) throws Exception;
    }

    public LocalHttpServer(int port, File rootDir, Hook hook) throws IOException {
        super("127.0.0.1", port);
        this.rootDir = rootDir;
        this.hook = hook;
        // The server starts listening inside the constructor, so a failure to bind surfaces as the
        // IOException declared here; false keeps NanoHTTPD's listener thread non-daemon.
        start(SOCKET_READ_TIMEOUT, false);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String uri = sanitize(session.getUri());
            File f = new File(rootDir, uri);

            if (f.isDirectory()) {
                // A request for "/" sanitizes to "", so the path resolves to rootDir itself, which
                // is a directory and becomes rootDir/index.html.
                f = new File(f, "index.html");
            }

            // Let hook optionally override
            if (hook != null) {
                Response r = hook.maybeServe(f, session);
                if (r != null) return r;
            }

            if (f.exists() && f.isFile()) {
                String mime = guessMime(f.getName());
                return newChunkedResponse(Response.Status.OK, mime,
                        new java.io.FileInputStream(f));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "404 Not Found");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "500 " + e.getMessage());
        }
    }

    private static String guessMime(String name) {
        String mime = URLConnection.guessContentTypeFromName(name);
        // Falls back to Android's extension table only when the JDK lookup finds nothing; e.g.
        // "app.webp" is lowercased to "webp" before the second lookup.
        if (mime != null) return mime;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            String ext = name.substring(dot + 1).toLowerCase();
            String byExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (byExt != null) return byExt;
        }
        return "application/octet-stream";
    }

    private static String sanitize(String uri) {
        if (uri == null || uri.isEmpty() || "/".equals(uri)) return "";
        if (uri.startsWith("/")) uri = uri.substring(1);
        return uri.replace("..", ""); // simple traversal guard
    }

    public static Response html(String body) {
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", body);
    }
}
