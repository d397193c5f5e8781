package com.ralrorix.bookkeeping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表
 */
public class LabelListBean {

    private List<RecordsetBean> recordset;

    public List<RecordsetBean> getRecordset() {
        return recordset;
    }

    public static class RecordsetBean implements Serializable {

        private String id;
        private String name;
        /**
         * String of the icon's mipmap resource id
         */
        private String imgId;
        /**
         * "0": a label the user made, which may be deleted
         */
        private String category_type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgId() {
            return imgId;
        }

        public String getCategory_type() {
            return category_type;
        }
    }
}
