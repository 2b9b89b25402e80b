/*
 * Keeps a reference to the bound SessionsService and a bound flag for a client using Android
 * service binding. The connection field is what gets passed to the binding call, and its callbacks
 * set or clear both fields and tell an optional listener. A listener set after binding misses the
 * earlier onConnected.
 */
package jkas.androidpe.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Simplifies the connection to the SessionsService
 */

public class ConnectionBinder {
    public static final String TAG = "ConnectionBinder";
    /**
     * True only between onServiceConnected and onServiceDisconnected.
     */
    public boolean isBound = false;
    public SessionsService sessionsService;

    public Listener listener;

    public ConnectionBinder(){

    }

    /**
     * Listens to connect and disconnect events.
     */
    public void setListener( Listener listener ){
        this.listener = listener;
    }

    /**
     * Defines the callbacks for service binding
     */
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to SessionsService, cast the IBinder and get SessionsService instance
            SessionsService.LocalBinder binder = (SessionsService.LocalBinder) service;
            // Both fields are set before the listener runs, so the listener can read either field.
            sessionsService = binder.getService();
            isBound = true;
            if( listener != null ){
                listener.onConnected( sessionsService );
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener runs before the reference is cleared, so onDisconnected can still use
            // sessionsService.
            if( listener != null ){
                listener.onDisconnected();
            }
            sessionsService = null;
            isBound = false;

        }
    };

    public interface Listener {
        void onConnected(SessionsService sessionsService);
        void onDisconnected();
    }
}
