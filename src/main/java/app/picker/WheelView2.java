/*
 * Shows a single-column scrolling list of strings as a picker panel built on DatePickerPanel, with
 * a title button, an optional message line, and confirm and cancel buttons. createView inflates
 * the layout, wires the buttons, then calls refreshViews. refreshViews rebuilds the list through
 * layoutPickers, fills it with WheelAdapter rows and scrolls to the stored index. The picked index
 * lives in selectedIndex, which onWheelScrolled updates and getSelectedIndex reads back.
 */
package app.picker;

import android.content.Context;

import com.telsatec.compass.R;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class WheelView2 extends DatePickerPanel {
    public TextView titleText2;
    public String[] items;
    public ListView listView;
    public String message;
    public int selectedIndex; // 所选项在items数组中的索引
    public String title;

    /**
     * message must not be null, because createView calls trim on it.
     */
    public WheelView2(Context context, String title, int selectIndex,
            String[] items, String message) {
        super(context);
        this.title = title;
        this.selectedIndex = selectIndex;
        this.highlightColor = context.getResources()
                .getColor(R.color.colorAccent);
        this.items = items;
        this.message = message;
    }

    @Override
    public void layoutPickers() {
        Drawable background = context.getResources().getDrawable(
                R.drawable.time_wheel_bg);
        new DisplayMetrics();
        this.context.getApplicationContext().getResources()
                .getDisplayMetrics();

        int availableWidth = background.getIntrinsicWidth() - 6;
        int availableHeight = background.getIntrinsicHeight() - 6;

        itemWidth = availableWidth;
        // Row height takes one pixel off for each of the visibleRows - 1 gaps between rows, then
        // splits the rest with integer division; for example, 200 pixels and 5 rows give (200 - 4)
        // / 5 = 39.
        itemHeight = (availableHeight - (visibleRows - 1)) / visibleRows;
        // Any earlier list is dropped, so each call leaves exactly one ListView in pickerLayout.
        pickerLayout.removeAllViews();

        listView = new ListView(this.context);
        styleListView(listView);

        android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                itemWidth, availableHeight);
        listView.setLayoutParams(params);
        pickerLayout.addView(listView);
    }

    @Override
    public void onWheelScrolled(View view, int selectedIndex) {
        // Stores the reported position minus 2, so a position of 5 is kept as index 3.
        this.selectedIndex = (selectedIndex - 2);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(this.context).inflate(
                R.layout.wheel_picker, null);
        rootView.setBackgroundResource(R.drawable.time_panel_bg);
        headerView = rootView.findViewById(R.id.headerView);
        extraButton = (Button) rootView.findViewById(R.id.extra);
        extraButton.setText(title);
        confirmButton = (Button) rootView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this.confirmClickListener);
        cancelButton = (Button) rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this.cancelClickListener);
        titleText2 = (TextView) rootView.findViewById(R.id.titleText2);
        titleText2.setText(message);
        if (message.trim().length() <= 0) {
            titleText2.setVisibility(View.GONE);
        }
        // pickerLayout must be set before refreshViews, because layoutPickers clears and fills it.
        pickerLayout = ((LinearLayout) rootView
                .findViewById(R.id.pickerLayout));

        refreshViews();

        return rootView;
    }

    @Override
    public void refreshViews() {
        // Runs layoutPickers first so that listView refers to the new list before the adapter and
        // listeners are attached to it.
        layoutPickers();

        headerView.setBackgroundDrawable(this.context.getResources()
                .getDrawable(R.drawable.time_headline));

        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new WheelAdapter(this.context, this.items));
        // 设置listView默认选择显示的item
        listView.setSelection(this.selectedIndex + 1);
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(touchListener);
    }

    /**
     * Each row is a new centered, bold, 18-unit TextView in the highlight color, sized to the
     * itemWidth and itemHeight computed in layoutPickers; every row reports id 0.
     */
    public class WheelAdapter extends BaseAdapter {

        public Context context;
        public String[] items;

        public WheelAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return this.items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(this.context);
            view.setHeight(WheelView2.this.itemHeight);
            view.setWidth(WheelView2.this.itemWidth);
            view.setText(this.items[position]);
            view.setTextColor(WheelView2.this.highlightColor);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(18.0F);
            view.getPaint().setFakeBoldText(true);
            return view;
        }
    }
}
