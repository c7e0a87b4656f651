/*
 * Supplies a new theme fragment for each tab page of a FragmentStatePagerAdapter, with the page
 * count given by the caller.
 */
package ralmelin.studio.com.applock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ralmelin.studio.com.applock.settings.PinThemeFragment;
import ralmelin.studio.com.applock.settings.ThemeFragment;

/**
 * Page 0 holds the pattern themes and page 1 the pin themes, in the order of ThemTabActivity's tabs.
 */
public class ThemePagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    /**
     * Positions 0 to NumOfTabs - 1 are requested, and getItem has a fragment only for 0 and 1, so
     * the count must not exceed 2.
     */
    public ThemePagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ThemeFragment();
            case 1:
                return new PinThemeFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
