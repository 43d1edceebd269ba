/*
 * Hosts two tab pages, outdoor exercise and data monitoring, in a ViewPager2 that is linked to a
 * TabLayout. The inner adapter creates each page the first time it is asked for and caches it by
 * position. The title array sets both the tab texts and the page count. The data page is given no
 * records, so it shows its empty state.
 */
package com.calvaria.chengyu.fragment.run;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.calvaria.chengyu.R;
import com.calvaria.chengyu.base.BaseFragment;

//运动界面，包含户外运动与数据检测两个标签页
public class RunFragment extends BaseFragment {

    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    /**
     * Its length fixes the page count and the size of the adapter's fragment cache, and each entry
     * is the tab text at that index.
     */
    private String[] title = {"户外运动", "数据检测"};
    private Context context;

    public RunFragment() {}

    public RunFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Replaces any context given to the constructor with the one the fragment is attached to.
        this.context = context;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        mViewPager = view.findViewById(R.id.vp_page);
        mTabLayout = view.findViewById(R.id.tl_lesson);
    }

    @Override
    protected void initData() {
        MYFragmentStateAdapter myFragmentStateAdapter = new MYFragmentStateAdapter(this);
        mViewPager.setAdapter(myFragmentStateAdapter);
        // 设置预加载的页面数
        mViewPager.setOffscreenPageLimit(6);
        // Swiping is turned off, so the pages change only when a tab is tapped.
        mViewPager.setUserInputEnabled(false);
        // 不自动刷新，切换标签时不平滑滚动
        new TabLayoutMediator(mTabLayout, mViewPager, false, false, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(title[position]);
            }
        }).attach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run;
    }

    private class MYFragmentStateAdapter extends FragmentStateAdapter {
        /**
         * Caches the pages by position, so asking again for a position returns the same instance
         * instead of a new one.
         */
        Fragment[] fragments = new Fragment[title.length];

        public MYFragmentStateAdapter(Fragment fragment) {
            // The pages belong to RunFragment (its child fragment manager and lifecycle).
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // getItemCount is title.length, which is 2, so only positions 0 and 1 are requested
            // and every slot gets filled.
            if (fragments[position] == null) {
                if (position == 0) {
                    RunPlayFragment playFragment = new RunPlayFragment(RunFragment.this.context);
                    fragments[position] = playFragment;
                }
                if (position == 1) {
                    // Passing null makes DataFragment store the JSON "null" and show its no-data
                    // text.
                    DataFragment dataFragment = new DataFragment(RunFragment.this.context, null);
                    fragments[position] = dataFragment;
                }
            }
            return fragments[position];
        }

        @Override
        public int getItemCount() {
            return fragments.length;
        }
    }


}
