/*
 * Draws a list of step records as a line chart, one point per record, labelled with month-day
 * dates that end at today. Like the data page, it receives the records in its constructor, keeps
 * them as JSON in the arguments bundle, and rebuilds them in onAttach so a recreated page still
 * has them. initView sets up the line chart. initData either shows the empty-state text for a null
 * or empty list or calls setData. setData builds one date per record, pairs each record with a
 * date by index, and passes the line entries and labels to LineChartUtils.
 */
package com.calvaria.chengyu.fragment.run;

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
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseFragment;
import com.calvaria.chengyu.bean.HositryBean;
import com.calvaria.chengyu.utils.LineChartUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

//历史步数界面，以折线图展示数据
public class RunHistoryFragment extends BaseFragment {
    private Context context;
    private LineChart line;
    private int xLableCount = 7;
    /**
     * Starts one below the default label count of 7; setData recomputes both values.
     */
    private int xRangeMaximum = xLableCount - 1;
    private List<Entry> netLineList = new ArrayList<>();
    private List<BarEntry> netBarList = new ArrayList<>();
    private List<String> netDateList = new ArrayList<>();
    private List<HositryBean.DataBean.StepsBean> steps;

    public RunHistoryFragment() {}

    public RunHistoryFragment(Context context, List<HositryBean.DataBean.StepsBean> steps) {
        this.context = context;
        this.steps = steps;
        Bundle args = new Bundle();
        // Gson writes a null list as "null" and reads it back as null, so a missing list ends up
        // in the empty branch of initData.
        args.putString("steps", new Gson().toJson(steps));//系统重建页面时从这里取回数据
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (getArguments() != null) {
            // From here on, the list used is the copy rebuilt from the arguments rather than the
            // constructor's original reference.
            steps = new Gson().fromJson(getArguments().getString("steps"), new TypeToken<List<HositryBean.DataBean.StepsBean>>() {}.getType());
        }
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        line = view.findViewById(R.id.line);
        LineChartUtils.initChart(line, true, false, false);
    }

    @Override
    protected void initData() {
        // setData is only reached with at least one record, since it reads steps.get(i) for every
        // label.
        if (steps == null||steps.size()==0){
            LineChartUtils.NotShowNoDataText(line);
        }else{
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
        // Gives the date distanceDay days before now as MM-dd in the default locale; for example,
        // a distanceDay of 1 on 01-01 gives 12-31.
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
        // With 3 records and today at 05-10, the labels are 05-10, 05-09, 05-08, and after the
        // reverse they are 05-08, 05-09, 05-10.
        netDateList.add(date_Time);
        for (int i = 1; i < steps.size(); i++) {
            String d = formatDatas(i);
            netDateList.add(d);
        }
        /**将日期列表倒序*/
        Collections.reverse(netDateList);
        for (int i = 0; i < netDateList.size(); i++) {
            if (steps != null && steps.size() > 0) {
                // x is the index, which is also the position of the date label, and y is that
                // record's step count.
                netLineList.add(new Entry(i, steps.get(i).getNum()));
                netBarList.add(new BarEntry(i, steps.get(i).getNum()));
            }
        }
        // Shows the record count plus 3 labels, but never more than 7; for example, 1 record gives
        // 4 labels and a range maximum of 3.
        xLableCount = netDateList.size() + 3 > 7 ? 7 : netDateList.size() + 3;
        xRangeMaximum = xLableCount - 1;
        LineChartUtils.setXAxis(line, xLableCount, netDateList.size(), xRangeMaximum);
        // Only the line entries and the date labels are handed to the chart here.
        LineChartUtils.notifyDataSetChanged(line, netLineList, netDateList);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }


}
