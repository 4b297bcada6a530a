/*
 * Shows a paged list of compositions filtered by grade, word count and genre, with ad placeholders
 * mixed into each page. Filter picks from a collapsible grid panel, pull-to-refresh, load-more and
 * a LookEvent posted on EventBus all reset or advance page and then call request. request passes a
 * refresh mode through RequestManager, and that mode comes back in the success or failure
 * callback. The mode decides whether the returned page replaces the list or extends it. The filter
 * ids, page, totalPage and isDataLoad are shared by all these paths, and isDataLoad blocks filter
 * picks while a request is pending.
 */
package com.mibetra.helps.ui.fragment.composition;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.by.zhangying.adhelper.ADHelper;
import com.by.zhangying.adhelper.helper.RewardVideoHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.entity.AdType;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ad.util.Logger;
import com.mibetra.helps.entity.CompositionKind;
import com.mibetra.helps.entity.CompostionList;
import com.mibetra.helps.event.LookEvent;
import com.mibetra.helps.https.RequestManager;
import com.mibetra.helps.https.Urls;
import com.mibetra.helps.https.listener.OnCompositionListListener;
import com.mibetra.helps.ui.activity.CompositionDetailActivity;
import com.mibetra.helps.ui.adapter.CompostionAdapter;
import com.mibetra.helps.ui.adapter.CompostionListAdapter;
import com.mibetra.helps.ui.adapter.GradleSchoolAdapter;
import com.mibetra.helps.ui.base.BaseFragment;
import com.mibetra.helps.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for list responses, pull-to-refresh and load-more, so every callback
 * reads and writes the same fields below.
 */
public class GradeSchoolFragment extends BaseFragment implements OnCompositionListListener, OnRefreshListener, OnLoadMoreListener {
    static final String TAG = "GradeSchoolFragment";

    @BindView(R.id.tv_gradle)
    TextView tvGradle;
    @BindView(R.id.tv_words)
    TextView tvWords;
    @BindView(R.id.tv_genre)
    TextView tvGenre;
    @BindView(R.id.recycleView_hint)
    RecyclerView mRecycleViewHint;

    @BindView(R.id.iv_point)
    ImageView ivPoint;
    @BindView(R.id.tv_control)
    TextView tvControl;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.iv_data_hint)
    ImageView ivDataHint;
    @BindView(R.id.tv_data_hint)
    TextView tvDataHint;
    @BindView(R.id.ll_data_hint)
    LinearLayout llDataHint;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Drives the filter grid. Its type 1, 2 or 3 selects grades, word counts or genres, and the
     * same number comes back as flg in the click listener set in initRV.
     */
    private GradleSchoolAdapter schoolAdapter;
    // 年级数据
    List<CompositionKind.DataBean.GradeBean> gradeList = new ArrayList<>();
    // 年级id
    int gradeBeanId = 0;
    // 字数id 默认全部id=0
    int wordBeanId = 0;
    // 作文类型id 默认全部 = 0
    int typeBeanId = 0;
    // 作文级别id
    private int levelId = 0;
    //  当前页面
    int page = 1;
    // 刷新模式
    int REFRESH_NO = 0;
    /**
     * Mode 1 replaces the list and ends the pull-to-refresh. Mode 2 appends a page and ends
     * load-more. Mode 0 (REFRESH_NO) replaces the list without finishing either gesture.
     */
    private int REFRESH_ON_REFRESH = 1;
    private int REFRESH_ON_FINISH = 2;
    //    Adapter 列表
    private CompostionListAdapter mCompostionAdapter;
    //    BaseDate 数据
    private ArrayList<Object> mBaseDate = new ArrayList<>();
    /**
     * Scratch list for the latest page plus its inserted AdType rows. It is cleared on every
     * success before its contents are copied into mBaseDate.
     */
    private ArrayList<Object> mCacheList = new ArrayList<>();
    /**
     * True from request until either callback runs. Filter picks in initRV are ignored while it is
     * set.
     */
    boolean isDataLoad = false;
    /**
     * Turns the panel arrow from 0 to 180 degrees when the panel collapses. rotateAnimationRight
     * turns it from 180 to 360 when the panel opens.
     */
    private Animation rotateAnimationLeft;

    private Animation rotateAnimationRight;
    /**
     * Page count from the last successful response. It is 0 until then, so a load-more before any
     * success goes straight to the no-more-data state.
     */
    private int totalPage = 0;
    // 广告起始位置
    public static int FIRST_AD_POSITION = 1;
    // 广告间隔
    public static int ITEMS_PER_AD = 5;
    /**
     * Ad type for the next placeholder when AD_SHOW_ORDER is 1. It alternates between 1 and 2 and
     * is not reset between pages, so the sequence continues across loads.
     */
    private int adFlg = 1;

    @Override
    protected int getContentId() {
        return R.layout.fragment_grade_school;
    }

    /**
     * Builds the arrow animations, takes the first grade as the starting filter, starts the first
     * request and fills the grade grid from Urls.Grade.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rotateAnimationLeft = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // setFillAfter keeps the arrow at its end angle after the 200 ms turn instead of letting
        // it snap back.
        rotateAnimationLeft.setFillAfter(true);
        rotateAnimationLeft.setDuration(200);
        rotateAnimationLeft.setInterpolator(new AccelerateInterpolator());
        rotateAnimationRight = new RotateAnimation(180f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationRight.setFillAfter(true);
        rotateAnimationRight.setDuration(200);
        rotateAnimationRight.setInterpolator(new AccelerateInterpolator());

        // Without at least one grade there is no grade id to query, so the fragment stays empty
        // and skips the EventBus registration below.
        if (Urls.Grade == null || Urls.Grade.size() < 1) return;
        // gradeBeanId must be set before request, because request sends the current filter ids.
        gradeBeanId = Urls.Grade.get(0).getId();
        request(REFRESH_NO);
        // Only indices 0 to 6 are copied, so a list of ten grades shows seven in the grid.
        for (int i = 0; i < Urls.Grade.size(); i++) {
            if (i < 7) {
                CompositionKind.DataBean.GradeBean gradeBean = Urls.Grade.get(i);
                gradeList.add(gradeBean);
            }
        }

        // Runs only when a grade exists. Without one the fragment never receives LookEvent.
        registerEventBus();
    }


    // 请求数据
    final void request(int type) {
        // The flag is set before the call so that a filter tap during the request is dropped. type
        // is handed back unchanged in the callback, where it picks how the page is merged.
        isDataLoad = true;
        RequestManager.getInstance().compositionList(page, gradeBeanId, wordBeanId, typeBeanId, levelId, type, GradeSchoolFragment.this);
    }

    /**
     * Merges one page into mBaseDate according to type. It needs mCompostionAdapter from
     * initWidget to exist by the time a response arrives.
     */
    @Override
    public void onCompositionListSuccess(int type, CompostionList result) {
        isDataLoad = false;
        // totalPage is refreshed from every response and bounds the next onLoadMore.
        totalPage = result.getData().getPages();
        recyclerView.setVisibility(View.VISIBLE);
        llDataHint.setVisibility(View.INVISIBLE);
        List<CompostionList.DataBean.ListBean> data = result.getData().getList();
        mCacheList.clear();
        // 缓存数据
        mCacheList.addAll(data);
        // Constants.AD_SHOW_ORDER selects the ad pattern. The value 2, or any value without a
        // case, adds no placeholders.
        switch (Constants.AD_SHOW_ORDER) {
            case 1:
                // 广告类型1、2交替显示
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < 6) {
                        // Indices are computed against the list as it grows. With 10 articles, an
                        // ad goes in at 1 (size 11), then at 6 (size 12), then at 11 (size 13).
                        // Index 16 is out of range, so ads sit at 1, 6 and 11 with four articles
                        // between them. The i < 6 cap allows at most six ads per page.
                        int index = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (index < mCacheList.size()) {
                            AdType adType = new AdType();
                            adType.setType(adFlg);
                            // Flips the type after each insertion, so consecutive ads read 1, 2,
                            // 1, 2, continuing from wherever the previous page stopped.
                            if (adFlg == 1) {
                                adFlg = 2;
                            } else {
                                adFlg = 1;
                            }
                            mCacheList.add(index, adType);
                        }
                    }
                }
                break;
            case 2:
                break;
            case 3:
                // 全为类型 1 广告
                for (int i = 0; i < mCacheList.size(); i++) {
                    // Same positions as order 1, but capped at three placeholders per page, all of
                    // type 1.
                    if (i < 3) {
                        int index = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (index < mCacheList.size()) {
                            AdType adType = new AdType();
                            adType.setType(1);
                            mCacheList.add(index, adType);
                        }
                    }
                }
                break;
            case 4:
                // 全为类型 2 广告
                for (int i = 0; i < mCacheList.size(); i++) {
                    // Same placement and cap of three as order 3, with every placeholder of type
                    // 2.
                    if (i < 3) {
                        int index = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (index < mCacheList.size()) {
                            AdType adType = new AdType();
                            adType.setType(2);
                            mCacheList.add(index, adType);
                        }
                    }
                }
                break;

        }

        // 若为下拉刷新，刷新数据，完成下拉刷新
        if (type == REFRESH_ON_REFRESH) {
            mBaseDate.clear();
            refreshLayout.finishRefresh(true);
            mBaseDate.addAll(mCacheList);
        }
        // 若为上拉加载更多，添加数据，完成上拉加载更多
        if (type == REFRESH_ON_FINISH) {
            // Load-more keeps the earlier pages and appends this one, ads included.
            refreshLayout.finishLoadMore(true);
            mBaseDate.addAll(mCacheList);
        }
        // 若为点击刷新，刷新数据
        if (type == REFRESH_NO) {
            mBaseDate.clear();
            mBaseDate.addAll(mCacheList);
            Logger.outPut(TAG, "mBaseDate.size = " + mBaseDate.size());
        }
        // One full notify covers both replacing and appending, since either may have changed any
        // row.
        mCompostionAdapter.notifyDataSetChanged();
    }


    /**
     * Ends whichever gesture is pending, then shows the hint page unless a load-more failed.
     */
    @Override
    public void onCompositionListFail(int code, String errorMsg, int type) {
        Logger.outPut("debug", "onCompositionListFail " + errorMsg);
        isDataLoad = false;
        // 获取失败，若为下拉刷新，false
        if (type == REFRESH_ON_REFRESH) {
            refreshLayout.finishRefresh(false);
        }
        // A failed load-more keeps the rows shown and steps the page back, so the next load-more
        // asks for the same page again.
        if (type == REFRESH_ON_FINISH) {
            page--;
            refreshLayout.finishLoadMore(false);
            return;
        }
        if (type == REFRESH_NO) {
            // For a filter change or event reload, the previous filter's rows are removed so they
            // don't stay under the new label.
            mBaseDate.clear();
            mCompostionAdapter.notifyDataSetChanged();
        }

        // 展示网络提示页
        recyclerView.setVisibility(View.INVISIBLE);
        llDataHint.setVisibility(View.VISIBLE);
        // Code 0 picks the no-data image and text, which treats it as an empty result. Any other
        // code picks the no-network pair.
        if (code == 0) {
            ivDataHint.setImageResource(R.drawable.no_data);
            tvDataHint.setText("该年级暂未收录此类文章");
        } else {
            ivDataHint.setImageResource(R.drawable.no_net);
            tvDataHint.setText("暂无网络");
        }
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        // Builds the filter grid and the vertical article list. Tapping an item opens
        // CompositionDetailActivity with the article's id, name, writer and time, and the time is
        // stored under the key "date".
        super.initWidget(savedInstanceState);
        // 小学年级\字数\类型，点击展开，listener 回调
        initRV();
        // 作文分类列表
        mCompostionAdapter = new CompostionListAdapter(getContext(), mBaseDate);
        LinearLayoutManager lmanager = new LinearLayoutManager(getContext());
        lmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lmanager);
        recyclerView.setAdapter(mCompostionAdapter);
        mCompostionAdapter.setListener(new CompostionAdapter.OnClickListener() {
            @Override
            public void onClick(CompostionList.DataBean.ListBean listBean) {
                int id = listBean.getId();
                Log.e("debug", "id = " + id);
                Intent intent = new Intent(getContext(), CompositionDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", listBean.getName());
                intent.putExtra("writer", listBean.getWriter());
                intent.putExtra("date", listBean.getTime());
                startActivity(intent);
            }
        });
    }

    // 下拉刷新，上拉加载更多接口
    @Override
    protected void initClick() {
        super.initClick();
        // The content is locked during refresh and load-more, so the list can't be scrolled or
        // tapped while rows are being replaced. Header and footer share a height of 55.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        int height = 55;
        refreshLayout.setHeaderHeight(height);
        refreshLayout.setFooterHeight(height);
        // This fragment handles both gestures through onRefresh and onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    // 小学年级\字数\类型，点击展开，事件
    private void initRV() {
        // 数据加载完，才能点击
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mRecycleViewHint.setLayoutManager(manager);
        schoolAdapter = new GradleSchoolAdapter(getContext());
        schoolAdapter.setType(1);
        schoolAdapter.setGradeBeans(gradeList);
        mRecycleViewHint.setAdapter(schoolAdapter);
        // Each pick sets one filter id and its label, resets page to 1 and reloads with mode 0.
        // autoRefresh then starts the layout's refresh, which calls onRefresh through the listener
        // registered in initClick.
        schoolAdapter.setOnLockListener(new GradleSchoolAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int flg) {
                // A pick that arrives while a request is pending is dropped, so the filter can't
                // change mid-load.
                if (isDataLoad) return;
                if (flg == 1) {
                    // position indexes gradeList, the same list of up to seven grades the grid was
                    // built from.
                    CompositionKind.DataBean.GradeBean gradeBean = gradeList.get(position);
                    tvGradle.setText(gradeBean.getName());
                    gradeBeanId = gradeBean.getId();
                    page = 1;
                    request(REFRESH_NO);
                    refreshLayout.autoRefresh();
                }
                if (flg == 2) {
                    // For flg 2 and 3, position indexes Urls.Word and Urls.Type directly. These
                    // are the same lists onViewClicked hands to the adapter.
                    CompositionKind.DataBean.WordBean dataBean = Urls.Word.get(position);
                    tvWords.setText(dataBean.getName());
                    wordBeanId = dataBean.getId();
                    page = 1;
                    request(REFRESH_NO);
                    refreshLayout.autoRefresh();
                }
                if (flg == 3) {
                    // Genres at position 4 and above are locked. The filter, label and list change
                    // only after the reward video closes.
                    if (position > 3) {
                        // 前 4 项免费，其余需看视频解锁
                        new CommonDialog(getContext(), getActivity(), "看视频解锁更多作文", new CommonDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                // 播放激励视频广告
                                ADHelper.getInstance().showVideoAD(getActivity(), new RewardVideoHelper.OnRewardVideoListener() {
                                    @Override
                                    public void onVideoClose() {
                                        Logger.outPut(TAG, "请求小学作文");
                                        // position is read only when the video closes, using the
                                        // value captured when the genre was tapped.
                                        CompositionKind.DataBean.TypeBean dataBean = Urls.Type.get(position);
                                        tvGenre.setText(dataBean.getName());
                                        typeBeanId = dataBean.getId();
                                        page = 1;
                                        request(REFRESH_NO);
                                        refreshLayout.autoRefresh();
                                    }
                                });
                            }
                        }).show();
                    } else {
                        // Genres at positions 0 to 3 apply at once, with no dialog.
                        CompositionKind.DataBean.TypeBean dataBean = Urls.Type.get(position);
                        tvGenre.setText(dataBean.getName());
                        typeBeanId = dataBean.getId();
                        page = 1;
                        request(REFRESH_NO);
                        refreshLayout.autoRefresh();
                    }

                }
            }
        });
    }

    // 展开小学年级\字数\类型
    @OnClick({R.id.ll_iv_gradle_layout, R.id.ll_words_layout, R.id.ll_genre_layout, R.id.ll_point_layout})
    public void onViewClicked(View view) {
        // Each of the three header taps loads its list into the grid and sets the grid's type, so
        // later picks report the matching flg. It also opens the panel if it is hidden. The point
        // tap only toggles the panel.
        switch (view.getId()) {
            case R.id.ll_iv_gradle_layout:
                schoolAdapter.setType(1);
                schoolAdapter.setGradeBeans(gradeList);
                schoolAdapter.notifyDataSetChanged();
                if (mRecycleViewHint.getVisibility() != View.VISIBLE) {
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                    tvControl.setText("收缩");
                    ivPoint.startAnimation(rotateAnimationRight);
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_words_layout:
                schoolAdapter.setType(2);
                schoolAdapter.setWordBeans(Urls.Word);
                schoolAdapter.notifyDataSetChanged();
                if (mRecycleViewHint.getVisibility() != View.VISIBLE) {
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                    tvControl.setText("收缩");
                    ivPoint.startAnimation(rotateAnimationRight);
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ll_genre_layout:
                schoolAdapter.setType(3);
                schoolAdapter.setTypeBeans(Urls.Type);
                schoolAdapter.notifyDataSetChanged();
                if (mRecycleViewHint.getVisibility() != View.VISIBLE) {
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                    tvControl.setText("收缩");
                    ivPoint.startAnimation(rotateAnimationRight);
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ll_point_layout:
                if (mRecycleViewHint.getVisibility() == View.VISIBLE) {
                    tvControl.setText("展开");
                    // GONE, unlike INVISIBLE, releases the panel's layout space, so the views
                    // below move up.
                    mRecycleViewHint.setVisibility(View.GONE);
                    ivPoint.startAnimation(rotateAnimationLeft);
                } else {
                    tvControl.setText("收缩");
                    ivPoint.startAnimation(rotateAnimationRight);
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Re-enabled here because onLoadMore turns it off once the last page has been passed.
        refreshLayout.setEnableAutoLoadMore(true);
        page = 1;
        // The list is emptied before the request, so a failed refresh leaves only the hint page.
        mBaseDate.clear();
        mCompostionAdapter.notifyDataSetChanged();
        request(REFRESH_ON_REFRESH);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is advanced before the check. With totalPage 3 and page 3, page becomes 4 and no
        // request is made. page stays at 4 until a refresh or a filter pick resets it, while a
        // failed request steps it back in onCompositionListFail.
        page++;
        if (page > totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            refreshLayout.setEnableAutoLoadMore(false);
        } else {
            request(REFRESH_ON_FINISH);
        }
    }

    // Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLook(LookEvent event) {
        // Only pos 1 reloads, keeping the current filters and starting again from page 1. Any
        // other position is only logged.
        Logger.outPut("onLook", "onLook = " + event.getPos());
        int pos = event.getPos();
        switch (pos) {
            case 1:
                Logger.outPut(TAG, "请求小学作文");
                page = 1;
                request(REFRESH_NO);
                refreshLayout.autoRefresh();
                break;
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops LookEvent posts from reaching a destroyed fragment.
        unregisterEventBus();
    }
}
