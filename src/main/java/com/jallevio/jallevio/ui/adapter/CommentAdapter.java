/*
 * Shows a post's comments in a RecyclerView, one row per comment with the author's avatar, name,
 * text and creation time. The adapter keeps its own copy of the comments: setData replaces it,
 * refreshDatas puts a batch at the front, and addMoreDatas puts one at the end. Each of these
 * calls notifyDataSetChanged, so the whole list rebinds after every change. getFirstItem and
 * getLastItem return the two ends of the list, or null when it is empty.
 */
package com.jallevio.jallevio.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.data.DetailRep;
import com.jallevio.jallevio.utils.GlideImageUtils;
import com.jallevio.jallevio.weight.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.RecyclerHolder> {

    /**
     * Created here and never reassigned, so it is never null. That is why the null checks below
     * always pass and only the size check decides the result.
     */
    private List<DetailRep.DataBean.CommBean> dataList = new ArrayList<>();
    private Context mContext;

    public CommentAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument leaves the current rows in place. Otherwise the list is cleared and the
     * given elements are copied in, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setData(List<DetailRep.DataBean.CommBean> dataList) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when there are no rows, so callers must check the result before using it.
     */
    public DetailRep.DataBean.CommBean getLastItem() {
        DetailRep.DataBean.CommBean dataBean = null;
        if (dataList != null) {
            int size = dataList.size();
            if (size != 0) {
                 dataBean = dataList.get(size - 1);
            }
        }
        return dataBean;
    }

    public DetailRep.DataBean.CommBean getFirstItem() {
        DetailRep.DataBean.CommBean dataBean = null;
        if (dataList != null) {
            int size = dataList.size();
            if (size != 0) {
                 dataBean = dataList.get(0);
            }
        }
        return dataBean;
    }

    /**
     * The new items go at index 0, ahead of the current rows and in their given order. The
     * argument must not be null, since ArrayList.addAll throws NullPointerException on a null
     * collection.
     */
    public void refreshDatas(List<DetailRep.DataBean.CommBean> dataBeanList) {
        if (dataList != null) {
            dataList.addAll(0,dataBeanList);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserting at index size is the same as appending to the end. As with refreshDatas, the
     * argument must not be null.
     */
    public void addMoreDatas(List<DetailRep.DataBean.CommBean> dataBeanList) {
        if (dataList != null) {
            int size = dataList.size();
            dataList.addAll(size,dataBeanList);
            notifyDataSetChanged();
        }
    }

    @Override
    public CommentAdapter.RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_layout, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, which is
        // dataList.size().
        DetailRep.DataBean.CommBean dataBean = dataList.get(position);
        if (dataBean != null) {
            // The empty-string concatenation turns whatever getUsername returns into a String
            // before setText.
            holder.tv_title.setText(dataBean.getUser().getUsername() + "");
            holder.tv_content.setText(dataBean.getContent());
            holder.tv_time.setText(dataBean.getCreated_at());
            // getUser is called again here, so every comment must carry a user object.
            GlideImageUtils.getInstance().loadUserImage(mContext, dataBean.getUser().getPic(), holder.iv_icon);
        }

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the four row views once when the holder is created, so binding does not search the
     * layout again.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_icon;
        TextView tv_title,tv_content,tv_time;


        private RecyclerHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_avater);
            tv_title = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

}
