package com.mibetra.helps.ui.fragment.news.listener;

import com.mibetra.helps.ui.fragment.news.entity.News;

import java.util.List;

/**
 * Answer of a news channel request.
 */
public interface OnNewsListener {

    void onNewsSuccess(List<News.ResultBean.Data> results);

    /**
     * code -1: network, HTTP or parse failure; otherwise the server's error_code.
     */
    void onNewsFail(int code, String msg);
}
