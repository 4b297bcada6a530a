/*
 * Shows a paged list of compositions for four grades taken from Urls.Grade, with ad placeholders
 * mixed into each page. Header rows switch a four-column grid between grades, word counts and
 * genres. Picking an item sets one filter id, resets to page 1 and calls request; genres from
 * index 4 open only after a dialog and a reward video. RequestManager answers through
 * onCompositionListSuccess or onCompositionListFail, which get back the refresh tag given to
 * request and use it to replace or extend mBaseDate, the list the adapter shows. Pull-to-refresh
 * and load-more drive page and the same tags, while isDataLoad blocks filter taps during a
 * request.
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
 * Acts as its own listener for list results and for refresh and load-more gestures, so all paging
 * and filter state lives in the fields below.
 */
public class HighSchoolFragment extends BaseFragment implements OnCompositionListListener, OnRefreshListener, OnLoadMoreListener {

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
    /**
     * One grid adapter serves grades, word counts and genres; the type set on it (1, 2 or 3)
     * matches the type the click listener branches on.
     */
    private GradleSchoolAdapter schoolAdapter;
    /**
     * Arrow rotations: the left one turns 0 to 180 degrees when the grid collapses, the right one
     * 180 to 360 when it expands, and fill-after keeps the arrow at the end angle.
     */
    private Animation rotateAnimationLeft;
    private Animation rotateAnimationRight;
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
     * Grades shown in the grid, filled in initData with entries 7 to 10 of Urls.Grade, so grid
     * index i is Urls.Grade index i + 7.
     */
    List<CompositionKind.DataBean.GradeBean> gradeList = new ArrayList<>();

    /**
     * Layout resource for this fragment's content.
     */
    @Override
    protected int getContentId() {
        return R.layout.fragment_high_school;
    }

    /**
     * Filter ids sent with every request; all start at 0, gradeBeanId is replaced in initData with
     * the first listed grade, and levelId is never changed in this class.
     */
    int gradeBeanId = 0;
    int wordBeanId = 0;
    int typeBeanId = 0;
    private int levelId = 0;
    /**
     * 1-based page number; filter changes and pull-to-refresh reset it to 1, load-more raises it,
     * and a failed load-more lowers it again.
     */
    int page = 1;

    /**
     * Tags passed through request and handed back to both callbacks: REFRESH_NO replaces the list
     * for a first load or filter change, REFRESH_ON_REFRESH replaces it and ends the refresh
     * header, REFRESH_ON_FINISH appends and ends the load-more footer.
     */
    int REFRESH_NO = 0;
    private int REFRESH_ON_REFRESH = 1;
    private int REFRESH_ON_FINISH = 2;

    /**
     * mBaseDate is the list given to the list adapter and holds rows and ad placeholders together;
     * mCacheList holds only the latest page while ads are inserted, before it is merged into
     * mBaseDate.
     */
    private ArrayList<Object> mBaseDate = new ArrayList<>();
    private ArrayList<Object> mCacheList = new ArrayList<>();
    private CompostionListAdapter mCompostionAdapter;

    /**
     * Builds the arrow animations, then takes the first listed grade (Urls.Grade index 7) as the
     * starting filter and requests page 1.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rotateAnimationLeft = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);//RELATIVE_TO_SELF表示控件自身大小为基准，0.5表示中心点
        rotateAnimationLeft.setFillAfter(true);
        rotateAnimationLeft.setDuration(200L);
        rotateAnimationLeft.setInterpolator(new AccelerateInterpolator());

        rotateAnimationRight = new RotateAnimation(180, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);//RELATIVE_TO_SELF表示控件自身大小为基准，0.5表示中心点
        rotateAnimationRight.setFillAfter(true);
        rotateAnimationRight.setDuration(200L);
        rotateAnimationRight.setInterpolator(new AccelerateInterpolator());

        // Nothing else is set up unless Urls.Grade has more than 7 entries; otherwise no request
        // and no EventBus registration happen, and the grid shows no grades.
        if (Urls.Grade != null && Urls.Grade.size() > 7) {
            gradeBeanId = Urls.Grade.get(7).getId();
            request(REFRESH_NO);

            // Copies indices 7 to 10 inclusive; with only 9 grades, for instance, the list gets
            // indices 7 and 8.
            for (int i = 0; i < Urls.Grade.size(); i++) {
                if (i > 6 && i < 11) {
                    CompositionKind.DataBean.GradeBean gradeBean = Urls.Grade.get(i);
                    gradeList.add(gradeBean);
                }
            }

            registerEventBus();
        }
    }

    /**
     * Marks a request in flight and sends the current page and all filter ids; the type tag comes
     * back unchanged in whichever callback this fragment receives.
     */
    final void request(int type) {
        isDataLoad = true;
        RequestManager.getInstance().compositionList(page, gradeBeanId, wordBeanId, typeBeanId, levelId, type, this);
    }

    /**
     * True from request until either callback runs; while set, grid taps are ignored so the
     * filters can't change under a pending response.
     */
    boolean isDataLoad = false;

    /**
     * Page count from the last successful response, used by onLoadMore to stop; stays 0 until a
     * response arrives.
     */
    private int totalPage = 0;

    /**
     * Shows the list, copies the new page into mCacheList, inserts ad placeholders by
     * Constants.AD_SHOW_ORDER, then merges into mBaseDate by the refresh tag and rebinds the
     * adapter.
     */
    @Override
    public void onCompositionListSuccess(int refresh, CompostionList compostionList) {
        isDataLoad = false;
        totalPage = compostionList.getData().getPages();
        recyclerView.setVisibility(View.VISIBLE);
        llDataHint.setVisibility(View.INVISIBLE);
        List<CompostionList.DataBean.ListBean> list = compostionList.getData().getList();
        mCacheList.clear();
        mCacheList.addAll(list);

        // Order 1 inserts up to six ads of alternating type, orders 3 and 4 up to three ads of
        // type 1 or of type 2 only, and order 2 or any other value inserts none.
        switch (Constants.AD_SHOW_ORDER) {
            case 1:
                int id = 0;
                // Each slot is FIRST_AD_POSITION + ITEMS_PER_AD * i, checked against the size as
                // it grows with each insert. With 10 rows: an ad goes at 1 (size 11), at 6 (size
                // 12), at 11 (size 13), and 16 is past the end, so three ads with four rows
                // between each pair.
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < 6) {
                        id = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (id < mCacheList.size()) {
                            AdType adType = new AdType();
                            adType.setType(adFlg);
                            // adFlg is a field, so the alternation carries on across pages instead
                            // of restarting at 1 for each response.
                            if (adFlg == 1) {
                                adFlg = 2;
                            } else {
                                adFlg = 1;
                            }
                            mCacheList.add(id, adType);//插入广告数据
                        }
                    }
                }
                break;
            case 2:
                break;
            case 3:
                id = 0;
                // Same slots as order 1 but at most three, all of type 1; with 10 rows they land
                // at 1, 6 and 11.
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < 3) {
                        id = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (id < mCacheList.size()) {
                            AdType adType = new AdType();
                            adType.setType(1);
                            mCacheList.add(id, adType);//插入广告数据
                        }
                    }
                }
                break;
            case 4:
                id = 0;
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < 3) {
                        id = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (id < mCacheList.size()) {
                            AdType adType = new AdType();
                            adType.setType(2);
                            mCacheList.add(id, adType);//插入广告数据
                        }
                    }
                }
                break;
        }

        // Refresh replaces the list, which onRefresh has already emptied; load-more appends the
        // page with its ads after the existing rows; only the first-load and filter path logs the
        // new size.
        if (refresh == REFRESH_ON_REFRESH) {
            mBaseDate.clear();
            refreshLayout.finishRefresh(true);
            mBaseDate.addAll(mCacheList);
        }
        if (refresh == REFRESH_ON_FINISH) {
            refreshLayout.finishLoadMore(true);
            mBaseDate.addAll(mCacheList);
        }
        if (refresh == REFRESH_NO) {
            mBaseDate.clear();
            mBaseDate.addAll(mCacheList);
            Logger.outPut(TAG, "mBaseDate.size = " + mBaseDate.size());
        }
        mCompostionAdapter.notifyDataSetChanged();
    }

    /**
     * Next ad type for order 1, flipping between 1 and 2 on each insert.
     */
    private int adFlg = 1;
    /**
     * Ad slots: the first at index 1, then one every 5 positions in the final list. These statics
     * are public and not final, so a change from elsewhere moves the slots for every later page.
     */
    public static int FIRST_AD_POSITION = 1;
    public static int ITEMS_PER_AD = 5;

    static final String TAG = "HighSchoolFragment";

    /**
     * Clears the in-flight flag, ends whichever pull animation is running as failed and, except
     * after a failed load-more, hides the list behind a hint.
     */
    @Override
    public void onCompositionListFail(int errCode, String message, int refresh) {
        Logger.outPut("debug", "onCompositionListFail " + message);
        isDataLoad = false;
        if (refresh == REFRESH_ON_REFRESH) {
            refreshLayout.finishRefresh(false);
        }
        // A failed load-more keeps the rows shown and steps the page back, so the next load-more
        // asks for the same page again.
        if (refresh == REFRESH_ON_FINISH) {
            page--;
            refreshLayout.finishLoadMore(false);
            return;
        }
        // For a first load or filter change the old rows are dropped so they don't remain behind
        // the hint; after a failed pull-to-refresh onRefresh has already cleared them.
        if (refresh == REFRESH_NO) {
            mBaseDate.clear();
            mCompostionAdapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.INVISIBLE);
        llDataHint.setVisibility(View.VISIBLE);
        // errCode 0 shows the no_data image with an empty-result message; any other code shows
        // no_net with a no-network message.
        if (errCode == 0) {
            ivDataHint.setImageResource(R.drawable.no_data);
            tvDataHint.setText("该年级暂未收录此类文章");
        } else {
            ivDataHint.setImageResource(R.drawable.no_net);
            tvDataHint.setText("暂无网络");
        }
    }

    /**
     * Sets up the grid first, then the vertical list over mBaseDate; tapping a composition opens
     * CompositionDetailActivity with its id, name, writer and time as extras, the time under the
     * key date.
     */
    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        initRV();
        mCompostionAdapter = new CompostionListAdapter(getContext(), mBaseDate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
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

    /**
     * Blocks touches on the list while either gesture runs and makes this fragment handle both;
     * header and footer are set to 55.
     */
    @Override
    protected void initClick() {
        super.initClick();
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setHeaderHeight(55f);
        refreshLayout.setFooterHeight(55f);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

    }

    /**
     * Four-column grid that starts in grade mode over gradeList; its click listener turns the
     * tapped index into a filter id for the mode given by type.
     */
    private void initRV() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mRecycleViewHint.setLayoutManager(manager);
        schoolAdapter = new GradleSchoolAdapter(getContext());
        //填充默认数据为年级列表
        schoolAdapter.setType(1);
        schoolAdapter.setGradeBeans(gradeList);
        mRecycleViewHint.setAdapter(schoolAdapter);

        schoolAdapter.setOnLockListener(new GradleSchoolAdapter.OnClickListener() {
            @Override
            public void onClick(int index, int type) {
                // Taps during a pending request are dropped, not queued.
                if (isDataLoad) {
                    return;
                }
                if (type == 1) {
                    CompositionKind.DataBean.GradeBean gradeBean = gradeList.get(index);
                    tvGradle.setText(gradeBean.getName());
                    gradeBeanId = gradeBean.getId();
                    page = 1;
                    // request starts the page-1 load and autoRefresh plays the header; through
                    // onRefresh it also empties the list and asks for page 1 again with
                    // REFRESH_ON_REFRESH.
                    request(REFRESH_NO);
                    refreshLayout.autoRefresh();
                }
                if (type == 2) {
                    // Word and genre indices read Urls.Word and Urls.Type directly, the same lists
                    // given to the adapter in onViewClicked.
                    CompositionKind.DataBean.WordBean wordBean = Urls.Word.get(index);
                    tvWords.setText(wordBean.getName());
                    wordBeanId = wordBean.getId();
                    page = 1;
                    request(REFRESH_NO);
                    refreshLayout.autoRefresh();
                }
                // For a locked genre (index 4 and above) the filter, label and list change only when
                // the reward video closes.
                if (type == 3 && index > 3) {
                    // The dialog's confirm action plays a reward video, and only its onVideoClose
                    // callback applies the genre and reloads.
                    new CommonDialog(getContext(), getActivity(),
                            "看视频解锁更多作文", () -> {
                        ADHelper.getInstance().showVideoAD(getActivity(), new RewardVideoHelper.OnRewardVideoListener() {
                            @Override
                            public void onVideoClose() {
                                Logger.outPut(TAG, "请求初中作文");
                                //填充数据为作文去列表
                                CompositionKind.DataBean.TypeBean typeBean = Urls.Type.get(index);
                                tvGenre.setText(typeBean.getName());
                                typeBeanId = typeBean.getId();
                                page = 1;
                                //视频关闭后重新请求作文列表
                                request(REFRESH_NO);
                                refreshLayout.autoRefresh();
                            }
                        });
                    }
                    ).show();
                } else if (type == 3) {//填充数据为作文去列表
                    // Genres 0 to 3 apply at once, like grades and word counts.
                    CompositionKind.DataBean.TypeBean typeBean = Urls.Type.get(index);
                    tvGenre.setText(typeBean.getName());
                    typeBeanId = typeBean.getId();
                    page = 1;
                    request(REFRESH_NO);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    /**
     * The first three rows load their source into the grid and open it if hidden; the fourth
     * toggles it. Opening plays the right rotation and sets the label to collapse; closing uses
     * GONE, so the grid takes no space.
     */
    @OnClick({R.id.ll_iv_gradle_layout, R.id.ll_words_layout, R.id.ll_genre_layout, R.id.ll_point_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_iv_gradle_layout:
                //更换年级列表
                schoolAdapter.setType(1);
                schoolAdapter.setGradeBeans(gradeList);
                schoolAdapter.notifyDataSetChanged();
                if (!(mRecycleViewHint.getVisibility() == View.VISIBLE)) {
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                    tvControl.setText("收缩");
                    ivPoint.startAnimation(rotateAnimationRight);
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_words_layout:
                //更换字数列表
                schoolAdapter.setType(2);
                schoolAdapter.setWordBeans(Urls.Word);
                schoolAdapter.notifyDataSetChanged();

                if (!(mRecycleViewHint.getVisibility() == View.VISIBLE)) {
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                    tvControl.setText("收缩");
                    ivPoint.startAnimation(rotateAnimationRight);
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_genre_layout:
                //更换作文类型列表
                schoolAdapter.setType(3);
                schoolAdapter.setTypeBeans(Urls.Type);
                schoolAdapter.notifyDataSetChanged();
                if (!(mRecycleViewHint.getVisibility() == View.VISIBLE)) {
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                    tvControl.setText("收缩");
                    ivPoint.startAnimation(rotateAnimationRight);
                    mRecycleViewHint.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_point_layout:
                // Collapsing turns the arrow to 180 degrees and expanding back to 360, matching
                // the two animations built in initData.
                if ((mRecycleViewHint.getVisibility() == View.VISIBLE)) {
                    tvControl.setText("展开");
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

    /**
     * Turns auto load-more back on, since reaching the last page switches it off, then empties the
     * list and requests page 1.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.setEnableAutoLoadMore(true);
        page = 1;
        mBaseDate.clear();
        mCompostionAdapter.notifyDataSetChanged();
        request(REFRESH_ON_REFRESH);
    }

    /**
     * Advances page before checking it: with totalPage 3, a load-more at page 3 makes page 4,
     * sends nothing and marks no more data; page stays past the end until a refresh or filter
     * change resets it.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        if (page > totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            refreshLayout.setEnableAutoLoadMore(false);
        } else {
            request(REFRESH_ON_FINISH);
        }

    }

    /**
     * Main-thread EventBus subscriber for LookEvent; it only logs the event's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLook(LookEvent event) {
        Logger.outPut("onLook", "onLook = " + event.getPos());
        event.getPos();
    }

    /**
     * Called only from initData, and only when more than 7 grades exist.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters from EventBus, matching registerEventBus in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }
}
