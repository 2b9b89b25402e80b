/*
 * Sets the shared static context to this activity, loads the grammars and binds SessionsService
 * through connectionBinder's connection on creation. It unbinds that same connection on
 * destruction.
 */
package jkas.androidpe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import jkas.androidpe.common.utils.GrammarUtils;
import jkas.androidpe.services.ConnectionBinder;
import jkas.androidpe.services.SessionsService;
import jkas.codeUtil.CodeUtil;

/**
 * The launcher: the context every component reads, the grammars, and the sessions service.
 */
public class MainActivity extends AppCompatActivity {
    public final ConnectionBinder connectionBinder = new ConnectionBinder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so later calls into CodeUtil helpers find a context; those helpers throw
        // while it is null.
        CodeUtil.context = this;
        GrammarUtils.initialize();
        bindService(new Intent(this, SessionsService.class), connectionBinder.connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds with the same connection object that was bound, before the superclass tears the
        // activity down.
        unbindService(connectionBinder.connection);
        super.onDestroy();
    }
}
