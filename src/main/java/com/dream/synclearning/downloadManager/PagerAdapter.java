/*
 * Serves a fixed set of fragments to a ViewPager, one per page, at the positions they were added
 * in. getItem returns the stored instance instead of building a new one.
 */
package com.dream.synclearning.downloadManager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The download manager's tabs, one fragment each, in the order they are added.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        // getCount reads this list, so a fragment added after setAdapter reaches the pager only
        // after notifyDataSetChanged.
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
