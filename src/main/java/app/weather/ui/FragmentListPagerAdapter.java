package app.weather.ui;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * List类型数据的FragmentAdapter
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fls) {
        super(fm);
        this.fragments = fls;
    }

    @Override
    public Fragment getItem(int position) {
        // Unguarded, but getCount returns 0 for a null list, so the pager does not ask for items
        // then.
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A page is found again by its fragment, not by its place, when the list changes.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on a data change and fetch it
        // again, so list changes show.
        return androidx.viewpager.widget.PagerAdapter.POSITION_NONE;
    }

    /** Shows the pages after the list has changed. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
