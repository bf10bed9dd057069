/*
 * Shows Reminder records as rows with an icon, a title and a description in a RecyclerView.
 * onCreateViewHolder inflates the row and the holder keeps its views, then onBindViewHolder copies
 * the record at that position into them. A null list counts as empty.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.Reminder;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

public class IconTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public List<Reminder> list = new ArrayList<>();

    public class IconTitleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleText;
        public final TextView subtitleText;

        public IconTitleViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();
            this.iconView = (ImageView) view.findViewById(R.id.alert_icon);
            this.titleText = (TextView) view.findViewById(R.id.title);
            this.subtitleText = (TextView) view.findViewById(R.id.des);
        }
    }

    public IconTitleAdapter(Context context, List<Reminder> list) {
        this.inflater = LayoutInflater.from(context);
        // The list may be null; getItemCount and onBindViewHolder both check for that before using
        // it.
        this.list = list;
    }

    @Override
    public int getItemCount() {
        List<Reminder> list = this.list;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconTitleViewHolder viewHolder = (IconTitleViewHolder) holder;
        // Replaces the view-type tag set in onCreateViewHolder with the bound position.
        holder.itemView.setTag(Integer.valueOf(position));
        List<Reminder> list = this.list;
        if (list != null) {
            Reminder record = list.get(position);
            // kind is used directly as a drawable resource id for the icon background.
            viewHolder.iconView.setBackgroundResource(record.kind);
            viewHolder.titleText.setText(record.label);
            viewHolder.subtitleText.setText(record.detail);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_alert_title, parent, false);
        view.setTag(Integer.valueOf(viewType));
        return new IconTitleViewHolder(view);
    }
}
