/*
 * Holds an ssid and code string pair, with no logic.
 */
package com.synerel.vsjj.data.model;

public class VerifyModel {
    public String ssid;
    public String code;
}
