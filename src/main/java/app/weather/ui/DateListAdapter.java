/*
 * Shows a list of ReminderEvent entries as rows in a RecyclerView, each with the event's date as
 * year.month.day and an icon that opens a detail screen. onCreateViewHolder inflates one layout
 * and the holder wires a row click. onBindViewHolder stores the adapter position in the row's tag
 * before bindDate fills the row. The holder's click handler later reads that tag back to look up
 * the event and pass its title and time to the optional listener.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ReminderEvent;

import com.telsatec.compass.JieqiDetailActivity;
import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.DateViewHolder> {
    public List<ReminderEvent> dates;
    public Context context;
    public LayoutInflater inflater;
    public OnDateClickListener listener;

    // 定义点击事件接口
    public interface OnDateClickListener {
        void onItemClick(String tag, Calendar calendar);
    }


    // 构造函数
    public DateListAdapter(Context context, List<ReminderEvent> dates) {
        this.context = context;
        this.dates = dates;
        // A null list is replaced by an empty one, so getItemCount and get never run on null.
        if (dates == null) {
            this.dates = new ArrayList<>();
        }
        inflater = LayoutInflater.from(this.context);
    }


    // 绑定日期数据
    public final void bindDate(final DateViewHolder holder, int pos) {
        final ReminderEvent event = dates.get(pos);
        // Works on a copy, so reading fields here does not touch the event's own Calendar.
        Calendar calendar = (Calendar) event.getTime().clone();
        int cYear = calendar.get(Calendar.YEAR);
        int cMonth = calendar.get(Calendar.MONTH);
        int cDay = calendar.get(Calendar.DAY_OF_MONTH);
        // MONTH is zero-based and nothing is padded, e.g. month index 2 and day 7 give ".3.7"
        // after the year.
        String date = cYear + "." + (cMonth + 1) + "." + cDay;
        holder.dateText.setText(date);
        holder.dateText.setTextColor(context.getResources().getColor(R.color.black87));
        holder.icon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The context must be an AppCompatActivity; the cast is only evaluated when the
                // icon is clicked.
                JieqiDetailActivity.startWithTransition((AppCompatActivity) context, holder.icon, event);
            }
        });
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        // 将位置保存到视图的标签中
        holder.itemView.setTag(position);
        // 绑定数据
        bindDate(holder, position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tag must be set before the holder constructor runs, because it unboxes the tag;
        // onBindViewHolder later replaces it with the position.
        View view = this.inflater.inflate(R.layout.item_custom_date, parent, false);
        // 将布局类型保存到视图的标签中
        view.setTag(viewType);
        // 创建ViewHolder实例
        return new DateViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // 内部类，表示ViewHolder
    public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateText;  // 日期文本
        public ImageView icon; // 图标

        public DateViewHolder(View itemView) {
            super(itemView);
            // 读取创建时保存在标签中的布局类型
            int viewType = (Integer) itemView.getTag();
            icon = itemView.findViewById(R.id.siv_icon);
            dateText = (TextView) itemView.findViewById(R.id.jieqi_date);
            itemView.setOnClickListener(this);
        }

        // 点击事件处理
        @Override
        public void onClick(View v) {
            // The tag is the position stored in onBindViewHolder; the size check skips positions
            // beyond the current list.
            int position = (Integer) v.getTag();
            // 检查监听器是否存在以及位置是否有效
            if (listener != null && dates.size() > position) {
                ReminderEvent event = dates.get(position);
                listener.onItemClick(event.getTitle(), event.getTime());
            }
        }
    }
}
