/*
 * Serves a fixed array of fragments to a pager, with one page per element in array order.
 */
package com.dorvador.ofdreader.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AttributeDialogAdapter extends FragmentPagerAdapter {

    Fragment[] fragments;

    public AttributeDialogAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    /**
     * Does not call the superclass, so pages that leave the pager's range are not detached and
     * stay in place.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
