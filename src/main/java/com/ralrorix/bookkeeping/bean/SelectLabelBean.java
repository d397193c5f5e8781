/*
 * One icon choice in SelectLabelDialog. The name becomes the icon's content description, and the
 * dialog rewrites the checked flag on each setList and on each icon tap.
 */
package com.ralrorix.bookkeeping.bean;

/**
 * SelectLabelDialog里可选的一个标签图标
 */
public class SelectLabelBean {
    private String name;
    /**
     * 图标的mipmap资源id，选中后以String.valueOf(imageRes)作为标签的imgId
     */
    private int imageRes;
    private boolean checked;

    public SelectLabelBean(String name, int imageRes, boolean checked) {
        this.name = name;
        this.imageRes = imageRes;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
