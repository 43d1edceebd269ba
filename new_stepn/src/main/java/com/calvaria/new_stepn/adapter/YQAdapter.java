/*
 * Lists entries from YQListBean, showing a 1-based index with the nickname, the creation time, an
 * amount and a status button. Only rows whose isTixian is false get a click handler. That handler
 * reports the item's getId() value, not its position, to the OnItemClickListener. Amounts are
 * stored in hundredths and shown with a plus sign after division by 100.
 */
package com.calvaria.new_stepn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.bean.YQListBean;

import java.util.List;

public class YQAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<YQListBean.DataBean.ListBean> listBean;

    public YQAdapter(Context context,List<YQListBean.DataBean.ListBean> listBean) {
        this.mContext = context;
        this.listBean=listBean;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.yqing_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder holder1= (MyHolder) holder;
        // The index is position + 1: position 0 with nickname A shows as 1 and A joined by a
        // full-width colon.
        holder1.tv_name.setText((position+1)+"："+listBean.get(position).getNickname());
        holder1.tv_time.setText(listBean.get(position).getCreateTime());
        if (listBean.get(position).isTixian()){
            holder1.tv_tixian.setText("已提现");
            holder1.tv_tixian.setBackgroundResource(R.drawable.yq_yi_bg);
            // Text, background and color are all set in both branches, so a recycled row fully
            // switches its look with the status.
            holder1.tv_tixian.setTextColor(Color.parseColor("#2FD96F"));
            // Recycled views may still carry the listener of a not yet withdrawn item
            holder1.tv_tixian.setOnClickListener(null);
        }else {
            holder1.tv_tixian.setText("未提现");
            holder1.tv_tixian.setBackgroundResource(R.drawable.yq_bg);
            holder1.tv_tixian.setTextColor(Color.parseColor("#ffffff"));
            holder1.tv_tixian.setOnClickListener(view -> {
                if (mOnItemClickListener!=null){
                    // Passes the item's getId() value rather than its position, so the caller must
                    // not use it as a list index.
                    mOnItemClickListener.onItemClick(listBean.get(position).getId());
                }
            });
        }
        // Float division keeps the fraction: an amount of 250 shows as +2.5 followed by the
        // currency suffix.
        holder1.tv_price.setText("+"+listBean.get(position).getAmount()/100f+"元");
    }

    @Override
    public int getItemCount() {
        return listBean.size();
    }

    /**
     * Caches the four text view lookups once per inflated row.
     */
    private   class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_tixian,tv_name,tv_price,tv_time;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_tixian=itemView.findViewById(R.id.tv_tixian);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_time=itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * pos receives the item's getId() value, not an adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
