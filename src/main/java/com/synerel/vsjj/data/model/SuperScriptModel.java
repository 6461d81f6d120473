/*
 * Serializable badge description with icon, title, position and a position string.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;

public class SuperScriptModel implements Serializable {
    public String icon;
    public String title;
    public String position;
    public String positionStr;

}
