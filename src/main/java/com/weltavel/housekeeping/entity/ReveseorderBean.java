/*
 * Keeps every order field as a string with a getter and no setter, so other code can read the
 * values but not change them. The amounts, order_amount and earnest_order_amount, are text here,
 * so any arithmetic or comparison needs parsing first, and a field that is never set stays null.
 */
package com.weltavel.housekeeping.entity;

/**
 * The order itself, nested as "reveseorder" in an order detail reply.
 */
public class ReveseorderBean {

    private String title;
    private String true_name;
    private String address;
    private String source;
    private String order_amount;
    private String earnest_order_amount;
    private String remark;
    private String number;
    private String mobile;

    public String getTitle() {
        return title;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getAddress() {
        return address;
    }

    public String getSource() {
        return source;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getEarnest_order_amount() {
        return earnest_order_amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getNumber() {
        return number;
    }

    public String getMobile() {
        return mobile;
    }
}
