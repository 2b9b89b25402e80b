/*
 * Holds typed references to the views of the markdown previewer layout: a LinearLayout root, four
 * ImageViews, a tool LinearLayout and a WebView. Both inflate methods build the view tree from the
 * layout resource and hand its root to bind. bind looks up each child by id and throws if any is
 * absent, so a binding that is returned always holds all six child views.
 */
package jkas.androidpe.markdownPreviewer.databinding;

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

import jkas.androidpe.markdownPreviewer.R;

public final class LayoutMarkdownPreviewerBinding implements ViewBinding {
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

  public LayoutMarkdownPreviewerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBg,
      @NonNull ImageView imgDesktop, @NonNull ImageView imgFullScreen, @NonNull ImageView imgSync,
      @NonNull LinearLayout linTools, @NonNull WebView webView) {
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
  public static LayoutMarkdownPreviewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMarkdownPreviewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, and bind
    // needs that root. The root is then added to the parent by hand when attachToParent asks for
    // it.
    View root = inflater.inflate(R.layout.layout_markdown_previewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMarkdownPreviewerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup leaves this block at the first absent child. At that point id still holds that
    // child's id, so the exception below can name the view that is missing.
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

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new LayoutMarkdownPreviewerBinding((LinearLayout) rootView, imgBg, imgDesktop,
          imgFullScreen, imgSync, linTools, webView);
    }
    // getResourceName gives the id's full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
