/*
 * Pages one background group in a view pager. Each requested page gets a new fragment, which
 * receives the page index, the group type and the current selection listener. A page provider for
 * the group type is built lazily by whichever of getItem, getCount or getPageTitle runs first, and
 * is then reused for counts and titles.
 */
package com.miribex.stylephotomirror.widget.bg;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class BgPagerAdapter extends FragmentStatePagerAdapter {

    protected Context context;
    protected int groupType = 0;
    BgPageProvider pageProvider;
    /**
     * Holds only the most recently created fragment, so refresh releases that one and no earlier
     * page.
     */
    BgPageFragment currentFragment;
    BgPageFragment.OnResSelectedListener listener;

    public void refresh(){
        if (currentFragment != null){
            currentFragment.release();
        }
    }
    
    /**
     * Fragments copy the listener when getItem creates them, so it must be set before pages are
     * built for them to receive it.
     */
    public void setListener(BgPageFragment.OnResSelectedListener listener){
        this.listener = listener;
    }

    public BgPagerAdapter(FragmentManager fm,Context context, int groupType) {
        super(fm);
        this.context = context;
        this.groupType = groupType;
    }

    @Override
    public Fragment getItem(int page) {
        if (pageProvider == null){
            pageProvider = new BgPageProvider(context,groupType);
        }
        currentFragment = new BgPageFragment();
        currentFragment.setPageInfo(page,groupType);
        currentFragment.setOnResSelectedListener(listener);
        return currentFragment;
    }

    @Override
    public int getCount() {
        if (pageProvider == null){
            pageProvider = new BgPageProvider(context,groupType);
        }
        return pageProvider.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (pageProvider == null){
            pageProvider = new BgPageProvider(context,groupType);
        }
        return pageProvider.getPageTitle(position);
    }
}
