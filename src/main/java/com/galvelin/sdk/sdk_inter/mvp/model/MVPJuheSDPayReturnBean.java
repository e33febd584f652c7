/*
 * Models a payment reply made of an int code, a msg string and a nested DataBean of nineteen
 * String fields, all read and written through plain getters and setters. Both levels define
 * toString, and the outer one embeds the inner one's text, so printing the outer object shows the
 * whole reply. Nothing here parses, checks or converts any value; amounts and times stay as the
 * text supplied.
 */
package com.galvelin.sdk.sdk_inter.mvp.model;

public class MVPJuheSDPayReturnBean {
    /**
     * The label printed is MVPSDPayReturnBean, which differs from the class name, so that is the
     * string to look for in printed output.
     */
    @Override
    public String toString() {
        // data is appended through string concatenation, which calls DataBean.toString, or prints
        // null when data is unset.
        return "MVPSDPayReturnBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * A new instance has code 0, msg null and data null, so callers reading getData() and then a
     * field of it must handle the null case first.
     */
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

    /**
     * This is a static nested class, so instances exist independently of an outer reply and can be
     * built and filled on their own before setData.
     */
    public static class DataBean {

        /**
         * Every field is a String, including order_amt, create_time and expire_time, so any
         * arithmetic or date comparison needs the caller to parse them first. An unset field reads
         * as null.
         */
        private String version;
        private String mer_no;
        private String mer_order_no;
        private String create_ip;
        private String store_id;
        private String goods_name;
        private String pay_extra;
        private String create_time;
        private String mer_key;
        private String expire_time;
        private String notify_url;
        private String product_code;
        private String accsplit_flag;
        private String return_url;
        private String clear_cycle;
        private String order_amt;
        private String sign_type;
        private String jump_scheme;
        /**
         * sign sits alongside sign_type; this class only stores both values and computes or
         * compares nothing.
         */
        private String sign;

        /**
         * The getters and setters below hold no logic: each returns or replaces one field, so
         * calling a setter with null simply clears that field.
         */
        public String getVersion() {
            return version;
        }

        public String getMer_no() {
            return mer_no;
        }

        public String getMer_order_no() {
            return mer_order_no;
        }

        public String getCreate_ip() {
            return create_ip;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPay_extra() {
            return pay_extra;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMer_key() {
            return mer_key;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getProduct_code() {
            return product_code;
        }

        public String getAccsplit_flag() {
            return accsplit_flag;
        }

        public String getReturn_url() {
            return return_url;
        }

        public String getClear_cycle() {
            return clear_cycle;
        }

        public String getOrder_amt() {
            return order_amt;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getJump_scheme() {
            return jump_scheme;
        }

        public String getSign() {
            return sign;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setMer_no(String mer_no) {
            this.mer_no = mer_no;
        }

        public void setMer_order_no(String mer_order_no) {
            this.mer_order_no = mer_order_no;
        }

        public void setCreate_ip(String create_ip) {
            this.create_ip = create_ip;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setPay_extra(String pay_extra) {
            this.pay_extra = pay_extra;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setMer_key(String mer_key) {
            this.mer_key = mer_key;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }

        public void setAccsplit_flag(String accsplit_flag) {
            this.accsplit_flag = accsplit_flag;
        }

        public void setReturn_url(String return_url) {
            this.return_url = return_url;
        }

        public void setClear_cycle(String clear_cycle) {
            this.clear_cycle = clear_cycle;
        }

        public void setOrder_amt(String order_amt) {
            this.order_amt = order_amt;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public void setJump_scheme(String jump_scheme) {
            this.jump_scheme = jump_scheme;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * Prints all nineteen fields in declaration order, each single-quoted, with a null field
         * shown as 'null' inside the quotes. For example, a DataBean with only version set to 1.0
         * prints version='1.0', mer_no='null', and so on through sign='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "version='" + version + '\'' +
                    ", mer_no='" + mer_no + '\'' +
                    ", mer_order_no='" + mer_order_no + '\'' +
                    ", create_ip='" + create_ip + '\'' +
                    ", store_id='" + store_id + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", pay_extra='" + pay_extra + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", mer_key='" + mer_key + '\'' +
                    ", expire_time='" + expire_time + '\'' +
                    ", notify_url='" + notify_url + '\'' +
                    ", product_code='" + product_code + '\'' +
                    ", accsplit_flag='" + accsplit_flag + '\'' +
                    ", return_url='" + return_url + '\'' +
                    ", clear_cycle='" + clear_cycle + '\'' +
                    ", order_amt='" + order_amt + '\'' +
                    ", sign_type='" + sign_type + '\'' +
                    ", jump_scheme='" + jump_scheme + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }
}
