package jkas.androidpe.common.servers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jkas.codeUtil.loggers.IdeLog;

/**
 * Manages one NanoHTTPD per (realRoot). Ensures single server per project root and allows releasing when the last
 * user releases it. Provides helpers to find free port and to stop.
 */
public final class PreviewServerRegistry {

    /**
     * Keyed by the normalized absolute root path, with one entry per served root.
     */
    private static final Map<String, Entry> ENTRIES =
            new ConcurrentHashMap<>();

    private static final class Entry {
        final String root;
        final int port;
        final LocalHttpServer server;
        /**
         * The count starts at 1 for the acquire call that creates the entry.
         */
        final AtomicInteger refCount = new AtomicInteger(1);

        Entry(String root, int port, LocalHttpServer server) {
            this.root = root;
            this.port = port;
            this.server = server;
        }
    }

    /** Optional hook to allow per-server customization while reusing the same server. */
    public interface Hook {

        @Nullable NanoHTTPD.Response maybeServe(File file, NanoHTTPD.IHTTPSession session) throws Exception;
    }

    /**
     * Ensure a server exists for given root; returns assigned port.
     * @param preferredRoot file path representing the project root / static assets root
     * @param hook optional; only used when a new server is created
     */
    public static synchronized int acquire(@NonNull String preferredRoot, @Nullable Hook hook) throws IOException {
        // Normalizing makes relative, absolute and "./" spellings of the same folder share one
        // entry.
        String key = normalize(preferredRoot);
        Entry e = ENTRIES.get(key);
        // An existing server is reused and the hook passed on this call is ignored.
        if (e != null) {
            e.refCount.incrementAndGet();
            return e.port;
        }
        // Scans ports 6676 through 6875.
        int port = findAvailablePort(6676, 200);
        if (port <= 0) {
            IdeLog.re("from PreviewServerRegistry: No free port for preview server");
        }
        LocalHttpServer server = new LocalHttpServer(
                port, new File(key), (file, session) -> {
                    if (hook != null) {
                        NanoHTTPD.Response response = hook.maybeServe(file, session);
                        if (response != null) return response;
                    }
                    return null;
                });
        // With port 0 the server binds a port of the system's choice, so the bound one is recorded.
        port = server.getListeningPort();
        // The entry is recorded only after the server has started, so a constructor failure leaves
        // nothing registered.
        ENTRIES.put(key, new Entry(key, port, server));
        return port;
    }

    /** Try ports starting at base..base+range-1; return first free. */
    private static int findAvailablePort(int base, int range) {
        for (int i = 0; i < range; i++) {
            int p = base + i;
            try {
                // Probes by opening and immediately closing a socket; ports that are already bound
                // throw and are skipped.
                new ServerSocket(p).close();
                return p;
            } catch (IOException ignored) {
            }
        }
        // 0 means every port in the range was busy.
        return 0;
    }

    private static String normalize(@NonNull String path) {
        return new File(path).getAbsoluteFile().toPath().normalize().toString();
    }

    /** Decrement refcount, stop server when zero. */
    public static synchronized void release(@NonNull String preferredRoot) {
        String key = normalize(preferredRoot);
        Entry e = ENTRIES.get(key);
        if (e == null) return;
        // When the last user releases, connections are closed and the server is stopped. Failures
        // are swallowed so the entry is still removed.
        if (e.refCount.decrementAndGet() <= 0) {
            try {
                e.server.closeAllConnections();
            } catch (Throwable ignored) {
            }
            try {
                e.server.stop();
            } catch (Throwable ignored) {
            }
            ENTRIES.remove(key);
        }
    }

    /** Fully stop and drop all servers. */
    public static synchronized void releaseAll() {
        // Ignores reference counts and stops every server.
        for (Entry e : ENTRIES.values()) {
            try {
                e.server.closeAllConnections();
            } catch (Throwable ignored) {
            }
            try {
                e.server.stop();
            } catch (Throwable ignored) {
            }
        }
        ENTRIES.clear();
    }
}
