/*
 * Shows the holidays from HolidayManager in a vertical RecyclerView. The fragment keeps its
 * inflated view and its adapter. Later onCreateView calls reuse them, so the list is loaded only
 * once per fragment instance.
 */
package com.telsatec.compass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

import app.weather.Shortcut;
import app.weather.ui.HolidayAdapter;
import app.ui.BaseFragment;
import app.util.ThemeResources;
import almanac3.HolidayManager;

public class PublicHolidayFragment extends BaseFragment implements HolidayAdapter.HolidayItemListener {


    public RecyclerView recyclerView;

    public HolidayAdapter holidayAdapter;

    /**
     * The adapter is given this same list by reference, so initData refills it in place and then
     * notifies the adapter.
     */
    public List<Shortcut> holidayModels = new ArrayList<>();

    public ThemeResources themeUtils;

    public View view;

    private void initData() {
        // Cleared first so a reload replaces the entries rather than appending to them.
        holidayModels.clear();

        HolidayManager holidayManager = new HolidayManager(getContext());
        holidayModels.addAll(holidayManager.getHolidayList());

        holidayAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the cached view. It is first detached from its old parent, because a view can
        // have only one parent and adding it again would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.fragment_public_holiday, container, false);

        themeUtils = new ThemeResources(getContext());
        holidayAdapter = new HolidayAdapter(getContext(), holidayModels);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(holidayAdapter);
        holidayAdapter.setItemListener(this);
        // Must run after the adapter is created, because initData calls notifyDataSetChanged on
        // it.
        initData();
        return view;
    }

    @Override
    public void onItemClick(String code, String packageName) {
    }
}
