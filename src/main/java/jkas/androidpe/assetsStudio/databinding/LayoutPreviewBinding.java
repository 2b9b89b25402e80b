/*
 * Binds the layout_preview layout, exposing a RelativeLayout and two MaterialSwitch controls
 * beneath a LinearLayout root. inflate creates the tree and bind resolves relPreview,
 * switch_preview_bg_dark and switch_preview_mode in that order, throwing NullPointerException with
 * the name of the first missing ID before the constructor stores the views.
 */
package jkas.androidpe.assetsStudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jkas.androidpe.assetsStudio.R;

/**
 * This class implements a ViewBinding of {@code R.layout.layout_preview}.
 * The following variables available in this binding:
 * <ul>
 *   <li>{@link android.widget.LinearLayout} {@code rootView}
 *   <li>{@link android.widget.RelativeLayout} {@code relPreview}
 *   <li>{@link com.google.android.material.materialswitch.MaterialSwitch} {@code switchPreviewBgDark}
 *   <li>{@link com.google.android.material.materialswitch.MaterialSwitch} {@code switchPreviewMode}
 * </ul>
 */
@SuppressWarnings("ALL")
public final class LayoutPreviewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final android.widget.RelativeLayout relPreview;

    /**
     * MaterialSwitch comes from the Material Components library, so the layout and this binding
     * depend on it being on the classpath.
     */
    @NonNull
    public final com.google.android.material.materialswitch.MaterialSwitch switchPreviewBgDark;

    @NonNull
    public final com.google.android.material.materialswitch.MaterialSwitch switchPreviewMode;

    @NonNull
    public static LayoutPreviewBinding inflate (@NonNull LayoutInflater inflater){
        // Inflates without a parent, leaving the root detached and without container layout
        // parameters.
        return LayoutPreviewBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPreviewBinding inflate (@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup parent,
                                               boolean attachToParent){
        // Because attachToRoot is false, inflate returns the layout root itself; addView then
        // attaches it only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return LayoutPreviewBinding.bind(root);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static LayoutPreviewBinding bind (@NonNull View rootView){
        int viewId;
        // relPreview uses a camel-case ID while the switches use snake case; each must match the
        // layout exactly.
        viewId = R.id.relPreview;
        android.widget.RelativeLayout relPreview;
        relPreview = ViewBindings.findChildViewById(rootView, viewId);
        if (relPreview == null) {
            // The error names the ID resource rather than the number so the missing view is easy
            // to find in the layout.
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        viewId = R.id.switch_preview_bg_dark;
        com.google.android.material.materialswitch.MaterialSwitch switchPreviewBgDark;
        switchPreviewBgDark = ViewBindings.findChildViewById(rootView, viewId);
        if (switchPreviewBgDark == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        viewId = R.id.switch_preview_mode;
        com.google.android.material.materialswitch.MaterialSwitch switchPreviewMode;
        switchPreviewMode = ViewBindings.findChildViewById(rootView, viewId);
        if (switchPreviewMode == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
        return new LayoutPreviewBinding((LinearLayout) rootView, relPreview, switchPreviewBgDark,
                switchPreviewMode);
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
     * Stores the views as given without checks; views from bind are already known to be present.
     */
    public LayoutPreviewBinding(@NonNull LinearLayout rootView, @NonNull android.widget.RelativeLayout relPreview,
                                 @NonNull com.google.android.material.materialswitch.MaterialSwitch switchPreviewBgDark,
                                 @NonNull com.google.android.material.materialswitch.MaterialSwitch switchPreviewMode){
        this.rootView = rootView;
        this.relPreview = relPreview;
        this.switchPreviewBgDark = switchPreviewBgDark;
        this.switchPreviewMode = switchPreviewMode;
    }
}
