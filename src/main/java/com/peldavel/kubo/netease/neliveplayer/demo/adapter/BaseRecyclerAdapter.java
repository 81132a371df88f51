/*
 * Abstract RecyclerView adapter that inflates one layout for every row, wraps it in a
 * BaseRecyclerHolder, and passes the holder, item, position and current scroll state to the
 * subclass's convert. It tracks whether the attached RecyclerView is scrolling. Row taps go to an
 * optional OnItemClickListener together with the RecyclerView the adapter is attached to.
 */
package com.peldavel.kubo.netease.neliveplayer.demo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldavel.kubo.netease.neliveplayer.demo.hodler.BaseRecyclerHolder;

import java.util.List;

/**
 * 通用RecyclerView适配器：子类在convert里填充每一项
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context context;
    private List<T> list;
    private int itemLayoutId;
    /**
     * True from the first non-idle scroll state until the list settles; convert receives it only
     * when a row is bound, so rows already on screen are not told when it changes.
     */
    private boolean isScrolling;
    private RecyclerView recyclerView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> list, int itemLayoutId) {
        this.context = context;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so clicks can report the parent view; each attachment adds another scroll listener.
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both dragging and settling count as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return BaseRecyclerHolder.getRecyclerHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, int position) {
        convert(holder, list.get(position), position, isScrolling);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Read at click time, so a row that moved since binding reports its current
                    // position; it can be NO_POSITION (-1) while the adapter is updating.
                    listener.onItemClick(recyclerView, view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called on every bind; the subclass fills the row's views from item.
     */
    public abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean isScrolling);
}
