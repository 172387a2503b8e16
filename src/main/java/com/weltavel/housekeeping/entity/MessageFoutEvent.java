package com.weltavel.housekeeping.entity;

public class MessageFoutEvent {

    private String message;

    public MessageFoutEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
