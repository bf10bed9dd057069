/*
 * Binds a list of EntryGroup objects into a RecyclerView as one inflated card per group, with a
 * title, an optional note and a vertical column of items that is built in code on each bind.
 * onCreateViewHolder inflates the card, and EntryViewHolder finds its three views.
 * onBindViewHolder fills those views and rebuilds the whole item column from the group's entries.
 * Each item's icon and title colour depend on its highlighted and selected flags, and plain items
 * use colours from SkinManager.
 */
package app.fortune.ui;

import com.telsatec.compass.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import almanac3.EntryGroup;

import app.skin.SkinManager;

public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The constructor replaces this list with its argument, which may be null; getItemCount and
	 * onBindViewHolder then treat the adapter as empty.
	 */
	public List<EntryGroup> entries = new ArrayList<>();
	public final LayoutInflater inflater;

	/**
	 * Used to create the item views that are built in code during binding.
	 */
	public Context context;

	public EntryAdapter(Context context, List<EntryGroup> adapterData) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		entries = adapterData;
	}

	@Override
	public int getItemCount() {
		return this.entries == null ? 0 : this.entries.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		EntryViewHolder entryViewHolder = (EntryViewHolder) holder;
		holder.itemView.setTag(position);

		if (entries != null) {
			EntryGroup bean = entries.get(position);
			if (bean != null) {
				entryViewHolder.titleView.setText(bean.getTitle());
				// A blank subtitle hides the note with GONE, so it takes no space instead of
				// showing empty text.
				if (StringUtils.isBlank(bean.getSubtitle())) {
					entryViewHolder.noteView.setVisibility(View.GONE);
				} else {
					entryViewHolder.noteView.setVisibility(View.VISIBLE);
					entryViewHolder.noteView.setText(bean.getSubtitle());
				}

				List<EntryGroup.EntryGroupItem> list = bean.getEntries();
				// A recycled holder still carries the column built for an earlier group, so the
				// container is cleared first; a group with no items ends up with an empty
				// container.
				entryViewHolder.itemsContainer.removeAllViews();
				if (list != null && list.size() > 0) {
					LinearLayout entryLayout = new LinearLayout(context);
					entryLayout.setOrientation(LinearLayout.VERTICAL);

					LinearLayout.LayoutParams entryLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Shared by the icons in this group; the bottom margin of 15 separates an icon
					// from the title below it.
					entryLayoutParams.setMargins(0, 0, 0, 15);

					// Only the first highlighted item and the first selected item get an icon
					boolean bIsHighlighted = false;
					boolean bIsSelected = false;
					for (int i = 0; i < list.size(); i++) {
						EntryGroup.EntryGroupItem item = list.get(i);

						LinearLayout info = new LinearLayout(context);
						info.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						itemParams.setMargins(0, 25, 0, 15);

						ImageView icon = new ImageView(context);
						// An item flagged both highlighted and selected takes this branch and does
						// not use up the selected icon; e.g. with items (H,S) then (S), the first
						// gets the highlight icon and the second the selected icon.
						if (item.isHighlighted() && !bIsHighlighted) {
							bIsHighlighted = true;
							icon.setBackgroundResource(R.drawable.hl_yi_icon);
							info.addView(icon, entryLayoutParams);
						} else if (item.isSelected() && !bIsSelected) {
							bIsSelected = true;
							icon.setBackgroundResource(R.drawable.hl_ji_icon);
							info.addView(icon, entryLayoutParams);
						}

						TextView titleTxt = new TextView(context);
						titleTxt.setText(item.getTitle() + ":");
						// Colour uses the same precedence as the icon but applies to every item,
						// not only the first of each kind: highlighted, then selected, then the
						// skin's main text colour with its resource fallback.
						if (item.isHighlighted()) {
							titleTxt.setTextColor(context.getResources().getColor(R.color.highlight_color));
						} else if (item.isSelected()) {
							titleTxt.setTextColor(context.getResources().getColor(R.color.skyblue_color));
						} else {
							titleTxt.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
						}
						titleTxt.setTextSize(15);
						titleTxt.setMinHeight(45);
						info.addView(titleTxt);

						TextView desTxt = new TextView(context);
						desTxt.setText(item.getSubtitle());
						desTxt.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
						desTxt.setTextSize(14);
						info.addView(desTxt);

						entryLayout.addView(info, itemParams);
					}

					// The FrameLayout receives a single child, the vertical column that holds all
					// items.
					entryViewHolder.itemsContainer.addView(entryLayout);
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = this.inflater.inflate(R.layout.fortune_entry_item_layout, parent, false);
		view.setTag(viewType);
		return new EntryViewHolder(view);
	}

	/**
	 * Holds the card's title, note and the container that onBindViewHolder refills for each group.
	 */
	public class EntryViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public TextView noteView;
		public FrameLayout itemsContainer;

		public EntryViewHolder(View itemView) {
			super(itemView);

			((Integer) itemView.getTag()).intValue();

			titleView = (TextView) itemView.findViewById(R.id.fentry_title);
			noteView = (TextView) itemView.findViewById(R.id.fentry_note);
			itemsContainer = (FrameLayout) itemView.findViewById(R.id.fentry_items_container);
		}
	}
}
