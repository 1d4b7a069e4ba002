/*
 * Shows one author's topics in a list with pull-to-refresh and load-more. Each gesture sets STATE
 * before getData runs, and STATE decides both the request parameters and how setAdapterDatas
 * merges the result into the adapter. The author id, the name and the follow label come from the
 * intent. A like or follow change reported by the adapter resets STATE to NORMAL and loads the
 * first page again.
 */
package com.jallevio.jallevio.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jallevio.jallevio.InterFace.DianzanStateChangeListenner;
import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.MomRep;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.adapter.CommunityAdapter;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.weight.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 作者主页：该用户发布的话题
 */
public class MyCommunityActivity extends BaseActivity implements DianzanStateChangeListenner {

    public static final int NORMAL = 0;
    public static final int REFRESH = 1;
    public static final int LOAD_MORE = 2;
    /**
     * STATE stays at the last gesture until the next one sets it, so a later getData repeats that
     * mode.
     */
    private int STATE = NORMAL;

    RecyclerView rlView;
    SmartRefreshLayout refreshLayout;
    CommunityAdapter adapter;
    int userId;
    CharSequence isFollwo;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_community;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        userId = getIntent().getIntExtra("userId", 0);
        isFollwo = getIntent().getCharSequenceExtra("isFollwo");
        // A missing extra falls back to "已关注", so getIsFollwo never returns null.
        if (isFollwo == null) {
            isFollwo = "已关注";
        }
        setToolBarTitleText(getIntent().getStringExtra("name"));

        rlView = findViewById(R.id.rl_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                STATE = LOAD_MORE;
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                STATE = REFRESH;
                getData();
            }
        });
        adapter = new CommunityAdapter(1, this);
        adapter.setListenner(this);
        rlView.setLayoutManager(new LinearLayoutManager(this));
        rlView.setAdapter(adapter);
        getData();
    }

    public CharSequence getIsFollwo() {
        return isFollwo;
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("userid", SPUtils.getId());
        params.put("fuserid", userId);
        // Refresh asks for items newer than the first one: with the first item id 57 this sends
        // up=1 and id=57; an empty list sends id=0.
        if (STATE == REFRESH) {
            params.put("up", 1);
            params.put("id", adapter.getFirstItem() != null ? adapter.getFirstItem().getId() : 0);
        }
        // Load-more sends the last item's id, 0 when the list is empty; NORMAL sends neither key,
        // so it gets the first page.
        if (STATE == LOAD_MORE) {
            params.put("id", adapter.getLastItem() != null ? adapter.getLastItem().getId() : 0);
        }
        final Dialog dialog = DialogUtils.createLoadingDialog(this);
        RetrofitManger.getInstance().create(ShareAPI.class).mysub(params.getMap()).enqueue(new Callback<MomRep>() {
            @Override
            public void onResponse(Call<MomRep> call, Response<MomRep> response) {
                DialogUtils.closeDialog(dialog);
                // Both are called because one request could have come from either gesture;
                // stopping the one that is not running is harmless.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                MomRep body = response.body();
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    setAdapterDatas(body.getData());
                }
            }

            @Override
            public void onFailure(Call<MomRep> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void setAdapterDatas(List<MomRep.DataBean> data) {
        switch (STATE) {
            case NORMAL:
                adapter.setDatas(data);
                break;
            case REFRESH:
                adapter.refreshDatas(data);
                break;
            case LOAD_MORE:
                // An empty page turns load-more off; nothing in this class turns it on again.
                if (data.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                    toast("暂无更多数据");
                } else {
                    adapter.addMoreDatas(data);
                }
                break;
        }
    }

    /**
     * 关注、点赞状态变了：重新加载第一页
     */
    @Override
    public void stateChange() {
        STATE = NORMAL;
        getData();
    }
}
