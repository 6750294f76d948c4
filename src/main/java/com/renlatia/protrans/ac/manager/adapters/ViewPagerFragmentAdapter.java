/*
 * Pages and titles are kept in two parallel lists that addFrag fills in one call, so index i of
 * the fragment list always matches index i of the title list. getItem, getCount and getPageTitle
 * all read those lists by the same position, and getCount grows by one with each addFrag.
 */
package com.renlatia.protrans.ac.manager.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragments in the order they were added; each title becomes its tab's text.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
