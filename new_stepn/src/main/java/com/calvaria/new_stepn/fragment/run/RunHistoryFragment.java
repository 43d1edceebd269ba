/*
 * Draws a list of step counts as a line chart, one point per day ending today. The list is also
 * stored as JSON in the arguments and parsed back in onAttach, so an instance rebuilt through the
 * empty constructor keeps its data. initData needs line from initView. A null or empty list shows
 * the no-data state; otherwise setData builds dated entries and passes the line entries to
 * LineChartUtils.
 */
package com.calvaria.new_stepn.fragment.run;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseFragment;
import com.calvaria.new_stepn.bean.HositryBean;
import com.calvaria.new_stepn.utils.LineChartUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RunHistoryFragment extends BaseFragment {
    private Context context;
    private LineChart line;
    private List<HositryBean.DataBean.StepsBean> steps;

    public RunHistoryFragment(Context context, List<HositryBean.DataBean.StepsBean> steps) {
        this.context = context;
        this.steps = steps;
        Bundle args = new Bundle();
        args.putString("steps", new Gson().toJson(steps));//系统重建页面时从这里取回数据
        setArguments(args);
    }

    public RunHistoryFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null) {
            // Replaces steps on each attach with the parsed arguments, so the constructor's list
            // is used only through its JSON form.
            steps = new Gson().fromJson(getArguments().getString("steps"), new TypeToken<List<HositryBean.DataBean.StepsBean>>() {}.getType());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initView(View inflate, Bundle savedInstanceState, ViewGroup container) {
        line = inflate.findViewById(R.id.line);
        LineChartUtils.initChart(line, true, false, false);
    }

    @Override
    protected void initData() {
        if (steps == null || steps.size() == 0) {
            LineChartUtils.NotShowNoDataText(line);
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

        // A negative amount moves back across month and year ends, so x = 3 on 01-02 gives 12-30.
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

        // Today was added first, so counting from 1 yields one label per step entry.
        for (int i = 1; i < steps.size(); i++) {

            String sNow = formatDatas(i);

            netDateList.add(sNow);
        }


        // Puts the oldest date first. With four entries the labels run from three days ago down to
        // today, and steps.get(0) is plotted at x = 0 under the oldest.
        Collections.reverse(netDateList);

        for (int i = 0; i < netDateList.size(); i++) {
            if (steps != null && steps.size() > 0) {
                float e = i;

                netLineList.add(new Entry(e, (float) steps.get(i).getNum()));

                netBarList.add(new BarEntry(e, (float) steps.get(i).getNum()));
            }

        }


        // Count plus three, at most 7: one entry gives 4 labels with an xRangeMaximum of 3, and
        // six or more give 7 and 6.
        xLableCount = (netDateList.size()+3 <= 7 ? (netDateList.size()+3) : 7);

        xRangeMaximum = xLableCount - 1;

        LineChartUtils.setXAxis(line, xLableCount, netDateList.size(), xRangeMaximum);

        LineChartUtils.notifyDataSetChanged(line, netLineList, netDateList);

    }

    private int xLableCount = 7;

    /**
     * Starts at 6 because xLableCount is initialised first; setData recomputes both.
     */
    private int xRangeMaximum = xLableCount - 1;

    private List<Entry> netLineList = new ArrayList<>(); // 创建线数据

    private List<BarEntry> netBarList = new ArrayList<>(); // 创建条形数据

    private List<String> netDateList = new ArrayList<>(); // 创建日期数据


}
