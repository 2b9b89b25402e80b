/*
 * Checks that launching MainActivity sets CodeUtil.context to it, loads at least one grammar and
 * binds SessionsService, with the listener receiving the very service that Launch registered.
 */
package jkas.androidpe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jkas.androidpe.common.utils.GrammarUtils;
import jkas.androidpe.services.ConnectionBinder;
import jkas.androidpe.services.SessionsService;
import jkas.codeUtil.CodeUtil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchSetsContextLoadsGrammarsAndBindsTheService() {
        SessionsService service = Launch.registerService();
        // Only create runs, and the connection is delivered when the main looper idles below, so
        // the listener set next is in place before the callback.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        SessionsService[] connected = new SessionsService[1];
        activity.connectionBinder.setListener(new ConnectionBinder.Listener() {
            @Override
            public void onConnected(SessionsService sessionsService) {
                connected[0] = sessionsService;
            }

            @Override
            public void onDisconnected() {}
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, CodeUtil.context);
        assertFalse(GrammarUtils.grammars.isEmpty());
        // assertSame shows that the binder handed over belongs to the registered service, not to a
        // fresh instance.
        assertSame(service, connected[0]);
        assertTrue(activity.connectionBinder.isBound);
    }
}
