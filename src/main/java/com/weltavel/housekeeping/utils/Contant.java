/*
 * Each endpoint is BaseUrl with a path appended, fixed once when the class is first loaded.
 */
package com.weltavel.housekeeping.utils;

/**
 * Addresses of the backend. The base is this machine unless the system property
 * housekeeping.server names another one.
 */
public class Contant {

    /**
     * Being static final, a property set after first use of this class is not seen; its value must
     * end with a slash, since paths are appended with no separator.
     */
    public static final String BaseUrl = System.getProperty("housekeeping.server", "http://127.0.0.1:8093/");

    public static final String LoginUrl = BaseUrl + "login";
    public static final String SendPhoneCode = BaseUrl + "sendcode";
    public static final String SetPassUrl = BaseUrl + "setpass";
    public static final String SingelUrl = BaseUrl + "hall";
    public static final String SingelBtnUrl = BaseUrl + "grab";
    public static final String BackMoney = BaseUrl + "refund";
    public static final String OrderDetailUrl = BaseUrl + "detail";
    public static final String GetTabUrl = BaseUrl + "myorders";
    public static final String ConfirmOrder = BaseUrl + "confirm";
    public static final String CancleOrder = BaseUrl + "cancel";
    public static final String FinishOrder = BaseUrl + "finish";
}
