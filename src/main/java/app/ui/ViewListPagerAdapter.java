/*
 * Feeds a fixed list of already-built views to a ViewPager. A page's view is added to the
 * container when the pager asks for it and removed when the page leaves the pager's cache. The
 * view itself serves as the page key, which isViewFromObject compares by identity.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter
{
    public List<View> views;

    //---------------------------------------------------------------------------------------------------------------------
    public ViewListPagerAdapter(List<View> views)
    {
        this.views = views;
    }
    //---------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        // Identity is enough because instantiateItem returns the very view it added.
        return view == object;
    }

    // 如果滑动的图片超出了缓存的范围，就会调用这个方法，将图片销毁
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        container.removeView((View) object);
    }

    // 准备要显示的view,position为准备展示的view的下标
    //---------------------------------------------------------------------------------------------------------------------
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // Views from the list are reused, not rebuilt. addView throws if the view still has a
        // parent, which destroyItem prevents by removing it first.
        View view  = views.get(position);
        container.addView(view);
        return view;
    }

    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public int getCount()
    {
        // The count follows the list's current size, so the pager only sees list changes after
        // notifyDataSetChanged.
        return views.size();
    }
}
