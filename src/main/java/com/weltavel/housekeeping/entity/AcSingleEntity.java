/*
 * A plain data holder with a getter and a setter for each of its twelve fields and no other logic.
 * Values such as distance, times and payment are kept as text, and the nested ReveseorderBean is
 * stored by reference as given.
 */
package com.weltavel.housekeeping.entity;

public class AcSingleEntity {

    private ReveseorderBean reveseorder;
    /**
     * Both booleans default to false until their setters are called.
     */
    private boolean ifcan;
    private boolean isget;
    /**
     * Kept as a String, so nothing here checks that it is a number or converts it to one.
     */
    private String distance_km;
    private String MD;
    private String w;
    private String Hi;
    private String resevetime;
    private String timediff;
    private String createretime;
    private String pay_money;
    /**
     * An int flag rather than a boolean; it reads 0 until it is set.
     */
    private int is_canget;

    public ReveseorderBean getReveseorder() {
        return reveseorder;
    }

    public void setReveseorder(ReveseorderBean reveseorder) {
        this.reveseorder = reveseorder;
    }

    public boolean isIfcan() {
        return ifcan;
    }

    public void setIfcan(boolean ifcan) {
        this.ifcan = ifcan;
    }

    public boolean isIsget() {
        return isget;
    }

    public void setIsget(boolean isget) {
        this.isget = isget;
    }

    public String getDistance_km() {
        return distance_km;
    }

    public void setDistance_km(String distance_km) {
        this.distance_km = distance_km;
    }

    public String getMD() {
        return MD;
    }

    public void setMD(String MD) {
        this.MD = MD;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getHi() {
        return Hi;
    }

    public void setHi(String Hi) {
        this.Hi = Hi;
    }

    public String getResevetime() {
        return resevetime;
    }

    public void setResevetime(String resevetime) {
        this.resevetime = resevetime;
    }

    public String getTimediff() {
        return timediff;
    }

    public void setTimediff(String timediff) {
        this.timediff = timediff;
    }

    public String getCreateretime() {
        return createretime;
    }

    public void setCreateretime(String createretime) {
        this.createretime = createretime;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public int getIs_canget() {
        return is_canget;
    }

    public void setIs_canget(int is_canget) {
        this.is_canget = is_canget;
    }

}
