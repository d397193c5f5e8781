/*
 * Dialog for adding or editing a label. The constructor inflates the layout and wires the confirm
 * button. setList must be called before the dialog is used, because confirm and showChecked both
 * read mList. setDialogCallback must be called before a valid confirm, because confirm calls the
 * callback without a null check. setList adds one ImageView per bean in list order, so grid child
 * i always matches mList.get(i). Tapping an icon makes it the only checked bean and repaints the
 * grid. Confirm hands over the checked icon's resource id as a string, together with the trimmed
 * name.
 */
package com.ralrorix.bookkeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.bean.SelectLabelBean;

import java.util.List;

/**
 * 添加或编辑标签：选一个图标、输入标签名称，确定后交给DialogCallback
 */
public class SelectLabelDialog extends Dialog {

    public interface DialogCallback {
        /**
         * @param name      选中图标的imgId，即String.valueOf(imageRes)
         * @param labelName 输入的标签名称
         */
        void onClickRadioButton(String name, String labelName);
    }

    private final GridLayout mGridLayout;
    private final EditText mEtLabelName;
    private List<SelectLabelBean> mList;
    private DialogCallback mDialogCallback;

    public SelectLabelDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_select_label);
        mGridLayout = findViewById(R.id.gl_label_icon);
        mEtLabelName = findViewById(R.id.et_label_name);
        findViewById(R.id.btn_label_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty and the click ends at the
                // toast.
                String labelName = mEtLabelName.getText().toString().trim();
                // The first checked bean wins; with no checked bean, or with an empty name, the
                // loop falls through to the toast.
                for (SelectLabelBean bean : mList) {
                    if (bean.isChecked() && !labelName.isEmpty()) {
                        mDialogCallback.onClickRadioButton(String.valueOf(bean.getImageRes()), labelName);
                        return;
                    }
                }
                Toast.makeText(getContext(), "请选择图标并输入标签名称", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示可选图标，imgId等于currentImgId的图标为选中，名称框填入currentName
     */
    public void setList(List<SelectLabelBean> list, String currentName, String currentImgId) {
        mList = list;
        mEtLabelName.setText(currentName);
        // Drops the views of an earlier setList so that child indices line up with the new list.
        mGridLayout.removeAllViews();
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.select_label_icon_size);
        for (final SelectLabelBean bean : list) {
            // The id is compared as text; a null or unknown currentImgId leaves every icon
            // unchecked.
            bean.setChecked(String.valueOf(bean.getImageRes()).equals(currentImgId));
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(bean.getImageRes());
            imageView.setContentDescription(bean.getName());
            // Padding is one eighth of the cell on each side: with a size of 64 px, each side gets
            // 8 px, so the checked background shows around the icon.
            imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SelectLabelBean item : mList) {
                        // Compares by identity, so only the tapped bean stays checked and every
                        // other bean is cleared.
                        item.setChecked(item == bean);
                    }
                    showChecked();
                }
            });
            // Passing size for both width and height makes each cell a size-by-size square.
            mGridLayout.addView(imageView, size, size);
        }
        showChecked();
    }

    /**
     * 选中的图标加背景色
     */
    private void showChecked() {
        // Relies on the grid holding exactly the views that setList added, in the same order as
        // mList.
        for (int i = 0; i < mList.size(); i++) {
            boolean checked = mList.get(i).isChecked();
            View view = mGridLayout.getChildAt(i);
            view.setSelected(checked);
            view.setBackgroundColor(checked ? getContext().getResources().getColor(R.color.select_color) : Color.TRANSPARENT);
        }
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }
}
