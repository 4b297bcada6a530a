/*
 * Fills a ViewPager from a fixed list of fragment classes and lets TabLayout take its tab labels
 * from the adapter's page titles. Each page fragment is created by reflection from its class name.
 * The titles come from a string array read once during setup. Both are indexed by the same
 * position, so the array needs at least as many entries as CHANNELS.
 */
package com.mibetra.helps.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mibetra.helps.R;
import com.mibetra.helps.ui.base.BaseFragment;
import com.mibetra.helps.ui.fragment.news.fragment.CaijingFragment;
import com.mibetra.helps.ui.fragment.news.fragment.GuojiFragment;
import com.mibetra.helps.ui.fragment.news.fragment.GuoneiFragment;
import com.mibetra.helps.ui.fragment.news.fragment.JunshiFragment;
import com.mibetra.helps.ui.fragment.news.fragment.KejiFragment;
import com.mibetra.helps.ui.fragment.news.fragment.ShehuiFragment;
import com.mibetra.helps.ui.fragment.news.fragment.ShishangFragment;
import com.mibetra.helps.ui.fragment.news.fragment.TiyuFragment;
import com.mibetra.helps.ui.fragment.news.fragment.ToutiaoFragment;

/**
 * News page: the nine channels as tabs over a pager, each channel page loading its own news.
 */
public class NewsFragment extends BaseFragment {

    /**
     * The channel pages in the order of R.array.news_channels.
     */
    private static final Class<?>[] CHANNELS = {ToutiaoFragment.class, ShehuiFragment.class,
            GuoneiFragment.class, GuojiFragment.class, JunshiFragment.class, KejiFragment.class,
            CaijingFragment.class, TiyuFragment.class, ShishangFragment.class};

    @BindView(R.id.tool_back)
    ImageView mToolbarBack;

    @BindView(R.id.tool_title)
    TextView mToolbarTitle;

    @BindView(R.id.tool_layout)
    RelativeLayout mToolLayout;

    @BindView(R.id.tab_tl_indicator)
    TabLayout mTabLayout;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @Override
    protected int getContentId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // Gives the toolbar the tab color and a white title, and hides the back icon while keeping
        // its space (INVISIBLE, not GONE).
        mToolLayout.setBackgroundResource(R.color.color_tab);
        mToolbarTitle.setText(R.string.news);
        mToolbarTitle.setTextColor(Color.WHITE);
        mToolbarBack.setVisibility(View.INVISIBLE);

        // Final so the anonymous adapter can read it. getPageTitle indexes it by pager position,
        // so an array shorter than CHANNELS would throw ArrayIndexOutOfBoundsException.
        final String[] titles = getResources().getStringArray(R.array.news_channels);
        // The child fragment manager scopes the channel pages to this fragment.
        // FragmentPagerAdapter keeps the pages it creates in that manager and calls getItem only
        // for a position that has no fragment yet.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Fragment.instantiate calls the class's public no-argument constructor by name;
                // for example, position 2 creates a GuoneiFragment.
                return Fragment.instantiate(getContext(), CHANNELS[position].getName());
            }

            @Override
            public int getCount() {
                return CHANNELS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Runs after setAdapter: it builds one tab per page from getPageTitle and keeps the tab
        // selection and pager page in step.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
