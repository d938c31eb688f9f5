/*
 * Serves a list of BaseFragment pages to a ViewPager, one page per list entry.
 */
package com.dorvador.ofdreader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorvador.ofdreader.fragment.BaseFragment;

import java.util.List;

public class SubPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public SubPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Must be called before the pager asks for a count, because getCount reads the list directly;
     * this method does not notify the pager of changes.
     */
    public void setData(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }
}
