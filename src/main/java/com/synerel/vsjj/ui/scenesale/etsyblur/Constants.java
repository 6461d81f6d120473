/*
 * Defines two public string constants, each holding its own name as its value.
 */
package com.synerel.vsjj.ui.scenesale.etsyblur;

public class Constants {
    public static final String BLUR_FILENAME = "BG_FILENAME";
    public static final String DROID_ID = "DROID_ID";
}
