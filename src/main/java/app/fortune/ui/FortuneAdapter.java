/*
 * Shows ToggleItem entries, where enabled items render as section headers and disabled items as
 * clickable rows that report their name to an optional listener. getItemViewType maps the enabled
 * flag to type 0 or 1, and onCreateViewHolder inflates the matching layout and tags it with that
 * type. FortuneViewHolder reads the tag to look up only the views that layout contains.
 * onBindViewHolder then overwrites the tag with the position, which the click handler uses to find
 * the item.
 */
package app.fortune.ui;

import com.telsatec.compass.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import almanac3.ToggleItem;

public class FortuneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The constructor replaces this list with its argument; getItemCount treats null as empty.
	 */
	public List<ToggleItem> items = new ArrayList<>();
	public final LayoutInflater inflater;
	public OnTextClickListener listener;

	public interface OnTextClickListener {
		void onTextClick(String text);
	}

	public FortuneAdapter(Context context, List<ToggleItem> adapterData) {
		inflater = LayoutInflater.from(context);
		items = adapterData;
	}

	public void setListener(OnTextClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Enabled maps to 0 (header layout) and anything else to 1 (clickable row);
		// onCreateViewHolder and FortuneViewHolder both depend on these two values.
		ToggleItem item = items.get(position);
		if (item.isEnabled()) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		FortuneViewHolder viewHolder = (FortuneViewHolder) holder;
		holder.itemView.setTag(position);

		if (items != null) {
			ToggleItem bean = items.get(position);
			if (bean != null) {
				if (bean.isEnabled()) {
					// The header container is hidden only for a header at position 0.
					if (position == 0) {
						viewHolder.headerContainer.setVisibility(View.GONE);
					} else {
						viewHolder.headerContainer.setVisibility(View.VISIBLE);
					}
					viewHolder.headerView.setText(bean.getName());
				} else {
					viewHolder.titleView.setText(bean.getName());
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;

		if (viewType != 0) {
			view = this.inflater.inflate(R.layout.widget_toggle, parent, false);
		} else {
			view = this.inflater.inflate(R.layout.widget_toggle_header, parent, false);
		}

		// The type tag must be set before the holder is built, because FortuneViewHolder's
		// constructor reads it to choose which views to look up.
		view.setTag(viewType);
		return new FortuneViewHolder(view);
	}

	public class FortuneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public FrameLayout headerContainer;
		public TextView headerView;
		public TextView titleView;

		public FortuneViewHolder(View itemView) {
			super(itemView);

			int viewType = (int) itemView.getTag();
			if (viewType == 0) {
				headerContainer = (FrameLayout) itemView.findViewById(R.id.toggle_header_container);
				headerView = (TextView) itemView.findViewById(R.id.toggle_header_name);
			} else {
				titleView = (TextView) itemView.findViewById(R.id.toggle_title);
				// Only rows get a click handler, so headers do not respond to taps.
				itemView.setOnClickListener(this);
			}

		}

		@Override
		public void onClick(View v) {
			// The tag holds the position written by the latest onBindViewHolder; the size check
			// drops clicks whose position no longer fits the list.
			int position = (Integer) v.getTag();
			if (listener != null && items.size() > position) {
				ToggleItem item = items.get(position);
				listener.onTextClick(item.getName());
			}
		}
	}
}
