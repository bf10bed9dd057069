/*
 * Lets the user pick an icon from a horizontal list and a background from a gallery; each pick is
 * recorded in iconPos and bgPos. The add button packs those two positions, a fresh random UUID and
 * the current time into a ChatMessage and opens WScheduleEditActivity in create mode. The other
 * button opens WScheduleListActivity. View binding must finish in onCreateView before initData
 * touches the bound RecyclerView and gallery.
 */
package com.telsatec.compass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.R;
import com.telsatec.compass.WScheduleEditActivity;
import com.telsatec.compass.WScheduleListActivity;
import com.telsatec.compass.view.ecogallery.EcoGallery;
import com.telsatec.compass.view.ecogallery.EcoGalleryAdapterView;

import java.util.UUID;

import app.weather.ui.IconGalleryAdapter;
import app.weather.ui.WScheduleListAdapter;

import app.weather.ChatMessage;

import app.util.AppUtils;

public class WeatherScheduleFragment extends Fragment implements EcoGalleryAdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    @BindView(R.id.status_bar)
    public FrameLayout status_bar;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.gallery)
    public EcoGallery gallery;

    public View view;

    public WScheduleListAdapter mWScheduleAdapter;
    public IconGalleryAdapter adapter;

    /**
     * Both start at 0, so pressing add before touching either picker sends position 0 for both
     * icon and background.
     */
    public int iconPos = 0;
    public int bgPos = 0;


    @OnClick({R.id.btn_add_schedule, R.id.btn_view_schedule})
    public void OnClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_add_schedule: {

                // Each press builds a new message with a new random UUID, so two presses give two
                // distinct items rather than two edits of one.
                ChatMessage message = new ChatMessage();
                message.setUuid(UUID.randomUUID().toString());
                message.setIconPosition(iconPos);
                message.setBackgroundPosition(bgPos);
                message.setTime(System.currentTimeMillis());

                Intent intent = new Intent(getContext(), WScheduleEditActivity.class);
                Bundle bundle = new Bundle();
                // These two keys are what WScheduleEditActivity receives; renaming them here alone
                // would change what it gets.
                bundle.putSerializable("wScheduleItem", message);
                bundle.putBoolean("isCreate", true);
                intent.putExtras(bundle);
                startActivity(intent);
                // Replaces the default transition for this launch; it follows startActivity
                // directly so it applies to that launch.
                getActivity().overridePendingTransition(R.anim.appear_130ms, R.anim.delay_10ms);
            }
            break;

            case R.id.btn_view_schedule: {
                startActivity(new Intent(getContext(), WScheduleListActivity.class));
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = layoutInflater.inflate(R.layout.fragment_weather_schedule, viewGroup, false);
        // Binding must come before the lines below, which use status_bar, mRecyclerView and
        // gallery; before binding, those fields are null.
        ButterKnife.bind(this, view);

        AppUtils.addStatusBarPlaceholder(getActivity(), status_bar);

        initData();
        return view;
    }

    private void initData() {

        mWScheduleAdapter = new WScheduleListAdapter(this.getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mWScheduleAdapter);
        // Horizontal, with fixed size declared, so changes to the items do not make the
        // RecyclerView recompute its own size.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Only the position is kept; the item view passed in is ignored.
        mWScheduleAdapter.setOnIconSelectedListener(new WScheduleListAdapter.OnIconSelectedListener() {
            @Override
            public void onIconSelected(View itemView, int position) {
                iconPos = position;
            }
        });


        adapter = new IconGalleryAdapter(getContext());
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);
        // Starts the gallery on its first item, the same position bgPos already holds.
        gallery.setSelection(0);

    }


    @Override
    public void onItemSelected(EcoGalleryAdapterView<?> adapterView, View view, int position, long id) {
        // The latest selected position is the background the add button sends.
        bgPos = position;
    }

    @Override
    public void onNothingSelected(EcoGalleryAdapterView<?> adapterView) {

    }

    @Override
    public View makeView() {
        ImageView imgView = new ImageView(getContext());
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imgView;
    }
}
