/*
 * Feeds a two-page ViewPager with an attention page (position 0) and a square page (position 1),
 * titled from the titles array. The adapter keeps one instance of each fragment in a field so
 * other code can reach them through the getters. The fields are filled either when getItem creates
 * a fragment or when instantiateItem returns one the pager restored.
 */
package com.jallevio.jallevio.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.ui.fragment.AttentionFragment;
import com.jallevio.jallevio.ui.fragment.SquareFragment;

public class CommunityFragAdapter extends FragmentStatePagerAdapter {
    AttentionFragment attentionFragment;
    SquareFragment squareFragment;
    /**
     * The array's length is the page count, and its order fixes each page's title by position.
     */
    String[] titles = {"关注", "广场"};

    public CommunityFragAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment;
        // Position 1 maps to the square page, and every other position maps to the attention page.
        // A fragment is created only the first time it is needed.
        if (position == 1) {
            if (squareFragment == null) {
                squareFragment = new SquareFragment();
            }
            baseFragment = squareFragment;
        } else {
            if (attentionFragment == null) {
                attentionFragment = new AttentionFragment();
            }
            baseFragment = attentionFragment;
        }
        return baseFragment;
    }

    /**
     * A pager restored after the activity is recreated hands back its saved fragments without
     * getItem, so the fields are taken from what it shows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 1) {
            squareFragment = (SquareFragment) fragment;
        } else {
            attentionFragment = (AttentionFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returns null until the pager has created or restored the page, so callers must check the
     * result.
     */
    public AttentionFragment getAttentionFragment() {
        return attentionFragment;
    }

    public SquareFragment getSquareFragment() {
        return squareFragment;
    }
}
