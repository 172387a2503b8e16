/*
 * Holds one string set at construction; the class offers only a getter.
 */
package com.weltavel.housekeeping.entity;

public class MessageFourEvent {

    private String message;

    public MessageFourEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
