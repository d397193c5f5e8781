package com.ralrorix.bookkeeping.bean;

/**
 * EventBus message: the label picked in the label list.
 */
public class SelectTagBean {

    private String categoryId;
    private String name;

    public SelectTagBean(String categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
