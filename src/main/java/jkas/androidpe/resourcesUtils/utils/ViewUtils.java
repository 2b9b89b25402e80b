package jkas.androidpe.resourcesUtils.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

public class ViewUtils {

    /** A rounded background of the given colour, with a ripple of rippleColor on touch. */
    public static void setBackgroundRipple(View view, int color, int rippleColor, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, null));
    }
}
