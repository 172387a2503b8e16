/*
 * EventBus payload whose text is the row count TabFragmentTwo posts after a reload.
 */
package com.weltavel.housekeeping.fragment.TwoFragment.entity;

public class SendTabMessageTwo {

    private String message;

    public SendTabMessageTwo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
