/*
 * Shows the repeat options from a string array as a list and returns the user's choice to the
 * calling activity. The caller passes the current choice as the int extra "type", which only
 * decides which row gets the highlight colour. Tapping a row finishes with RESULT_OK and the row
 * position in the extra "selected". The title bar's right button, relabelled as cancel, finishes
 * with RESULT_CANCELED and no data.
 */
package com.telsatec.compass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsatec.compass.skin.BaseActivity;

import app.util.AppUtils;

@SuppressLint("ResourceAsColor")
public class ScheduleRepeatSelection extends BaseActivity {

    private ListView listView;

    /**
     * Position of the highlighted row; it stays 0 when there are no extras, so the first row is
     * then highlighted.
     */
    private int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppUtils.setStatusBarStyle(this,0,true);
        setContentView(R.layout.repeat_option_layout);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            selectedIndex = bundle.getInt("type");
        }
        initListView();
        super.onCreate(savedInstanceState);
    }

    private void initListView() {
       listView = (ListView) this.findViewById(R.id.option_list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position is an index into repeat_options_array2, so the caller must read it
                // against that same array order.
                intent.putExtra("selected", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        listView.setAdapter(new RepeatOptionAdapter(this));
        listView.setDivider(new ColorDrawable(Color.parseColor("#bfbfbf")));
        listView.setDividerHeight(1);
        initTitleBar();
    }

    private void initTitleBar() {
        // The left button is hidden, so cancelling from the title bar uses the right-hand button
        // set up below.
        TextView tvbackBtn = (TextView) findViewById(R.id.cancle);

        tvbackBtn.setVisibility(View.GONE);

        TextView tvTitle = (TextView) findViewById(R.id.title);

        tvTitle.setText(R.string.is_repeat_tip);

        TextView firstTextView = (TextView) findViewById(R.id.ok);

        firstTextView.setText(R.string.cancle);

        firstTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
    private class RepeatOptionAdapter extends BaseAdapter {

        private String[] items;

        private LayoutInflater inflater;

        /**
         * Loads the labels once; getCount, getItem and getItemId all follow this array, and the id
         * is simply the position.
         */
        RepeatOptionAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.items = context.getResources().getStringArray(R.array.repeat_options_array2);
        }

        @Override
        public int getCount() {
            return this.items.length;
        }

        @Override
        public String getItem(int position) {
            return this.items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(
                        R.layout.option_item, null);
                // 60 is scaled by screen density, so a density of 2.0 gives a minimum height of
                // 120 pixels.
                convertView
                        .setMinimumHeight((int) (getResources()
                                .getDisplayMetrics().density * 60));
                convertView.setBackgroundColor(Color.WHITE);
                holder.label = (TextView) convertView
                        .findViewById(R.id.option_label);
                holder.checkIcon = (ImageView) convertView
                        .findViewById(R.id.checked);
                holder.checkIcon.setImageResource(R.drawable.ico_pick);
                // The holder is stored as the tag so that a recycled row skips the view lookups,
                // as in the else branch.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(getItem(position));
            // Colour is set on every call, not only when a row is created, because a recycled row
            // may still carry the other colour from an earlier position.
            if (selectedIndex == position) {
                holder.label.setTextColor(getResources().getColor(R.color.base_blue));
            } else {
                holder.label.setTextColor(Color.parseColor("#1b1d1f"));
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView label;

            public ImageView checkIcon;
        }
    }



}
