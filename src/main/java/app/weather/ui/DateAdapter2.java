/*
 * Lists days as cells, each showing a moon phase icon, the day of the month and a lunar day label,
 * with one cell highlighted. The cell at selectedPosition gets a highlight background, and
 * setSelectedPosition rebinds everything so the old highlight is cleared. Each MoonInfo supplies a
 * phase name and a date string. The phase name sets the icon and decides whether the cell is
 * clickable; the date is parsed for the day number, today's color and the lunar label. Clicks
 * report the bound position to the OnDateClickListener.
 */
package app.weather.ui;

import com.telsatec.compass.R;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import almanac.LunarCalendar;
import astro.MoonInfo;
import lunar.MoonInfoFactory;

import app.util.DateUtil;
import app.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MoonInfo> items;

    /**
     * -1 matches no position, since positions start at 0, so nothing is highlighted until a
     * selection is set.
     */
    private int selectedPosition = -1;
    private OnDateClickListener listener;

    public DateAdapter2(Context context, List<MoonInfo> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // A null list becomes an empty one, so getItemCount can call size without a null check.
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_date, parent, false);
        view.setTag(viewType);
        return new DateHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DateHolder dateHolder = (DateHolder) holder;
        holder.itemView.setTag(position);
        // Both branches set the background, so a recycled cell cannot keep an old highlight.
        if (selectedPosition == position) {
            dateHolder.container.setBackgroundResource(R.drawable.transclock_plus);
        } else {
            dateHolder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        final MoonInfo moonInfo = items.get(position);
        if (moonInfo != null) {
            String phase = moonInfo.getPhaseName();
            dateHolder.iconView.setBackgroundResource(MoonInfoFactory.phaseIconLarge(phase));
            String dateString = moonInfo.getDate();
            // Only strings containing a dash are parsed. For any other string, the day and lunar
            // texts keep whatever the recycled view showed before.
            if (!StringUtils.isBlank(dateString) && dateString.contains("-")) {
                // If parsing fails, the calendar keeps the current time, so the cell shows today's
                // day number in today's color.
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(DateUtil.dateFormat.parse(dateString));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (DateUtil.isToday(calendar.getTime())) {
                    dateHolder.dayText.setTextColor(context.getResources().getColor(R.color.light_blue_800));
                } else {
                    dateHolder.dayText.setTextColor(context.getResources().getColor(R.color.grey_700));
                }
                dateHolder.dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                LunarCalendar calendarHelper = new LunarCalendar(calendar);
                String dayName = calendarHelper.getDayName();
                // On the first day of a lunar month, the month name replaces the day label; every
                // other day shows its day name.
                if (StringUtils.isBlank(dayName) || !dayName.equals("初一")) {
                    dateHolder.subtitleText.setText(dayName);
                } else {
                    dateHolder.subtitleText.setText(calendarHelper.getMonthName());
                }
            }
            // Cells without a phase name, and null entries, get their click listener removed, so a
            // recycled view stops reporting clicks.
            if (!StringUtils.isBlank(moonInfo.getPhaseName())) {
                dateHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDateClick(view, position);
                        }
                    }
                });
            } else {
                dateHolder.container.setOnClickListener(null);
            }
        } else {
            dateHolder.container.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class DateHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView dayText, subtitleText;
        ImageView iconView;

        public DateHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            dayText = itemView.findViewById(R.id.date);
            subtitleText = itemView.findViewById(R.id.lunar);
            iconView = itemView.findViewById(R.id.phase);
        }
    }

    public interface OnDateClickListener {
        void onDateClick(View view, int position);
    }
}
