/*
 * Holds a list of combo plans and a count. Each ComboItemInfo carries one plan's identity, type,
 * speed limits, free days, data size, per-period prices, status and dates, plus an isCheck flag
 * kept alongside that data. All accessors store and return values as given.
 */
package com.cyretix.anybox.bean;

import java.util.List;

public class ComboInfo {

    /**
     * count is stored apart from list; nothing keeps it equal to list.size().
     */
    private int count;
    /**
     * Null until set; getList returns this same list object.
     */
    private List<ComboItemInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ComboItemInfo> getList() {
        return list;
    }

    public void setList(List<ComboItemInfo> list) {
        this.list = list;
    }

    /**
     * One plan: identifiers are ints, code and name are strings, and dates are strings kept
     * unparsed.
     */
    public static class ComboItemInfo {

        /**
         * id and product_id are separate ints; nothing here relates one to the other.
         */
        private int id;
        private int product_id;
        private String combo_code;
        private String combo_name;
        /**
         * combo_type, speed_type and device_type are plain ints with no named values or range
         * checks.
         */
        private int combo_type;
        /**
         * The download and upload limits are independent ints; this class does not fix their unit.
         */
        private int download_speed_limit;
        private int upload_speed_limit;
        private int speed_type;
        /**
         * free_day is an int that reads 0 when never set.
         */
        private int free_day;
        /**
         * data_size is a long, so it can hold values such as 5368709120 that an int could not.
         */
        private long data_size;
        /**
         * Four independent period prices; none is derived from another, so a year price is not
         * computed as twelve month prices.
         */
        private double month_price;
        private double season_price;
        private double half_year_price;
        private double year_price;
        /**
         * effect_time, create_date and update_date are strings kept as received, with no date
         * parsing.
         */
        private String effect_time;
        /**
         * status is an int with no checked range.
         */
        private int status;
        private String create_date;
        private String update_date;
        private int device_type;

        /**
         * isCheck sits outside the plan's descriptive fields and defaults to false.
         */
        private boolean isCheck;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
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

        public int getUpload_speed_limit() {
            return upload_speed_limit;
        }

        public void setUpload_speed_limit(int upload_speed_limit) {
            this.upload_speed_limit = upload_speed_limit;
        }

        public int getSpeed_type() {
            return speed_type;
        }

        public void setSpeed_type(int speed_type) {
            this.speed_type = speed_type;
        }

        public int getFree_day() {
            return free_day;
        }

        public void setFree_day(int free_day) {
            this.free_day = free_day;
        }

        public long getData_size() {
            return data_size;
        }

        public void setData_size(long data_size) {
            this.data_size = data_size;
        }

        public double getMonth_price() {
            return month_price;
        }

        public void setMonth_price(double month_price) {
            this.month_price = month_price;
        }

        public double getSeason_price() {
            return season_price;
        }

        public void setSeason_price(double season_price) {
            this.season_price = season_price;
        }

        public double getHalf_year_price() {
            return half_year_price;
        }

        public void setHalf_year_price(double half_year_price) {
            this.half_year_price = half_year_price;
        }

        public double getYear_price() {
            return year_price;
        }

        public void setYear_price(double year_price) {
            this.year_price = year_price;
        }

        public String getEffect_time() {
            return effect_time;
        }

        public void setEffect_time(String effect_time) {
            this.effect_time = effect_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public int getDevice_type() {
            return device_type;
        }

        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }

        /**
         * The getter is named isCheck and the setter setCheck, so under JavaBeans naming the
         * property is "check", not "isCheck".
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
