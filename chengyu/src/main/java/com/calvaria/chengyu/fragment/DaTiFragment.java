/*
 * Shows one idiom study card, with its word, pinyin, explanation, source and example, from a
 * ToolBean passed in the fragment arguments. newInstance packs the bean and a page position into
 * the arguments, initView binds the views and unpacks those arguments, and initData fills the
 * texts and wires the button. initData reads toolBean directly, so it depends on initView having
 * already loaded it. The position chooses the button label and is what a tap posts to subscribers.
 */
package com.calvaria.chengyu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseFragment;
import com.calvaria.chengyu.bean.ToolBean;
import com.calvaria.chengyu.event.HomeEvent;

import org.greenrobot.eventbus.EventBus;

public class DaTiFragment extends BaseFragment {

    private static final String TAG = "DaTiFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.dati;
    }
    ToolBean toolBean;
    int position;
    /**
     * Banner slot from the layout; clearStatus empties it each time initData runs.
     */
    private FrameLayout mBannerContainer;
    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState, ViewGroup container) {
        tv_title=rootView.findViewById(R.id.tv_title);
        tv_py=rootView.findViewById(R.id.tv_py);
        tv_jie_xi=rootView.findViewById(R.id.tv_jie_xi);
        tv_chu_chu=rootView.findViewById(R.id.tv_chu_chu);
        tv_example=rootView.findViewById(R.id.tv_example);
        tv_commit=rootView.findViewById(R.id.tv_commit);
        mBannerContainer = rootView.findViewById(R.id.banner);
        // Without arguments, toolBean stays null and position stays 0, so the fragment is meant to
        // be created through newInstance.
        if (getArguments() != null) {
            toolBean = (ToolBean) getArguments().getParcelable("tool");
            position = getArguments().getInt("position");
        }
    }

    /**
     * Uses the keys "tool" and "position", the same keys initView reads back; keeping them in the
     * argument Bundle lets them survive the fragment being re-created.
     */
    public static DaTiFragment newInstance(ToolBean param1, int param2) {
        DaTiFragment fragment = new DaTiFragment();
        Bundle args = new Bundle();
        args.putParcelable("tool", param1);
        args.putInt("position",param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        tv_title.setText(toolBean.getWord());
        tv_py.setText(toolBean.getPinyin());
        tv_jie_xi.setText("解析："+toolBean.getExplanation());
        tv_chu_chu.setText("出处："+toolBean.getDerivation());
        tv_example.setText("例："+toolBean.getExample());
        // Position 4 gets the reward label; any other value, such as 0 to 3, gets the "next one"
        // label.
        if(position==4){
            tv_commit.setText("学习完成，领取金币");
        }else{
            tv_commit.setText("学会了，下一个");
        }
        // postSticky keeps the last HomeEvent so a subscriber that registers later still receives
        // it. Every tap posts this page's own position, so a second tap on the same page posts the
        // same value again.
        tv_commit.setOnClickListener(view -> EventBus.getDefault().postSticky(new HomeEvent(position)));
        mIsLoadedAndShow=true;
        clearStatus();
    }

    TextView tv_title,tv_py,tv_jie_xi,tv_chu_chu,tv_example,tv_commit;

    private boolean mIsLoaded;

    /**
     * Marks the banner as not loaded and clears any views in its container, so the page starts
     * with an empty banner slot.
     */
    private void clearStatus() {
        mIsLoaded = false;
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }

    }

    private boolean mIsLoadedAndShow;

    private String mAdUnitId = "YOUR_AD_CODE_ID_3";

}
