package org.aurona.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a ViewPager is on screen and follows its page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /** Follows this pager from now on. */
    void setViewPager(ViewPager view);

    /** Moves the pager to the page and shows it as the current one. */
    void setCurrentItem(int item);

    /** Redraws after the pager's adapter changed its page count. */
    void notifyDataSetChanged();
}
