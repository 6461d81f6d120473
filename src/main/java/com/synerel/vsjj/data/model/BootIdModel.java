/*
 * Holds a single boot_id string, with no logic.
 */
package com.synerel.vsjj.data.model;

public class BootIdModel {

    public String boot_id;
}
