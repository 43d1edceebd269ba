/*
 * Binds each ListBean of the typing texts into an item_da_zi row, showing its title and content,
 * and starts DaZiActivity when the row is clicked. Only the title is put in the Intent, under the
 * key "title", so the content itself is not passed to the opened screen.
 */
package com.calvaria.kuai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.R;
import com.calvaria.kuai.activity.DaZiActivity;
import com.calvaria.kuai.bean.DaZiBean;

import java.util.List;

/** The typing texts: title and the start of the text; a click opens it on the typing screen. */
public class DaZiAdapter extends RecyclerView.Adapter<DaZiAdapter.MyHolder> {

    private final Context context;
    private final List<DaZiBean.DataBean.ListBean> list;

    public DaZiAdapter(Context context, List<DaZiBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still gets the parent's layout params.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_da_zi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        DaZiBean.DataBean.ListBean item = list.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_content.setText(item.getContent());
        // The lambda captures the bound item, not the position, and the listener is replaced on
        // every bind, so a recycled row opens the item it shows now.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, DaZiActivity.class);
            intent.putExtra("title", item.getTitle());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        final TextView tv_title, tv_content;

        MyHolder(@NonNull View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
        }
    }
}
