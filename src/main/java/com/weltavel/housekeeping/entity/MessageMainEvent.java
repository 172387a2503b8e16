/*
 * Holds one string fixed at construction and read back through its only getter.
 */
package com.weltavel.housekeeping.entity;

public class MessageMainEvent {

    private String message;

    public MessageMainEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
