/*
 * Holds typed references to the views of layout_html_previewer: a root LinearLayout, a tool strip,
 * four image buttons and a WebView. inflate always inflates without attaching, then adds the root
 * to the parent on request and hands it to bind. bind looks up each child by id in a fixed order
 * and fails with a NullPointerException naming the first id not found.
 */
package jkas.androidpe.htmlPreviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jkas.androidpe.htmlPreviewer.R;

public final class LayoutHtmlPreviewerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ImageView imgDesktop;

  @NonNull
  public final ImageView imgFullScreen;

  @NonNull
  public final ImageView imgSync;

  @NonNull
  public final LinearLayout linTools;

  @NonNull
  public final WebView webView;

  public LayoutHtmlPreviewerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBg,
      @NonNull ImageView imgDesktop, @NonNull ImageView imgFullScreen,
      @NonNull ImageView imgSync, @NonNull LinearLayout linTools, @NonNull WebView webView) {
    this.rootView = rootView;
    this.imgBg = imgBg;
    this.imgDesktop = imgDesktop;
    this.imgFullScreen = imgFullScreen;
    this.imgSync = imgSync;
    this.linTools = linTools;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHtmlPreviewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHtmlPreviewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_html_previewer, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHtmlPreviewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any lookup that returns null breaks out of this block with id still holding the id that
    // failed.
    missingId: {
      id = R.id.imgBg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.imgDesktop;
      ImageView imgDesktop = ViewBindings.findChildViewById(rootView, id);
      if (imgDesktop == null) {
        break missingId;
      }

      id = R.id.imgFullScreen;
      ImageView imgFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (imgFullScreen == null) {
        break missingId;
      }

      id = R.id.imgSync;
      ImageView imgSync = ViewBindings.findChildViewById(rootView, id);
      if (imgSync == null) {
        break missingId;
      }

      id = R.id.lin_tools;
      LinearLayout linTools = ViewBindings.findChildViewById(rootView, id);
      if (linTools == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top view must be one.
      return new LayoutHtmlPreviewerBinding((LinearLayout) rootView, imgBg, imgDesktop,
          imgFullScreen, imgSync, linTools, webView);
    }
    // Converts the failing id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
