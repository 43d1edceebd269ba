/*
 * Base fragment that inflates the layout named by getLayoutId, then calls initView and initData in
 * that order and returns the inflated view.
 */
package com.calvaria.dati.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false keeps inflate from adding the view to container; the fragment system
        // attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // initData may use the views that initView has looked up
        initView(view, savedInstanceState, container);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState, ViewGroup container);

    protected abstract void initData();
}
