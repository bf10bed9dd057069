/*
 * Serves a fixed palette of five colours. getView ignores convertView and builds a new square
 * swatch on each call, and the swatch's state list draws a blue border only while the view is
 * selected.
 */
package app.weather.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The backgrounds a weather diary entry can take, as swatches; an entry keeps the position of its
 * background.
 */
public class IconGalleryAdapter extends BaseAdapter {

    /**
     * Positions index this array, so reordering or removing colours changes what stored positions
     * mean.
     */
    public static final int[] backgrounds = {
            Color.parseColor("#FFF3E0"), Color.parseColor("#E3F2FD"), Color.parseColor("#E8F5E9"),
            Color.parseColor("#FCE4EC"), Color.parseColor("#EDE7F6")};

    public Context context;

    public IconGalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return backgrounds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the colour int boxed as an Integer.
        return backgrounds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        // 64 dp converted to pixels and truncated; for example, a density of 2.0 gives 128 px.
        int size = (int) (64 * density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        GradientDrawable plain = new GradientDrawable();
        plain.setColor(backgrounds[position]);
        GradientDrawable chosen = new GradientDrawable();
        chosen.setColor(backgrounds[position]);
        chosen.setStroke((int) (3 * density), Color.parseColor("#2F80ED"));
        StateListDrawable states = new StateListDrawable();
        // The selected state is added first because a StateListDrawable uses the first state set
        // that matches, and the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_selected}, chosen);
        states.addState(new int[]{}, plain);
        view.setImageDrawable(states);
        return view;
    }
}
