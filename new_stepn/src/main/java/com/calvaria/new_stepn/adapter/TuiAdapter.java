/*
 * Lists recommended apps taken from InitDataUtils.getTJ() rather than from the caller, showing
 * each entry's name, description and logo. Tapping a row opens the app market page for that
 * entry's package name through MarketUtils. Each logo is stored as a string and parsed to an int,
 * which Glide then loads as a drawable resource id.
 */
package com.calvaria.new_stepn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.bean.InitDataUtils;
import com.calvaria.new_stepn.bean.TuiJianBean;
import com.calvaria.new_stepn.utils.MarketUtils;

import java.util.List;

public class TuiAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TuiJianBean> tuiJianBeans;



    public TuiAdapter(Context context ){
        this.context=context;
        // The list is fetched only once, here; getItemCount and binding both rely on this same
        // reference afterwards.
        tuiJianBeans= InitDataUtils.getTJ();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tui_item, parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder holder1= (MyHolder) holder;
        TuiJianBean bean=tuiJianBeans.get(position);
        holder1.tv_name.setText(bean.getName());
        holder1.tv_content.setText(bean.getContent());
        // Integer.valueOf throws NumberFormatException if getLogo is not a decimal integer string;
        // the parsed number reaches Glide as a resource id.
        Glide.with(context).load(Integer.valueOf(bean.getLogo())).into(holder1.iv_logo);
        // Open the recommended app's page in the app market
        holder1.itemView.setOnClickListener(view -> {
            // bean is a local fixed at bind time, so each tap opens the package of the entry that
            // was bound to this row.
            MarketUtils.getTools().startMarket(context,bean.getPackageName());
        });
    }

    @Override
    public int getItemCount() {
        return tuiJianBeans.size();
    }

    /**
     * Caches the name, content and logo lookups once per inflated row.
     */
    private  class MyHolder extends RecyclerView.ViewHolder{
        TextView tv_name,tv_content;
        ImageView iv_logo;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_content=itemView.findViewById(R.id.tv_content);
            iv_logo=itemView.findViewById(R.id.iv_logo);
        }
    }
}
