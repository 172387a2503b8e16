package com.weltavel.housekeeping.fragment.TwoFragment.entity;

public class SendTabMessageOne {

    private String message;

    /**
     * Holds one string fixed at construction; only a getter reads it back.
     */
    public SendTabMessageOne(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
