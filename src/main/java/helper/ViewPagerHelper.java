/*
 * Registers a listener that passes each of the pager's three page-change callbacks unchanged to
 * the indicator. It then reports the pager's current item as selected right away, so the indicator
 * starts on the same page as the pager instead of waiting for the first page change.
 */
package helper;

import androidx.viewpager.widget.ViewPager;

import com.telsatec.compass.view.magicindicator.MagicIndicator;

/** Forwards a pager's page changes to a tab strip. */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        indicator.onPageSelected(pager.getCurrentItem());
    }
}
