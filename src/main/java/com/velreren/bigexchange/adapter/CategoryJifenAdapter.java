/*
 * Shows a list of JifenCategory items as text rows, one row per item, drawing each row from the
 * item's selected flag and passing taps to the listener by position. The adapter keeps the
 * caller's list itself, not a copy, so changes to the list or to a flag show only after the caller
 * has the RecyclerView rebind.
 */
package com.velreren.bigexchange.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.bigexchange.R;
import com.velreren.bigexchange.bean.JifenCategory;

import java.util.List;

/**
 * 左侧分类列表，选中的分类高亮显示
 */
public class CategoryJifenAdapter extends RecyclerView.Adapter<CategoryJifenAdapter.CategoryViewHolder> {
    private Context context;
    private List<JifenCategory> categoryList;
    /**
     * Called on every row tap without a null check, so it must be set.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CategoryJifenAdapter(Context context, List<JifenCategory> categoryList, OnItemClickListener listener) {
        this.context = context;
        this.categoryList = categoryList;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        JifenCategory item = categoryList.get(position);
        holder.tvCategory.setText(item.getPrdParentName());
        // Sets the view's selected state as well as the colours below, so anything reading
        // isSelected on the view agrees with what is drawn.
        holder.tvCategory.setSelected(item.isSelected());
        // 选中：白底绿字；未选中：灰底深灰字
        holder.tvCategory.setBackgroundColor(item.isSelected() ? Color.WHITE : Color.parseColor("#EEEEEE"));
        holder.tvCategory.setTextColor(item.isSelected() ? Color.parseColor("#2E7D32") : Color.parseColor("#424242"));
        holder.tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; if the list changes without a rebind,
                // the listener gets the old position.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so the list must not be null.
        return categoryList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; the row layout must contain this id.
            tvCategory = itemView.findViewById(R.id.tvCategory);
        }
    }
}
