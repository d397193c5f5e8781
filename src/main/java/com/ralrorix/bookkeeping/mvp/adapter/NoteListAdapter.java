/*
 * Adapter for the paged note lists, keeping the paging state beside the rows. updateSource takes
 * page one, sets the next page to 2 and replaces the rows. updateMore appends a page and moves the
 * next page on by one. Both store the page total. Binding the last row asks the load-more listener
 * for more, once, while mLoading is clear and pages remain. A long press and a tap on the star
 * each report the row's adapter position to their own listener.
 */
package com.ralrorix.bookkeeping.mvp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.bean.NoteListBean;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterLongClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterWidgetClickListener;

/**
 * 笔记列表：标题、内容、标签、日期和收藏图标，滑到最后一项时加载下一页
 */
public class NoteListAdapter extends BaseListAdapter<NoteListBean.RecordsetBean> {
    private OnAdapterLongClickListener mOnLongClickListener;
    private OnAdapterWidgetClickListener mOnWidgetClickListener;
    /**
     * 下一次要加载的页码
     */
    private int mPage = 1;
    /**
     * 总页数
     */
    private int mPages;

    public NoteListAdapter(Context context) {
        super(context, R.layout.item_note);
    }

    @Override
    protected void onCreateRow(final Holder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onAdapterLongItemClick(holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no row click follows it.
                return true;
            }
        });
        holder.itemView.findViewById(R.id.iv_note_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWidgetClickListener != null) {
                    mOnWidgetClickListener.onAdapterWidgetClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected void onBindRow(Holder holder, NoteListBean.RecordsetBean item) {
        holder.setText(R.id.tv_note_title, item.getTitle());
        holder.setText(R.id.tv_note_content, item.getContent());
        holder.setText(R.id.tv_note_label, item.getCategoryName());
        holder.setText(R.id.tv_note_date, item.getCreateDate());
        //收藏图标：iscollection为"1"时已收藏
        boolean collected = "1".equals(item.getIscollection());
        ImageView collect = holder.itemView.findViewById(R.id.iv_note_collect);
        collect.setSelected(collected);
        collect.setImageResource(collected ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        //绑定最后一项且还有未加载的页时加载更多
        if (position == getItemCount() - 1 && mPage <= mPages && !mLoading && mOnLoadMoreListener != null) {
            // Set before the call so that a rebind during the request cannot ask again. Example:
            // after page 1 of 3, mPage is 2 and the last bind requests page 2; after two
            // updateMore calls mPage is 4, and 4 > 3 stops further loads. With pages 0, no load is
            // ever requested.
            mLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 第一页数据，替换列表
     */
    public void updateSource(NoteListBean bean) {
        // Back to 2 whatever came before, since this bean is page 1.
        mPage = 2;
        mPages = bean.getPageData().getPages();
        setItems(bean.getRecordset(), false);
    }

    /**
     * 下一页数据，追加到列表
     */
    public void updateMore(NoteListBean bean) {
        // Counts the page just appended; the listener is expected to have requested page
        // getPage().
        mPage++;
        mPages = bean.getPageData().getPages();
        setItems(bean.getRecordset(), true);
    }

    public int getPage() {
        return mPage;
    }

    public void setOnLongClickListener(OnAdapterLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public void setOnWidgetClickListener(OnAdapterWidgetClickListener listener) {
        mOnWidgetClickListener = listener;
    }
}
