package com.lorrolin.common;

/**
 * Told whether the user must be offered the privacy options.
 */
public interface IPrivacyOptionsRequirementStatus {
    void status(boolean status);
}
