/*
 * Shared base for the list adapters. It owns the row data, inflates every row from one layout, and
 * sends a click on the row, or on the view getClickView returns, to the item listener with the
 * adapter position. Subclasses add their own listeners in onCreateRow and fill views in onBindRow.
 * They change the data only through setItems, which replaces or appends and then clears mLoading.
 * A subclass sets mLoading before asking for more; setItems or notifyFailure clears it again, so
 * one of the two must follow each load request.
 */
package com.ralrorix.bookkeeping.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorix.bookkeeping.mvp.recylcerview.OnAdapterItemClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnLoadMoreListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnPageRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * NoteListAdapter和LabelListAdapter的公共部分：数据、行点击、刷新和加载更多的Listener
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.Holder> {
    protected final Context mContext;
    private final int mLayoutId;
    private final List<T> mList = new ArrayList<>();
    /**
     * 点击时才读取，Activity可随时换掉它
     */
    private OnAdapterItemClickListener mOnItemClickListener;
    protected OnLoadMoreListener mOnLoadMoreListener;
    private OnPageRefreshListener mOnPageRefreshListener;
    /**
     * 正在加载更多，数据到达或失败前不再请求
     */
    protected boolean mLoading;

    BaseListAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    /**
     * 行创建后给行内控件设置点击
     */
    protected abstract void onCreateRow(Holder holder);

    protected abstract void onBindRow(Holder holder, T item);

    /**
     * 响应行点击的View，默认整行
     */
    protected View getClickView(View row) {
        return row;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        final Holder holder = new Holder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        getClickView(holder.itemView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it stays right after items shift; it
                    // can be NO_POSITION (-1) while a change is pending.
                    mOnItemClickListener.onAdapterItemClick(holder.getAdapterPosition());
                }
            }
        });
        onCreateRow(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        onBindRow(holder, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnPageRefreshListener(OnPageRefreshListener listener) {
        mOnPageRefreshListener = listener;
    }

    /**
     * 请求刷新第一页，没设置Listener时什么都不做
     */
    public void notifyRefresh() {
        if (mOnPageRefreshListener != null) {
            mOnPageRefreshListener.onPageRefresh();
        }
    }

    /**
     * 加载失败：结束加载状态并提示
     */
    public void notifyFailure() {
        mLoading = false;
        Toast.makeText(mContext, "加载失败，请稍后再试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 替换或追加数据
     */
    protected void setItems(List<T> items, boolean append) {
        if (!append) {
            mList.clear();
        }
        // items must not be null; an empty list with append false empties the adapter.
        mList.addAll(items);
        mLoading = false;
        // Redraws every row, which also rebinds the last visible row and, in NoteListAdapter, can
        // start the next load.
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        /**
         * Looks the view up on each call; id must name a TextView in the row, or the cast fails.
         */
        void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }
}
