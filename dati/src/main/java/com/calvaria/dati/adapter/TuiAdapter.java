/*
 * Lists the recommended apps that InitDataUtils.getTJ returns when the adapter is made. Each row
 * shows an app's name, a line of text and its logo, which Glide loads, and a tap passes the app's
 * package name to MarketUtils.startMarket with the adapter's context.
 */
package com.calvaria.dati.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvaria.dati.R;
import com.calvaria.dati.bean.InitDataUtils;
import com.calvaria.dati.bean.TuiJianBean;
import com.calvaria.dati.utils.MarketUtils;

import java.util.List;

public class TuiAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TuiJianBean> tuiJianBeans;
    public TuiAdapter(Context context){
        this.context = context;
        // The list is fetched only here; binding and getItemCount both use this one list.
        tuiJianBeans = InitDataUtils.getTJ();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tui_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The click listener is set anew on each bind, so a reused holder opens the app of the row
        // it now shows.
        final TuiJianBean bean = tuiJianBeans.get(position);
        myHolder.tv_name.setText(bean.getName());
        myHolder.tv_content.setText(bean.getContent());
        // Glide loads the logo URI asynchronously into the image view, so the image may appear
        // after the row does.
        Glide.with(context).load(bean.getLogo()).into(myHolder.iv_logo);
        myHolder.itemView.setOnClickListener(view -> MarketUtils.getTools().startMarket(context,bean.getPackageName()));

    }

    @Override
    public int getItemCount() {
        return tuiJianBeans.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        TextView tv_content;
        ImageView iv_logo;

        public MyHolder(@NonNull View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_content = view.findViewById(R.id.tv_content);
            iv_logo = view.findViewById(R.id.iv_logo);

        }
    }




}
