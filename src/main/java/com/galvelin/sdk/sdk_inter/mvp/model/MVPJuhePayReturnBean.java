/*
 * Models a payment reply holding an int code and a nested DataBean with msg and orderinfo strings.
 * A new instance has code 0 and data null until set.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

public class MVPJuhePayReturnBean {

    private int code;
    private DataBean data;
    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * This is a static nested class, so it can be created without an enclosing instance.
     */
    public static class DataBean {

        private String msg;
        private String orderinfo;

        public String getMsg() {
            return msg;
        }

        public String getOrderinfo() {
            return orderinfo;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOrderinfo(String orderinfo) {
            this.orderinfo = orderinfo;
        }
    }
}
