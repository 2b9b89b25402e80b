/*
 * Wraps a context so that its theme follows the current ResConfiguration. A dark or light setting
 * applies the matching app style over the base theme, forcing its values. THEME_DEFAULT returns
 * the base theme untouched.
 */
package jkas.androidpe.lsp.xml.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import jkas.androidpe.resources.R;

public class CustomThemeContextWrapper extends ContextWrapper {
    public CustomThemeContextWrapper(Context context) {
        super(context);
    }

    @Override
    public Resources.Theme getTheme() {
        // applyStyle changes this Theme object in place, so the style stays on the base context's
        // theme after this call returns.
        Resources.Theme t = super.getTheme();
        if (ResConfiguration.getInstance().theme == ResConfiguration.THEME_DARK) {
            t.applyStyle(R.style.Theme_AndroidPE_Dark, true);
            return t;
        }
        if (ResConfiguration.getInstance().theme == ResConfiguration.THEME_LIGHT) {
            t.applyStyle(R.style.Theme_AndroidPE_Light, true);
            return t;
        }
        return t;
    }
}
