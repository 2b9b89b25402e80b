/*
 * Binds the dialog_icons_manager layout, giving typed references to its three
 * AutoCompleteTextViews, an ImageView, an inner LinearLayout and a RecyclerView. inflate builds
 * the tree from the layout and passes its root to bind, which looks up each child by ID and fails
 * with NullPointerException naming the first one missing; the constructor then stores them in
 * final fields.
 */
package jkas.androidpe.assetsStudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jkas.androidpe.assetsStudio.R;

/**
 * This class implements a ViewBinding of {@code R.layout.dialog_icons_manager}.
 * The following variables available in this binding:
 * <ul>
 *   <li>{@link android.widget.LinearLayout} {@code rootView}
 *   <li>{@link android.widget.AutoCompleteTextView} {@code autoCompSearch}
 *   <li>{@link android.widget.AutoCompleteTextView} {@code autoCompSource}
 *   <li>{@link android.widget.AutoCompleteTextView} {@code autoCompType}
 *   <li>{@link android.widget.ImageView} {@code icSettings}
 *   <li>{@link android.widget.LinearLayout} {@code linSearch}
 *   <li>{@link androidx.recyclerview.widget.RecyclerView} {@code recycleView}
 * </ul>
 */
@SuppressWarnings("ALL")
public final class DialogIconsManagerBinding implements ViewBinding {
    /**
     * The layout's root, cast from the view passed to bind.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * All view fields are final and set once in the constructor, so a binding never points at a
     * different view afterwards.
     */
    @NonNull
    public final AutoCompleteTextView autoCompSearch;

    @NonNull
    public final AutoCompleteTextView autoCompSource;

    @NonNull
    public final AutoCompleteTextView autoCompType;

    @NonNull
    public final android.widget.ImageView icSettings;

    @NonNull
    public final android.widget.LinearLayout linSearch;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recycleView;

    @NonNull
    public static DialogIconsManagerBinding inflate (@NonNull LayoutInflater inflater){
        // With no parent the root is neither attached nor given a container's layout parameters.
        return DialogIconsManagerBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static DialogIconsManagerBinding inflate (@NonNull LayoutInflater inflater, @Nullable
                                                    android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; the manual addView below attaches when asked while
        // still returning the root itself, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_icons_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return DialogIconsManagerBinding.bind(root);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static DialogIconsManagerBinding bind (@NonNull View rootView){
        // viewId is reused across all six lookups so the error path reports the ID that was just
        // searched.
        int viewId;
        // Lookups run in a fixed order: search, source, type, settings, lin_search, recycleView; a
        // layout missing several views reports only the first.
        viewId = R.id.auto_comp_search;
        AutoCompleteTextView autoCompSearch;
        // findChildViewById searches the root's descendants for the ID and yields null when
        // absent, which the check below turns into an exception.
        autoCompSearch = ViewBindings.findChildViewById(rootView, viewId);
        if (autoCompSearch == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        viewId = R.id.auto_comp_source;
        AutoCompleteTextView autoCompSource;
        autoCompSource = ViewBindings.findChildViewById(rootView, viewId);
        if (autoCompSource == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        viewId = R.id.auto_comp_type;
        AutoCompleteTextView autoCompType;
        autoCompType = ViewBindings.findChildViewById(rootView, viewId);
        if (autoCompType == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        viewId = R.id.ic_settings;
        android.widget.ImageView icSettings;
        icSettings = ViewBindings.findChildViewById(rootView, viewId);
        if (icSettings == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        viewId = R.id.lin_search;
        android.widget.LinearLayout linSearch;
        linSearch = ViewBindings.findChildViewById(rootView, viewId);
        if (linSearch == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // This ID is camel case unlike the others, so the layout must use exactly recycleView.
        viewId = R.id.recycleView;
        androidx.recyclerview.widget.RecyclerView recycleView;
        recycleView = ViewBindings.findChildViewById(rootView, viewId);
        if (recycleView == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Casting the root assumes the layout's top element is a LinearLayout.
        return new DialogIconsManagerBinding((LinearLayout) rootView, autoCompSearch, autoCompSource,
                autoCompType, icSettings, linSearch, recycleView);
    }

    /**
     * Returns the resource root view of this binding.
     *
     * @return The root view of the resource.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Public, so a binding can also be built from views obtained elsewhere; no check is made here
     * and the non-null contract rests on the callers.
     */
    public DialogIconsManagerBinding(@NonNull LinearLayout rootView,
                                      @NonNull AutoCompleteTextView autoCompSearch,
                                      @NonNull AutoCompleteTextView autoCompSource,
                                      @NonNull AutoCompleteTextView autoCompType,
                                      @NonNull android.widget.ImageView icSettings,
                                      @NonNull android.widget.LinearLayout linSearch,
                                      @NonNull androidx.recyclerview.widget.RecyclerView recycleView){
        this.rootView = rootView;
        this.autoCompSearch = autoCompSearch;
        this.autoCompSource = autoCompSource;
        this.autoCompType = autoCompType;
        this.icSettings = icSettings;
        this.linSearch = linSearch;
        this.recycleView = recycleView;
    }
}
