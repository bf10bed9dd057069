package app.weather.ui;

import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over the rows held in items. */
public abstract class BaseListAdapter extends BaseAdapter {
    public List items;
}
