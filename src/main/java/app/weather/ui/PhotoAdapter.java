/*
 * Shows a flat list of EventRecord rows whose own type picks the layout: TYPE_DATE rows show a
 * formatted day, and any other type shows a photo that Glide loads from the record's path. In edit
 * mode a click toggles the record's selected flag; otherwise it reports the adapter position.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telsatec.compass.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.weather.EventRecord;

/**
 * The watermark photo list: a day header (type 2561) over that day's photos (type 2562). A tap
 * on a photo opens it, or while editing marks it selected for deletion.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    public static final int TYPE_DATE = 2561;

    public Context context;
    public List<EventRecord> photos;
    public OnPhotoClickListener listener;
    /**
     * While false, the selection tick stays hidden on every photo, even when a record is marked
     * selected.
     */
    public boolean editMode = false;
    /**
     * Gives the year, month and day, each followed by 年, 月 or 日, with the month and day
     * zero-padded.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public PhotoAdapter(Context context, List<EventRecord> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row so that the ticks appear or vanish at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than TYPE_DATE is bound as a photo, so each record must carry the type
        // that matches its content.
        return photos.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATE) {
            return new DateHolder(inflater.inflate(R.layout.photo_list_date, parent, false));
        }
        return new PhotoHolder(inflater.inflate(R.layout.photo_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EventRecord record = photos.get(position);
        // getDate must be epoch milliseconds, as Date expects.
        if (holder instanceof DateHolder) {
            ((DateHolder) holder).dateText.setText(dateFormat.format(new Date(record.getDate())));
            return;
        }
        final PhotoHolder photoHolder = (PhotoHolder) holder;
        // getPath must name a file; Glide loads it asynchronously into the recycled ImageView.
        Glide.with(context).load(new File(record.getPath())).into(photoHolder.image);
        photoHolder.selectedIcon.setVisibility(editMode && record.isSelected() ? View.VISIBLE : View.GONE);
        photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time, because the position bound
                // earlier can be stale after rows move.
                int pos = photoHolder.getAdapterPosition();
                if (editMode) {
                    // Flips the flag on the record itself, so the selection lives in the list data
                    // and survives rebinding; only this row is redrawn.
                    record.setSelected(!record.isSelected());
                    notifyItemChanged(pos);
                } else if (listener != null) {
                    listener.onPhotoClick(pos);
                }
            }
        });
    }

    public static class DateHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_text);
        }
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView selectedIcon;

        public PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
        }
    }
}
