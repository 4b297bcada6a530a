/*
 * Shows a paged list of compositions with ad markers mixed in, and lets the user narrow it by
 * grade, word count and genre. initData picks the default grade and sends the first request.
 * initWidget and initRV build the result list and the filter grid, and initClick hooks up
 * pull-to-refresh and load-more. Every request goes through request(), which sets isDataLoad and
 * carries a mode (REFRESH_NO, REFRESH_ON_REFRESH or REFRESH_ON_FINISH). The success and failure
 * callbacks use that mode to decide whether mBaseDate is replaced, appended to or kept. The filter
 * ids, page and totalPage are shared state read by each request.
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

public class CollegeFragment extends BaseFragment implements OnCompositionListListener,
        OnRefreshListener, OnLoadMoreListener {

    static final String TAG = "CollegeFragment";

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
     * Grades offered in the grade filter are the entries of Urls.Grade from index 11 onward, so a
     * tapped position p here is Urls.Grade index p + 11.
     */
    List<CompositionKind.DataBean.GradeBean> gradeList = new ArrayList<>();
    private Animation rotateAnimationLeft;
    private Animation rotateAnimationRight;
    /**
     * Filter ids sent with every request stay 0 until a filter is picked, except the grade, which
     * initData sets. levelId is never changed here and always goes out as 0.
     */
    int gradeBeanId = 0;
    int wordBeanId = 0;
    int typeBeanId = 0;
    private int levelId = 0;
    private GradleSchoolAdapter schoolAdapter;
    private CompostionListAdapter mCompostionAdapter;
    /**
     * Request modes are passed through request() and handed back by the callbacks: 0 replaces the
     * list, 1 is pull-to-refresh (replace and close the header), and 2 is load-more (append and
     * close the footer).
     */
    int REFRESH_NO = 0;
    private int REFRESH_ON_REFRESH = 1;
    private int REFRESH_ON_FINISH = 2;
    /**
     * Rows bound to the result adapter, mixing CompostionList ListBean items and AdType markers;
     * the list is cleared and refilled in place, then the adapter is notified.
     */
    private ArrayList<Object> mBaseDate = new ArrayList<>();
    /**
     * Holds one page of results plus its ad markers, built in onCompositionListSuccess before it
     * is merged into mBaseDate.
     */
    private ArrayList<Object> mCacheList = new ArrayList<>();
    /*广告位*/
    public static int ITEMS_PER_AD = 5;
    public static int FIRST_AD_POSITION = 1;
    /**
     * Next ad type for AD_SHOW_ORDER 1. It flips between 1 and 2 on each inserted marker and is
     * not reset between pages, so the alternation continues across loads.
     */
    private int adFlg = 1;/*交替的广告类型*/

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both arrow animations pivot on the view's centre, run 200 ms and accelerate. fillAfter
        // keeps the arrow at its end angle: 180 degrees after the left one, 360 after the right
        // one.
        rotateAnimationLeft = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimationLeft.setFillAfter(true);
        rotateAnimationLeft.setDuration(200);
        rotateAnimationLeft.setInterpolator(new AccelerateInterpolator());

        rotateAnimationRight = new RotateAnimation(180.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimationRight.setFillAfter(true);
        rotateAnimationRight.setDuration(200);
        rotateAnimationRight.setInterpolator(new AccelerateInterpolator());

        // Nothing else is set up unless Urls.Grade has more than 11 entries. The first request goes
        // out with index 11 as the default grade.
        if (Urls.Grade != null && Urls.Grade.size() > 11) {
            gradeBeanId = Urls.Grade.get(11).getId();
            request(REFRESH_NO);
            for (int i = 0; i < Urls.Grade.size(); i++) {
                if (i > 10) {
                    CompositionKind.DataBean.GradeBean gradeBeans = Urls.Grade.get(i);
                    gradeList.add(gradeBeans);
                }
            }
            // EventBus registration happens only on this path.
            registerEventBus();
        }
    }

    /**
     * Set from request() until either callback runs; filter taps are ignored while it is true.
     */
    boolean isDataLoad = false;
    /**
     * 1-based page for the next request. onRefresh and each filter pick reset it to 1, and
     * onLoadMore raises it.
     */
    int page = 1;

    /**
     * @param type 0 第一次加载  2 上拉加载更多
     */
    final void request(int type) {
        isDataLoad = true;
        RequestManager.getInstance().compositionList(page, gradeBeanId, wordBeanId, typeBeanId,
                levelId, type, this);
    }

    /**
     * Holds the page count from the last successful response, and onLoadMore stops once page
     * passes it. Before any success it is 0, so a load-more then reports no more data.
     */
    private int totalPage = 0;

    @Override
    public void onCompositionListSuccess(int type, CompostionList compostionList) {
        isDataLoad = false;
        totalPage = compostionList.getData().getPages();
        recyclerView.setVisibility(View.VISIBLE);
        llDataHint.setVisibility(View.INVISIBLE);
        List<CompostionList.DataBean.ListBean> listBeans = compostionList.getData().getList();
        mCacheList.clear();
        mCacheList.addAll(listBeans);
        /*添加广告*/
        switch (Constants.AD_SHOW_ORDER) {
            case 1:
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < 6) {
                        int insertPosition = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (insertPosition < mCacheList.size()) {
                            AdType adType =new AdType();
                            adType.setType(adFlg);
                            if(adFlg==1){
                                adFlg = 2;
                            }else{
                                adFlg = 1;
                            }
                            mCacheList.add(insertPosition, adType);
                        }
                    }
                }
                break;
            case 3:
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < 3) {
                        int insertPosition = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (insertPosition < mCacheList.size()) {
                            AdType adType =new AdType();
                            adType.setType(1);
                            mCacheList.add(insertPosition, adType);
                        }
                    }
                }
                break;
            case 4:
                for (int i = 0; i < mCacheList.size(); i++) {
                    if (i < 3) {
                        int insertPosition = FIRST_AD_POSITION + ITEMS_PER_AD * i;
                        if (insertPosition < mCacheList.size()) {
                            AdType adType =new AdType();
                            adType.setType(2);
                            mCacheList.add(insertPosition, adType);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Pull-to-refresh and REFRESH_NO replace the rows with this page, and load-more appends
        // it. Ad positions are counted within each page, not across the merged list.
        if (type == REFRESH_ON_REFRESH) {
            mBaseDate.clear();
            refreshLayout.finishRefresh(true);
            mBaseDate.addAll(mCacheList);
        }
        if (type == REFRESH_ON_FINISH) {
            refreshLayout.finishLoadMore(true);
            mBaseDate.addAll(mCacheList);
        }
        if (type == REFRESH_NO) {
            mBaseDate.clear();
            mBaseDate.addAll(mCacheList);
            Logger.outPut(TAG, "mBaseDate.size = " + mBaseDate.size());
        }
        mCompostionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompositionListFail(int type, String msg, int requstType) {
        Logger.outPut("debug", "onCompositionListFail " + msg);
        isDataLoad = false;
        if (requstType == REFRESH_ON_REFRESH) {
            refreshLayout.finishRefresh(false);
        }
        // A failed load-more keeps the rows shown and steps the page back, so the next load-more
        // asks for the same page again.
        if (requstType == REFRESH_ON_FINISH) {
            page--;
            refreshLayout.finishLoadMore(false);
            return;
        }
        // A REFRESH_NO failure clears the rows, and a failed pull-to-refresh leaves the list that
        // onRefresh already emptied. Both then hide the list and show the hint.
        if (requstType == REFRESH_NO) {
            mBaseDate.clear();
            mCompostionAdapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.INVISIBLE);
        llDataHint.setVisibility(View.VISIBLE);
        if (type == 0) {
            ivDataHint.setImageResource(R.drawable.no_data);
            tvDataHint.setText("该年级暂未收录此类文章");
        } else {
            ivDataHint.setImageResource(R.drawable.no_net);
            tvDataHint.setText("暂无网络");
        }
    }


    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        initRV();
        // The adapter is built on mBaseDate, which this fragment changes in place and then
        // notifies.
        mCompostionAdapter = new CompostionListAdapter(getContext(), mBaseDate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mCompostionAdapter);
        mCompostionAdapter.setListener(new CompostionAdapter.OnClickListener() {
            @Override
            public void onClick(CompostionList.DataBean.ListBean listBean) {
                int id = listBean.getId();
                Log.e("debug", "id = " + id);
                Intent intent = new Intent(getContext(), CompositionDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name",listBean.getName());
                intent.putExtra("writer",listBean.getWriter());
                intent.putExtra("date",listBean.getTime());

                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    protected void initClick() {
        super.initClick();
        // Content is disabled while the header or footer is active, so the list can't be scrolled
        // or tapped mid-load.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setHeaderHeight(55);
        refreshLayout.setFooterHeight(55);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initRV() {
        // Four-column grid of filter choices. The same adapter shows grades, word counts or genres
        // depending on setType (1, 2 or 3), which is set here and in onViewClicked.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecycleViewHint.setLayoutManager(gridLayoutManager);
        schoolAdapter = new GradleSchoolAdapter(getContext());
        schoolAdapter.setType(1);
        schoolAdapter.setGradeBeans(gradeList);
        mRecycleViewHint.setAdapter(schoolAdapter);
        schoolAdapter.setOnLockListener(new GradleSchoolAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int flg) {
                // Taps are dropped while a request is pending.
                if (isDataLoad) {
                    return;
                }
                if (flg == 1) {
                    CompositionKind.DataBean.GradeBean gradeBeans = gradeList.get(position);
                    tvGradle.setText(gradeBeans.getName());
                    gradeBeanId = gradeBeans.getId();
                    page = 1;
                    request(REFRESH_NO);
                    refreshLayout.autoRefresh();
                }
                if (flg == 2) {
                    CompositionKind.DataBean.WordBean wordBeans = Urls.Word.get(position);
                    tvWords.setText(wordBeans.getName());
                    wordBeanId = wordBeans.getId();
                    page = 1;
                    request(REFRESH_NO);
                    refreshLayout.autoRefresh();
                }
                if (flg == 3) {
                    // Genres past index 3 are locked. The filter is applied and the list reloaded
                    // only when the reward video closes.
                    if (position > 3) {
                        // 锁定的类型需先看完激励视频再请求
                        new CommonDialog(getContext(), getActivity(), "看视频解锁更多作文",
                                () -> ADHelper.getInstance().showVideoAD(getActivity(), new RewardVideoHelper.OnRewardVideoListener() {
                                    @Override
                                    public void onVideoClose() {
                                        // Applies the locked genre the same way as the unlocked
                                        // branch below, using the position captured from the tap.
                                        Logger.outPut(TAG, "请求高中作文");
                                        CompositionKind.DataBean.TypeBean typeBeans = Urls.Type.get(position);
                                        tvGenre.setText(typeBeans.getName());
                                        typeBeanId = typeBeans.getId();
                                        page = 1;
                                        request(REFRESH_NO);
                                        refreshLayout.autoRefresh();
                                    }
                                })).show();
                    } else {
                        CompositionKind.DataBean.TypeBean typeBeans = Urls.Type.get(position);
                        tvGenre.setText(typeBeans.getName());
                        typeBeanId = typeBeans.getId();
                        page = 1;
                        request(REFRESH_NO);
                        refreshLayout.autoRefresh();
                    }
                }
            }
        });
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_college;
    }

    /**
     * Each filter header swaps the grid's list and type and opens the panel if it is hidden;
     * ll_point_layout toggles the panel. Opening plays rotateAnimationRight and closing plays
     * rotateAnimationLeft, with tvControl showing the matching label.
     */
    @OnClick({R.id.ll_iv_gradle_layout, R.id.ll_words_layout, R.id.ll_genre_layout, R.id.ll_point_layout})
    public void onViewClicked(View view) {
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

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refreshlayout.setEnableAutoLoadMore(true);
        page = 1;
        mBaseDate.clear();
        mCompostionAdapter.notifyDataSetChanged();
        request(REFRESH_ON_REFRESH);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // page is raised before the check and stays raised until onRefresh or a filter pick resets
        // it. Example: with totalPage 3 and page 3, page becomes 4, no request goes out and the
        // footer shows no more data.
        page++;
        if (page > totalPage) {
            refreshlayout.finishLoadMoreWithNoMoreData();
            refreshlayout.setEnableAutoLoadMore(false);
        } else {
            request(REFRESH_ON_FINISH);
        }
    }

    /**
     * EventBus监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLook(LookEvent event) {
        Logger.outPut("onLook", "onLook = " + event.getPos());
        int pos = event.getPos();
    }

    /*注册监听*/
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /*注销监听*/
    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }
}
