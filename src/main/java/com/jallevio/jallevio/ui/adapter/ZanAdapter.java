/*
 * Lists LikeBean entries as item_zan_layout rows with avatar, username and creation time. The
 * adapter owns its list: setData replaces it, refreshDatas inserts a batch at the front and
 * addMoreDatas appends one at the end. getFirstItem and getLastItem expose the two ends and return
 * null when the list is empty. Every change redraws all rows.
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

public class ZanAdapter extends RecyclerView.Adapter<ZanAdapter.RecyclerHolder>{
    private Context mContext;

    private List<DetailRep.DataBean.LikeBean> dataList = new ArrayList();

    public ZanAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored; otherwise the contents become copies of the given items.
     */
    public void setData(List<DetailRep.DataBean.LikeBean> data) {
        if (data != null) {
            dataList.clear();
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * With three items this returns index 2; with none it returns null.
     */
    public DetailRep.DataBean.LikeBean getLastItem() {
        DetailRep.DataBean.LikeBean dataBean = null;
        if (dataList!= null) {
            final int size = dataList.size();
            if (size != 0) {
                dataBean = dataList.get(size-1);
            }

        }

        return dataBean;
    }

    public DetailRep.DataBean.LikeBean getFirstItem() {
        DetailRep.DataBean.LikeBean dataBean = null;
        if (dataList!= null) {
            final int size = dataList.size();
            if (size != 0) {
                dataBean = dataList.get(0);
            }

        }

        return dataBean;
    }


    /**
     * The batch keeps its own order ahead of the old items: [c, d] plus [a, b] gives [a, b, c, d].
     * A null batch makes addAll throw.
     */
    public void refreshDatas(List<DetailRep.DataBean.LikeBean> dataBeanList) {
        if (dataList != null) {
            dataList.addAll(0,dataBeanList);
            notifyDataSetChanged();
        }
    }

    public void addMoreDatas(List<DetailRep.DataBean.LikeBean> dataBeanList) {
        if (dataList!= null) {
            final int size = dataList.size();
            // Inserting at index size is an append, so [a, b] plus [c] gives [a, b, c].
            dataList.addAll(size,dataBeanList);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zan_layout, parent,false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {

        DetailRep.DataBean.LikeBean dataBean = dataList.get(position);

        if (dataBean != null) {
            // Concatenating with "" turns a null username into the text "null" instead of passing
            // null to setText.
            holder.tv_title.setText(""+dataBean.getUsername());
            holder.tv_time.setText(dataBean.getCreated_at());
            // The avatar is loaded through the shared GlideImageUtils instance into the circular
            // image view.
            GlideImageUtils.getInstance().loadUserImage(mContext,dataBean.getPic(),holder.iv_icon);

        }

    }

    @Override
    public int getItemCount() {
        return  dataList.size();
    }


    class RecyclerHolder extends RecyclerView.ViewHolder{
        CircleImageView iv_icon;
        TextView tv_title;
        TextView tv_time;
        private RecyclerHolder(View itemView) {
            super(itemView);
           iv_icon = itemView.findViewById(R.id.iv_avater);
            tv_title = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
