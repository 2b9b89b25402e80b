/*
 * Tests resource helpers used by the layout tools: the colour picker dialog, resolution of colour,
 * dimension and theme-attribute values, the space tokenizer behind attribute completion,
 * per-layout theme configuration, and the editor's completion-row adapter. `setUp` creates one
 * module whose `colors.xml` defines `accent` and an alias `accent_dark` that points at it. That
 * module is registered as the only entry in `DataRefManager`'s shared module list, and resource
 * references are resolved against it.
 */
package jkas.androidpe.resourcesUtils;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.color.MaterialColors;

import io.github.rosemoe.sora.lang.completion.SimpleCompletionItem;
import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.component.EditorAutoCompletion;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jkas.androidpe.Launch;
import jkas.androidpe.MainActivity;
import jkas.androidpe.lsp.xml.utils.CustomThemeContextWrapper;
import jkas.androidpe.lsp.xml.utils.ResConfiguration;
import jkas.androidpe.lspBases.R;
import jkas.androidpe.lspBases.adapters.AutoCompletionLayoutAdapter;
import jkas.androidpe.project.AndroidModule;
import jkas.androidpe.resourcesUtils.adapters.AttrViewAdapter;
import jkas.androidpe.resourcesUtils.dataInitializer.DataRefManager;
import jkas.androidpe.resourcesUtils.dialog.DialogColorPicker;
import jkas.androidpe.resourcesUtils.utils.ResourcesValuesFixer;
import jkas.codeUtil.Files;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity activity;

    @Before
    public void setUp() {
        activity = Launch.activity();
        // `accent_dark` holds a reference rather than a colour, so resolving it exercises one
        // level of reference chaining, to #ff4081.
        Files.writeFile(tmp.getRoot() + "/app/src/main/res/values/colors.xml", "<resources>"
                + "<color name=\"accent\">#ff4081</color><color name=\"accent_dark\">@color/accent</color></resources>");
        // The module list is a shared singleton, so it is cleared first; modules left over from
        // other tests would add extra completion entries and change what references resolve to.
        DataRefManager.getInstance().listAndroidModule.clear();
        DataRefManager.getInstance().listAndroidModule.add(new AndroidModule(tmp.getRoot() + "/app"));
    }

    @Test
    public void colorPickerSyncsFieldSuggestsAndReportsText() {
        DialogColorPicker picker = DialogColorPicker.create();
        String[] picked = new String[1];
        picker.setListener(color -> picked[0] = color);
        // The colour is given as #AARRGGBB, and the picker's integer value matches it exactly.
        picker.setColor("#ff2196f3");
        assertEquals(0xff2196f3, picker.picker.getColor());
        picker.show();
        Launch.waitFor(() -> true);

        // Moving the second slider to 0 changes only the red channel: #ff2196f3 becomes #ff0096f3.
        // The text field follows the sliders.
        picker.picker.sliders[1].setProgress(0);
        assertEquals("#ff0096f3", picker.autoComp.getText().toString());

        picker.autoComp.setText("@c");
        // Typing "@c" offers completions from the registered module; its two colours give exactly
        // 2 entries, with `@color/accent` first.
        Launch.waitFor(() -> picker.autoComp.getAdapter().getCount() == 2);
        assertEquals("@color/accent", picker.autoComp.getAdapter().getItem(0));

        picker.autoComp.setText("@color/accent_dark");
        // The button resolves the typed reference (`accent_dark` to `accent` to #ff4081) for the
        // picker. The field keeps the reference text, and that text, not the hex value, is what
        // the positive button reports.
        picker.btn.performClick();
        assertEquals(0xffff4081, picker.picker.getColor());
        assertEquals("@color/accent_dark", picker.autoComp.getText().toString());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.waitFor(() -> "@color/accent_dark".equals(picked[0]));
    }

    @Test
    public void colourDimensionAndTokenRules() {
        // Eight hex digits keep their alpha and six get 0xff. A reference that cannot be resolved
        // gives null as a string and `Color.TRANSPARENT` as a colour.
        assertEquals(0x80ff0000, ResourcesValuesFixer.getColor("#80ff0000"));
        assertEquals(0xffff0000, ResourcesValuesFixer.getColor("#ff0000"));
        assertEquals("#ffffffff", ResourcesValuesFixer.getValuesAsString("@android:color/white"));
        // A project alias resolves to the target's text as written (#ff4081, no alpha added),
        // while a framework colour comes back with alpha (#ffffffff).
        assertEquals("#ff4081", ResourcesValuesFixer.getValuesAsString("@color/accent_dark"));
        assertNull(ResourcesValuesFixer.getValuesAsString("@color/missing"));
        assertEquals(Color.TRANSPARENT, ResourcesValuesFixer.getColor("@color/missing"));
        int primary = MaterialColors.getColor(activity, androidx.appcompat.R.attr.colorPrimary, "");
        // Theme attributes are accepted with or without the `attr/` part and resolve against the
        // activity's theme.
        assertEquals(primary, ResourcesValuesFixer.getColor("?colorPrimary"));
        assertEquals(primary, ResourcesValuesFixer.getColor("?attr/colorPrimary"));

        float density = activity.getResources().getDisplayMetrics().density;
        // `dp` values are multiplied by the screen density and `px` values pass through. Text that
        // does not parse gives 0 rather than throwing.
        assertEquals(40 * density, ResourcesValuesFixer.getDimen("40dp"), 0.01);
        assertEquals(12, ResourcesValuesFixer.getDimen("12px"), 0.01);
        assertEquals(0, ResourcesValuesFixer.getDimen("wide"), 0.01);

        AttrViewAdapter.SpaceTokenizer tokenizer = new AttrViewAdapter.SpaceTokenizer(0);
        // In "a @co" with the cursor at 5, the token starts after the space at index 1, so at 2.
        // Searching forward from 0 stops at that space (1), and from 3 it runs to the end of the
        // text (5).
        assertEquals(2, tokenizer.findTokenStart("a @co", 5));
        assertEquals(0, tokenizer.findTokenStart("a @co", 0));
        assertEquals(1, tokenizer.findTokenEnd("a @co", 0));
        assertEquals(5, tokenizer.findTokenEnd("a @co", 3));
        // Text with no space starts its token at the constructor's argument, here 3, not at 0.
        assertEquals(3, new AttrViewAdapter.SpaceTokenizer(3).findTokenStart("abcdef", 6));
    }

    /**
     * Reads the theme's resolved `colorBackground`; its red channel is enough to tell a dark theme
     * from a light one.
     */
    static int background(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    @Test
    public void configurationPerKeyRestylesTheTheme() {
        // Configurations are kept per layout file name, and `getInstance` returns the one for the
        // current name. A new name gets a fresh instance with `THEME_DEFAULT`, and returning to an
        // old name gives back the same object with its changes.
        ResConfiguration.setCurrentConfig("activity_main.xml");
        ResConfiguration main = ResConfiguration.getInstance();
        main.theme = ResConfiguration.THEME_DARK;
        // A wrapper created after the theme is set picks up the dark theme, so its background's
        // red channel stays below 0x40; after switching to light it is above 0xc0.
        assertTrue(Color.red(background(new CustomThemeContextWrapper(activity).getTheme())) < 0x40);

        ResConfiguration.setCurrentConfig("other.xml");
        assertNotSame(main, ResConfiguration.getInstance());
        assertEquals(ResConfiguration.THEME_DEFAULT, ResConfiguration.getInstance().theme);
        ResConfiguration.setCurrentConfig("activity_main.xml");
        assertSame(main, ResConfiguration.getInstance());
        main.theme = ResConfiguration.THEME_LIGHT;
        assertTrue(Color.red(background(new CustomThemeContextWrapper(activity).getTheme())) > 0xc0);

        // Removing the current key drops it from `mapInstances`, so the next `getInstance` builds
        // a new configuration instead of returning the old one.
        ResConfiguration.removeConfig("activity_main.xml");
        assertNotSame(main, ResConfiguration.getInstance());
        assertFalse(ResConfiguration.mapInstances.containsKey("activity_main.xml"));
    }

    @Test
    public void completionRowShowsItemInTheEditorsColours() {
        CodeEditor editor = new CodeEditor(activity);
        EditorAutoCompletion window = editor.getComponent(EditorAutoCompletion.class);
        AutoCompletionLayoutAdapter adapter = new AutoCompletionLayoutAdapter();
        window.setAdapter(adapter);
        ColorDrawable icon = new ColorDrawable(Color.RED);
        // `attachValues` gives the adapter both the completion window, through which it reaches
        // the editor's colour scheme and selection, and the items to show.
        adapter.attachValues(window, List.of(new SimpleCompletionItem("println", "method", icon, 0, "println")));

        View row = adapter.getView(0, null, new LinearLayout(activity));
        assertEquals("println", ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
        assertEquals("method", ((TextView) row.findViewById(R.id.tv_item_desc)).getText().toString());
        assertSame(icon, ((android.widget.ImageView) row.findViewById(R.id.ic_preview)).getDrawable());
        // The label's colour comes from the editor's colour scheme (entry 42). An unselected row
        // has a transparent background.
        assertEquals(editor.getColorScheme().getColor(42), ((TextView) row.findViewById(R.id.tv_item)).getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
        // `moveDown` selects the first item, so the same row is rebuilt with the selected
        // background from scheme entry 44.
        window.moveDown();
        row = adapter.getView(0, null, new LinearLayout(activity));
        assertEquals(editor.getColorScheme().getColor(44), ((ColorDrawable) row.getBackground()).getColor());
        // The row height is 40dp converted to pixels and truncated to an int.
        assertEquals((int) (40 * activity.getResources().getDisplayMetrics().density), adapter.getItemHeight());
    }
}
