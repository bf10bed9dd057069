/*
 * Lists up to six dated prompts, one per row, for the living-index detail dialog. Each row shows
 * the prompt code turned into display text by LivingIndexDialog.getIndexText, and a day label. The
 * label is the tomorrow string when DateUtil.daysBetween reports one day from now to the prompt
 * date, and the Chinese weekday name otherwise. The list is copied when the adapter is built, so
 * later changes to the caller's list do not show up.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import com.telsatec.compass.LivingIndexDialog;

import app.util.DateUtil;
import app.util.StringUtils;
import app.weather.DateUtils;
import app.weather.WeatherReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyForecastAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public List<WeatherReport.WeatherPrompt> days=new ArrayList<>();
    /**
     * Parses prompt dates in year-month-day form. Text that does not match this pattern leaves the
     * day label blank.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DailyForecastAdapter2(Context context, List<WeatherReport.WeatherPrompt> days) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.days.clear();
        // A null list leaves the adapter empty instead of failing.
        if(days!=null) {
            this.days.addAll(days);
        }
    }
    @Override
    public int getItemCount() {
        // The constructor always assigns days, so the cap is the case that matters: 9 prompts give
        // 6 rows, and 4 prompts give 4.
        if(days==null){
            return 0;
        }else if(days.size()<=6){
            return days.size();
        }else{
            return 6;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DayViewHolder dayViewHolder = (DayViewHolder)holder;
        holder.itemView.setTag(position);
        WeatherReport.WeatherPrompt item=days.get(position);
        String prompt=item.getPrompt();
        // A code of two or more characters, other than "W", is split into its first two characters
        // joined by " 和 " before lookup. For example, "AB" becomes "A 和 B", and any characters
        // after the second are dropped.
        if(!StringUtils.isBlank(prompt)&&!prompt.equals("W")&&prompt.length()>1){
            prompt=prompt.charAt(0)+" 和 "+prompt.charAt(1);
        }
        dayViewHolder.titleView.setText(LivingIndexDialog.getIndexText(context,prompt));
        Date date=null;
        try {
            // A ParseException is caught, so date stays null and the next check handles it.
            date = dateFormat.parse(item.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without a date the title is still shown, but the day label is cleared and binding stops
        // here.
        if(date==null){
            dayViewHolder.dayView.setText("");
            return;
        }
        Calendar mDate=Calendar.getInstance();
        mDate.setTime(date);

        // Counts from now to the prompt date. A result of exactly 1 gives the tomorrow label, and
        // any other value, such as 0 or 2, gives the weekday of the prompt date.
        int day= DateUtil.daysBetween(Calendar.getInstance(),mDate);
        if(day==1){
            dayViewHolder.dayView.setText(context.getResources().getString(R.string.label_tomorrow));
        }else {
            dayViewHolder.dayView.setText(DateUtils.getChineseWeekday(mDate.get(Calendar.DAY_OF_WEEK)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = inflater.inflate(R.layout.item_daily_forecast2, parent, false);
        // The view type is stored as a tag so that the holder's constructor can read it back.
        cardView.setTag(viewType);
        return new DayViewHolder(cardView);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView dayView;

        public DayViewHolder(View v) {
            super(v);
            int viewType = (Integer)v.getTag();
            titleView = (TextView)v.findViewById(R.id.title);
            dayView = (TextView)v.findViewById(R.id.date);

            v.setOnClickListener(this);
        }

        /**
         * The row registers itself as a click listener, but a tap does nothing.
         */
        @Override
        public void onClick(View v) {

        }
    }
}
