/*
 * Fills my_comment_item rows from MsgCenterBean.DataBean items, showing the cover on the left, the
 * title and content, and the time. The adapter works on the very list its constructor receives, so
 * caller and adapter share one list and setMsgData clears and refills it in place. Every bind also
 * logs the item's time and content through Logger.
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
import com.jallevio.jallevio.data.MsgCenterBean;
import com.jallevio.jallevio.data.MsgReq;
import com.jallevio.jallevio.utils.Logger;
import com.jallevio.jallevio.utils.RichText;
import com.jallevio.jallevio.web.Html5Activity;

import java.util.List;

/**
 * Reuses the my_comment_item row layout for MsgCenterBean items; a tap opens Html5Activity with the
 * item's url and title.
 */
public class MsgCenterAdapter extends RecyclerView.Adapter<MsgCenterAdapter.RecyclerHolder>{
    private Context mContext;
    public static final String TAG = "MsgAdapter";

    /**
     * Not copied: changes made through the caller's reference alter what getItemCount and
     * onBindViewHolder see.
     */
    private List<MsgCenterBean.DataBean> msgCenterBeanList;
    MsgReq.DataBean dataBean;
    private RelativeLayout.LayoutParams lp;
    private boolean isFirstGetLayoutParams = true;

    /**
     * The list must not be null, because every other method uses it directly.
     */
    public MsgCenterAdapter(Context context,List<MsgCenterBean.DataBean> msgCenterBeanList) {
        mContext = context;
        this.msgCenterBeanList=msgCenterBeanList;
    }

    public void setMsgData(List<MsgCenterBean.DataBean> data) {
        Logger.e("notifyDataSetChanged","vvvvv");
        // A null data throws from addAll after the list has already been cleared, leaving the list
        // empty.
        msgCenterBeanList.clear();
        msgCenterBeanList.addAll(data);
        Logger.e("notifyDataSetChanged","vvvvv");
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_comment_item, parent,false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {

        Logger.e("dataBean","mvp");
        final MsgCenterBean.DataBean dataBean1 = msgCenterBeanList.get(position);
        Logger.e("dataBean1",msgCenterBeanList.get(position).getAtime());

        if (dataBean1 != null) {
            if (isFirstGetLayoutParams) {
                isFirstGetLayoutParams = false;
                lp = new RelativeLayout.LayoutParams(holder.tv_time.getLayoutParams());
            }
            Logger.e("dataBean1",msgCenterBeanList.get(position).getContent());
            if (dataBean1.getCover()!= null)
                Glide.with(mContext).load(dataBean1.getCover()).into(holder.iv_head);

            // The title and body are set only when the content is non-null; otherwise they, like
            // a missing time, are cleared so a recycled row keeps nothing of the row before.
            if (dataBean1.getContent()!= null) {
                // Two line breaks put an empty line between title and content. For example,
                // "Notice" and "Body" show as "Notice", a blank line, then "Body".
                holder.tv_content.setText(RichText.newRichText(dataBean1.getTitle2()).append("\n").append("\n").append(dataBean1.getContent()).build());
            } else {
                holder.tv_content.setText("");
            }
            // The time is set or cleared independently of the content check above.
            if (dataBean1.getAtime()!= null) {
                holder.tv_time.setText(dataBean1.getAtime());
            } else {
                holder.tv_time.setText("");
            }


            // Rebound each time, so the listener captures the item now at this position and not
            // one shown by an earlier use of the view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,Html5Activity.class);
                    // The url can be null; it is passed to Html5Activity unchecked.
                    intent.putExtra("html_url", dataBean1.getUrl());
                    intent.putExtra("html_title", dataBean1.getTitle2());
                    mContext.startActivity(intent);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call.
        return  msgCenterBeanList.size();
    }


    /**
     * Looks up the same ids as MsgAdapter's holder, since both inflate my_comment_item.
     */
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





}
