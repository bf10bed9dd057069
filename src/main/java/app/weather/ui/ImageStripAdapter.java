/*
 * Shows a row of images, one for each drawable resource ID in the array passed to the constructor.
 * Each ID is set as the background of an inflated item view, and clicks are reported by position
 * to an optional listener. onCreateViewHolder tags each new view with its view type before the
 * holder is built. onBindViewHolder then replaces that tag with the bound position, which the
 * holder's click handler reads back.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

public class ImageStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    public LayoutInflater inflater;
    public Integer[] resourceIds;
    public OnImageClickListener listener;

    public ImageStripAdapter(Context context, Integer[] resIds) {
        inflater = LayoutInflater.from(context);
        resourceIds = resIds;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty strip rather than a NullPointerException.
        if (resourceIds == null) {
            return 0;
        }
        return resourceIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ImageViewHolder imageViewHolder = (ImageViewHolder)holder;
        holder.itemView.setTag(Integer.valueOf(position));

        imageViewHolder.imageView.setBackgroundResource(resourceIds[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.simple_list_weather_intro_image, parent, false);

        // The ImageViewHolder constructor casts this tag to Integer, so it must be set before the
        // holder is created.
        view.setTag(Integer.valueOf(viewType));

        return new ImageViewHolder(view);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView imageView;

        public ImageViewHolder(View itemView)
        {

            super(itemView);

            int viewType = ((Integer) itemView.getTag()).intValue();
            imageView = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();

            // The length check skips a tag that points past the end of the array, so the listener
            // only gets indexes that exist.
            if ((listener != null) && resourceIds.length > position) {
                listener.onItemClick(position);
            }
        }
    }


    public interface OnImageClickListener {
        public void onItemClick(int position);
    }
}
