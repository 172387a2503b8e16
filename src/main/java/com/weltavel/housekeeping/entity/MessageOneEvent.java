/*
 * Holds one string set at construction, with no setter to change it.
 */
package com.weltavel.housekeeping.entity;

public class MessageOneEvent {

    private String message;

    public MessageOneEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
