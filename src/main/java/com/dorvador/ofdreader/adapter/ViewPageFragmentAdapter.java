/*
 * Serves a fixed array of fragments to a ViewPager, one page per element, with the page count
 * equal to the array length.
 */
package com.dorvador.ofdreader.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
    Fragment[] fragments;
    public ViewPageFragmentAdapter(FragmentManager fragmentManager,Fragment[] fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // FragmentPagerAdapter detaches rather than removes the fragment, so it stays in the
        // FragmentManager for reuse.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance; FragmentPagerAdapter calls this only when it has no
        // fragment for that position yet.
        return fragments[position];
    }
}
