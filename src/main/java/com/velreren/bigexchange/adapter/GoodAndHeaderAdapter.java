/*
 * Binds a flat list of goods to RecyclerView rows and groups them under sticky category headers.
 * Row count and row content come only from goodList. Header ids and header titles come from
 * categoryList, where each category's own list size says how many consecutive rows belong to it.
 * Headers line up with rows only when goodList holds the categories' goods back to back, in the
 * same order. Row taps go to the OnItemClickListener given at construction.
 */
package com.velreren.bigexchange.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.velreren.bigexchange.R;
import com.velreren.bigexchange.bean.Good;
import com.velreren.bigexchange.bean.JifenCategory;

import java.util.List;

public class GoodAndHeaderAdapter extends RecyclerView.Adapter<GoodAndHeaderAdapter.GoodViewHolder> implements StickyRecyclerHeadersAdapter<GoodAndHeaderAdapter.HeaderViewHolder> {
    private Context context;
    /**
     * Read for its order and for each entry's list size, which together decide which header covers
     * a row; row content never comes from here.
     */
    private List<JifenCategory> categoryList;
    private List<Good> goodList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick2(int position, Good good);
    }

    /**
     * The listener is called on every row tap without a null check, so it must be non-null.
     */
    public GoodAndHeaderAdapter(Context context, List<JifenCategory> categoryList, List<Good> goodList,OnItemClickListener listener) {
        this.context = context;
        this.categoryList = categoryList;
        this.listener = listener;
        this.goodList = goodList;
    }

    @Override
    public GoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_good_item, parent, false);
        return new GoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodViewHolder holder, final int position) {
        final Good item = goodList.get(position);
        holder.tvName.setText(item.getPrdName());
        // Each value gets a fixed label prefix for stock, points and the count already exchanged.
        holder.tvRepertory.setText("库存：" + item.getPrdStockNum());
        holder.tvScore.setText("积分：" + item.getPoint());
        holder.tvHasExchange.setText("已兑换：" + item.getPrdFinishNum());

        // The image is center-cropped first and then given 10-pixel rounded corners, so the
        // rounding applies to the cropped shape; both the source and the transformed image are
        // cached on disk.
        Glide.with(context).load(item.getImgPath()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(10))).into(holder.ivImg);

        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position and item captured when this row was bound.
                listener.onItemClick2(position, item);
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        return getSortType(position);
    }

    /**
     * Walks the categories, adding each list size to a running total, and advances the index while
     * the position is at or past that total. With sizes 3 and 2, position 2 returns 0 and position
     * 4 returns 1. An empty category is skipped, so sizes 0 and 2 give 1 for position 0. Positions
     * past the total get the last index, and an empty categoryList gives -1.
     */
    public int getSortType(int position) {
        int sortId = -1;
        int allNum = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            if (position >= allNum) {
                sortId++;
                allNum += categoryList.get(i).getList().size();
            } else {
                return sortId;
            }
        }
        return sortId;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categoryheader_item, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
        // Uses the same index as getHeaderId, so the title is the parent name of the category
        // covering that row.
        headerViewHolder.tvHeader.setText(categoryList.get(getSortType(position)).getPrdParentName());
    }

    @Override
    public int getItemCount() {
        return goodList.size();
    }

    public class GoodViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivImg;
        RelativeLayout rlContent;
        TextView tvRepertory;
        TextView tvScore;
        TextView tvHasExchange;

        public GoodViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivImg = itemView.findViewById(R.id.ivImg);
            rlContent = itemView.findViewById(R.id.rlContent);
            tvRepertory = itemView.findViewById(R.id.tvRepertory);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvHasExchange = itemView.findViewById(R.id.tvHasExchange);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }
    }
}
