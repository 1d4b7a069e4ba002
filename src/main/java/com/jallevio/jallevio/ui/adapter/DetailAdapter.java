/*
 * Shows a list of image URLs in a RecyclerView, one image per row, loaded through the shared Glide
 * helper. setData replaces the whole list and rebinds it.
 */
package com.jallevio.jallevio.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallevio.jallevio.R;
import com.jallevio.jallevio.utils.GlideImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.RecyclerHolder> {

    private List<String> dataList = new ArrayList<>();
    private Context mContext;

    public DetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument keeps the current images. Otherwise the URLs are copied into the adapter's
     * own list.
     */
    public void setData(List<String> dataList) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public DetailAdapter.RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_layout, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        // Each URL is loaded with the same user-image loader the comment rows use for avatars.
        String url = dataList.get(position);
        GlideImageUtils.getInstance().loadUserImage(mContext, url, holder.iv_icon);
    }


    @Override
    public int getItemCount() {
        // dataList is created with the adapter and never reassigned, so the count is simply its
        // size.
        return (dataList == null) ? 0 : dataList.size();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;

        private RecyclerHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

}
