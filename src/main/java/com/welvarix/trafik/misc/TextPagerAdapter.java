/*
 * Pager adapter for a fixed three pages, each a BlankFragment made from its page index.
 * FragmentPagerAdapter keeps created fragments in the manager, so getItem runs only when a page is
 * first needed.
 */
package com.welvarix.trafik.misc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvarix.trafik.view.submit.BlankFragment;

public class TextPagerAdapter extends FragmentPagerAdapter {
    int count = 3;

    public TextPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return BlankFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return count;
    }


}
