/*
 * Shows the news category requested with the key "top", as a vertical list. onCreateView finds the
 * RecyclerView in the base class's view and asks the shared RequestManager for that key, with this
 * fragment as the listener. onNewsSuccess fills the list through a new NewsAdapter, and onNewsFail
 * leaves it empty.
 */
package com.mibetra.helps.ui.fragment.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetra.helps.R;
import com.mibetra.helps.https.RequestManager;
import com.mibetra.helps.ui.base.BaseFragment;
import com.mibetra.helps.ui.fragment.news.adapter.NewsAdapter;
import com.mibetra.helps.ui.fragment.news.entity.News;
import com.mibetra.helps.ui.fragment.news.listener.OnNewsListener;

import java.util.List;

/**
 * 新闻-头条
 */
public class ToutiaoFragment extends BaseFragment implements OnNewsListener {

    private NewsAdapter newsAdapter;
    private RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // mRecyclerView is set before the request, because onNewsSuccess uses it.
        RequestManager.getInstance().requestNews("top",this);
        return view;
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_news_childer;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> results) {
        // A null list is ignored. A non-null one gets a new vertical layout manager and a new
        // adapter that reads this list directly.
        if(results != null){
            // 创建线性布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);
            // 给RecyclerView添加布局管理
            mRecyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getContext(), results);
            mRecyclerView.setAdapter(newsAdapter);
            // The view cache equals the item count, for example 30 for 30 results, so rows
            // scrolled back into view can be reused without rebinding.
            mRecyclerView.setItemViewCacheSize(results.size());
        }
    }

    @Override
    public void onNewsFail(int code, String error) {}
}
