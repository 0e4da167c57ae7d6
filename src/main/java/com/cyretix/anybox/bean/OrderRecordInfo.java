/*
 * Holds one page of order records as plain data: a count and a list on the outer object, and one
 * nested record for each order. Each record carries the package code and name, speed limits, data
 * size, prices, dates, status, user and payment details. Field names are snake_case and match the
 * keys of the sample payload in the comments, so values arrive by name and not through any logic
 * here. Every accessor only reads or writes its own field, with no checks or derived values, so
 * callers see whatever was set, including a null list and zero numbers.
 */
package com.cyretix.anybox.bean;

import java.util.List;

public class OrderRecordInfo {
    /**
     * count : 1
     * list : [{"id":4,"order_code":"deef6aeaaf3beb0fea62d7a845ae1a26","combo_code":"01010006","combo_name":"30天C标准区1TB流量包","combo_type":2,"download_speed_limit":0,"upload_speed_limit":0,"speed_type":1,"data_size":1099511627776,"combo_time_type":3,"combo_count":30,"como_single_price":0.03,"order_pay":0.03,"create_date":1556884851,"update_date":1556884851,"order_status":1,"user_id":21,"user_mobile":"..."}]
     */

    private int count;
    /**
     * Null until setList is called. count is stored separately and is never compared with this
     * list's size, so a caller that needs both must not assume they agree.
     */
    private List<RecordInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RecordInfo> getList() {
        return list;
    }

    public void setList(List<RecordInfo> list) {
        this.list = list;
    }

    /**
     * Static nested type, so a record can be created without an outer instance; each record stands
     * alone and holds no reference back to the page that contains it.
     */
    public static class RecordInfo {
        /**
         * id : 4
         * order_code : deef6aeaaf3beb0fea62d7a845ae1a26
         * combo_code : 01010006
         * combo_name : 30天C标准区1TB流量包
         * combo_type : 2
         * download_speed_limit : 0
         * upload_speed_limit : 0
         * speed_type : 1
         * data_size : 1099511627776
         * combo_time_type : 3
         * combo_count : 30
         * como_single_price : 0.03
         * order_pay : 0.03
         * create_date : 1556884851
         * update_date : 1556884851
         * order_status : 1
         * user_id : 21
         */

        private int id;
        private String order_code;
        private String combo_code;
        private String combo_name;
        private int combo_type;
        /**
         * The download limit is an int while the upload limit and speed type below are long; each
         * getter and setter pair keeps the type of its own field.
         */
        private int download_speed_limit;
        private long upload_speed_limit;
        private long speed_type;
        /**
         * Kept as long because sizes overflow int: the sample 1099511627776 is 1024^4, far above
         * Integer.MAX_VALUE of 2147483647.
         */
        private long data_size;
        private int combo_time_type;
        private int combo_count;
        /**
         * Named exactly like the sample key como_single_price, so the spelling has to stay in step
         * with that key. Prices are doubles, which hold binary approximations, so a value such as
         * 0.03 is not stored exactly.
         */
        private double como_single_price;
        private double order_pay;
        /**
         * Dates are longs holding whatever number is set. The sample's ten-digit values would
         * still fit in an int, but these fields leave room for larger ones.
         */
        private long create_date;
        private long update_date;
        private int order_status;
        private int user_id;
        private String user_mobile;
        /**
         * Fields from here on have no entry in the sample above, so they keep the Java defaults of
         * null or 0 unless something sets them.
         */
        private String bar_code;

        private String sn;
        private int device_type;
        private String pin;
        private int pay_type;
        private String pay_order_code;
        private String pay_result_code;

        /**
         * 商品附送的天数（如果和combo_count不相等，则表示买赠的商品，节约流量套餐可能超过30天）
         */
        private int combo_day;
        /**
         * Payment time is kept as a long like create_date and update_date and stays 0 until set.
         */
        private long order_pay_date;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public String getPay_order_code() {
            return pay_order_code;
        }

        public void setPay_order_code(String pay_order_code) {
            this.pay_order_code = pay_order_code;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getCombo_code() {
            return combo_code;
        }

        public void setCombo_code(String combo_code) {
            this.combo_code = combo_code;
        }

        public String getCombo_name() {
            return combo_name;
        }

        public void setCombo_name(String combo_name) {
            this.combo_name = combo_name;
        }

        public int getCombo_type() {
            return combo_type;
        }

        public void setCombo_type(int combo_type) {
            this.combo_type = combo_type;
        }

        public int getDownload_speed_limit() {
            return download_speed_limit;
        }

        public void setDownload_speed_limit(int download_speed_limit) {
            this.download_speed_limit = download_speed_limit;
        }

        public long getUpload_speed_limit() {
            return upload_speed_limit;
        }

        public void setUpload_speed_limit(long upload_speed_limit) {
            this.upload_speed_limit = upload_speed_limit;
        }

        public long getSpeed_type() {
            return speed_type;
        }

        public void setSpeed_type(long speed_type) {
            this.speed_type = speed_type;
        }

        public long getData_size() {
            return data_size;
        }

        public void setData_size(long data_size) {
            this.data_size = data_size;
        }

        public int getCombo_time_type() {
            return combo_time_type;
        }

        public void setCombo_time_type(int combo_time_type) {
            this.combo_time_type = combo_time_type;
        }

        public int getCombo_count() {
            return combo_count;
        }

        public void setCombo_count(int combo_count) {
            this.combo_count = combo_count;
        }

        public double getComo_single_price() {
            return como_single_price;
        }

        public void setComo_single_price(double como_single_price) {
            this.como_single_price = como_single_price;
        }

        public double getOrder_pay() {
            return order_pay;
        }

        public void setOrder_pay(double order_pay) {
            this.order_pay = order_pay;
        }

        /**
         * Independent of combo_count: nothing in this class compares the two, so telling the two
         * cases apart is left to callers.
         */
        public int getCombo_day() {
            return combo_day;
        }

        public void setCombo_day(int combo_day) {
            this.combo_day = combo_day;
        }

        public long getOrder_pay_date() {
            return order_pay_date;
        }

        public void setOrder_pay_date(long order_pay_date) {
            this.order_pay_date = order_pay_date;
        }

        public long getCreate_date() {
            return create_date;
        }

        public void setCreate_date(long create_date) {
            this.create_date = create_date;
        }

        public long getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(long update_date) {
            this.update_date = update_date;
        }

        /**
         * Returns the raw status number; its meanings are not defined anywhere in this class.
         */
        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getBar_code() {
            return bar_code;
        }

        public void setBar_code(String bar_code) {
            this.bar_code = bar_code;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public int getDevice_type() {
            return device_type;
        }

        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }

        public String getPay_result_code() {
            return pay_result_code;
        }

        public void setPay_result_code(String pay_result_code) {
            this.pay_result_code = pay_result_code;
        }
    }
}
