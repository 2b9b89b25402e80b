/*
 * Gives typed access to the views of the completion item layout. inflate builds the layout
 * detached, then bind looks up each required child by id and passes the root and all seven
 * children to the constructor. If any child is missing, the labelled block is left early and a
 * NullPointerException names that view's resource name. The root view is cast to LinearLayout, so
 * the layout's top element must be one.
 */
package jkas.androidpe.lspBases.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jkas.androidpe.lspBases.R;

@SuppressWarnings("ALL")
public final class ItemLayoutAutoCompBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icPreview;

  @NonNull
  public final RelativeLayout relPreview;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final TextView tvItemApi;

  @NonNull
  public final TextView tvItemDesc;

  @NonNull
  public final TextView tvItemType;

  @NonNull
  public final TextView tvPreview;

  public ItemLayoutAutoCompBinding(@NonNull LinearLayout rootView, @NonNull ImageView icPreview,
      @NonNull RelativeLayout relPreview, @NonNull TextView tvItem, @NonNull TextView tvItemApi,
      @NonNull TextView tvItemDesc, @NonNull TextView tvItemType, @NonNull TextView tvPreview) {
    this.rootView = rootView;
    this.icPreview = icPreview;
    this.relPreview = relPreview;
    this.tvItem = tvItem;
    this.tvItemApi = tvItemApi;
    this.tvItemDesc = tvItemDesc;
    this.tvItemType = tvItemType;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static ItemLayoutAutoCompBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutAutoCompBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root to the parent only afterwards. When
    // attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.item_layout_auto_comp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutAutoCompBinding bind(@NonNull View rootView) {
    // id always holds the id tried last, so after a break it identifies exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this block. Only when all seven views are found does the
    // return inside the block run.
    missingId: {
      id = R.id.ic_preview;
      ImageView icPreview = ViewBindings.findChildViewById(rootView, id);
      if (icPreview == null) {
        break missingId;
      }

      id = R.id.rel_preview;
      RelativeLayout relPreview = ViewBindings.findChildViewById(rootView, id);
      if (relPreview == null) {
        break missingId;
      }

      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      id = R.id.tv_item_api;
      TextView tvItemApi = ViewBindings.findChildViewById(rootView, id);
      if (tvItemApi == null) {
        break missingId;
      }

      id = R.id.tv_item_desc;
      TextView tvItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDesc == null) {
        break missingId;
      }

      id = R.id.tv_item_type;
      TextView tvItemType = ViewBindings.findChildViewById(rootView, id);
      if (tvItemType == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      return new ItemLayoutAutoCompBinding((LinearLayout) rootView, icPreview, relPreview, tvItem,
          tvItemApi, tvItemDesc, tvItemType, tvPreview);
    }
    // getResourceName turns the numeric id into its full "package:type/name" form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
