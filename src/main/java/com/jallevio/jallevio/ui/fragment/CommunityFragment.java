/*
 * Shows the community pages in a ViewPager whose pages come from CommunityFragAdapter, opening on
 * the second page; the adapter is exposed so other code can reach those pages.
 */
package com.jallevio.jallevio.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.ui.adapter.CommunityFragAdapter;

/**
 * 社区：关注、广场两个标签
 */
public class CommunityFragment extends BaseFragment {

    ViewPager viewPager;
    CommunityFragAdapter fragAdapter;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    public void initContentView(View viewContent) {
        viewPager = viewContent.findViewById(R.id.vp_community);
        // The child fragment manager makes the pager's pages children of this fragment, so they
        // follow its lifecycle.
        fragAdapter = new CommunityFragAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragAdapter);
        // 默认显示广场
        viewPager.setCurrentItem(1);
    }

    /**
     * Null until initContentView has run.
     */
    public CommunityFragAdapter getFragAdapter() {
        return fragAdapter;
    }
}
