/*
 * Holds one order for the order list: mostly string fields, with plain getters and setters and no
 * checks or conversions. TabTwoAdapter reads title, true_name with createdatetime, resevetime,
 * address, distance_km, pay_money and remark for display. It also reads id as the order sent when
 * finishing and mobile for dialing.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.entity;

/**
 * 处理的订单
 */
public class TabFragmentEntity {

    /**
     * Sent as orderid when the order is marked finished.
     */
    private String id;
    private String reseveid;
    private String accepttime;
    private String order_status;
    private String del_info;
    private String is_del;
    /**
     * Shown first in the poster line, before 发布于 and createdatetime.
     */
    private String true_name;
    private String order_amount;
    private String earnest_order_amount;
    private String is_pay;
    private String ordertime;
    /**
     * Kept apart from resevetime; each has its own accessors, and the list row reads resevetime.
     */
    private String reseve_time;
    /**
     * Passed to the dialer as a tel: number without validation.
     */
    private String mobile;
    private String address;
    /**
     * Shown in the row's tips view.
     */
    private String remark;
    private String latitude;
    private String longitude;
    private String source;
    /**
     * First text of each list row.
     */
    private String title;
    /**
     * The only int field; the row displays distance_km rather than this value.
     */
    private int distance;
    /**
     * Joined after true_name with 发布于 to form the poster line.
     */
    private String createdatetime;
    /**
     * Shown in the row as the reserved time.
     */
    private String resevetime;
    /**
     * Shown as-is in the money view, with no formatting.
     */
    private String pay_money;
    private String comorderid;
    /**
     * Kept as text and shown with a km suffix, so no rounding or unit conversion happens here.
     */
    private String distance_km;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReseveid() {
        return reseveid;
    }

    public void setReseveid(String reseveid) {
        this.reseveid = reseveid;
    }

    public String getAccepttime() {
        return accepttime;
    }

    public void setAccepttime(String accepttime) {
        this.accepttime = accepttime;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getDel_info() {
        return del_info;
    }

    public void setDel_info(String del_info) {
        this.del_info = del_info;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }



    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getReseve_time() {
        return reseve_time;
    }

    public void setReseve_time(String reseve_time) {
        this.reseve_time = reseve_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getEarnest_order_amount() {
        return earnest_order_amount;
    }

    public void setEarnest_order_amount(String earnest_order_amount) {
        this.earnest_order_amount = earnest_order_amount;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 when never set, the int default, while unset string fields return null.
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getCreatedatetime() {
        return createdatetime;
    }

    public void setCreatedatetime(String createdatetime) {
        this.createdatetime = createdatetime;
    }

    public String getDistance_km() {
        return distance_km;
    }

    public void setDistance_km(String distance_km) {
        this.distance_km = distance_km;
    }

    public String getResevetime() {
        return resevetime;
    }

    public void setResevetime(String resevetime) {
        this.resevetime = resevetime;
    }

    public String getComorderid() {
        return comorderid;
    }

    public void setComorderid(String comorderid) {
        this.comorderid = comorderid;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
