/*
 * Callback that receives a RecyclerView view holder when an action happens on it.
 */
package app.weather;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener
{
    void onViewHolderAction(RecyclerView.ViewHolder holder);
}
