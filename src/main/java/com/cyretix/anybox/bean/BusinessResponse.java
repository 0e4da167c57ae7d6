/*
 * Holds a BusinessTwoBean and a BusinessShareBean in private fields that have no accessors.
 */
package com.cyretix.anybox.bean;

public class BusinessResponse {

    private BusinessTwoBean businessTwoBean;
    private BusinessShareBean businessShareBean;
}
