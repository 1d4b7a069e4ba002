/*
 * Shows MsgReq.DataBean messages as my_comment_item rows: avatar, username above content, creation
 * time and a cover image. setData replaces the list and addMoreData appends to it, and each then
 * redraws every row. Tapping a row opens CommunityDetailActivity for that item's subject. Items
 * are copied into the adapter's own list, and getDataList hands out that list directly.
 */
package com.jallevio.jallevio.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallevio.jallevio.R;
import com.jallevio.jallevio.data.MsgReq;
import com.jallevio.jallevio.ui.activity.CommunityDetailActivity;
import com.jallevio.jallevio.utils.RichText;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.RecyclerHolder>{
    private Context mContext;
    private boolean isCommentType;
    public static final String TAG = "MsgAdapter";
    private List<MsgReq.DataBean> dataList = new ArrayList();
    private RelativeLayout.LayoutParams lp;
    private boolean isFirstGetLayoutParams = true;

    public MsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list changes nothing, not even the stored flag. Otherwise the items are replaced by
     * copies of the given ones, so an empty list clears the view.
     */
    public void setData(List<MsgReq.DataBean> data, boolean isCommentType) {
        if (data != null) {
            this.isCommentType = isCommentType;
            dataList.clear();
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_comment_item, parent,false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        final MsgReq.DataBean dataBean = dataList.get(position);

        if (dataBean != null) {
            if (isFirstGetLayoutParams) {
                isFirstGetLayoutParams = false;
                lp = new RelativeLayout.LayoutParams(holder.tv_time.getLayoutParams());
            }

            if (dataBean.getUser()!= null)
                Glide.with(mContext).load(dataBean.getUser().getPic()).into(holder.iv_head);

            // Without a username the content text is cleared, so a recycled row keeps none of the
            // text of the row it showed before.
            if (dataBean.getUser()!= null&&dataBean.getUser().getUsername()!=null) {
                // checkContent removes the content's own newlines, so username "user1" and content
                // "hi\nthere" show as "user1" over "hithere".
                holder.tv_content.setText(RichText.newRichText(dataBean.getUser().getUsername()).append("\n").append(checkContent(dataBean)).build());
            } else {
                holder.tv_content.setText("");
            }
                // The time and the right-hand cover are only set when a user is present (and
                // cleared with the avatar otherwise), even though neither value is read from the user.
                if (dataBean.getUser()!= null) {
                holder.tv_time.setText(dataBean.getCreatedAt());
                Glide.with(mContext).load(dataBean.getCover()).into(holder.iv_head_right);
            } else {
                holder.tv_time.setText("");
                Glide.with(mContext).clear(holder.iv_head);
                Glide.with(mContext).clear(holder.iv_head_right);
            }


            // The listener is set on every bind so it captures this row's current item. The
            // subject id travels as a String extra named id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,CommunityDetailActivity.class);
                    intent.putExtra("id", String.valueOf(dataBean.getSubjectId()));
                    mContext.startActivity(intent);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return  dataList.size();
    }


    class RecyclerHolder extends RecyclerView.ViewHolder{
        ImageView iv_head_right,iv_head;
        TextView tv_content,tv_time;
        RelativeLayout rlContain;
        private RecyclerHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.admire_head);
            tv_content = itemView.findViewById(R.id.admire_content);
            tv_time = itemView.findViewById(R.id.admire_time);
            iv_head_right = itemView.findViewById(R.id.admire_head_right);
        }
    }


    /**
     * Unlike setData, a null or empty list is ignored and nothing is cleared; the new items go
     * after the existing ones.
     */
    public void addMoreData(List<MsgReq.DataBean> data) {
        if (data != null&&data.size()> 0) {
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }


    /**
     * This is the live backing list, so changes a caller makes reach the screen only through a
     * later notify call.
     */
    public List<MsgReq.DataBean> getDataList() {
        return dataList;
    }

    /**
     * Null content becomes an empty string. Only "\n" is removed, so "\r" and other line breaks
     * stay.
     */
    public String checkContent(MsgReq.DataBean db) {
        return db.getContent() == null ?  "" : db.getContent().replace("\n", "");
    }

    /**
     * Divides by screen density and adds 0.5 before truncating, which rounds to the nearest value:
     * 75 px at density 2.0 gives 37.5 + 0.5 = 38.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
