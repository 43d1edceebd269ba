/*
 * Shows a fixed daily check-in schedule as a scrolling list. onCreate builds ten DaKaBean entries,
 * each a routine title paired with a clock time, and hands them to DaKaAdapter for a vertical
 * RecyclerView. A back control closes the screen.
 */
package com.calvaria.new_stepn.activity.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.adapter.DaKaAdapter;
import com.calvaria.new_stepn.base.BaseActivity;
import com.calvaria.new_stepn.bean.DaKaBean;

import java.util.ArrayList;
import java.util.List;

public class DaKaActivity extends BaseActivity {

    private LinearLayout iv_back;
    private RecyclerView rl_list;
    /**
     * Filled once in onCreate and then passed to the adapter, so it holds the items in the order
     * they appear on screen.
     */
    private List<DaKaBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ka);
        // The casts require activity_da_ka to hold a LinearLayout with id iv_back and a
        // RecyclerView with id rl_list, or they throw ClassCastException.
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        rl_list = (RecyclerView) findViewById(R.id.rl_list);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The loop index picks the entry: cases 0 to 9 cover every pass, so each bean gets both a
        // title and a time. A bound above 10 would add beans with neither set.
        for (int i = 0; i < 10; i++) {
            DaKaBean daKaBean = new DaKaBean();
            switch (i) {
                case 0:
                    daKaBean.setTitle("坚持早起");
                    // The time is stored as display text with its parentheses, so the adapter can
                    // show it as is.
                    daKaBean.setTime("(06:30)");
                    break;
                case 1:
                    daKaBean.setTitle("健康早餐");
                    daKaBean.setTime("(07:30)");
                    break;
                case 2:
                    daKaBean.setTitle("晨练运动");
                    daKaBean.setTime("(08:30)");
                    break;
                case 3:
                    daKaBean.setTitle("看看新闻");
                    daKaBean.setTime("(09:30)");
                    break;
                case 4:
                    daKaBean.setTitle("午后休息");
                    daKaBean.setTime("(12:30)");
                    break;
                case 5:
                    daKaBean.setTitle("喝下午茶");
                    daKaBean.setTime("(13:30)");
                    break;
                case 6:
                    daKaBean.setTitle("吃个水果");
                    daKaBean.setTime("(15:30)");
                    break;
                case 7:
                    daKaBean.setTitle("读书学习");
                    daKaBean.setTime("(16:30)");
                    break;
                case 8:
                    daKaBean.setTitle("饭后散步");
                    daKaBean.setTime("(18:30)");
                    break;
                case 9:
                    daKaBean.setTitle("坚持早睡");
                    daKaBean.setTime("(21:30)");
                    break;
            }
            // Beans are added in index order, so the list runs from 06:30 to 21:30.
            list.add(daKaBean);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // LinearLayoutManager is already vertical by default, so this call only makes the
        // orientation explicit.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_list.setLayoutManager(linearLayoutManager);
        // The adapter is built only after the list is full, so it shows all ten entries on first
        // layout.
        DaKaAdapter daKaAdapter = new DaKaAdapter(this, list);
        rl_list.setAdapter(daKaAdapter);
    }

    @Override
    protected void init() {

    }
}
