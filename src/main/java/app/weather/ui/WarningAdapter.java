/*
 * Binds each WeatherAlert to a row. WarningTexts gives the icon from the alert's name and level,
 * and the title and publish time are shown as given.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.List;

import app.util.WarningTexts;
import app.weather.WeatherReport;

/** Rows of the national alert list: the alert's icon, title and publish time; a tap opens it. */
public class WarningAdapter extends RecyclerView.Adapter<WarningAdapter.WarningHolder> {

    public interface ItemClickListener {
        void onItemClick(WeatherReport.WeatherAlert warning);
    }

    public Context context;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    public List<WeatherReport.WeatherAlert> warnings;
    public ItemClickListener listener;

    public WarningAdapter(Context context, List<WeatherReport.WeatherAlert> warnings) {
        this.context = context;
        this.warnings = warnings;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public WarningHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WarningHolder(LayoutInflater.from(context).inflate(R.layout.item_warning, parent, false));
    }

    @Override
    public void onBindViewHolder(WarningHolder holder, int position) {
        final WeatherReport.WeatherAlert warning = warnings.get(position);
        // Set as the view's background rather than its image, so the drawable fills the
        // ImageView's bounds.
        holder.icon.setBackgroundResource(WarningTexts.getIconResId(warning.getName(), warning.getLevel()));
        holder.title.setText(warning.getTitle());
        holder.time.setText(warning.getPubTime());
        // A new click handler on each bind replaces the one from the previous item on a recycled
        // holder and captures this row's alert.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time; with none set, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(warning);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return warnings == null ? 0 : warnings.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; each inflated row looks up its views
     * once.
     */
    public static class WarningHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView time;

        public WarningHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.warning_icon);
            title = view.findViewById(R.id.warning_title);
            time = view.findViewById(R.id.warning_time);
        }
    }
}
