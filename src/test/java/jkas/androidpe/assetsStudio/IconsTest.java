/*
 * Robolectric tests of the icon browser and its helpers. IconsManagerDialog lists the vector files
 * under the icon folder, filters them by source folder and search text, previews them and, in
 * direct-select mode, reports a clicked icon. Otherwise a row click opens a menu that exports into
 * the open project or copies code. Further tests check VectorToSvgConverter's mapping and
 * IconAdapter's names and filter. setUp relaunches the activity and rebuilds the icon folder with
 * the same vector in two subfolders.
 */
package jkas.androidpe.assetsStudio;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.w3c.dom.Element;

import jkas.androidpe.Launch;
import jkas.androidpe.MainActivity;
import jkas.androidpe.assetsStudio.adapters.IconAdapter;
import jkas.androidpe.assetsStudio.dialog.IconsManagerDialog;
import jkas.androidpe.project.AndroidModule;
import jkas.androidpe.resourcesUtils.dataInitializer.DataRefManager;
import jkas.androidpe.resourcesUtils.utils.VectorToSvgConverter;
import jkas.codeUtil.Files;
import jkas.codeUtil.XmlManager;

@RunWith(RobolectricTestRunner.class)
public class IconsTest {
    /**
     * The subfolders below it, "material" and "outlined", are the sources the dialog's source
     * field filters on.
     */
    static final String ICONS = "/data/data/jkas.androidpe/files/home/@icons";
    static final String HOME = ICONS + "/material/ic_home_24.xml";
    /** A white square over the whole viewport, and a blue one in its top-left sixth. */
    static final String VECTOR = "<vector xmlns:android=\"http://schemas.android.com/apk/res/android\""
            + " android:width=\"24dp\" android:height=\"24dp\" android:viewportWidth=\"24\" android:viewportHeight=\"24\">"
            + "<path android:fillColor=\"@android:color/white\" android:pathData=\"M0,0h24v24h-24z\"/>"
            + "<path android:fillColor=\"#ff2196f3\" android:pathData=\"M0,0h4v4h-4z\"/></vector>";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Launch.activity();
        // Deleting first keeps files left by an earlier test out of the expected count of two.
        Launch.delete(ICONS);
        Files.writeFile(HOME, VECTOR);
        Files.writeFile(ICONS + "/outlined/ic_star_border_24.xml", VECTOR);
    }

    RecyclerView showDialog(boolean directSelect, List<Object> selected) {
        // With true, a row click reports the icon; with false it opens the export menu, as the two
        // tests below rely on.
        IconsManagerDialog dialog = IconsManagerDialog.create(directSelect);
        // The listener gets the file path, its text and the list of path data; the list collects
        // all three in that order.
        dialog.setListener((path, code, paths) -> {
            selected.add(path);
            selected.add(code);
            selected.add(paths);
        });
        dialog.show();
        // A condition that is true at once just idles the main looper once, letting the dialog lay
        // out and its adapter fill.
        Launch.waitFor(() -> true);
        return ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
    }

    @Test
    public void browserListsFiltersShowsAndSelects() {
        List<Object> selected = new ArrayList<>();
        RecyclerView rv = showDialog(true, selected);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(2, rv.getAdapter().getItemCount());

        TextView source = sheet.findViewById(R.id.auto_comp_source);
        // The "outlined" source narrows the list to the one file in that subfolder; "all" brings
        // both back before the search.
        source.setText("outlined");
        Launch.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        source.setText("all");
        TextView search = sheet.findViewById(R.id.auto_comp_search);
        // Upper-case text still matches "ic_home_24.xml", so the search ignores case.
        search.setText("HOME");
        Launch.waitFor(() -> rv.getAdapter().getItemCount() == 1);

        // A RecyclerView creates row views only once it is measured and laid out; without this,
        // getChildAt(0) is null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        View row = rv.getChildAt(0);
        // The label drops the "ic_" prefix, the "_24" suffix and the ".xml" extension of
        // ic_home_24.xml.
        assertEquals("home", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        // the preview draws the file's own paths, white turned black for the light theme
        Drawable image = ((ImageView) row.findViewById(R.id.ic)).getDrawable();
        assertTrue(image instanceof PictureDrawable);
        Bitmap drawn = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        image.setBounds(0, 0, 24, 24);
        image.draw(new Canvas(drawn));
        // Pixel (12,12) lies only in the full-viewport square, while (1,1) also lies in the 4x4
        // square drawn after it and so on top.
        assertEquals(0xff000000, drawn.getPixel(12, 12));
        assertEquals(0xff2196f3, drawn.getPixel(1, 1));

        row.performClick();
        // The path data come in document order, one entry per path element.
        assertEquals(List.of(HOME, VECTOR, List.of("M0,0h24v24h-24z", "M0,0h4v4h-4z")), selected);
        // The sheet closes after a selection; the wait lets the dismissal run on the looper.
        Launch.waitFor(() -> !sheet.isShowing());
    }

    /**
     * Opens the first row's menu and clicks the item at position. The popup is a window of its
     * own, so it is found as the last view the window manager added, not inside the dialog.
     */
    void clickMenuItem(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).performClick();
        Launch.waitFor(() -> true);
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(WindowManager.class));
        View popup = wm.getViews().get(wm.getViews().size() - 1);
        ListView list = findList(popup);
        list.performItemClick(null, position, position);
    }

    /**
     * Depth-first search for the first ListView at or below view; null when there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void exportWritesVectorPngsAndCopiesCode() {
        // The module's res folder lives in the temporary folder, so exports land there.
        String res = tmp.getRoot() + "/app/src/main/res";
        Files.makeDir(res + "/drawable");
        // DataRefManager is a process-wide singleton; clearing it first leaves this module as the
        // only one listed.
        DataRefManager.getInstance().listAndroidModule.clear();
        DataRefManager.getInstance().listAndroidModule.add(new AndroidModule(tmp.getRoot() + "/app"));

        // Menu item 0 writes the vector text unchanged as res/drawable/home.xml.
        clickMenuItem(showDialog(false, new ArrayList<>()), 0);
        assertEquals(VECTOR, Files.readFile(res + "/drawable/home.xml"));

        // Item 1 renders one PNG per density at 48 px times the density's scale: 1, 1.5, 2, 3 and
        // 4 give 48, 72, 96, 144 and 192.
        clickMenuItem(showDialog(false, new ArrayList<>()), 1);
        String[] densities = {"mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
        int[] sizes = {48, 72, 96, 144, 192};
        for (int i = 0; i < 5; i++) {
            Bitmap png = BitmapFactory.decodeFile(res + "/drawable-" + densities[i] + "/home.png");
            assertEquals(sizes[i], png.getWidth());
            assertEquals(sizes[i], png.getHeight());
            // The centre is white here, unlike in the preview, and (1,1) falls in the blue square
            // at every size, since 4/24 of 48 px is already 8 px.
            assertEquals(0xffffffff, png.getPixel(sizes[i] / 2, sizes[i] / 2));
            assertEquals(0xff2196f3, png.getPixel(1, 1));
        }

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        clickMenuItem(showDialog(false, new ArrayList<>()), 2);
        // Item 2 copies the whole file text, and item 3 the path data, which for this two-path
        // vector equals the first path's data.
        assertEquals(VECTOR, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clickMenuItem(showDialog(false, new ArrayList<>()), 3);
        assertEquals("M0,0h24v24h-24z", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vectorConvertsToSvg() {
        String path = tmp.getRoot() + "/v.xml";
        Files.writeFile(path, "<vector xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " xmlns:aapt=\"http://schemas.android.com/aapt\" android:width=\"48dp\" android:height=\"48dp\""
                + " android:viewportWidth=\"24\" android:viewportHeight=\"24\">"
                + "<clip-path android:pathData=\"M0,0h20v20h-20z\"/>"
                + "<group android:rotation=\"45\" android:pivotX=\"12\" android:pivotY=\"12\" android:translateX=\"2\" android:translateY=\"3\">"
                + "<path android:pathData=\"M1,1h2v2z\" android:fillColor=\"#80FF0000\" android:fillType=\"evenOdd\""
                + " android:strokeColor=\"#40000000\" android:strokeWidth=\"2\"/></group>"
                + "<path android:pathData=\"M0,0h24v24z\"><aapt:attr name=\"android:fillColor\">"
                + "<gradient android:type=\"linear\" android:startX=\"0\" android:startY=\"0\" android:endX=\"24\" android:endY=\"24\">"
                + "<item android:offset=\"0\" android:color=\"#80FF0000\"/><item android:offset=\"1\" android:color=\"@android:color/white\"/>"
                + "</gradient></aapt:attr></path>"
                + "<group android:rotation=\"90\" android:scaleX=\"2\" android:translateY=\"5\"/>"
                + "<path android:pathData=\"M0,0h8\" android:strokeWidth=\"1\"><aapt:attr name=\"android:strokeColor\">"
                + "<gradient android:startColor=\"#FF0000\" android:endColor=\"#0000FF\""
                + " android:startX=\"0\" android:startY=\"0\" android:endX=\"8\" android:endY=\"0\"/></aapt:attr></path></vector>");
        XmlManager svg = new XmlManager();
        // convert returns the path of the SVG file it wrote, which is parsed back here to inspect
        // its elements.
        assertTrue(svg.initializeFromPath(VectorToSvgConverter.convert(path)));
        Element root = svg.getFirstElement();
        assertEquals("0 0 24 24", root.getAttribute("viewBox"));
        // viewBox comes from the viewport values and width from android:width without its unit:
        // "48dp" gives "48".
        assertEquals("48", root.getAttribute("width"));
        Element clip = svg.getElement("clipPath", 0);
        // A clip-path element becomes a clipPath definition that the root references by id, with
        // its pathData as the inner path's d.
        assertEquals("url(#" + clip.getAttribute("id") + ")", root.getAttribute("clip-path"));
        assertEquals("M0,0h20v20h-20z", ((Element) clip.getFirstChild()).getAttribute("d"));
        // Android scales and rotates about the pivot, then translates; left-out values take its defaults
        assertEquals("translate(2, 3) rotate(45, 12, 12) ", svg.getElement("g", 0).getAttribute("transform"));
        // The first group has no scale attributes, so only translate and rotate appear. Here
        // scaleX is given, so scale(2, 1) appears, with scaleY defaulting to 1, wrapped in
        // translate(0, 0) and translate(-0.0, -0.0) around the pivot, which defaults to 0.
        assertEquals("translate(0, 5) rotate(90, 0, 0) translate(0, 0) scale(2, 1) translate(-0.0, -0.0) ",
                svg.getElement("g", 1).getAttribute("transform"));

        Element path1 = (Element) svg.getElement("g", 0).getFirstChild();
        assertEquals("#FF0000", path1.getAttribute("fill"));
        // An #AARRGGBB colour splits into an #RRGGBB fill and an opacity of alpha/255 to two
        // places: 0x80 gives 0.50, and 0x40 gives 0.25 on the stroke.
        assertEquals("0.50", path1.getAttribute("fill-opacity"));
        assertEquals("evenodd", path1.getAttribute("fill-rule"));
        assertEquals("#000000", path1.getAttribute("stroke"));
        assertEquals("2", path1.getAttribute("stroke-width"));
        assertEquals("0.25", path1.getAttribute("stroke-opacity"));

        Element gradient = svg.getElement("linearGradient", 0);
        // An aapt:attr fillColor that holds a gradient becomes a linearGradient definition, and
        // the path's fill references it by id.
        assertEquals("url(#" + gradient.getAttribute("id") + ")", svg.getElement("path", 2).getAttribute("fill"));
        assertEquals("24", gradient.getAttribute("x2"));
        Element stop0 = svg.getElement("stop", 0), stop1 = svg.getElement("stop", 1);
        assertEquals("#FF0000", stop0.getAttribute("stop-color"));
        assertEquals("0.50", stop0.getAttribute("stop-opacity"));
        assertEquals("#ffffff", stop1.getAttribute("stop-color"));
        // A colour with no alpha byte, such as white resolved to "#ffffff", gets no opacity
        // attribute.
        assertFalse(stop1.hasAttribute("stop-opacity"));

        // a stroke gradient given by its start and end colours paints the stroke, not the fill
        Element stroked = svg.getElement("path", 3), strokeGradient = svg.getElement("linearGradient", 1);
        assertEquals("url(#" + strokeGradient.getAttribute("id") + ")", stroked.getAttribute("stroke"));
        assertEquals("none", stroked.getAttribute("fill"));
        // A gradient given only startColor and endColor gets two stops, at offsets 0 and 1, so
        // stops 2 and 3 belong to it.
        assertEquals("1", svg.getElement("stop", 3).getAttribute("offset"));
        assertEquals("#0000FF", svg.getElement("stop", 3).getAttribute("stop-color"));
    }

    @Test
    public void namesAndFilterRules() {
        // Both paths contain "star", in a folder name or in a file name, which the filter check
        // below tells apart.
        IconAdapter adapter = new IconAdapter(activity, List.of("/i/star/ic_home_24.xml", "/i/a/ic_Star_border_24.xml"), true);
        assertEquals("home", adapter.fixName("ic_home_24"));
        // fixName removes the "ic_" prefix and the "_24" suffix but keeps an extension when one is
        // given.
        assertEquals("arrow_back.xml", adapter.fixName("ic_arrow_back_24.xml"));
        // the query is matched against the file name only, in any case
        adapter.getFilter().filter("STAR");
        Launch.waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("/i/a/ic_Star_border_24.xml", adapter.filteredList.get(0));
        // An empty query brings back both items.
        adapter.getFilter().filter("");
        Launch.waitFor(() -> adapter.getItemCount() == 2);
    }
}
