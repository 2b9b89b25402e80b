/*
 * Static helpers built around one shared Context, plus a few that need none. Each helper that uses
 * the context calls throwNewExceptionIfContextNull first. Calling one before the launcher Activity
 * has set context therefore fails with an IllegalStateException naming the cause, rather than a
 * NullPointerException deeper in.
 */
package jkas.codeUtil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers. {@link #context} is set by the launcher Activity, and every component reads it.
 */
public class CodeUtil {

    /**
     * Assigned in MainActivity.onCreate and not reset in the code shown; helpers read whatever was
     * assigned last.
     */
    public static Context context;

    public static void throwNewExceptionIfContextNull() {
        if (context == null) throw new IllegalStateException("CodeUtil.context is not set");
    }

    public static boolean isTheSystemThemeDark() {
        throwNewExceptionIfContextNull();
        // uiMode packs several flags; the mask keeps only the night bits, so a value combining
        // UI_MODE_NIGHT_YES with a UI type still compares equal to UI_MODE_NIGHT_YES.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void copyTextToClipBoard(String text) {
        throwNewExceptionIfContextNull();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever the primary clip held before.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void toastShort(String msg) {
        throwNewExceptionIfContextNull();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Hands the address to whichever app views it, such as the browser. */
    public static void openLink(String url) {
        throwNewExceptionIfContextNull();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets startActivity work when context is not an Activity, which without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** match_parent by match_parent, with the same margin in px on every side. */
    public static LinearLayout.LayoutParams getLayoutParamsMM(int margin) {
        return getLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, margin);
    }

    /** match_parent by wrap_content. */
    public static LinearLayout.LayoutParams getLayoutParamsMW(int margin) {
        return getLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, margin);
    }

    /** wrap_content by wrap_content. */
    public static LinearLayout.LayoutParams getLayoutParamsWW(int margin) {
        return getLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, margin);
    }

    private static LinearLayout.LayoutParams getLayoutParams(int width, int height, int margin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        // Margins are raw px; callers convert from dp themselves.
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    /** Keeps the digits and the decimal point: "24dp" gives "24", "1.5dip" gives "1.5". */
    public static String getOnlyNumber(String str) {
        // Stripping goes character by character, so "-2.5e3dp" gives "2.53" and "1.2.3" stays
        // "1.2.3"; the result need not parse as a number.
        return str.replaceAll("[^0-9.]", "");
    }

    public static <K, V> List<Pair<K, V>> convertMapToPair(Map<K, V> map) {
        List<Pair<K, V>> list = new ArrayList<>();
        // Pairs come out in the map's own iteration order.
        for (Map.Entry<K, V> entry : map.entrySet()) list.add(new Pair<>(entry.getKey(), entry.getValue()));
        return list;
    }

    public static void sleepThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {}
    }
}
