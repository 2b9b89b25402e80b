/*
 * Holds the row layout adapter_item with direct references to its ImageView ic and TextView tv, so
 * IconAdapter's holders reach them without repeated lookups. inflate creates the view tree and
 * bind checks that each child exists, throwing NullPointerException with the resource name of the
 * first missing one.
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
 * This class implements a ViewBinding of {@code R.layout.adapter_item}.
 * The following variables available in this binding:
 * <ul>
 *   <li>{@link android.widget.LinearLayout} {@code rootView}
 *   <li>{@link android.widget.ImageView} {@code ic}
 *   <li>{@link android.widget.TextView} {@code tv}
 * </ul>
 */
@SuppressWarnings("ALL")
public final class AdapterItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final android.widget.ImageView ic;

    @NonNull
    public final android.widget.TextView tv;

    @NonNull
    public static AdapterItemBinding inflate (@NonNull LayoutInflater inflater){
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // not attached.
        return AdapterItemBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterItemBinding inflate (@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup parent,
                                              boolean attachToParent){
        // Inflating with attachToRoot false and adding the view by hand keeps the returned root as
        // the inflated view rather than the parent; attachToParent true therefore needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.adapter_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return AdapterItemBinding.bind(root);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static AdapterItemBinding bind (@NonNull View rootView){
        int viewId;
        viewId = R.id.ic;
        android.widget.ImageView ic;
        ic = ViewBindings.findChildViewById(rootView, viewId);
        if (ic == null) {
            // getResourceName turns the numeric ID into a readable name for the error message.
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        viewId = R.id.tv;
        android.widget.TextView tv;
        tv = ViewBindings.findChildViewById(rootView, viewId);
        if (tv == null) {
            String missingId = rootView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The cast requires the layout's root to be a LinearLayout; any other type throws
        // ClassCastException.
        return new AdapterItemBinding((LinearLayout) rootView, ic, tv);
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

    public AdapterItemBinding(@NonNull LinearLayout rootView, @NonNull android.widget.ImageView ic,
                               @NonNull android.widget.TextView tv){
        this.rootView = rootView;
        this.ic = ic;
        this.tv = tv;
    }
}
