package jkas.codeUtil.loggers;

import android.util.Log;

/**
 * The IDE's log, over android.util.Log.
 */
public class IdeLog {
    public static final String TAG = "IdeLog";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Reports an error under the IDE's own tag. */
    public static void re(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** A plain information line. */
    public static void slog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
