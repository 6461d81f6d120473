/*
 * Plain holder for an integer x and y pair.
 */
package com.synerel.vsjj.data.model;

public class Location {
    public int x;
    public int y;
}
