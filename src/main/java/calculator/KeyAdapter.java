/*
 * Builds a RecyclerView grid of keys from a list of KeyItem objects. Each cell is a centred
 * TextView made in code, and binding sets its text and its enabled state and attaches click,
 * long-click and touch handlers. All three handlers forward to the single OnKeyClickListener set
 * after construction. They pass item.index rather than the adapter position, so the caller's own
 * numbering is reported. Until a listener is set, clicks do nothing, and long clicks and touches
 * return false.
 */
package calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import java.util.List;

import app.weather.ViewHolderListener;

/**
 * Key grid: one square key per item, labelled with the item's label. Clicks, long clicks and
 * touches are reported with the item's index.
 */
public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyHolder> {

    public interface OnKeyClickListener {
        void onKeyClick(View view, String label, int index);

        boolean onKeyLongClick(int index);

        boolean onKeyTouch(boolean isDown);
    }

    public Context context;
    public List<KeyItem> items;
    public ViewHolderListener viewHolderListener;
    public int keySize;
    public OnKeyClickListener listener;

    public KeyAdapter(Context context, List<KeyItem> items, ViewHolderListener viewHolderListener, int keySize, boolean unused) {
        this.context = context;
        this.items = items;
        this.viewHolderListener = viewHolderListener;
        this.keySize = keySize;
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView key = new TextView(context);
        // The width follows the grid column and the height is keySize pixels.
        key.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keySize));
        key.setGravity(android.view.Gravity.CENTER);
        key.setTextSize(20);
        key.setBackgroundResource(R.drawable.game_key_bg);
        return new KeyHolder(key);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final KeyHolder holder, int position) {
        // New listeners are made on each bind and capture this position's item, so a recycled view
        // never reports the item it showed before.
        final KeyItem item = items.get(position);
        holder.key.setText(item.label);
        holder.key.setEnabled(item.enabled);
        holder.key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyClick(v, item.label, item.index);
                }
            }
        });
        holder.key.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onKeyLongClick(item.index);
            }
        });
        // If onKeyTouch returns true, the touch is consumed before the view's own handling, so
        // onClick and onLongClick do not fire for that gesture.
        holder.key.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isDown is true only for ACTION_DOWN; up, move and cancel all report false.
                return listener != null && listener.onKeyTouch(event.getAction() == MotionEvent.ACTION_DOWN);
            }
        });
    }

    public static class KeyHolder extends RecyclerView.ViewHolder {
        public TextView key;

        public KeyHolder(View itemView) {
            super(itemView);
            key = (TextView) itemView;
        }
    }
}
