/*
 * Models a payment reply with an int code, a msg string and a nested DataBean of four String
 * fields: order_id, payCode, pay_url and channel_id. A new instance has code 0, and msg and data
 * are null.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

public class MVPJuheSDh5PayReturnBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        private String order_id;
        private String payCode;
        private String pay_url;
        private String channel_id;

        public String getOrder_id() {
            return order_id;
        }

        public String getPayCode() {
            return payCode;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        /**
         * Prints the four fields single-quoted in declaration order, with null ones shown as
         * 'null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "order_id='" + order_id + '\'' +
                    ", payCode='" + payCode + '\'' +
                    ", pay_url='" + pay_url + '\'' +
                    ", channel_id='" + channel_id + '\'' +
                    '}';
        }
    }
}
