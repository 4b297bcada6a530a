/*
 * Binds a list of news items to RecyclerView rows, each with a title, an author name, up to three
 * thumbnails and a frame for an ad. The ViewHolder looks up its child views once, when
 * onCreateViewHolder inflates R.layout.item_news. onBindViewHolder fills those views for a
 * position, asks for an ad on even positions, loads thumbnails through setGlide and makes a tap
 * open WebNewsActivity. The adapter reads the caller's list directly, so getItemCount and every
 * bind see that same list.
 */
package com.mibetra.helps.ui.fragment.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.by.zhangying.adhelper.ADHelper;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Logger;
import com.mibetra.helps.ui.fragment.news.activity.WebNewsActivity;
import com.mibetra.helps.ui.fragment.news.entity.News;

import java.util.List;

/**
 * 新闻数据展示Adapter
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context context;
    private List<News.ResultBean.Data> mNewsList;
    private Activity activity;
    private TTAdNative mTTAdNative;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise, and
     * the ad helper calls use that Activity. The list is kept as the reference passed in, not
     * copied.
     */
    public NewsAdapter(Context mContext, List<News.ResultBean.Data> listDatas) {
        context = mContext;
        activity = (Activity) mContext;
        mNewsList = listDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Positions 0, 2, 4 and so on request an ad into mADLayout with the same arguments. Odd
        // positions such as 1 or 3 make no ad call, so this method does not touch their frame.
        if(position == 0){
            ADHelper.createPageFactory(activity).showInfoAD(activity, holder.mADLayout, 0);
        }else if( position % 2 == 0){ // 如果是偶数
            ADHelper.createPageFactory(activity).showInfoAD(activity, holder.mADLayout, 0);
        }
        Logger.outPut("debug","onBindViewHolder!!!!!!!!!");

        // Every field comes from the list entry at the bound position, so a position outside the
        // list throws IndexOutOfBoundsException.
        holder.mNews_title.setText(mNewsList.get(position).getTitle());
        holder.mNews_author_name.setText(mNewsList.get(position).getAuthor_name());
        Logger.outPut("debug", ""+mNewsList.get(position).getThumbnail_pic_s());
        Logger.outPut("debug", ""+mNewsList.get(position).getThumbnail_pic_s02());
        Logger.outPut("debug", ""+mNewsList.get(position).getThumbnail_pic_s03());

        setGlide(holder, position);

        // A new listener replaces the row's previous one on each bind. The url extra is read from
        // the list when the row is tapped, not when it is bound.
        holder.mLl_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到WebView页面
                Intent intent = new Intent(context, WebNewsActivity.class);
                intent.putExtra("url", mNewsList.get(position).getUrl());
                context.startActivity(intent);
            }
        });


    }

    /**
     * The first thumbnail loads only when its url is non-null, and its visibility is never
     * changed. The second and third are shown and loaded when present, or set GONE otherwise,
     * which clears what a recycled row showed before. For example, an item with only the first two
     * urls shows two images and hides the third.
     */
    public void setGlide(@NonNull ViewHolder holder, int position) {
        // 加载缩略图
        if (mNewsList.get(position).getThumbnail_pic_s() != null) {
            Glide.with(context)
                    .load(mNewsList.get(position).getThumbnail_pic_s())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)  //使用缓存策略
                    .skipMemoryCache(true) //跳过内存缓存
                    .into(holder.mNews_iv1);
        }

        if (mNewsList.get(position).getThumbnail_pic_s02() != null) {
            holder.mNews_iv2.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(mNewsList.get(position).getThumbnail_pic_s02())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)  //使用缓存策略
                    .skipMemoryCache(true) //跳过内存缓存
                    .into(holder.mNews_iv2);
        }else {
            holder.mNews_iv2.setVisibility(View.GONE);
        }

        if (mNewsList.get(position).getThumbnail_pic_s03() != null) {
            holder.mNews_iv3.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(mNewsList.get(position).getThumbnail_pic_s03())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)  //使用缓存策略
                    .skipMemoryCache(true) //跳过内存缓存
                    .into(holder.mNews_iv3);
        }else {
            holder.mNews_iv3.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // This reads the live list size, so any change to the caller's list needs a notify call
        // before the RecyclerView sees it.
        return mNewsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mNews_title,mNews_author_name;
        private ImageView mNews_iv1,mNews_iv2,mNews_iv3;
        private LinearLayout mLl_news;
        private FrameLayout mADLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mNews_title = itemView.findViewById(R.id.tv_news_title);
            mNews_author_name = itemView.findViewById(R.id.tv_author_name);
            mNews_iv1 = itemView.findViewById(R.id.iv_news_1);
            mNews_iv2 = itemView.findViewById(R.id.iv_news_2);
            mNews_iv3 = itemView.findViewById(R.id.iv_news_3);
            mLl_news = itemView.findViewById(R.id.ll_news);
            mADLayout = itemView.findViewById(R.id.frame_ad);
        }
    }
}
