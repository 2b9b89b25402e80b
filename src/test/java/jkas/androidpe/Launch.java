/*
 * Robolectric test helpers. registerService makes bindService for SessionsService deliver a real
 * service's binder, and activity does that before building MainActivity through its full start.
 * waitFor pumps the main looper until a condition holds, and delete removes a file tree. The
 * service must be registered before the activity is created, because onCreate binds at once.
 */
package jkas.androidpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jkas.androidpe.services.SessionsService;

/** Starts the app as the device would: the host's service binding hands over a real SessionsService. */
public final class Launch {

    public static SessionsService registerService() {
        Application app = RuntimeEnvironment.getApplication();
        SessionsService service = Robolectric.setupService(SessionsService.class);
        // Maps the SessionsService component to this service's binder, so a bindService call for
        // it hands this binder to the caller's connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionsService.class), service.onBind(null));
        return service;
    }

    public static MainActivity activity() {
        registerService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            // Idling before each check runs queued work, such as connection callbacks, so
            // waitFor(() -> true) amounts to one idle pass without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static void delete(String path) throws IOException {
        if (!new File(path).exists()) return;
        try (Stream<java.nio.file.Path> s = Files.walk(new File(path).toPath())) {
            // Reverse path order puts children before their parent, so each folder is already
            // empty when deleted.
            for (java.nio.file.Path p : s.sorted(Comparator.reverseOrder()).toArray(java.nio.file.Path[]::new))
                Files.delete(p);
        }
    }
}
