/*
 * Hosts two tabbed pages, RunPlayFragment and DataFragment, in a ViewPager2 whose tab texts come
 * from title. initView looks up the pager and the tab bar. initData then attaches the adapter and
 * links the tabs through TabLayoutMediator, so it needs initView to have run first.
 */
package com.calvaria.new_stepn.fragment.run;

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
import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.base.BaseFragment;

public class RunFragment extends BaseFragment {
    private Context context;

    public RunFragment(Context context) {
        this.context = context;
    }

    public RunFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    /**
     * Its length sets the page count through the adapter's array, and position i shows title[i].
     */
    private String title[] = {"户外运动", "数据检测"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run;
    }

    @Override
    protected void initView(View inflate, Bundle savedInstanceState, ViewGroup container) {
        mViewPager = (ViewPager2) inflate.findViewById(R.id.vp_page);
        mTabLayout = (TabLayout) inflate.findViewById(R.id.tl_lesson);
    }

    @Override
    protected void initData() {
        MYFragmentStateAdapter adapter = new MYFragmentStateAdapter(this);
        mViewPager.setAdapter(adapter);
        // The limit is larger than the number of pages, so neither page is dropped when the other
        // is selected.
        mViewPager.setOffscreenPageLimit(6);
        // Swiping is off, so pages change only through the tabs.
        mViewPager.setUserInputEnabled(false);
        // The two false flags mean the tabs are not rebuilt on adapter changes, and a tab click
        // jumps to its page without smooth scrolling.
        new TabLayoutMediator(mTabLayout, mViewPager, false, false,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        tab.setText(title[position]);
                    }
                }
        ).attach();
    }


    private class MYFragmentStateAdapter extends FragmentStateAdapter {
        /**
         * Caches each page so createFragment returns the same instance when asked again for a
         * position.
         */
        Fragment[] fragments = new Fragment[title.length];

        public MYFragmentStateAdapter(@NonNull Fragment fragment) {
            // The pages belong to RunFragment (its child fragment manager and lifecycle).
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (fragments[position] == null) {
                if (position == 0) {
                    RunPlayFragment runPlayFragment = new RunPlayFragment(context);
                    fragments[position] = runPlayFragment;
                }
                if (position == 1) {
                    // Passes no list, so this page takes DataFragment's no-data branch.
                    DataFragment dataFragment = new DataFragment(context, null);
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
