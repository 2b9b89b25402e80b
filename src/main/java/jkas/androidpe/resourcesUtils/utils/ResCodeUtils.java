/*
 * Previews a vector drawable file in an ImageView. It converts the file to an SVG file, parses
 * that with AndroidSVG and sets the rendered picture as the view's drawable.
 */
package jkas.androidpe.resourcesUtils.utils;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.io.InputStream;

import jkas.codeUtil.loggers.IdeLog;

public class ResCodeUtils {
    public static final String TAG = "ResCodeUtils";

    /** Shows a vector drawable file: converted to SVG and drawn as a picture. */
    public static void setImage(ImageView view, String path) {
        try (InputStream in = new FileInputStream(VectorToSvgConverter.convert(path))) {
            view.setImageDrawable(new PictureDrawable(SVG.getFromInputStream(in).renderToPicture()));
        } catch (Exception e) {
            IdeLog.e(TAG, "cannot show " + path + ": " + e.getMessage());
        }
    }
}
