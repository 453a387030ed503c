/*
 * Response envelope of a code, a message and a data section that names a group and lists its
 * categories. Each category has a picture, a title and a show order. The bean only stores values
 * through getters and setters and does not sort categorys by showOrder.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class HotClassifyResponseBean {

    private String code;
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * name and categorys are set independently. getCategorys returns the stored list itself and is
     * null when unset.
     */
    public static class DataBean {

        private String name;
        private List<CategorysBean> categorys;

        public List<CategorysBean> getCategorys() {
            return categorys;
        }

        public String getName() {
            return name;
        }

        public void setCategorys(List<CategorysBean> categorys) {
            this.categorys = categorys;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class CategorysBean {

            private String pic;
            /**
             * showOrder is stored as given. A missing value reads as zero and cannot be told apart
             * from an explicit zero.
             */
            private int showOrder;
            private String title;

            public String getPic() {
                return pic;
            }

            public int getShowOrder() {
                return showOrder;
            }

            public String getTitle() {
                return title;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setShowOrder(int showOrder) {
                this.showOrder = showOrder;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
