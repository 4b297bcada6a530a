/*
 * Settings screen that sets up a titled toolbar with a hidden back arrow and shows the app's
 * version name and an info ad. Tapping one of four rows opens another screen, and the two legal
 * rows share WebActivity, differing only in the title and the flg extra.
 */
package com.mibetra.helps.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.by.zhangying.adhelper.ADHelper;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Tool;
import com.mibetra.helps.ui.activity.CollectionActivity;
import com.mibetra.helps.ui.activity.IssueHelpActivity;
import com.mibetra.helps.ui.activity.WebActivity;
import com.mibetra.helps.ui.base.BaseFragment;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.tool_back)
    ImageView mToolbarBack;

    @BindView(R.id.tool_title)
    TextView mToolbarTitle;

    @BindView(R.id.tool_layout)
    RelativeLayout mToolLayout;

    @BindView(R.id.tv_version_code)
    TextView mTvVersionCode;

    @BindView(R.id.frame_ad)
    FrameLayout mFrameAdLayout;

    @Override
    protected int getContentId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        super.initData(savedInstanceState);

        int screenWidth = Tool.getScreenWidth(getContext());
        Tool.px2dip(getContext(), screenWidth);
        // The ad is placed in the frame_ad container, so that view must already be bound when
        // initData runs.
        ADHelper.createPageFactory(getContext()).showInfoAD(getActivity(), mFrameAdLayout, 0);

    }

    @OnClick({R.id.ll_yinsi, R.id.ll_user, R.id.ll_issue, R.id.ll_collection})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_yinsi:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", "隐私声明");
                // The flg value separates this row from the ll_user row, which sends 2 to the same
                // activity.
                intent.putExtra("flg", 1);
                startActivity(intent);
                break;
            case R.id.ll_user:
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("flg", 2);
                startActivity(intent);
                break;
            // Unlike the two web rows, this row and the next open their activities without any
            // extras.
            case R.id.ll_issue:
                intent = new Intent(getContext(), IssueHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_collection:
                intent = new Intent(getContext(), CollectionActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);

        mToolLayout.setBackgroundResource(R.color.color_tab);
        mToolbarTitle.setText(R.string.setting);
        mToolbarTitle.setTextColor(Color.WHITE);
        // INVISIBLE hides the back arrow but keeps its space, so the title stays where the toolbar
        // layout puts it.
        mToolbarBack.setVisibility(View.INVISIBLE);

        // The version label reads the version name through Tool each time the widgets are set up.
        mTvVersionCode.setText(Tool.getVersionName(getContext()));
    }
}
