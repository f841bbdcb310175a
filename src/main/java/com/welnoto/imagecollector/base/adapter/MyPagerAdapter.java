/*
 * Fragment pager adapter that serves fragments and tab titles from two parallel lists indexed by
 * page position.
 */
package com.welnoto.imagecollector.base.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @discription viewpager适配器
 */

public class MyPagerAdapter extends FragmentPagerAdapter{
    private List<Fragment> mFragments;
    private List<String> mNames;

    public MyPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String> names) {
        super(fm);
        this.mFragments = fragments;
        this.mNames = names;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return mFragments==null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The names list needs an entry for every page, as it is indexed directly with no bounds
        // check.
        return mNames.get(position);
    }
}
