/*
 * Shows one topic: its author, text and picture grid, a pager with comment and like lists, and a
 * comment box. getDetail loads the topic into data and fills the header. showLists hands the
 * comment and like lists to the pager's fragments, and it runs both when data arrives and when a
 * fragment view is created, so the lists fill whichever finishes last. Sending a comment needs
 * text and a login; on success the box is cleared and the whole detail is loaded again, which
 * refreshes both lists.
 */
package com.jallevio.jallevio.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.CommenrRep;
import com.jallevio.jallevio.data.DetailRep;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.adapter.DetailAdapter;
import com.jallevio.jallevio.ui.adapter.DetailFragAdapter;
import com.jallevio.jallevio.utils.GlideImageUtils;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.weight.CircleImageView;
import com.jallevio.jallevio.weight.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 话题详情：话题、图片、评论/点赞两个标签和评论框
 */
public class CommunityDetailActivity extends BaseActivity {

    CircleImageView ivAvater;
    TextView tvName, tvAtten, tvTime, tvTitle, tvContent, tvSend;
    EditText etComment;
    RecyclerView rlPic;
    ViewPager viewPager;
    DetailAdapter detailAdapter;
    DetailFragAdapter fragAdapter;
    /**
     * Topic id as passed in the intent; the detail request, the comment request and
     * DetailFragAdapter all use it.
     */
    String id;
    /**
     * Null until the first successful detail response; showLists does nothing while it is null.
     */
    DetailRep.DataBean data;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_community_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        setToolBarTitleText("详情");
        id = getIntent().getStringExtra("id");

        ivAvater = findViewById(R.id.iv_avater);
        tvName = findViewById(R.id.tv_name);
        tvAtten = findViewById(R.id.tv_atten);
        tvTime = findViewById(R.id.tv_time);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        rlPic = findViewById(R.id.rl_pic);
        viewPager = findViewById(R.id.vp_detail);
        etComment = findViewById(R.id.et_comment);
        tvSend = findViewById(R.id.tv_send);

        // The follow label is shown as the caller passed it; nothing here loads it again.
        tvAtten.setText(getIntent().getCharSequenceExtra("isFollow"));
        detailAdapter = new DetailAdapter(this);
        rlPic.setLayoutManager(new GridLayoutManager(this, 3));
        rlPic.setAdapter(detailAdapter);
        fragAdapter = new DetailFragAdapter(id, getSupportFragmentManager());
        viewPager.setAdapter(fragAdapter);
        // 评论、点赞页面的视图可能晚于详情数据才建好，建好时再把数据交给它们
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                showLists();
            }
        }, false);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etComment.getText().toString().trim();
                // Empty text is checked before login, so a logged-out user with an empty box gets
                // the toast rather than the login screen.
                if (TextUtils.isEmpty(content)) {
                    toast("请输入评论内容");
                } else if (!SPUtils.isLogin()) {
                    startActivity(new Intent(CommunityDetailActivity.this, LoginActivity.class));
                } else {
                    sendComment(content);
                }
            }
        });
        getDetail();
    }

    private void getDetail() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("comid", 0);
        params.put("userid", SPUtils.getId());
        // The loading dialog is closed in both callbacks, whatever the outcome.
        final Dialog dialog = DialogUtils.createLoadingDialog(this);
        RetrofitManger.getInstance().create(ShareAPI.class).detail(params.getMap()).enqueue(new Callback<DetailRep>() {
            @Override
            public void onResponse(Call<DetailRep> call, Response<DetailRep> response) {
                DialogUtils.closeDialog(dialog);
                DetailRep body = response.body();
                // A missing body or a status other than RESULT_OK leaves the current data and
                // views as they are.
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    data = body.getData();
                    tvName.setText(data.getUser().getUsername());
                    GlideImageUtils.getInstance().loadUserImage(CommunityDetailActivity.this, data.getUser().getPic(), ivAvater);
                    tvTitle.setText(data.getTitle());
                    tvContent.setText(data.getContent());
                    tvTime.setText(data.getCreated_at());
                    detailAdapter.setData(data.getPic());
                    showLists();
                }
            }

            @Override
            public void onFailure(Call<DetailRep> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                toast(t.getMessage());
            }
        });
    }

    /**
     * Example: if the detail arrives before the pager's fragments have views, both getView checks
     * fail and nothing is set; when each view is created later, the lifecycle callback calls this
     * again and the data is set then.
     */
    private void showLists() {
        if (data == null) {
            return;
        }
        // A fragment without a view is skipped, since its list would not yet exist to take the
        // data.
        if (fragAdapter.getmCommentListFragment() != null && fragAdapter.getmCommentListFragment().getView() != null) {
            fragAdapter.getmCommentListFragment().setData(data.getComm());
        }
        if (fragAdapter.getmZanListFragment() != null && fragAdapter.getmZanListFragment().getView() != null) {
            fragAdapter.getmZanListFragment().setData(data.getLike());
        }
    }

    private void sendComment(String content) {
        RequestParams params = new RequestParams();
        params.put("userid", SPUtils.getId());
        params.put("subject_id", id);
        params.put("content", content);
        final Dialog dialog = DialogUtils.createLoadingDialog(this);
        RetrofitManger.getInstance().create(ShareAPI.class).comm(params.getMap()).enqueue(new Callback<CommenrRep>() {
            @Override
            public void onResponse(Call<CommenrRep> call, Response<CommenrRep> response) {
                DialogUtils.closeDialog(dialog);
                CommenrRep body = response.body();
                if (body != null && body.getStatus() == Constant.RESULT_OK) {
                    // The box is cleared first, then getDetail loads the new comment and calls
                    // showLists to update both lists.
                    etComment.setText("");
                    getDetail();
                } else if (body != null) {
                    toast(body.getInfo());
                }
            }

            @Override
            public void onFailure(Call<CommenrRep> call, Throwable t) {
                DialogUtils.closeDialog(dialog);
                toast(t.getMessage());
            }
        });
    }
}
