/*
 * RecyclerView adapter over a caller-owned list of ListBean rows; Holder binds each row's name,
 * writer and time. The list is kept by reference, so the caller changes it and then calls
 * notifyDataSetChanged, as CollectionActivity does. Holder is package-visible, so
 * CompostionListAdapter reuses the same row layout and binding for its composition rows.
 */
package com.mibetra.helps.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.entity.CompostionList;

import java.util.List;

/**
 * Plain list of compositions (name, writer, date), as the collection shows it; a tap reports the
 * composition.
 */
public class CompostionAdapter extends RecyclerView.Adapter<CompostionAdapter.Holder> {

    public interface OnClickListener {
        void onClick(CompostionList.DataBean.ListBean listBean);
    }

    private final Context context;
    private final List<CompostionList.DataBean.ListBean> list;
    /**
     * Each row captures this when it is bound, so rows bound earlier keep the old value; when it
     * is null, taps do nothing.
     */
    private OnClickListener listener;

    public CompostionAdapter(Context context, List<CompostionList.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_composition, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The position indexes straight into the caller's list, so that list must not change
        // without a notify call.
        holder.bind(list.get(position), listener);
    }

    /** One composition row; also used by CompostionListAdapter. */
    static class Holder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView writer;
        private final TextView time;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_composition_name);
            writer = itemView.findViewById(R.id.tv_composition_writer);
            time = itemView.findViewById(R.id.tv_composition_time);
        }

        void bind(final CompostionList.DataBean.ListBean bean, final OnClickListener listener) {
            name.setText(bean.getName());
            writer.setText(bean.getWriter());
            time.setText(bean.getTime());
            // Each bind replaces the old click listener, so a recycled row reports its current
            // composition.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(bean);
                    }
                }
            });
        }
    }
}
