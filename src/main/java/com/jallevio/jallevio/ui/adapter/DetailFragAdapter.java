/*
 * Feeds a two-page ViewPager with a comment list (position 0) and a like list (position 1) for one
 * item, titled from the titles array. Each fragment is created once, on first request, and gets
 * the item id in its arguments under "id". The getters return these cached fragments.
 */
package com.jallevio.jallevio.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.ui.fragment.CommentListFragment;
import com.jallevio.jallevio.ui.fragment.ZanListFragment;

public class DetailFragAdapter extends FragmentStatePagerAdapter {
    CommentListFragment mCommentListFragment;
    ZanListFragment mZanListFragment;
    String[] titles = {"评论", "点赞"};
    /**
     * Set once in the constructor and copied into both fragments' argument bundles.
     */
    String id;

    public DetailFragAdapter(String id, FragmentManager fm) {
        super(fm);
        this.id = id;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment baseFragment;
        // Position 1 builds the like list and any other position builds the comment list.
        // Arguments are set only when a fragment is first created, before it is returned to the
        // pager.
        if (position == 1) {
            if (mZanListFragment == null) {
                mZanListFragment = new ZanListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                mZanListFragment.setArguments(bundle);
            }
            baseFragment = mZanListFragment;
        } else {
            if (mCommentListFragment == null) {
                mCommentListFragment = new CommentListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                mCommentListFragment.setArguments(bundle);
            }
            baseFragment = mCommentListFragment;
        }
        return baseFragment;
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
     * Both getters return null until getItem has created that page.
     */
    public CommentListFragment getmCommentListFragment() {
        return mCommentListFragment;
    }
    public ZanListFragment getmZanListFragment() {
        return mZanListFragment;
    }
}
