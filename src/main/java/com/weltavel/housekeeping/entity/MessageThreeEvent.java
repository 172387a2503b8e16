/*
 * Event object with one fixed string; TabFragmentThree reloads whenever one is posted.
 */
package com.weltavel.housekeeping.entity;

public class MessageThreeEvent {

    private String message;

    public MessageThreeEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
