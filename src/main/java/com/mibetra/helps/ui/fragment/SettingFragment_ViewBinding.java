/*
 * Binds a SettingFragment to its layout by filling five view fields by id and giving four row
 * views click listeners. Every listener calls onViewClicked, which switches on the clicked view's
 * id. The row views are stored only here, not in the fragment, so unbind can remove their
 * listeners. unbind also nulls the fields and can run only once.
 */
package com.mibetra.helps.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mibetra.helps.R;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    /**
     * The four rows serve only as click targets, and the fragment has no fields for them.
     */
    private View viewYinsi;
    private View viewUser;
    private View viewIssue;
    private View viewCollection;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field if the id is absent or the
        // view has another type.
        target.mToolbarBack = Utils.findRequiredViewAsType(source, R.id.tool_back, "field 'mToolbarBack'", ImageView.class);
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'mToolbarTitle'", TextView.class);
        target.mToolLayout = Utils.findRequiredViewAsType(source, R.id.tool_layout, "field 'mToolLayout'", RelativeLayout.class);
        target.mTvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'mTvVersionCode'", TextView.class);
        target.mFrameAdLayout = Utils.findRequiredViewAsType(source, R.id.frame_ad, "field 'mFrameAdLayout'", FrameLayout.class);
        View view;
        // The description names only the method because no field is bound to this row. It appears
        // in the error if the id is missing.
        view = Utils.findRequiredView(source, R.id.ll_yinsi, "method 'onViewClicked'");
        viewYinsi = view;
        // All four listeners forward to the same method, so the switch there on the view id picks
        // the action. A new row needs both a listener here and a case there.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user, "method 'onViewClicked'");
        viewUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_issue, "method 'onViewClicked'");
        viewIssue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_collection, "method 'onViewClicked'");
        viewCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // Makes a second call fail with a clear message instead of a NullPointerException on the
        // already nulled row fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mToolLayout = null;
        target.mTvVersionCode = null;
        target.mFrameAdLayout = null;

        // Detaching the listeners drops the row views' references to the fragment once the binding
        // is cleared.
        viewYinsi.setOnClickListener(null);
        viewYinsi = null;
        viewUser.setOnClickListener(null);
        viewUser = null;
        viewIssue.setOnClickListener(null);
        viewIssue = null;
        viewCollection.setOnClickListener(null);
        viewCollection = null;
    }
}
