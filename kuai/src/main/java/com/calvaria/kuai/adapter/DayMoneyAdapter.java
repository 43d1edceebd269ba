/*
 * Shows withdrawal tiers as selectable cards and passes clicks on unused tiers to the listener.
 * Each card's look comes from its ListBean: click picks the background, and already and day pick
 * the labels. The shared DataBean supplies today's allowance flag and the visit streak. The
 * adapter marks only the first item as selected; moving the selection and refreshing are left to
 * the listener.
 */
package com.calvaria.kuai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.R;
import com.calvaria.kuai.bean.TiXianListBean;
import com.calvaria.kuai.utils.DialogUtils;
import com.calvaria.kuai.view.ConfigLoadingView;

import java.util.List;

public class DayMoneyAdapter extends RecyclerView.Adapter {

    private Context mContext;//上下文

    List<TiXianListBean.DataBean.ListBean> data;
    TiXianListBean.DataBean bean;
    /**
     * The first item, if any, is marked selected in place here.
     */
    public DayMoneyAdapter(Context mContext, List<TiXianListBean.DataBean.ListBean> data, TiXianListBean.DataBean bean) {
        this.mContext = mContext;
        this.data = data;
        this.bean = bean;
        // This sets the flag on the element in the caller's list, so the change is visible to the
        // caller too.
        if (!this.data.isEmpty()) this.data.get(0).setClick(true);//默认第一个
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coure_item_day, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Amounts are in cents: 150 shows as 1.5元 and 100 as 1.0元, because the double is turned
        // into text with at least one decimal.
        myViewHolder.tv_money.setText(data.get(position).getAmount()/100.0+"元");//奖励金额
        // Both branches set a background, so a recycled holder never keeps the previous row's
        // look.
        if (data.get(position).isClick() == true){
            myViewHolder.ll_ll.setBackgroundResource(R.drawable.login_shou_bg);
        }else {
            myViewHolder.ll_ll.setBackgroundResource(R.drawable.login_shou_bg_s);
        }


        // The position is captured at bind time. With no listener set, a click does nothing, not
        // even the hint dialog.
        myViewHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                if (data.get(position).getAlready()==0){//没有提现后才能点击
                    mOnItemClickListener.onItemClick(position);
                }else {//本期已经提现过，不能继续提现
                    DialogUtils.showHintDialog(mContext,"此金额本周起已经提现过，请等下个周期","确认");
                }
            }
        });


        // Day 0 marks the daily tier. Its status depends on this item's already flag and, while
        // that is 0, on bean.getAllow().
        if (data.get(position).getDay()==0){//天天领档位
            myViewHolder.tv_signDay.setText("天天领");
            if (data.get(position).getAlready()==0){//未领取
                if (bean.getAllow()==0){//等于0今日已提现
                    myViewHolder.tv_day.setText("今日已提现");
                }else {//不等于0今日可提现
                    myViewHolder.tv_day.setText("今日可提现");
                }
            }else {//已领取
                myViewHolder.tv_day.setText("已提现");
            }
        }else {//普通每日 多少天状态

            // Every non-daily tier shows the same streak from the shared bean, with its own
            // required day count below it: streak 3 and day 7 show 已连续来访3天 and 连续来访7天.
            myViewHolder.tv_signDay.setText("已连续来访"+bean.getSignDay()+"天");//连续来访
            if (data.get(position).getAlready()==0){//未领取
                myViewHolder.tv_day.setText("连续来访"+data.get(position).getDay()+"天");
            }else {//已领取
                myViewHolder.tv_day.setText("已提现");
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 列表项视图
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_money;//金额
        RelativeLayout ll_ll;//底部整体背景
        TextView tv_day;//几天
        TextView tv_signDay;//第几天
        ConfigLoadingView tv_vip_bg;



        public MyViewHolder(@NonNull View view) {
            super(view);
            tv_money = view.findViewById(R.id.tv_money);//金额
            tv_signDay = view.findViewById(R.id.tv_signDay);//连续来访天数
            ll_ll = view.findViewById(R.id.ll_ll);//底部整体背景
            tv_day = view.findViewById(R.id.tv_day);//底部天数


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
     * Public and nullable. It is read on each click, so it can be set before or after the rows are
     * bound.
     */
    public DayMoneyAdapter.OnItemClickListener mOnItemClickListener;//声明自定义的接口

    /**
     * 设置item的监听事件的接口
     * @param mOnItemClickListener mOnItemClickListener
     */
    public void setOnItemClickListener(DayMoneyAdapter.OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener =mOnItemClickListener;
    }


}
