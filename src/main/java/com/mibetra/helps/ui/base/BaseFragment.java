/*
 * Subclasses override only the hooks they need. Every hook runs before onCreateView returns, so
 * the bound views exist but the page is not yet attached to the container, which inflate with
 * false leaves to the fragment manager.
 */
package com.mibetra.helps.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base page of the helper app: inflates getContentId, binds its views, then runs initData,
 * initWidget, initClick and processLogic in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getContentId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentId(), container, false);
        // Binding has to come before the hooks because they use the @BindView fields.
        ButterKnife.bind(this, view);
        // initData and initWidget both receive the savedInstanceState given to onCreateView, which
        // is null on a fresh page.
        initData(savedInstanceState);
        initWidget(savedInstanceState);
        initClick();
        processLogic();
        return view;
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initWidget(Bundle savedInstanceState) {
    }

    protected void initClick() {
    }

    protected void processLogic() {
    }
}
