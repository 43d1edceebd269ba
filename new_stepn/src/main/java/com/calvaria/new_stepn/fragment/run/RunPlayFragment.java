/*
 * Shows a page whose start button opens SetActivity. The launch context comes from the constructor
 * and is replaced by the one onAttach receives, so a page rebuilt through the no-argument
 * constructor still has a context once attached.
 */
package com.calvaria.new_stepn.fragment.run;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calvaria.new_stepn.R;
import com.calvaria.new_stepn.activity.sport.SetActivity;
import com.calvaria.new_stepn.base.BaseFragment;

/** The "户外运动" page: its start button opens the map screen. */
public class RunPlayFragment extends BaseFragment {

    private Context context;

    public RunPlayFragment(Context context) {
        this.context = context;
    }

    /**
     * The system uses this constructor when it recreates the fragment, so context is then set only
     * in onAttach.
     */
    public RunPlayFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_play;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState, ViewGroup container) {
        view.findViewById(R.id.tv_start).setOnClickListener(v -> startActivity(new Intent(context, SetActivity.class)));
    }

    @Override
    protected void initData() {
    }
}
