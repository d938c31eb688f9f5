/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry. The behavior
 * value is passed straight through to FragmentPagerAdapter.
 */
package com.dorvador.ofdreader.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页面适配器。
 */
public class OfdViewPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public OfdViewPageAdapter(@NonNull FragmentManager fm, int behavior, ArrayList<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments != null ? fragments.size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position >= fragments.size()) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

}
