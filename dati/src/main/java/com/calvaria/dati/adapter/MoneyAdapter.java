/*
 * Lists MoneyBean amounts, each row with a price text, a coin figure and an optional badge, and
 * draws the row whose isClick is set on the selected background. A tap hands the row's position to
 * the OnItemClickListener when one is set; the adapter itself changes no selection, so the
 * listener must update isClick and notify.
 */
package com.calvaria.dati.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.dati.R;
import com.calvaria.dati.bean.MoneyBean;
import com.calvaria.dati.view.ConfigLoadingView;

import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<MoneyBean> data;

    public MoneyAdapter(Context context,List<MoneyBean> data) {
        this.mContext = context;
        this.data = data;
    }


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coure_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder holder1= (MyViewHolder) holder;
             // The amount 6000 is shown as the text 智能手机 in place of a price, with both the coin
             // label and the badge hidden.
             if (data.get(position).getMoney()==6000){
                 holder1.tv_money.setText("智能手机");
                 holder1.tv_jin_bi.setVisibility(View.INVISIBLE);
                 holder1.tv_vip_bg.setVisibility(View.INVISIBLE);
             }else {
                 // Made visible again here because a reused holder may come from a 6000 row, which
                 // hid it.
                 holder1.tv_jin_bi.setVisibility(View.VISIBLE);
                 holder1.tv_money.setText(data.get(position).getMoney() + "元");
               // 1000 shows money times 100 as coins, so 100000金币, without the badge.
               if (data.get(position).getMoney()==1000){
                   holder1.tv_jin_bi.setText(data.get(position).getMoney() * 100 + "金币");
                   holder1.tv_vip_bg.setVisibility(View.INVISIBLE);
               }else {
                   // Any other amount shows money times 100 less 50000 as coins, so 2000 gives
                   // 150000金币, and shows the badge.
                   holder1.tv_jin_bi.setText((data.get(position).getMoney() * 100-50000) + "金币");
                   holder1.tv_vip_bg.setVisibility(View.VISIBLE);

               }
             }

        // Set in both branches on every bind, since holders are reused between rows.
        if (data.get(position).isClick()) {
            holder1.ll_ll.setBackgroundResource(R.drawable.login_shou_bg);
        } else {
            holder1.ll_ll.setBackgroundResource(R.drawable.login_shou_bg_s);
        }
        // position is captured when the row is bound; the click uses that value, not a fresh
        // lookup.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }

            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
      private   TextView tv_money, tv_jin_bi;
      private   ConfigLoadingView tv_vip_bg;
       private LinearLayout ll_ll;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_jin_bi=itemView.findViewById(R.id.tv_jin_bi);
            ll_ll = itemView.findViewById(R.id.ll_ll);
            tv_vip_bg=itemView.findViewById(R.id.tv_vip_bg);
        }
    }
}
