package com.weltavel.housekeeping.entity;

/**
 * The user that a login reply carries in "data".
 */
public class LoginEntity {

    private String id;
    private String is_super;
    private String title;
    private String headimg;

    public String getId() {
        return id;
    }

    public String getIs_super() {
        return is_super;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadimg() {
        return headimg;
    }
}
