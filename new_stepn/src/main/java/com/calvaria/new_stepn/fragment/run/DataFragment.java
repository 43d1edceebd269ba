/*
 * Draws a list of gold amounts as a bar chart, one bar per day ending today. The list is also kept
 * as JSON in the arguments and read back in onAttach, so a copy rebuilt through the empty
 * constructor shows the same data. initData needs barChart from initView. A null or empty list
 * gives the no-data state; otherwise setData builds dated entries for BarChartUtils.
 */
package com.calvaria.new_stepn.fragment.run;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseFragment;
import com.calvaria.new_stepn.bean.HositryBean;
import com.calvaria.new_stepn.utils.BarChartUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DataFragment extends BaseFragment {


    private Context context;
    private BarChart barChart;
    private List<HositryBean.DataBean.GoldsBean> golds;

    public DataFragment(Context context, List<HositryBean.DataBean.GoldsBean> golds) {
        this.context = context;
        this.golds = golds;
        Bundle args = new Bundle();
        args.putString("golds", new Gson().toJson(golds));//系统重建页面时从这里取回数据
        setArguments(args);
    }

    public DataFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null) {
            // Runs on every attach and replaces golds with the parsed arguments. A null list was
            // stored as JSON null and parses back to null, which initData treats as no data.
            golds = new Gson().fromJson(getArguments().getString("golds"), new TypeToken<List<HositryBean.DataBean.GoldsBean>>() {}.getType());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data;
    }

    @Override
    protected void initView(View inflate, Bundle savedInstanceState, ViewGroup container) {
        barChart = inflate.findViewById(R.id.barChart);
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
     * 返回x天前的日期，格式为 MM-dd
     */

    public static String formatDatas(int x) {
        Date dNow = new Date();
        Date dBefore = new Date();
        Calendar calendar = Calendar.getInstance(); // 得到日历

        calendar.setTime(dNow);// 把当前时间赋给日历

        // Calendar rolls over month and year ends, so on 03-01 with x = 1 the result is the last
        // day of February.
        calendar.add(Calendar.DAY_OF_MONTH, -x);

        dBefore = calendar.getTime(); // 得到前x天的时间

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd"); // 设置时间格式

        String defaultStartDate = sdf.format(dBefore); // 格式化前x天

        return defaultStartDate;
    }

    private void setData() {
        netLineList.clear();
        netBarList.clear();
        netDateList.clear();

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

        Calendar now = Calendar.getInstance();

        String s1 = sdf.format(now.getTime());

        netDateList.add(s1);

        // Index 0 already holds today, so starting at 1 leaves exactly golds.size() labels, one
        // per entry.
        for (int i = 1; i < golds.size(); i++) {

            String sNow = formatDatas(i);

            netDateList.add(sNow);

        }
        // After reversing, the oldest day comes first. With three entries the labels run two days
        // ago, yesterday, today, and golds.get(0) is drawn under the oldest.
        Collections.reverse(netDateList);

        for (int i = 0; i < netDateList.size(); i++) {

            float e = i;

            netLineList.add(new Entry(e, (float) golds.get(i).getNum()));

            netBarList.add(new BarEntry(e, (float) golds.get(i).getNum()));

        }
        // Shows the count plus three, capped at 7: two days give 5 labels and an xRangeMaximum of
        // 4, and ten days give 7 and 6.
        xLableCount = (netDateList.size()+3 <= 7 ? (netDateList.size()+3) : 7);

        xRangeMaximum = xLableCount - 1;

        BarChartUtils.setXAxis(barChart, xLableCount, netDateList.size(), xRangeMaximum);

        BarChartUtils.notifyDataSetChanged(barChart, netBarList, netDateList);

    }

    private int xLableCount = 7;

    private int xRangeMaximum = xLableCount - 1;

    private List<Entry> netLineList = new ArrayList<>(); // 创建线数据

    private List<BarEntry> netBarList = new ArrayList<>(); // 创建条形数据

    private List<String> netDateList = new ArrayList<>(); // 创建日期数据


}
