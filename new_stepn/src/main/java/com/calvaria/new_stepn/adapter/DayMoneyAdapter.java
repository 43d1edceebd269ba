/*
 * Renders withdrawal amount options from TiXianListBean as selectable cards and forwards taps to
 * an OnItemClickListener that the caller sets. Amounts arrive in hundredths and are shown divided
 * by 100. Whether a tap is forwarded depends on the item's already value: 0 forwards it, and any
 * other value shows a hint dialog instead. The shared DataBean supplies the allow flag and
 * sign-day count used in the captions. After the constructor the adapter never changes the click
 * flags itself, so a new highlight only appears once its owner updates the flags and notifies the
 * adapter.
 */
package com.calvaria.new_stepn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.bean.TiXianListBean;
import com.calvaria.new_stepn.utils.DialogUtils;
import com.calvaria.new_stepn.view.ConfigLoadingView;

import java.util.List;

public class DayMoneyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    List<TiXianListBean.DataBean.ListBean> data;
    /**
     * Page-level data; every bind reads getAllow and getSignDay from it.
     */
    TiXianListBean.DataBean bean;

    public DayMoneyAdapter(Context context, List<TiXianListBean.DataBean.ListBean> data, TiXianListBean.DataBean bean) {
        this.mContext = context;
        this.data = data;
        this.bean = bean;
        // Marks the first item, if any, as selected.
        if (!data.isEmpty()) data.get(0).setClick(true);
    }


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coure_item_day, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder holder1 = (MyViewHolder) holder;
        // Double division keeps the fraction: an amount of 150 shows as 1.5 followed by the
        // currency suffix.
        holder1.tv_money.setText(data.get(position).getAmount() / 100.0 + "元");
        // Both branches set a background, so a recycled card never keeps the previous item's
        // highlight.
        if (data.get(position).isClick()) {
            holder1.ll_ll.setBackgroundResource(R.drawable.login_shou_bg);
        } else {
            holder1.ll_ll.setBackgroundResource(R.drawable.login_shou_bg_s);
        }
        // If no listener is set, a tap does nothing at all, and the hint dialog is not shown
        // either.
        holder1.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                if (data.get(position).getAlready() == 0){
                    mOnItemClickListener.onItemClick(position);

                } else {
                    DialogUtils.showHintDialog(mContext,"此金额本周起已经提现过，请等下个周期","确认");
                }
            }
        });
        // Items with day 0 get a fixed label; if not yet withdrawn, their caption is chosen by
        // bean.getAllow(), where 0 picks one text and any other value picks the other.
        if (data.get(position).getDay() == 0) {
            holder1.tv_signDay.setText("天天领");
            if (data.get(position).getAlready() == 0) {

                if (bean.getAllow() == 0) {
                    holder1.tv_day.setText("今日已提现");
                } else {
                    holder1.tv_day.setText("今日可提现");
                }
            } else {
                holder1.tv_day.setText("已提现");
            }
        } else {
            // For example, signDay 3 with an item day of 7 puts 3 in this caption and 7 in tv_day.
            holder1.tv_signDay.setText("已连续来访" + bean.getSignDay() + "天");
            if (data.get(position).getAlready() == 0) {
                holder1.tv_day.setText("连续来访" + data.get(position).getDay() + "天");
            } else {
                holder1.tv_day.setText("已提现");
            }
        }
    }

    /**
     * Receives the adapter position of a tapped item whose already value is 0.
     */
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

    /**
     * Caches the amount, caption and background container lookups once per inflated card.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
       TextView tv_money, tv_day, tv_signDay;
       RelativeLayout ll_ll;
        ConfigLoadingView tv_vip_bg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_signDay = itemView.findViewById(R.id.tv_signDay);
            ll_ll = itemView.findViewById(R.id.ll_ll);
            tv_day = itemView.findViewById(R.id.tv_day);
        }
    }
}
