/*
 * Holds a code and an ssid; MobileRegVerificationResult is typed on it.
 */
package com.synerel.sdk.session.model.entity;

public class MobileRegVerCodeEntity {
    public String code;
    public String ssid;
}
