/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of titles. The page count
 * comes from fragmentList alone, so titleList must be at least as long, or getPageTitle throws for
 * a position without a title.
 */
package com.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment; the tab titles come from titleList at the same positions.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragmentList;
    List<String> titleList;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
