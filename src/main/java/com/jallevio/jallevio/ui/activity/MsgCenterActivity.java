/*
 * Message-centre screen that makes a single "nc" request when created and lists the result in a
 * RecyclerView through MsgCenterAdapter. A reply with items and an OK status gets a new adapter
 * and layout manager. An empty list, a missing body or a failed call hides the list and shows the
 * no-message text instead.
 */
package com.jallevio.jallevio.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.MsgCenterBean;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.adapter.MsgCenterAdapter;
import com.jallevio.jallevio.utils.Logger;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.weight.DialogUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息中心
 */

public class MsgCenterActivity extends BaseActivity {


    RecyclerView rlMsg;
    MsgCenterAdapter adapter;
    Dialog loadingDialog;
    TextView tv_msg;

    @Override
    protected int setLayoutId() {

        return R.layout.msg_center_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        setToolBarTitleText("消息中心");
        rlMsg = findViewById(R.id.rl_msg);
        tv_msg = findViewById(R.id.tv_no_msg);

        final RequestParams params = new RequestParams();
        params.putTokenModel("nc");


        loadingDialog = DialogUtils.createLoadingDialog(this);
        RetrofitManger.getInstance().create(ShareAPI.class).getMsgInfo(params.getMap()).enqueue(new Callback<MsgCenterBean>() {
            @Override
            public void onResponse(Call<MsgCenterBean> call, Response<MsgCenterBean> response) {
                DialogUtils.closeDialog(loadingDialog);
                // An empty list and a missing body both lead to the empty state; a non-empty list
                // with a non-OK status sets no adapter and leaves the empty text as the layout
                // defines it.
                if (response.body() != null && response.body().getData().size() > 0) {

                    // Reading item 0 relies on the size check just above.
                    Logger.e("success", response.body().getData().get(0).getAtime());
                    MsgCenterBean body = response.body();
                    List<MsgCenterBean.DataBean> data = body.getData();
                    if (body.getStatus() == Constant.RESULT_OK) {
                        // The adapter is built only after the data arrives, so rlMsg has no
                        // adapter before that.
                        adapter = new MsgCenterAdapter(MsgCenterActivity.this, data);
                        rlMsg.setAdapter(adapter);
                        rlMsg.setLayoutManager(new LinearLayoutManager(MsgCenterActivity.this));

                    }
                } else {
                    tv_msg.setVisibility(View.VISIBLE);
                    rlMsg.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<MsgCenterBean> call, Throwable t) {
                DialogUtils.closeDialog(loadingDialog);
                tv_msg.setVisibility(View.VISIBLE);
                rlMsg.setVisibility(View.GONE);

            }
        });

    }
}
