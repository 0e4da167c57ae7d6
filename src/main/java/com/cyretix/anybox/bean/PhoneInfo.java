package com.cyretix.anybox.bean;

/**
 * The admin's phone number that cw/send_sms_to_admin answers in "data".
 */
public class PhoneInfo {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
