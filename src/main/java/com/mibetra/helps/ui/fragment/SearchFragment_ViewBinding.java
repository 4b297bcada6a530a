/*
 * Connects a SearchFragment to its inflated layout by filling the ad container, the two image
 * buttons and the recycler view fields. Clicks on both buttons are routed to the fragment's
 * onViewClicked. unbind reverses this once, clearing the fields and removing both click listeners.
 */
package com.mibetra.helps.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibetra.helps.R;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    /**
     * Kept here so unbind can detach the listeners after the fragment's fields have been nulled.
     */
    private View viewIvCamera;
    private View viewIvTuia;

    @UiThread
    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        this.target = target;

        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mAdLayout'", FrameLayout.class);
        View view;
        // Found as a plain View first because the same view needs both the typed field and a click
        // listener. castView then checks that it is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onViewClicked'");
        target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        viewIvCamera = view;
        // The debouncing listener ignores further clicks until the main thread has finished the
        // current one, so a quick double tap does not start two captures.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_tuia, "field 'ivTuia' and method 'onViewClicked'");
        target.ivTuia = Utils.castView(view, R.id.iv_tuia, "field 'ivTuia'", ImageView.class);
        viewIvTuia = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecycleView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdLayout = null;
        target.ivCamera = null;
        target.ivTuia = null;
        target.mRecycleView = null;

        // Removing the listeners stops the buttons from keeping a reference to the fragment after
        // unbind.
        viewIvCamera.setOnClickListener(null);
        viewIvCamera = null;
        viewIvTuia.setOnClickListener(null);
        viewIvTuia = null;
    }
}
