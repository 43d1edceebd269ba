/*
 * Shows a list of DaKaBean rows, one list_item view each, with only the title bound to it; the row
 * count follows the list given to the constructor.
 */
package com.calvaria.dati.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.dati.R;
import com.calvaria.dati.bean.DaKaBean;

import java.util.List;

public class DaKaAdapter extends RecyclerView.Adapter {


    private List<DaKaBean> list;
    private Context mContext;

    /**
     * The caller's list is kept as given, so it must not be null, and later changes to it show
     * once the caller notifies the adapter.
     */
    public DaKaAdapter(Context context,List<DaKaBean> list ){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only makes MyHolder instances, so this
        // cast holds.
        MyHolder holder1= (MyHolder) holder;
        holder1.tv_title.setText(list.get(position).getTitle());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private  class MyHolder extends RecyclerView.ViewHolder{
         TextView tv_title;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
        }
    }
}
