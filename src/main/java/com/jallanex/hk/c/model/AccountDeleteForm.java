/*
 * Holds two strings and a float rating, all set once in the constructor and only read afterwards;
 * there are no setters, so an instance never changes after it is built.
 */
package com.jallanex.hk.c.model;

public class AccountDeleteForm {
    private String leavingReason;
    private String otherReasonMessage;
    private float ratingBarValue;

    public AccountDeleteForm(String leavingReason, String otherReasonMessage, float ratingBarValue) {
        this.leavingReason = leavingReason;
        this.otherReasonMessage = otherReasonMessage;
        this.ratingBarValue = ratingBarValue;
    }

    public String getLeavingReason() {
        return this.leavingReason;
    }

    public String getOtherReasonMessage() {
        return this.otherReasonMessage;
    }

    public float getRatingBarValue() {
        return this.ratingBarValue;
    }

    @Override
    public String toString() {
        // Prints under the label AccountDeleteFormData with snake_case keys; a null string shows
        // as the word null between the quotes.
        return "AccountDeleteFormData{leaving_reason='" + this.leavingReason + '\'' + ", other_reason_message='" + this.otherReasonMessage + '\'' + ", ratingBar_value=" + this.ratingBarValue + '}';
    }
}
