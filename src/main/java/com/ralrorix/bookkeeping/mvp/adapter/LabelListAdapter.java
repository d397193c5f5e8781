/*
 * Adapter for the label list. Each item_label row has a foreground tagged "itemView" lying over
 * the edit and delete buttons. The row click is set on that foreground, and onCreateRow sends
 * button clicks to the edit or delete listener with the row's current adapter position.
 * updateSource replaces the whole list each time. onBindRow also resets the foreground, so a
 * recycled row starts closed.
 */
package com.ralrorix.bookkeeping.mvp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnDelItemClickListener;
import com.ralrorix.bookkeeping.mvp.recylcerview.OnEditItemClickListener;

/**
 * 标签列表：图标和名称；向左滑动前景（tag为"itemView"）露出编辑和删除按钮
 */
public class LabelListAdapter extends BaseListAdapter<LabelListBean.RecordsetBean> {
    private OnEditItemClickListener mOnEditItemClickListener;
    private OnDelItemClickListener mOnDelItemClickListener;

    public LabelListAdapter(Context context) {
        super(context, R.layout.item_label);
    }

    /**
     * 前景盖住了按钮，行点击设在前景上，否则点到被盖住的按钮
     */
    @Override
    protected View getClickView(View row) {
        return row.findViewWithTag("itemView");
    }

    @Override
    protected void onCreateRow(final Holder holder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // One listener serves both buttons: any view other than the edit button counts as
                // delete.
                if (v.getId() == R.id.btn_label_edit) {
                    if (mOnEditItemClickListener != null) {
                        mOnEditItemClickListener.onEditClick(position);
                    }
                } else if (mOnDelItemClickListener != null) {
                    mOnDelItemClickListener.onDelClick(position);
                }
            }
        };
        holder.itemView.findViewById(R.id.btn_label_edit).setOnClickListener(listener);
        holder.itemView.findViewById(R.id.btn_label_delete).setOnClickListener(listener);
    }

    @Override
    protected void onBindRow(Holder holder, LabelListBean.RecordsetBean item) {
        holder.setText(R.id.tv_label_name, item.getName());
        //imgId是图标的mipmap资源id
        ((ImageView) holder.itemView.findViewById(R.id.iv_label_icon)).setImageResource(Integer.parseInt(item.getImgId()));
        //复用的行先合上
        holder.itemView.findViewWithTag("itemView").setTranslationX(0);
    }

    public void updateSource(LabelListBean bean) {
        // Replaces rather than appends, because label/list takes no page; getRecordset must not be
        // null, and each imgId must parse as an int when its row is bound.
        setItems(bean.getRecordset(), false);
    }

    public void setOnEditItemClickListener(OnEditItemClickListener listener) {
        mOnEditItemClickListener = listener;
    }

    public void setOnDelItemClickListener(OnDelItemClickListener listener) {
        mOnDelItemClickListener = listener;
    }
}
