package jkas.androidpe.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The bound service that keeps the shell sessions; reached through ConnectionBinder.
 */
public class SessionsService extends Service {
    public final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SessionsService getService() {
            return SessionsService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
