/*
 * Event object with one fixed string; TabFragmentTwo reloads whenever one arrives.
 */
package com.weltavel.housekeeping.entity;

public class MessageTwoEvent {

    private String message;

    public MessageTwoEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
