/*
 * Serves a fixed array of fragments as ViewPager2 pages, with one page per array element.
 */
package com.dorvador.ofdreader.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MetadataFragmentAdapter extends FragmentStateAdapter {

    Fragment[] fragments;

    public MetadataFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, Fragment[] fragments) {
        super(fragmentManager, lifecycle);
        this.fragments=fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance already in the array at that position rather than building a new
        // one.
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments.length;
    }
}
