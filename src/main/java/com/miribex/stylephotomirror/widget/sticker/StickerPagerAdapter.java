/*
 * Builds one StickerGridFragment per ViewPager page, taking the page count and titles from a
 * StickerBuilder that is created lazily for the adapter's sticker type. Each fragment receives its
 * page index, the type and the listener when it is created.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    protected Context context;
    protected int stickerType = 0;
    StickerBuilder provider;
    StickerGridFragment.OnStickerSelectListener listener;
    /**
     * Set by each getItem call, so it is the fragment created most recently; that need not be the
     * page on screen, since a pager also creates neighbouring pages.
     */
    StickerGridFragment currentFragment;

    public StickerPagerAdapter(FragmentManager fm, Context context, int stickerType) {
        super(fm);
        this.context = context;
        this.stickerType = stickerType;
    }

    @Override
    public Fragment getItem(int position) {
        if (provider == null) {
            provider = new StickerBuilder(context, stickerType);
        }
        currentFragment = new StickerGridFragment();
        currentFragment.setCategoryAndStyle(position, stickerType);
        currentFragment.setSelectListener(listener);
        return currentFragment;
    }

    public void releaseCurrent() {
        if (currentFragment != null) {
            currentFragment.releaseAdapter();
        }
    }

    /**
     * Only fragments created after this call receive the listener, because getItem hands it over
     * at creation.
     */
    public void setListener(StickerGridFragment.OnStickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (provider == null) {
            provider = new StickerBuilder(context, stickerType);
        }
        return provider.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (provider == null) {
            provider = new StickerBuilder(context,stickerType);
        }
        return provider.getName(position);
    }

}
