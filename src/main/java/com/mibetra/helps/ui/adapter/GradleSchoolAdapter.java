/*
 * Shows one of three kind lists in a picker grid, chosen by type: 1 is grades, 2 word counts and 3
 * genres. None of the setters notify the adapter, so the owner does that after changing them.
 * current picks the list and name reads each label. A tap reports the row's position together with
 * the type, so the listener knows which list the position indexes.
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
import com.mibetra.helps.entity.CompositionKind;

import java.util.List;

/**
 * Picker grid of a composition page: shows the grades (type 1), word counts (type 2) or genres
 * (type 3) and reports a tap as its position and the type shown.
 */
public class GradleSchoolAdapter extends RecyclerView.Adapter<GradleSchoolAdapter.Holder> {

    public interface OnClickListener {
        void onClick(int position, int flg);
    }

    private final Context context;
    /**
     * Any value other than 1, 2 or 3 gives no list and so zero rows.
     */
    private int type;
    private List<CompositionKind.DataBean.GradeBean> gradeBeans;
    private List<CompositionKind.DataBean.WordBean> wordBeans;
    private List<CompositionKind.DataBean.TypeBean> typeBeans;
    private OnClickListener listener;

    public GradleSchoolAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGradeBeans(List<CompositionKind.DataBean.GradeBean> gradeBeans) {
        this.gradeBeans = gradeBeans;
    }

    public void setWordBeans(List<CompositionKind.DataBean.WordBean> wordBeans) {
        this.wordBeans = wordBeans;
    }

    public void setTypeBeans(List<CompositionKind.DataBean.TypeBean> typeBeans) {
        this.typeBeans = typeBeans;
    }

    public void setOnLockListener(OnClickListener listener) {
        this.listener = listener;
    }

    private List<?> current() {
        // E.g. type 2 returns wordBeans, and type 0 returns null.
        return type == 1 ? gradeBeans : type == 2 ? wordBeans : type == 3 ? typeBeans : null;
    }

    private String name(int position) {
        // Only called for positions below getItemCount, so current() is non-null here.
        Object bean = current().get(position);
        if (bean instanceof CompositionKind.DataBean.GradeBean) {
            return ((CompositionKind.DataBean.GradeBean) bean).getName();
        }
        if (bean instanceof CompositionKind.DataBean.WordBean) {
            return ((CompositionKind.DataBean.WordBean) bean).getName();
        }
        // Anything that is not a grade or word bean is cast to TypeBean.
        return ((CompositionKind.DataBean.TypeBean) bean).getName();
    }

    @Override
    public int getItemCount() {
        // A null list for the chosen type also gives zero rows.
        return current() == null ? 0 : current().size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gradle_school, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.name.setText(name(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's current place rather than the one it was
                    // bound at; it is NO_POSITION (-1) if the row was just removed.
                    listener.onClick(holder.getAdapterPosition(), type);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_kind_name);
        }
    }
}
