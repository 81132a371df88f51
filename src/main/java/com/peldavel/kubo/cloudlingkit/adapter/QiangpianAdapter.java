/*
 * RecyclerView adapter for QiangpianListBean items: each row shows the title and a Glide-loaded
 * image, and a tap passes that row's bean to the caller's MyClickListener. The list is held by
 * reference; updateData swaps in another list and redraws every row.
 */
package com.peldavel.kubo.cloudlingkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldavel.kubo.cloudlingkit.bean.QiangpianListBean;
import com.peldavel.rongyaoyingshi.R;

import java.util.List;

public class QiangpianAdapter extends RecyclerView.Adapter<QiangpianAdapter.ViewHolder> {
    private MyClickListener myClickListener;
    private List<QiangpianListBean> list;
    private Context context;

    public interface MyClickListener {
        void clickListener(QiangpianListBean bean);
    }

    public QiangpianAdapter(MyClickListener myClickListener, List<QiangpianListBean> list, Context context) {
        this.myClickListener = myClickListener;
        this.list = list;
        this.context = context;
    }

    /**
     * Stores the passed reference as it is, so changes made to that list later appear only after a
     * notify call.
     */
    public void updateData(List<QiangpianListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qiangpian, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured final so the tap reports the bean bound here; when the holder is recycled, the
        // rebind installs a new listener with the new bean.
        final QiangpianListBean bean = list.get(position);
        holder.title.setText(bean.title);
        Glide.with(context).load(bean.img).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myClickListener.clickListener(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_qiangpian);
            title = itemView.findViewById(R.id.tv_qiangpian);
        }
    }
}
