/*
 * EventBus payload whose text is the row count TabFragmentThree posts after a reload.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.entity;

public class SendTabMessageThr {

    private String message;

    public SendTabMessageThr(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
