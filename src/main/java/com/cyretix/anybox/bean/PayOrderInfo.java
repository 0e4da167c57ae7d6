/*
 * Carries an order code and its payment order code as two plain strings, each with only a getter
 * and a setter.
 */
package com.cyretix.anybox.bean;

public class PayOrderInfo {

    private String order_code;
    private String order_pay_code;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getOrder_pay_code() {
        return order_pay_code;
    }

    public void setOrder_pay_code(String order_pay_code) {
        this.order_pay_code = order_pay_code;
    }
}
