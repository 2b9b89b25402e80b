package jkas.androidpe.resourcesUtils.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jkas.androidpe.project.AndroidModule;
import jkas.androidpe.resourcesUtils.dataInitializer.DataRefManager;
import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.XmlManager;
import jkas.codeUtil.loggers.IdeLog;

import org.w3c.dom.Element;

/**
 * Resolves resource values as written in layouts and vectors: "#hex", "?attr" of the current theme,
 * "@android:color/NAME" of the framework and "@color/NAME" of the open project.
 */
public class ResourcesValuesFixer {
    public static final String TAG = "ResourcesValuesFixer";
    public static final Pattern DIMEN = Pattern.compile("(-?[0-9]*\\.?[0-9]+)\\s*(dp|dip|sp|px|pt|in|mm)?");

    /** The colour as an int; transparent, with a log line, when the value resolves to none. */
    public static int getColor(String value) {
        String color = getValuesAsString(value);
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            IdeLog.e(TAG, "not a colour: " + value);
            return Color.TRANSPARENT;
        }
    }

    /** A dimension such as "40dp", "12sp" or "3px" in px; 0 when it is not one. */
    public static float getDimen(String value) {
        Matcher m = DIMEN.matcher(value.trim());
        if (!m.matches()) return 0;
        int unit = TypedValue.COMPLEX_UNIT_PX;
        if (m.group(2) != null) {
            switch (m.group(2)) {
                case "dp": case "dip": unit = TypedValue.COMPLEX_UNIT_DIP; break;
                case "sp": unit = TypedValue.COMPLEX_UNIT_SP; break;
                case "pt": unit = TypedValue.COMPLEX_UNIT_PT; break;
                case "in": unit = TypedValue.COMPLEX_UNIT_IN; break;
                case "mm": unit = TypedValue.COMPLEX_UNIT_MM; break;
            }
        }
        CodeUtil.throwNewExceptionIfContextNull();
        return TypedValue.applyDimension(unit, Float.parseFloat(m.group(1)),
                CodeUtil.context.getResources().getDisplayMetrics());
    }

    /**
     * The "#" value that a colour stands for: "#hex" as it is, a reference or theme attribute as
     * "#aarrggbb"; null when nothing holds it.
     */
    public static String getValuesAsString(String value) {
        if (value == null) return null;
        value = value.trim();
        if (value.startsWith("#")) return value;
        CodeUtil.throwNewExceptionIfContextNull();
        Context context = CodeUtil.context;
        try {
            if (value.startsWith("?")) {
                String name = value.substring(1).replace("attr/", "");
                String pkg = context.getPackageName();
                if (name.startsWith("android:")) {
                    pkg = "android";
                    name = name.substring(8);
                }
                int id = context.getResources().getIdentifier(name, "attr", pkg);
                TypedValue tv = new TypedValue();
                if (id == 0 || !context.getTheme().resolveAttribute(id, tv, true)) return null;
                if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT)
                    return toHex(tv.data);
                return tv.resourceId == 0 ? null : toHex(context.getColor(tv.resourceId));
            }
            if (value.startsWith("@android:color/")) {
                int id = context.getResources().getIdentifier(value.substring(15), "color", "android");
                return id == 0 ? null : toHex(context.getColor(id));
            }
            if (value.startsWith("@color/"))
                return getValuesAsString(getProjectValues("color").get(value.substring(7)));
        } catch (Exception e) {
            IdeLog.e(TAG, "cannot resolve " + value + ": " + e.getMessage());
        }
        return null;
    }

    private static String toHex(int color) {
        return String.format("#%08x", color);
    }

    /**
     * The &lt;type name="..."&gt; entries in the res/values* files of the open project's modules, by
     * name, in file order; the first entry of a name wins.
     */
    public static Map<String, String> getProjectValues(String type) {
        Map<String, String> values = new LinkedHashMap<>();
        for (AndroidModule module : DataRefManager.getInstance().listAndroidModule) {
            File[] dirs = new File(module.getAbsolutePath() + "/src/main/res").listFiles(
                    f -> f.isDirectory() && f.getName().startsWith("values"));
            if (dirs == null) continue;
            Arrays.sort(dirs);
            for (File dir : dirs) {
                File[] files = dir.listFiles(f -> f.getName().endsWith(".xml"));
                if (files == null) continue;
                Arrays.sort(files);
                for (File file : files) {
                    XmlManager xm = new XmlManager();
                    if (!xm.initializeFromPath(file.getAbsolutePath())) continue;
                    for (Element element : xm.getElementsByTagName(type))
                        values.putIfAbsent(element.getAttribute("name"), element.getTextContent().trim());
                }
            }
        }
        return values;
    }
}
