/*
 * Community message screen with two tabs, comments and likes, that share one RecyclerView and
 * MsgAdapter. At start-up both tabs fetch their first page from the same getMsgInfo endpoint with
 * different paths. Each tab keeps its own cached list and last-item id, so a tab switch hands the
 * cached list back to the adapter without a new request. Pull-up load-more asks the selected tab's
 * path for the page after its last id, appends that page to the adapter and rebuilds the tab's
 * cache from the adapter's full list. type_comment records the selected tab and decides which
 * loader load-more calls.
 */
package com.jallevio.jallevio.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.base.BaseActivity;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.MsgReq;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.adapter.MsgAdapter;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.weight.DialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
        1)显示消息界面,两个选项：评论和点赞
        */

public class MsgActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView rlMsg;
    MsgAdapter adapter;
    Dialog loadingDialog;
    /**
     * Latest response body for each tab, overwritten on every reply.
     */
    private MsgReq msgReq_Comment;
    private MsgReq msgReq_Admire;
    /**
     * True while the comment tab is selected; it starts true to match the comment tab's initial
     * styling.
     */
    private boolean type_comment = true;
    TextView msg_comment;
    TextView msg_admire;
    private SmartRefreshLayout msg_refresh;
    /**
     * Id of the last item received for each tab, sent back as the "id" cursor on load-more; 0 asks
     * for the first page.
     */
    private int lastId_comment;
    private int lastId_admire;
    /**
     * Per-tab caches that are handed to the adapter when a tab is clicked.
     */
    private List<MsgReq.DataBean> dataBeanList_adimre = new ArrayList<>();
    private List<MsgReq.DataBean> dataBeanList_comment = new ArrayList<>();


    @Override
    protected int setLayoutId() {

        return R.layout.msg_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarColor(R.color.barColor);
        setToolBarTitleText("社区消息");

        rlMsg = findViewById(R.id.rl_msg);
        // Created here but closed only in getAdmireInfo's callbacks, so it lasts until the likes
        // request ends.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        msg_refresh = findViewById(R.id.msg_refresh);

        msg_comment = findViewById(R.id.msg_comment);
        msg_admire = findViewById(R.id.msg_admire);
        msg_comment.setOnClickListener(this);
        msg_admire.setOnClickListener(this);
        // The initial styling marks the comment tab as selected, matching type_comment = true.
        msg_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_yellow_left));
        msg_admire.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_black_right));
        msg_comment.setTextColor(getResources().getColor(R.color.white));
        adapter = new MsgAdapter(this);
        rlMsg.setAdapter(adapter);
        rlMsg.setLayoutManager(new LinearLayoutManager(this));
        // Both first pages are fetched at once with id 0; only the comment page goes into the
        // adapter, and the likes page is only cached until its tab is clicked.
        getCommentInfo("mom/ucomm", true, 0, false);
        getAdmireInfo("mom/ulike", false, 0, false);


        msg_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more follows the selected tab and uses that tab's saved last id as the
                // cursor.
                if (type_comment) {
                    getCommentInfo("mom/ucomm", true, lastId_comment, true);
                } else {

                    getAdmireInfo("mom/ulike", false, lastId_admire, true);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.msg_admire:
                // The adapter gets the cached list instead of a new request, so the tab shows
                // whatever pages have loaded so far; the flag passed is false for likes and true
                // for comments.
                type_comment = false;
                changeBackgroundColor(R.id.msg_admire);
                adapter.setData(dataBeanList_adimre, false);


                break;

            case R.id.msg_comment:
                changeBackgroundColor(R.id.msg_comment);
                adapter.setData(dataBeanList_comment, true);
                type_comment = true;


                break;

            default:
                break;
        }
    }

    /**
     * Any id other than msg_comment is treated as the likes tab; the selected tab gets the yellow_
     * drawable and white text, the other gets the black_ drawable and main_yellow text.
     */
    public void changeBackgroundColor(int id) {

        if (id == R.id.msg_comment) {
            msg_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_yellow_left));
            msg_comment.setTextColor(getResources().getColor(R.color.white));

            msg_admire.setTextColor(getResources().getColor(R.color.main_yellow));
            msg_admire.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_black_right));


        } else {
            msg_admire.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_yellow_right));
            msg_admire.setTextColor(getResources().getColor(R.color.white));

            msg_comment.setTextColor(getResources().getColor(R.color.main_yellow));
            msg_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_black_left));


        }

    }

    /**
     * @param path          接口路径
     * @param isCommentType 是不是评论消息，true，是，false，不是
     * @param id            消息id
     * @param isLoadMOre    是不是加载更多，true，是，false，不是
     */
    public void getCommentInfo(String path, final boolean isCommentType, int id, final boolean isLoadMOre) {


        // Every request carries the path as its token model, the stored user id and the cursor id.
        final RequestParams params = new RequestParams();
        params.putTokenModel(path);
        params.put("userid", SPUtils.getId());
        params.put("id", id);


        RetrofitManger.getInstance().create(ShareAPI.class).getMsgInfo(path, params.getMap()).enqueue(new Callback<MsgReq>() {
            @Override
            public void onResponse(Call<MsgReq> call, Response<MsgReq> response) {
                msgReq_Comment = response.body();

                if (msgReq_Comment != null && msgReq_Comment.getStatus() == Constant.RESULT_OK) {


                    // This branch runs only on load-more with a non-empty page whose last item is
                    // present. The cache is cleared and refilled from the adapter after the page
                    // is appended, so it ends up equal to everything shown. If the page ends with
                    // id 57, the next load-more sends id=57.
                    if (msgReq_Comment.getData().size() > 0 && msgReq_Comment.getData() != null && msgReq_Comment.getData().get(msgReq_Comment.getData().size() - 1) != null && isLoadMOre) {
                        dataBeanList_comment.clear();
                        lastId_comment = msgReq_Comment.getData().get(msgReq_Comment.getData().size() - 1).getId();
                        adapter.addMoreData(msgReq_Comment.getData());
                        msg_refresh.finishLoadMore();
                        dataBeanList_comment.addAll(adapter.getDataList());


                    } else {

                        // A load-more that brings back no usable page means nothing is left, so
                        // the user is told and the loading footer is released.
                        if (isLoadMOre) {
                            Toast.makeText(MsgActivity.this, "已经全部加载完成", Toast.LENGTH_SHORT).show();
                            msg_refresh.finishLoadMore();

                        }

                    }


                    // A first load replaces the adapter contents with this page, appends it to the
                    // comment cache and takes the cursor from its last item; an empty first page
                    // leaves the cursor at 0.
                    if (!isLoadMOre) {
                        adapter.setData(msgReq_Comment.getData(), isCommentType);
                        dataBeanList_comment.addAll(msgReq_Comment.getData());
                        if (dataBeanList_comment.size() > 0)
                            lastId_comment = dataBeanList_comment.get(dataBeanList_comment.size() - 1).getId();

                    }
                }
            }

            @Override
            public void onFailure(Call<MsgReq> call, Throwable t) {
                // Only a load-more has a footer to release on failure; a failed first load leaves
                // the list as it was.
                if (isLoadMOre) {
                    msg_refresh.finishLoadMore();
                }
            }
        });


    }


    /**
     * Same request shape as getCommentInfo, but the first page is only cached for the likes tab,
     * and this method is the one that closes the loading dialog.
     */
    public void getAdmireInfo(String path, final boolean isCommentType, int id, final boolean isLoadMore) {
        final RequestParams params = new RequestParams();
        params.putTokenModel(path);
        params.put("userid", SPUtils.getId());
        params.put("id", id);
        RetrofitManger.getInstance().create(ShareAPI.class).getMsgInfo(path, params.getMap()).enqueue(new Callback<MsgReq>() {
            @Override
            public void onResponse(Call<MsgReq> call, Response<MsgReq> response) {
                DialogUtils.closeDialog(loadingDialog);
                // No body (an HTTP error) ends here; an error status is skipped by the checks below.
                if (response.body() == null) {
                    return;
                }
                msgReq_Admire = response.body();
                if (msgReq_Admire.getStatus() == Constant.RESULT_OK) {

                    // On the first load the cache becomes the response list itself, and its last
                    // item sets the cursor.
                    if (!isLoadMore && msgReq_Admire.getData() != null && msgReq_Admire != null) {

                        dataBeanList_adimre = msgReq_Admire.getData();
                        if (dataBeanList_adimre.size() > 0)
                            lastId_admire = dataBeanList_adimre.get(dataBeanList_adimre.size() - 1).getId();
                    }

                }
                if (msgReq_Admire.getStatus() == Constant.RESULT_OK) {


                    if (msgReq_Admire.getData().size() > 0 && msgReq_Admire.getData() != null && msgReq_Admire.getData().get(msgReq_Admire.getData().size() - 1) != null && isLoadMore) {
                        // As for comments, the new page goes to the adapter and the cache is
                        // refilled from the adapter's full list.
                        dataBeanList_adimre.clear();
                        msg_refresh.finishLoadMore();
                        lastId_admire = msgReq_Admire.getData().get(msgReq_Admire.getData().size() - 1).getId();
                        adapter.addMoreData(msgReq_Admire.getData());
                        dataBeanList_adimre.addAll(adapter.getDataList());


                    } else {

                        if (isLoadMore) {
                            Toast.makeText(MsgActivity.this, "已经全部加载完成", Toast.LENGTH_SHORT).show();
                            msg_refresh.finishLoadMore();
                        }

                    }
                    // The first likes page is not put into the adapter, so this refresh only
                    // redraws what the adapter already holds.
                    if (!isLoadMore) {
                        adapter.notifyDataSetChanged();

                    }


                }

            }

            @Override
            public void onFailure(Call<MsgReq> call, Throwable t) {
                // A failure still closes the shared loading dialog.
                DialogUtils.closeDialog(loadingDialog);
                if (isLoadMore) {
                    msg_refresh.finishLoadMore();
                }
            }
        });
    }
}
