/*
 * Binds an array of strings to tiles, one tile per entry, and passes a tile tap to one optional
 * listener as the tile's adapter position. The adapter keeps the array reference it was given, so
 * the array's length sets the item count and its order sets the positions that are reported.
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

/**
 * Topic tiles of the search page; a tap reports the tile's position.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    private final Context mContext;
    private final String[] mSorts;
    /**
     * Null until setOnLockListener is called; taps made before then are ignored.
     */
    private OnLockListener mOnLockListener;

    public interface OnLockListener {
        void onLock(int position);
    }

    public SortAdapter(Context context, String[] sorts) {
        this.mContext = context;
        this.mSorts = sorts;
    }

    public void setOnLockListener(OnLockListener onLockListener) {
        this.mOnLockListener = onLockListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The position indexes the array directly; getItemCount keeps it below mSorts.length.
        holder.tvSort.setText(mSorts[position]);
        // The position is read when the tap happens, not taken from the bind-time value, so the
        // tile's current place is reported even if items move after binding. It can be
        // RecyclerView.NO_POSITION (-1) while the holder is detached or waiting for layout.
        holder.itemView.setOnClickListener(v -> {
            if (mOnLockListener != null) {
                mOnLockListener.onLock(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSorts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSort;

        ViewHolder(View itemView) {
            super(itemView);
            tvSort = itemView.findViewById(R.id.tv_sort);
        }
    }
}
