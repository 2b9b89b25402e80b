/*
 * Rasterises an SVG file into a PNG of a chosen size with AndroidSVG. The SVG's document size is
 * set to the bitmap's size, the drawing goes onto a canvas over the bitmap, and the bitmap is
 * compressed to the destination file.
 */
package jkas.codeUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jkas.codeUtil.loggers.IdeLog;

public class Images {
    public static final String TAG = "Images";

    /** Renders the SVG file at svgPath into a width x height PNG at dest, making its folder. */
    public static void saveSvgAsPng(int width, int height, String svgPath, String dest) {
        try (InputStream in = new FileInputStream(svgPath)) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            SVG svg = SVG.getFromInputStream(in);
            // With the document size equal to the bitmap's, the viewBox scales to fill it: a
            // 24-unit icon saved at 96x96 is drawn four times larger.
            svg.setDocumentWidth(width);
            svg.setDocumentHeight(height);
            svg.renderToCanvas(new Canvas(bitmap));
            Files.makeDir(Files.getPrefixPath(dest));
            try (OutputStream out = new FileOutputStream(dest)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            IdeLog.e(TAG, "cannot write " + dest + ": " + e.getMessage());
        }
    }
}
