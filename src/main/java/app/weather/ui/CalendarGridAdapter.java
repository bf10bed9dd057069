/*
 * Shows reminder events two per row: row n takes list entries 2n and 2n+1, gets its label from a
 * fixed twelve-entry month array, and shows each event's title and its date in 年月日 form. At most
 * one cell per row is tinted with the main color, based on each event's done flag. Each bind also
 * attaches click handlers that pass the tapped event's title and Calendar to the single registered
 * OnItemClickListener. The list is read only through the shared days field, so row count, binding
 * and clicks all assume it keeps the paired layout.
 */
package app.weather.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.ReminderEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.telsatec.compass.R;
/**
 * 日历列表Adapter
 */
public class CalendarGridAdapter extends RecyclerView.Adapter<CalendarGridAdapter.CalendarRowHolder> {
    public Context context;
    /**
     * Flat list read in pairs; an event's index is always twice its row position, plus one for the
     * second column.
     */
    public List<ReminderEvent> days;
    public OnItemClickListener listener;
    /**
     * Indexed directly by row position, so with twelve entries row positions must stay below 12
     * (at most 24 events).
     */
    public String[] lunarMonthNames = {"2月·孟春", "3月·仲春", "4月·季春",
            "5月·孟夏", "6月·仲夏", "7月·季夏",
            "8月·孟秋", "9月·仲秋", "10月·季秋",
            "11月·孟冬", "12月·仲冬", "1月·季冬"};

    public CalendarGridAdapter(Context context, List<ReminderEvent> days) {
        this.context = context;
        this.days = days;
        // A null list becomes an empty one, so getItemCount and the click size checks never need a
        // null test.
        if (this.days == null) this.days = new ArrayList<>();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Integer division rounds down: with 5 events there are 2 rows and the fifth event is
        // never shown.
        return days.size() / 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    //创建viewHolder
    @Override
    public CalendarRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        //tag用来存放layout的type
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_grid, parent, false);
        // The holder constructor unboxes this tag to an int, so it must be set before the holder
        // is built.
        view.setTag(viewType);

        return new CalendarRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final CalendarRowHolder holder, int position) {
        // Replaces the view-type tag with the row position once the holder exists.
        holder.itemView.setTag(position);

        //设置数据源
        bindDayRow(holder, position);
    }

    public final void bindDayRow(CalendarRowHolder holder, int position) {
        holder.monthLabel.setText(lunarMonthNames[position]);
        // For example, position 3 reads events 6 and 7 and the label "5月·孟夏".
        int index = position * 2;
        final ReminderEvent firstDay = days.get(index);
        final ReminderEvent secondDay = days.get(index + 1);
        holder.firstDayText.setText(firstDay.getTitle());
        holder.secondDayText.setText(secondDay.getTitle());
        // Formats a cloned Calendar, so the event's own Calendar object is not the one handed to
        // the formatter.
        final Calendar firstDate = (Calendar) firstDay.getTime().clone();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        holder.firstDateText.setText(dateFormat.format(firstDate.getTime()));
        final Calendar secondDate = (Calendar) secondDay.getTime().clone();
        holder.secondDateText.setText(dateFormat.format(secondDate.getTime()));

        // Both cells get an explicit color in every branch because recycled holders keep the
        // colors from their last row. If the first event is done, the second stays plain even if
        // it is also done.
        if (firstDay.isDone()) {
            holder.firstDayText.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.firstDateText.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.secondDayText.setTextColor(Color.parseColor("#000000"));
            holder.secondDateText.setTextColor(Color.parseColor("#707070"));
        } else if (secondDay.isDone()) {
            holder.secondDayText.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.secondDateText.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.firstDayText.setTextColor(Color.parseColor("#000000"));
            holder.firstDateText.setTextColor(Color.parseColor("#707070"));
        } else {

            holder.firstDayText.setTextColor(Color.parseColor("#000000"));
            holder.firstDateText.setTextColor(Color.parseColor("#707070"));
            holder.secondDayText.setTextColor(Color.parseColor("#000000"));
            holder.secondDateText.setTextColor(Color.parseColor("#707070"));
        }

        // The click reads the index captured at bind time, and the size check skips it if the list
        // has since shrunk below that index.
        holder.firstCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (days.size() > index) {
                        ReminderEvent event = days.get(index);
                        listener.onItemClick(event.getTitle(), event.getTime());
                    }
                }
            }
        });
        holder.secondCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (days.size() > index + 1) {
                        ReminderEvent event = days.get(index + 1);
                        listener.onItemClick(event.getTitle(), event.getTime());
                    }

                }
            }
        });
    }

    public interface OnItemClickListener {
        /**
         * The date passed is the event's own Calendar, not the clone used for display.
         */
        void onItemClick(String tip, Calendar date);
    }


    //每个元素的 holder
    public class CalendarRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView monthLabel;
        public TextView firstDayText, secondDayText;
        public TextView firstDateText, secondDateText;
        public RelativeLayout firstCell;
        public RelativeLayout secondCell;

        public CalendarRowHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            monthLabel = (TextView) itemView.findViewById(R.id.month_nickName);
            //第一列
            firstDayText = (TextView) itemView.findViewById(R.id.name);
            firstDateText = (TextView) itemView.findViewById(R.id.date);
            //第二列
            secondDayText = (TextView) itemView.findViewById(R.id.name_2);
            secondDateText = (TextView) itemView.findViewById(R.id.date_2);
            firstCell = (RelativeLayout) itemView.findViewById(R.id.relative_first);
            secondCell = (RelativeLayout) itemView.findViewById(R.id.relative_second);
            LinearLayout dayLayout = (LinearLayout) itemView.findViewById(R.id.relative_item_all);
        }

        @Override
        public void onClick(View v) {
            int idx = (int) v.getTag();
            if (listener != null) {
                if (days.size() > idx) {
                    ReminderEvent event = days.get(idx);
                    listener.onItemClick(event.getTitle(), event.getTime());
                }
            }
        }
    }
}
