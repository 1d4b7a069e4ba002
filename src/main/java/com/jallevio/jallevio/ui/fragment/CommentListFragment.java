/*
 * Shows the comments of one item, whose id comes from the fragment arguments. The first page is
 * passed in from outside through setData. Each load-more gesture asks the detail endpoint for the
 * comments after the last one shown and appends them to the adapter. An empty page turns load-more
 * off.
 */
package com.jallevio.jallevio.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseFragment;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.DetailRep;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.adapter.CommentAdapter;
import com.jallevio.jallevio.utils.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentListFragment extends BaseFragment {

    RecyclerView rlView;
    RefreshLayout refreshLayout;

    CommentAdapter adapter;

    String id;

    public static final int NORMAL = 0;
    public static final int REFRESH = 1;
    public static final int LOAD_MORE = 2;

    private int STATE = NORMAL;

    public CommentListFragment() {
    }

    @Override
    public int setLayoutId() {
        return R.layout.comment_list_layout;
    }

    @Override
    public void initContentView(View viewContent) {
        rlView = viewContent.findViewById(R.id.rl_view);
        refreshLayout = viewContent.findViewById(R.id.refresh_layout);

        // Content stays in place while the header is pulled, so only the list and footer react to
        // gestures.
        refreshLayout.setEnableHeaderTranslationContent(false);
        // Only load-more is wired; there is no refresh listener, so fetched comments are only ever
        // appended.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                CommentListFragment.this.getDetail();
            }
        });
        adapter = new CommentAdapter(getContext());
        rlView.setAdapter(adapter);
        rlView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The arguments must carry an "id" string when the fragment is created, or this line
        // fails; every getDetail request sends it.
        id = getArguments().getString("id");
    }


    /**
     * Must run after initContentView, because the adapter only exists from then on.
     */
    public void setData(List<DetailRep.DataBean.CommBean> comm) {
        adapter.setData(comm);
    }

    private void getDetail() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The last shown comment's id is the paging cursor; for example, if the last id is 57 then
        // comid=57 is sent, and an empty adapter sends 0.
        DetailRep.DataBean.CommBean lastItem = adapter.getLastItem();
        if (lastItem != null) {
            params.put("comid", lastItem.getId());
        } else {
            params.put("comid",0);
        }
        RetrofitManger.getInstance().create(ShareAPI.class).detail(params.getMap()).enqueue(new Callback<DetailRep>() {
            @Override
            public void onResponse(Call<DetailRep> call, Response<DetailRep> response) {
                // The spinner stops whether or not a body arrives.
                refreshLayout.finishLoadMore();
                if (response.body() != null) {
                    // A non-OK status leaves the list unchanged and keeps load-more on, so the
                    // next pull repeats the same cursor.
                    if (response.body().getStatus() == Constant.RESULT_OK) {
                        List<DetailRep.DataBean.CommBean> comm = response.body().getData().getComm();
                        if (comm != null && comm.size() != 0) {
                            adapter.addMoreDatas(comm);
                        } else {
                            // An empty or null page stops any further load-more requests for this
                            // fragment.
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailRep> call, Throwable t) {
                // A failed request only stops the footer spinner; the cursor is unchanged, so the
                // next pull retries it.
                refreshLayout.finishLoadMore();
            }
        });
    }

}
