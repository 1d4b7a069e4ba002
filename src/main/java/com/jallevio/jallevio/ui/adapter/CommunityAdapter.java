/*
 * Shows community posts in a RecyclerView, each with the author's avatar and name, title, text, a
 * nine-photo grid, time, comment count, like count and a follow label. The list changes through
 * setDatas (replace), refreshDatas (prepend) and addMoreDatas (append). Follow and like taps go
 * through Retrofit calls on ShareAPI while a loading dialog is shown. When the server answers with
 * Constant.RESULT_OK, the cached post objects are updated and the whole list is rebound. Follow
 * state also goes through the static flags in MyApplication, and the listener is told whenever a
 * follow or unfollow response arrives. Taps on a photo are handed to the attention or square
 * fragment of the CommunityFragment, chosen by type. Taps on a row or on an avatar open the detail
 * screen or the author's screen.
 */
package com.jallevio.jallevio.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.jallevio.jallevio.InterFace.DianzanStateChangeListenner;
import com.jallevio.jallevio.MainActivity;
import com.jallevio.jallevio.MyApplication;
import com.jallevio.jallevio.R;
import com.jallevio.jallevio.config.Constant;
import com.jallevio.jallevio.data.MomRep;
import com.jallevio.jallevio.data.MomZanRep;
import com.jallevio.jallevio.http.RetrofitManger;
import com.jallevio.jallevio.http.ShareAPI;
import com.jallevio.jallevio.ui.activity.CommunityDetailActivity;
import com.jallevio.jallevio.ui.activity.LoginActivity;
import com.jallevio.jallevio.ui.activity.MyCommunityActivity;
import com.jallevio.jallevio.ui.fragment.CommunityFragment;
import com.jallevio.jallevio.utils.GlideImageUtils;
import com.jallevio.jallevio.utils.RequestParams;
import com.jallevio.jallevio.utils.SPUtils;
import com.jallevio.jallevio.weight.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.RecyclerHolder> {

    private List<MomRep.DataBean> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Chooses which tab's fragment handles photo previews: 0 means the attention fragment, and any
     * other value means the square fragment.
     */
    private int type;
    /**
     * Overwritten on every bind, so it holds the id of the post bound most recently, not of any
     * particular row.
     */
    private int sId;
    /**
     * onResponse in the follow and unfollow callbacks calls this without a null check, so it must
     * be set before the user can tap a follow label.
     */
    private DianzanStateChangeListenner listenner;

    public CommunityAdapter(int type, Context context) {
        mContext = context;
        this.type = type;
    }

    public void setListenner(DianzanStateChangeListenner listenner) {
        this.listenner = listenner;
    }

    /**
     * Returns null when the list is empty. getFirstItem below works the same way for index 0.
     */
    public MomRep.DataBean getLastItem() {
        MomRep.DataBean dataBean = null;
        if (dataList != null) {
            int size = dataList.size();
            if (size != 0) {
                dataBean = dataList.get(size - 1);
            }
        }
        return dataBean;
    }

    public MomRep.DataBean getFirstItem() {
        MomRep.DataBean dataBean = null;
        if (dataList != null) {
            int size = dataList.size();
            if (size != 0) {
                dataBean = dataList.get(0);
            }
        }
        return dataBean;
    }

    /**
     * Puts the new posts at index 0 ahead of the current ones. The argument must not be null.
     */
    public void refreshDatas(List<MomRep.DataBean> dataBeanList) {
        if (dataList != null) {
            dataList.addAll(0, dataBeanList);
            notifyDataSetChanged();
        }
    }

    /**
     * Adding at index size appends to the end, which is how further pages are added.
     */
    public void addMoreDatas(List<MomRep.DataBean> dataBeanList) {
        if (dataList != null) {
            int size = dataList.size();
            dataList.addAll(size, dataBeanList);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored. Otherwise the elements are copied into the adapter's own list.
     */
    public void setDatas(List<MomRep.DataBean> dataList) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_square_layout, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        // The locals marked final are captured by the click listeners below. They keep the values
        // from bind time until the next notifyDataSetChanged rebinds the row.
        final MomRep.DataBean dataBean = dataList.get(position);
        if (dataBean != null) {
            final String cover = dataBean.getUser().getPic();
            final String username = dataBean.getUser().getUsername();
            final int isfollower = dataBean.getIsfollower();
            final int islike = dataBean.getIslike();
            String content = dataBean.getContent();
            List<String> pic = dataBean.getPic();
            String createdAt = dataBean.getCreated_at();
            String title = dataBean.getTitle();
            int commNum = dataBean.getComm_num();
            final int id = dataBean.getUser().getId();
            final int likeNum = dataBean.getLike_num();
            int isoffcial = dataBean.getIsoffcial();
            // The item's follow value is written to the global flag and read back a few lines
            // below, so for this row the label depends on the item's isfollower.
            MyApplication.setHasFollow(dataBean.getIsfollower());
            if (isoffcial == 1) {
                holder.tvRecommend.setVisibility(View.VISIBLE);
            } else {
                holder.tvRecommend.setVisibility(View.GONE);
            }
            // The grid is given the list itself, cast to ArrayList, so the model must really hold
            // an ArrayList. An empty or null list clears the grid, which stops a recycled row from
            // showing another post's photos.
            if ((pic != null) && pic.size() != 0) {
                holder.ninePhotoLayout.setData((ArrayList<String>) pic);
                holder.ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                    @Override
                    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {

                        // Previews work only when the context is MainActivity. The
                        // CommunityFragment is found by the tag held in R.string.shai, and the
                        // clicked grid is handed to the tab fragment chosen by type before
                        // photoPreviewWrapper is called. In any other context the tap does
                        // nothing.
                        if (mContext instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) mContext;
                            Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.getString(R.string.shai));
                            if (fragment instanceof CommunityFragment) {
                                CommunityFragment fragment1 = (CommunityFragment) fragment;
                                CommunityFragAdapter fragAdapter = fragment1.getFragAdapter();
                                // The pager adapter may not exist yet, and then the tap is
                                // ignored.
                                if (fragAdapter == null) {
                                    return;
                                }
                                if (type == 0) {
                                    fragAdapter.getAttentionFragment().setmCurrentClickNpl(holder.ninePhotoLayout);
                                    fragAdapter.getAttentionFragment().photoPreviewWrapper();
                                } else {
                                    fragAdapter.getSquareFragment().setmCurrentClickNpl(holder.ninePhotoLayout);
                                    fragAdapter.getSquareFragment().photoPreviewWrapper();
                                }

                            }
                        }
                    }
                });
            } else {
                holder.ninePhotoLayout.setData(null);
            }

            // A value of 1 means followed. Inside MyCommunityActivity the label comes from that
            // activity's getIsFollwo, and everywhere else it is the fixed followed text. Any other
            // value shows the follow prompt.
            if (MyApplication.getHasFollow() == 1) {
                if (mContext instanceof MyCommunityActivity) {
                    MyCommunityActivity activity = (MyCommunityActivity) mContext;
                    holder.tvAtten.setText(activity.getIsFollwo());
                } else {
                    holder.tvAtten.setText("已关注");
                }
            } else {
                holder.tvAtten.setText("+关注");
            }
            // A value of 1 selects the filled like icon. Any other value shows the plain icon.
            if (islike == 1) {
                holder.ivZan.setImageResource(R.mipmap.ic_zan_select);
            } else {
                holder.ivZan.setImageResource(R.mipmap.ic_zan);
            }

            holder.tvTime.setText(createdAt + "");
            holder.tvCommentNums.setText("评论(" + commNum + ")");
            // The like count is shown in brackets: for example, 5 likes shows as "(5)".
            holder.tvZan.setText("("+likeNum + ")");
            GlideImageUtils.getInstance().loadUserImage(mContext, cover, holder.ivAvater);
            // Setting an empty string when the text is missing clears any text left over from the
            // post this recycled row showed before.
            if (!TextUtils.isEmpty(title)) {
                holder.tvTitle.setText(title);
            } else {
                holder.tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(content)) {
                holder.tvContent.setText(content);
            } else {
                holder.tvContent.setText("");
            }
            if (!TextUtils.isEmpty(username)) {
                holder.tvName.setText(username);
            } else {
                holder.tvName.setText("");
            }
            // Hides the follow label on the signed-in user's own posts, by comparing the author id
            // with SPUtils.getId().
            if (id == SPUtils.getId()) {
                holder.tvAtten.setVisibility(View.GONE);
            } else {
                holder.tvAtten.setVisibility(View.VISIBLE);
            }
            final int subjectId = dataBean.getId();
            sId = dataBean.getId();
            final int userId = dataBean.getUser().getId();
            holder.tvAtten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created before the login check, so each branch, including the
                    // not-logged-in one, dismisses it.
                    final Dialog dialog = DialogUtils.createLoadingDialog(mContext);
                    if (SPUtils.isLogin()) {
                        // A value of 2 means not followed, so the tap sends follower. Every other
                        // value sends nofollower. Both requests send the current user as userid
                        // and the post author as fuserid.
                        if (isfollower == 2) {
                            RequestParams params = new RequestParams();
                            params.put("userid", SPUtils.getId());
                            params.put("fuserid", userId);
                            RetrofitManger.getInstance().create(ShareAPI.class)
                                    .follower(params.getMap())
                                    .enqueue(new Callback<MomZanRep>() {
                                        @Override
                                        public void onResponse(Call<MomZanRep> call, Response<MomZanRep> response) {
                                            dialog.dismiss();
                                            // These steps run before the status check, so they
                                            // happen for any response that reaches onResponse,
                                            // whatever its status.
                                            MyApplication.setReadyToUpdate(true);
                                            MyApplication.setHasFollow(1);
                                            listenner.stateChange();
                                            MomZanRep momZanRep = response.body();
                                            if (momZanRep != null && momZanRep.getStatus() == Constant.RESULT_OK) {
                                                // Every post by the same author is marked followed,
                                                // not only the tapped one, so all of that author's
                                                // rows show the new label after the rebind.
                                                for (MomRep.DataBean item : dataList) {
                                                    if (item.getUser().getId()==userId) {
                                                        item.setIsfollower(1);
                                                    }
                                                }

                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MomZanRep> call, Throwable t) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            RequestParams params = new RequestParams();
                            params.put("userid", SPUtils.getId());
                            params.put("fuserid", userId);
                            RetrofitManger.getInstance().create(ShareAPI.class)
                                    .nofollower(params.getMap())
                                    .enqueue(new Callback<MomZanRep>() {
                                        @Override
                                        public void onResponse(Call<MomZanRep> call, Response<MomZanRep> response) {
                                            dialog.dismiss();
                                            MomZanRep body = response.body();
                                            MyApplication.setReadyToUpdate(true);
                                            MyApplication.setHasFollow(2);
                                            if (body != null && body.getStatus() == Constant.RESULT_OK) {
                                                // Each matching post is set back to 2, and the
                                                // listener is called once per matching post. An
                                                // author with three posts in the list triggers three
                                                // stateChange calls.
                                                for (MomRep.DataBean item : dataList) {
                                                    if (item.getUser().getId()==userId) {

                                                        item.setIsfollower(2);
                                                        listenner.stateChange();
                                                    }
                                                }

                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MomZanRep> call, Throwable t) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    } else {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
            // The post id is sent as a String under "id". The label text shown at that moment goes
            // under "isFollow".
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra("id", String.valueOf(subjectId));
                    intent.putExtra("isFollow", holder.tvAtten.getText());

                    mContext.startActivity(intent);
                }
            });
            // Opens the author's page with the author's user id, name and current follow label.
            // The label goes under the key "isFollwo", which is also the name of the getter used
            // above.
            holder.ivAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyCommunityActivity.class);
                    intent.putExtra("userId", id);
                    intent.putExtra("name", username);
                    intent.putExtra("isFollwo", holder.tvAtten.getText());
                    mContext.startActivity(intent);
                }
            });
            holder.tvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = DialogUtils.createLoadingDialog(mContext);
                    if (SPUtils.isLogin()) {
                        // A value of 1 means already liked, so the tap cancels the like. Otherwise
                        // the tap likes the post. Both requests send the current user and the post
                        // id as subject_id.
                        if (islike == 1) {
                            RequestParams params = new RequestParams();
                            params.put("userid", SPUtils.getId());
                            params.put("subject_id", subjectId);
                            RetrofitManger.getInstance().create(ShareAPI.class)
                                    .cannelZan(params.getMap())
                                    .enqueue(new Callback<MomZanRep>() {
                                        @Override
                                        public void onResponse(Call<MomZanRep> call, Response<MomZanRep> response) {
                                            dialog.dismiss();
                                            MomZanRep momZanRep = response.body();
                                            if (momZanRep != null && momZanRep.getStatus() == Constant.RESULT_OK) {
                                                // The new count comes from likeNum captured at bind
                                                // time, not from a fresh read. For example, 5
                                                // becomes 4 after a cancel, and the rebind shows
                                                // "(4)" with the plain icon.
                                                dataBean.setIslike(2);
                                                dataBean.setLike_num(likeNum-1);
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MomZanRep> call, Throwable t) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            RequestParams params = new RequestParams();
                            params.put("userid", SPUtils.getId());
                            params.put("subject_id", subjectId);
                            RetrofitManger.getInstance().create(ShareAPI.class)
                                    .zan(params.getMap())
                                    .enqueue(new Callback<MomZanRep>() {
                                        @Override
                                        public void onResponse(Call<MomZanRep> call, Response<MomZanRep> response) {
                                            dialog.dismiss();
                                            MomZanRep momZanRep = response.body();
                                            if (momZanRep != null && momZanRep.getStatus() == Constant.RESULT_OK) {
                                                // Liking sets islike to 1 and the count to likeNum +
                                                // 1. For example, 5 becomes 6, and the rebind shows
                                                // the filled icon with "(6)".
                                                dataBean.setIslike(1);
                                                dataBean.setLike_num(likeNum+1);
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<MomZanRep> call, Throwable t) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    } else {
                        // Without a login the tap opens the login screen instead of sending any
                        // request.
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }

                }
            });
        }

    }


    private void dataChange(int dataId) {
        for (MomRep.DataBean item : dataList) {
            if (item.getId() == dataId) {
                dataList.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // dataList is never reassigned, so in practice the null branch is never taken.
        return (dataList == null) ? 0 : dataList.size();
    }

    /**
     * Looks up each view of a post row once when the holder is created. The bind code sets every
     * one of them again, because rows are recycled.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvCommentNums, tvZan, tvAtten, tvTitle, tvContent, tvName;
        ImageView ivZan, ivAvater;
        TextView tvRecommend;
        LinearLayout llItem;
        BGANinePhotoLayout ninePhotoLayout;

        private RecyclerHolder(View itemView) {
            super(itemView);
            ivZan = itemView.findViewById(R.id.iv_zan);
            tvAtten = itemView.findViewById(R.id.square_tv_atten);
            tvRecommend = itemView.findViewById(R.id.tv_recommend);
            ivAvater = itemView.findViewById(R.id.iv_avater);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvZan = itemView.findViewById(R.id.tv_zan);
            ninePhotoLayout = itemView.findViewById(R.id.npl_item_moment_photos);
            tvCommentNums = itemView.findViewById(R.id.tv_comment_nums);
            llItem = itemView.findViewById(R.id.ll_item);
        }
    }

}
