package com.mibetra.helps.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.mibetra.helps.R;
import com.mibetra.helps.event.LookEvent;
import com.mibetra.helps.ui.base.BaseActivity;
import com.mibetra.helps.ui.fragment.NewsFragment;
import com.mibetra.helps.ui.fragment.SearchFragment;
import com.mibetra.helps.ui.fragment.SettingFragment;
import com.mibetra.helps.ui.fragment.composition.CollegeFragment;
import com.mibetra.helps.ui.fragment.composition.GradeSchoolFragment;
import com.mibetra.helps.ui.fragment.composition.HighSchoolFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen: the bottom bar shows one of the six pages at a time; each page is created on its
 * first visit and then kept (hidden while another page shows); showing it again posts its
 * {@link LookEvent}.
 */
public class MainActivity extends BaseActivity {

    /**
     * The pages in the order of the bottom bar's buttons.
     */
    private static final Class<?>[] PAGES = {SearchFragment.class, GradeSchoolFragment.class,
            HighSchoolFragment.class, CollegeFragment.class, NewsFragment.class, SettingFragment.class};

    @Override
    protected int getContentId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        RadioGroup tabs = findViewById(R.id.rg_tab);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showPage(group.indexOfChild(group.findViewById(checkedId))));
        tabs.check(R.id.rb_search);
    }

    private void showPage(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < PAGES.length; i++) {
            Fragment page = manager.findFragmentByTag("page" + i);
            if (i != index) {
                if (page != null) {
                    transaction.hide(page);
                }
            } else if (page == null) {
                transaction.add(R.id.fl_content, Fragment.instantiate(this, PAGES[i].getName()), "page" + i);
            } else {
                transaction.show(page);
                EventBus.getDefault().post(new LookEvent(index));
            }
        }
        transaction.commitNow();
    }
}
