/*
 * Shows exchange options as cards with a price, a coin cost and a badge, chosen by each
 * MoneyBean's money value. 6000 shows as a phone prize with no coins. 1000 costs money×100 coins
 * and shows no badge. Any other value costs money×100 minus 50000 coins and shows the badge.
 * Selection is read from each bean's click flag, and clicks go to the listener.
 */
package com.calvaria.kuai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.R;
import com.calvaria.kuai.bean.MoneyBean;
import com.calvaria.kuai.view.ConfigLoadingView;

import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter {

    private Context mContext;//上下文

    private List<MoneyBean> data;

    public MoneyAdapter(Context mContext,  List<MoneyBean> data) {
        this.mContext = mContext;
        this.data = data;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder reads ll_ll as a LinearLayout, so the coure_item layout must declare that
        // view with that type.
        View view = LayoutInflater.from(mContext).inflate(R.layout.coure_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Every branch sets the visibility of both tv_jin_bi and tv_vip_bg, because holders are
        // reused and would otherwise keep a previous row's hidden state.
        if (data.get(position).getMoney() ==6000){
            myViewHolder.tv_money.setText("智能手机");
            myViewHolder.tv_jin_bi.setVisibility(View.INVISIBLE);
            myViewHolder.tv_vip_bg.setVisibility(View.INVISIBLE);
        }else {
            myViewHolder.tv_jin_bi.setVisibility(View.VISIBLE);
            myViewHolder.tv_money.setText(data.get(position).getMoney()+"元");

            if (data.get(position).getMoney() ==1000){
                // For 1000 this shows 100000金币.
                myViewHolder.tv_jin_bi.setText(data.get(position).getMoney()*100+"金币");
                myViewHolder.tv_vip_bg.setVisibility(View.INVISIBLE);

            }else {
                // The arithmetic runs before the string join, so 2000 shows 2000×100−50000 =
                // 150000金币.
                myViewHolder.tv_jin_bi.setText(data.get(position).getMoney()*100-50000+"金币");
                myViewHolder.tv_vip_bg.setVisibility(View.VISIBLE);
            }

        }

        // The background follows the bean's click flag; this adapter never changes that flag
        // itself.
        if (data.get(position).isClick() == true){
            myViewHolder.ll_ll.setBackgroundResource(R.drawable.login_shou_bg);
        }else {
            myViewHolder.ll_ll.setBackgroundResource(R.drawable.login_shou_bg_s);
        }


        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Unlike DayMoneyAdapter, every item passes its click on whenever a listener
                    // is set.
                    mOnItemClickListener.onItemClick(position);

                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // Counts the list the caller passed in, which is held by reference.
        return data.size();
    }

    /**
     * 列表项视图
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_money;//金额
        LinearLayout ll_ll;//底部整体背景
        TextView tv_jin_bi;//金币数量
        ConfigLoadingView tv_vip_bg;


        public MyViewHolder(@NonNull View view) {
            super(view);
            tv_money = view.findViewById(R.id.tv_money);//金额
            tv_jin_bi = view.findViewById(R.id.tv_jin_bi);//金币数量
            ll_ll = view.findViewById(R.id.ll_ll);//底部整体背景
            tv_vip_bg = view.findViewById(R.id.tv_vip_bg);//标记


        }
    }


    /**
     * 设置item的监听事件的接口
     */
    public interface OnItemClickListener {

        /**
         * 点击某一项
         * @param pos 点击的位置
         */
        void onItemClick(int pos);
    }

    /**
     * Public and nullable. It is read at click time, so setting it after binding still takes
     * effect.
     */
    public MoneyAdapter.OnItemClickListener mOnItemClickListener;//声明自定义的接口

    /**
     * 设置item的监听事件的接口
     * @param mOnItemClickListener mOnItemClickListener
     */
    public void setOnItemClickListener(MoneyAdapter.OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener =mOnItemClickListener;
    }


}
