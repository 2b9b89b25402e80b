/*
 * Keeps named resource settings (language, screen size, theme, style) in a static map keyed by
 * string, with one entry marked as the current instance that other code reads through getInstance.
 * setCurrentConfig creates an entry on first use of a key and makes it current. removeConfig drops
 * an entry; if that entry was current, a fresh default replaces it, and that default is not stored
 * in the map. getInstance creates a default lazily when nothing is current yet.
 */
package jkas.androidpe.lsp.xml.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jkas.codeUtil.CodeUtil;

@SuppressWarnings("unused")
public class ResConfiguration {
    public static final String LANGUAGE_DEFAULT = "DEFAULT";
    public static final int SCREEN_SIZE_DEFAULT = 0;
    public static final int SCREEN_SIZE_SMALL = 1;
    public static final int SCREEN_SIZE_NORMAL = 2;
    public static final int SCREEN_SIZE_LARGE = 3;
    public static final int SCREEN_SIZE_XLARGE = 4;

    public static final int THEME_DEFAULT = 0;
    public static final int THEME_LIGHT = 1;
    public static final int THEME_DARK = 2;

    public static Map<String, ResConfiguration> mapInstances = new HashMap<>();

    public static ResConfiguration instance;

    public String language = LANGUAGE_DEFAULT;
    public int screenSize = SCREEN_SIZE_DEFAULT;
    public int theme = THEME_DEFAULT;
    public String style = null;

    public static Context getContext() {
        ResConfiguration config = getInstance();
        // Both overloads return the shared CodeUtil.context after the null check; the check throws
        // before anything is returned.
        CodeUtil.throwNewExceptionIfContextNull();
        return config.getContext(CodeUtil.context);
    }
    public final Context getContext(Context context) {
        CodeUtil.throwNewExceptionIfContextNull();
        return CodeUtil.context;
    }

    public static ResConfiguration getInstance() {
        if (instance == null) {
            instance = new ResConfiguration();
        }
        return instance;
    }

    public static void removeConfig(String key) {
        // Identity comparison tells whether the entry being removed is the current one, so the
        // current instance never points at a removed entry.
        if (mapInstances.get(key.intern()) == instance) {
            instance = new ResConfiguration();
        }
        mapInstances.remove(key.intern());
    }

    public static void setCurrentConfig(String key) {
        // On a first call with a key, a default entry is created. Later calls with the same key
        // reuse that entry and its settings.
        if (mapInstances.get(key.intern()) == null) {
            mapInstances.put(key.intern(), new ResConfiguration());
        }
        instance = mapInstances.get(key.intern());
    }
}
