/*
 * Shows an array of strings as clickable rows in a RecyclerView and reports the tapped position to
 * OnItemClickListener. Each bound view's tag holds its position, and the holder's click handler
 * reads it back.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;

import com.telsatec.compass.R;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    public OnItemClickListener listener;
    public String[] items;

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;

        public StringViewHolder(View view) {
            super(view);
            ((Integer) view.getTag()).intValue();
            this.titleText = (TextView) view.findViewById(R.id.title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = ((Integer) view.getTag()).intValue();
            // With no listener, taps are ignored. The length check skips a position that is past
            // the end of the array.
            if (listener != null && items.length > position) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * The context is not used. items must not be null, because getItemCount reads its length.
     */
    public StringListAdapter(Context context, String[] items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(StringViewHolder viewHolder, int i) {
        // Replaces the view-type tag set in onCreateViewHolder with the position that the click
        // handler reads.
        viewHolder.itemView.setTag(Integer.valueOf(i));
        String item = this.items[i];
        // A blank entry clears the title and returns.
        if (StringUtils.isBlank(item)) {
            viewHolder.titleText.setText("");
            return;
        }
        viewHolder.titleText.setText(item);
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_string_list, viewGroup, false);
        // Tagged with the view type for the holder constructor; onBindViewHolder later replaces it
        // with the position.
        view.setTag(Integer.valueOf(i));
        return new StringViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
