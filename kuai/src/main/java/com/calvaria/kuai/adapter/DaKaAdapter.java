/*
 * Binds a list of DaKaBean to rows, one row per element. The list is held by reference, so later
 * changes by the caller show only after the adapter is notified.
 */
package com.calvaria.kuai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.R;
import com.calvaria.kuai.bean.DaKaBean;

import java.util.List;

/**
 * Shows the title and time of each DaKaBean, each row inflated from list_item.
 */
public class DaKaAdapter extends RecyclerView.Adapter {

    private Context mContext;//上下文

    private List<DaKaBean> list;
    public DaKaAdapter(Context mContext,List<DaKaBean> list) {
        this.mContext = mContext;
        this.list = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but is not attached;
        // RecyclerView attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // Title and time are joined with no separator: title "A" and time "9" give "A9".
        myHolder.tv_title.setText(list.get(position).getTitle() + list.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        // Counts the held list directly, so an empty list shows no rows.
        return list.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_title;

        public MyHolder(@NonNull View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);

        }
    }


}
