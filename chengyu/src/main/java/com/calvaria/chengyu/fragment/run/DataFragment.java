/*
 * Shows a list of gold records as a bar chart, one bar per record, labelled with month-day dates
 * that count back to today. The records come in through the two-argument constructor. They are
 * saved as JSON in the arguments bundle and read back in onAttach, so a page the system rebuilds
 * still has them. initView builds the chart that initData later needs. initData then either shows
 * the empty state or calls setData, which builds the date labels and bar entries and hands them to
 * BarChartUtils.
 */
package com.calvaria.chengyu.fragment.run;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseFragment;
import com.calvaria.chengyu.bean.HositryBean;
import com.calvaria.chengyu.utils.BarChartUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

//数据检测界面，以柱状图展示数据
public class DataFragment extends BaseFragment {
    private Context context;
    private BarChart barChart;
    private int xLableCount = 7;
    /**
     * Always one less than xLableCount; both are recomputed in setData from the number of records.
     */
    private int xRangeMaximum = xLableCount - 1;
    private List<Entry> netLineList = new ArrayList<>();
    private List<BarEntry> netBarList = new ArrayList<>();
    private List<String> netDateList = new ArrayList<>();
    private List<HositryBean.DataBean.GoldsBean> golds;

    public DataFragment() {}

    public DataFragment(Context context,List<HositryBean.DataBean.GoldsBean> golds) {
        this.context = context;
        this.golds = golds;
        Bundle args = new Bundle();
        // A null list is stored as the JSON text "null", which Gson reads back as null, so the
        // page then shows the empty state.
        args.putString("golds", new Gson().toJson(golds));//系统重建页面时从这里取回数据
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null) {
            // Replaces golds with the copy read from the arguments, so the constructor's list
            // reference is not the one drawn.
            golds = new Gson().fromJson(getArguments().getString("golds"), new TypeToken<List<HositryBean.DataBean.GoldsBean>>() {}.getType());
        }
    }



    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        barChart = view.findViewById(R.id.barChart);
        BarChartUtils.initChart(barChart, true, false, false);
    }

    @Override
    protected void initData() {
        if (golds == null || golds.size() == 0) {
            BarChartUtils.NotShowNoDataText(barChart);
        } else {
            setData();
        }
    }

    /**
     * 获取前n天日期、后n天日期
     */
    public static String formatDatas(int distanceDay) {
        Date date = new Date();
        Date dates = new Date();
        //得到日历
        Calendar calendar = Calendar.getInstance();
        //把当前时间赋给日历
        calendar.setTime(date);
        //设置为前n天
        calendar.add(Calendar.DAY_OF_MONTH, -distanceDay);
        //得到前n天的时间
        dates = calendar.getTime();
        // Only month and day are kept, so the year is dropped; for example, 2 days back from 03-01
        // in a non-leap year gives 02-27, because Calendar rolls the month.
        SimpleDateFormat sdf_data = new SimpleDateFormat("MM-dd");
        String date_Time = sdf_data.format(dates);
        return date_Time;
    }

    private void setData() {
        netLineList.clear();
        netBarList.clear();
        netDateList.clear();
        SimpleDateFormat sdf_data = new SimpleDateFormat("MM-dd");
        String date_Time = sdf_data.format(Calendar.getInstance().getTime());
        // Today comes first, then 1 to size-1 days back, so there are exactly golds.size() labels,
        // newest first; reversing puts the oldest date at index 0 and today last.
        netDateList.add(date_Time);
        for (int i = 1; i < golds.size(); i++) {
            String d = formatDatas(i);
            netDateList.add(d);
        }
        /**将日期列表倒序*/
        Collections.reverse(netDateList);
        // Because the label count equals golds.size(), golds.get(i) stays in range, and record i
        // is paired with the i-th date.
        for (int i = 0; i < netDateList.size(); i++) {
            netLineList.add(new Entry(i, golds.get(i).getNum()));
            netBarList.add(new BarEntry(i, golds.get(i).getNum()));
        }
        // The label count is the record count plus 3, capped at 7; for example, 2 records give 5
        // labels and a range maximum of 4, while 10 records give 7 and 6.
        xLableCount = netDateList.size() + 3 > 7 ? 7 : netDateList.size() + 3;
        xRangeMaximum = xLableCount - 1;
        BarChartUtils.setXAxis(barChart, xLableCount, netDateList.size(), xRangeMaximum);
        BarChartUtils.notifyDataSetChanged(barChart, netBarList, netDateList);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data;
    }

}
