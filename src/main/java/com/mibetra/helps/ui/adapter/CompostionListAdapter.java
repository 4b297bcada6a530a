/*
 * Adapter over a mixed list in which AdType entries become ad rows and every other entry is
 * treated as a ListBean. getItemViewType picks the row kind by instanceof, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder either asks ADHelper to fill the ad row's frame
 * or reuses CompostionAdapter.Holder for a composition row.
 */
package com.mibetra.helps.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.by.zhangying.adhelper.ADHelper;
import com.mibetra.helps.R;
import com.mibetra.helps.ad.entity.AdType;
import com.mibetra.helps.entity.CompostionList;

import java.util.ArrayList;

/**
 * Composition list of the composition pages: composition rows mixed with info-ad rows
 * ({@link AdType}); only composition rows report taps.
 */
public class CompostionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ROW_COMPOSITION = 0;
    private static final int ROW_AD = 1;

    private final Context context;
    /**
     * Entries other than AdType must be ListBean, or the cast in onBindViewHolder throws.
     */
    private final ArrayList<Object> list;
    private CompostionAdapter.OnClickListener listener;

    public CompostionListAdapter(Context context, ArrayList<Object> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(CompostionAdapter.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) instanceof AdType ? ROW_AD : ROW_COMPOSITION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ROW_AD) {
            // Ad rows hold no fields, so an empty anonymous ViewHolder wraps the inflated view.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_composition_ad, parent, false)) {
            };
        }
        return new CompostionAdapter.Holder(inflater.inflate(R.layout.item_composition, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = list.get(position);
        if (item instanceof AdType) {
            // The context must be an Activity and the ad row's root a FrameLayout, since both are
            // cast here; the AdType's type selects the ad kind.
            ADHelper.createPageFactory(context).showInfoAD((Activity) context, (FrameLayout) holder.itemView,
                    ((AdType) item).getType());
        } else {
            ((CompostionAdapter.Holder) holder).bind((CompostionList.DataBean.ListBean) item, listener);
        }
    }
}
