package com.telsatec.compass.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the list fragments of this package (birthdays, schedules): initView gives the content
 * view, or null when onCreateView builds it, and initData loads the list.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View initView();

    public abstract void initData();
}
