/*
 * Shows a full-height bottom sheet listing icon files from the app's @icons folder in a
 * four-column grid, with two text fields deciding what is listed. The constructor inflates the
 * layout, builds the adapter and loads every icon in init, then wires the listeners in events.
 * init must run first because events attaches to the adapter it creates. Typing in the source
 * field reloads the file list from an @icons subfolder and reapplies the search text, while typing
 * in the search field only filters the list already loaded. Selections reported by the adapter are
 * passed on to the Listener set by the caller.
 */
package jkas.androidpe.assetsStudio.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.elevation.SurfaceColors;

import java.util.ArrayList;
import java.util.List;

import jkas.androidpe.assetsStudio.adapters.IconAdapter;
import jkas.androidpe.assetsStudio.databinding.DialogIconsManagerBinding;
import jkas.androidpe.resourcesUtils.utils.ResourcesValuesFixer;
import jkas.androidpe.resourcesUtils.utils.ViewUtils;
import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.Files;

public class IconsManagerDialog {

    private DialogIconsManagerBinding binding;
    private Listener listener;
    private BottomSheetDialog alert;
    private boolean directSelect;
    private IconAdapter adapter;

    public IconsManagerDialog(boolean directSelect) {
        this.directSelect = directSelect;
        this.binding = DialogIconsManagerBinding.inflate(LayoutInflater.from(CodeUtil.context), null, false);
        CodeUtil.throwNewExceptionIfContextNull();
        this.alert = new BottomSheetDialog(CodeUtil.context);

        this.alert.setContentView(binding.getRoot());

        // Opened fully expanded and with dragging turned off, so the sheet stays at full height
        // and is not dismissed by a swipe.
        alert.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        alert.getBehavior().setDraggable(false);
        this.init();
        this.events();
    }

    public static IconsManagerDialog create(boolean directSelect) {
        return new IconsManagerDialog(directSelect);
    }

    private void events() {
        this.adapter.setListener(
                new IconAdapter.Listener() {

                    @Override
                    public void close() {
                        // Cancelling rather than dismissing also fires any cancel listener
                        // registered on the dialog.
                        alert.cancel();
                    }

                    @Override
                    public void onSelect(String path, String code, List<String> multiPaths) {
                        // Forwards the selection unchanged; setListener must be called before the
                        // user picks an icon, because listener is read here without a null check.
                        listener.onSelect(path, code, multiPaths);
                    }
                });
        this.binding.icSettings.setOnClickListener(
                v -> {
                    CodeUtil.toastShort("Not available now");
                });
        this.binding.autoCompSource.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence charSeq, int start, int before, int count) {
                        // A new source replaces the whole list first, then the current search text
                        // is reapplied so the filter is kept; e.g. source "material" loads
                        // @icons/material, and a query left in the search box still narrows that
                        // new list.
                        loadPaths(charSeq.toString());
                        adapter.getFilter()
                                .filter(binding.autoCompSearch.getText().toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        this.binding.autoCompSearch.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence charSeq, int start, int before, int count) {
                        // Only filters the list already loaded; no files are read again.
                        adapter.getFilter().filter(charSeq);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
    }

    private void init() {
        // Creating Adapter instance
        CodeUtil.throwNewExceptionIfContextNull();
        this.adapter = new IconAdapter(CodeUtil.context, new ArrayList<>(), this.directSelect);
        // Setup RecyclerView
        CodeUtil.throwNewExceptionIfContextNull();
        this.binding.recycleView.setLayoutManager(new GridLayoutManager(CodeUtil.context, 4));
        this.binding.recycleView.setHasFixedSize(true);
        this.binding.recycleView.setAdapter(this.adapter);
        // Starts on the special value "all", which loadIconPaths maps to the @icons root instead
        // of a subfolder.
        this.loadPaths("all");
        // Background colors
        this.binding.recycleView.setBackgroundColor(ResourcesValuesFixer.getColor("?colorSurface"));
        CodeUtil.throwNewExceptionIfContextNull();
        ViewUtils.setBackgroundRipple(
                this.binding.linSearch,
                ResourcesValuesFixer.getColor("?colorSurface"),
                SurfaceColors.SURFACE_1.getColor(CodeUtil.context),
                360);
    }

    private List<String> loadIconPaths(String path) {
        ArrayList<String> listOfFiles = new ArrayList<>();

        // The literal "all" selects the whole @icons root; any other value is appended to it as a
        // subfolder name.
        if (path.equals("all")) {
            listOfFiles.addAll(Files.getAllFiles("/data/data/jkas.androidpe/files/home/@icons"));
            return listOfFiles;
        }

        listOfFiles.addAll(Files.getAllFiles("/data/data/jkas.androidpe/files/home/@icons/" + path));
        return listOfFiles;
    }

    private void loadPaths(String path) {
        // Replaces the adapter's data and then redraws every item, since the list is swapped as a
        // whole.
        this.adapter.updateData(this.loadIconPaths(path));
        this.adapter.notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        this.alert.show();
    }

    public interface Listener {

        /**
         * path, code and multiPaths are passed through exactly as IconAdapter reports them.
         */
        void onSelect(String path, String code, List<String> multiPaths);
    }
}
