/*
 * Builds a row of square image views, one per entry of icons, and keeps the selected index in the
 * adapter. A tap moves the highlight and reports the new index to the listener.
 */
package app.weather.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.WeatherCodes;

/**
 * The weather icons a diary entry can take, in a row; tapping one picks it. An entry keeps the
 * index of its icon in icons.
 */
public class WScheduleListAdapter extends RecyclerView.Adapter<WScheduleListAdapter.IconHolder> {

    /**
     * Entries store positions in this array, so the order must not change; the codes passed to
     * WeatherCodes are not in numeric order.
     */
    public static final int[] icons = {
            WeatherCodes.getIconResource(0), WeatherCodes.getIconResource(1), WeatherCodes.getIconResource(2),
            WeatherCodes.getIconResource(4), WeatherCodes.getIconResource(7), WeatherCodes.getIconResource(9),
            WeatherCodes.getIconResource(3), WeatherCodes.getIconResource(14), WeatherCodes.getIconResource(16),
            WeatherCodes.getIconResource(18)};

    public interface OnIconSelectedListener {
        void onIconSelected(View itemView, int position);
    }

    public Context context;
    /**
     * Starts on the first icon and moves with taps; because the field is public, callers may also
     * set it directly.
     */
    public int selected = 0;
    public OnIconSelectedListener listener;

    public WScheduleListAdapter(Context context) {
        this.context = context;
    }

    public void setOnIconSelectedListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }

    public class IconHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public IconHolder(ImageView view) {
            super(view);
            icon = view;
        }
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Pads one eighth of the size on each side; for example, 56 dp at density 2.0 gives 112 px
        // with 14 px of padding.
        view.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        // Only the selected position gets the translucent blue, and every other row is reset,
        // because holders are recycled.
        holder.icon.setBackgroundColor(position == selected ? Color.parseColor("#332F80ED") : Color.TRANSPARENT);
        holder.icon.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // The old index is kept so that both rows are redrawn: the previous one clears its
            // highlight and the new one shows it.
            int old = selected;
            selected = pos;
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) listener.onIconSelected(v, pos);
        });
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }
}
