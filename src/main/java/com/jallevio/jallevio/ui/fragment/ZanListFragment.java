/*
 * Shows a list of likes in a RecyclerView; it fetches nothing itself and only displays what
 * setData hands to its adapter.
 */
package com.jallevio.jallevio.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.data.DetailRep;
import com.jallevio.jallevio.ui.adapter.ZanAdapter;

import java.util.List;

public class ZanListFragment extends BaseFragment {

    RecyclerView mRecyclerView;

    ZanAdapter mAdapter;

    public ZanListFragment() {
    }

    @Override
    public int setLayoutId() {
        return R.layout.zan_list_layout;
    }

    @Override
    public void initContentView(View viewContent) {
        mRecyclerView = viewContent.findViewById(R.id.rl_view);
        mAdapter = new ZanAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * Must be called after initContentView, because the adapter is created there; the list is
     * passed straight to ZanAdapter.
     */
    public void setData(List<DetailRep.DataBean.LikeBean> like) {
        mAdapter.setData(like);
    }


}
