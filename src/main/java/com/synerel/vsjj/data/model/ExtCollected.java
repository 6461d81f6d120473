/*
 * Holds a single desc string, used as the extData block of CollectedInformationModel.
 */
package com.synerel.vsjj.data.model;

public class ExtCollected {
    public String desc;
}
