/*
 * Holds an error string plus elapse and time longs, with no logic.
 */
package com.synerel.vsjj.data.model;

public class MetaInfo {
    public String error;
    public long elapse;
    public long time;
}
