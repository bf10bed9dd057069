/*
 * Lists recommended-app entries, each showing a name, an icon and a divider that is hidden on the
 * last row. Names can contain a literal backslash-n sequence, which becomes a real line break when
 * shown. Each holder registers itself as its row's click listener and reads the row position from
 * the view tag set during binding. It then reports that position and its item to the one listener
 * set through setListener.
 */
package app.weather.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.RecommendApp;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

import settings.WeatherPreferences;

/**
 * 功能中心列表（更多应用）
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<RecommendApp> items;
    public OnItemClickListener listener;

    public ItemListAdapter(Context context, List<RecommendApp> items) {
        this.items = items;
        // A null list becomes an empty one, so the size checks in getItemCount and onClick never
        // see null.
        if (this.items == null) this.items = new ArrayList<>();
        WeatherPreferences pref = new WeatherPreferences(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for entries typed "title_type" and 1 for all others; both types inflate the
        // same layout. The app type must be non-null, or equals throws.
        RecommendApp rc = items.get(position);
        String type = rc.getAppType();
        if (type.equals("title_type")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.itemView.setTag(position);
        RecommendApp item = items.get(position);
        String name = item.getAppName();
        // Replaces the two characters backslash and n with a newline, so "天气\\n助手" shows on two
        // lines.
        itemHolder.titleText.setText(name.replace("\\n", "\n"));
        itemHolder.iconView.setBackgroundResource(item.getIconRes());
        // Only the last row hides its divider; every other row sets it visible again because
        // holders are recycled.
        if (position == items.size() - 1) {
            itemHolder.divider.setVisibility(View.GONE);
        } else {
            itemHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        //tag用来存放layout的type
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_list, parent, false);
        // This tag carries the view type only until onBindViewHolder replaces it with the row
        // position.
        view.setTag(viewType);
        return new ItemHolder(view);
    }

    //每个元素的 holder
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public ImageView iconView;
        public FrameLayout divider;

        public ItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            divider = (FrameLayout) itemView.findViewById(R.id.line);
            // Registered once per inflated view; the position comes from the tag at click time,
            // not from construction.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // After binding, the tag holds the adapter position. The size check skips stale
            // positions.
            int position = (int) view.getTag();
            if (listener != null && items.size() > position)
                listener.onItemClick(position, items.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RecommendApp item);
    }
}
