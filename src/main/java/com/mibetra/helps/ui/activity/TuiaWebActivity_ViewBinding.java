/*
 * Binds TuiaWebActivity's views by id and its toolbar back click, and releases them in unbind.
 * Each lookup throws if its view is missing. The back button gets a debounced listener that calls
 * onViewClicked().
 */
package com.mibetra.helps.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibetra.helps.R;

public class TuiaWebActivity_ViewBinding implements Unbinder {
  private TuiaWebActivity target;

  private View toolBackView;

  @UiThread
  public TuiaWebActivity_ViewBinding(TuiaWebActivity target) {
    // Searches from the decor view, so setContentView must have run first, as it does in
    // TuiaWebActivity.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TuiaWebActivity_ViewBinding(final TuiaWebActivity target, View source) {
    this.target = target;

    View view;
    // Only tool_back has a click binding, so its view is the one kept for unbind to detach.
    view = Utils.findRequiredView(source, R.id.tool_back, "field 'toolBack' and method 'onViewClicked'");
    target.toolBack = Utils.castView(view, R.id.tool_back, "field 'toolBack'", ImageView.class);
    toolBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
    target.toolLayout = Utils.findRequiredViewAsType(source, R.id.tool_layout, "field 'toolLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.btn_webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TuiaWebActivity target = this.target;
    // Throws on a second call, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBack = null;
    target.toolTitle = null;
    target.skip = null;
    target.toolLayout = null;
    target.progressBar = null;
    target.webView = null;

    // Detaching the listener drops its reference to the activity.
    toolBackView.setOnClickListener(null);
    toolBackView = null;
  }
}
