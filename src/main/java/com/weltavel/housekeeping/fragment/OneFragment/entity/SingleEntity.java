/*
 * Holds one order's fields as strings, readable through getters only, since the class has no
 * setters or constructor arguments. Values that look numeric, such as distance_km and pay_money,
 * are text here, so sorting or summing them needs parsing first. Any field never set stays null.
 */
package com.weltavel.housekeeping.fragment.OneFragment.entity;

/**
 * One open order of the order hall.
 */
public class SingleEntity {

    private String id;
    private String title;
    private String timediff;
    private String resevetime;
    private String address;
    private String distance_km;
    private String pay_money;
    private String remark;
    private String mobile;
    private String number;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTimediff() {
        return timediff;
    }

    public String getResevetime() {
        return resevetime;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance_km() {
        return distance_km;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getRemark() {
        return remark;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNumber() {
        return number;
    }
}
