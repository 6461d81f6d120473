/*
 * Serializable version record with version, time, upgrade flag, download url, detail, device and a
 * feature list.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VersionModel implements Serializable {
    public String version;
    public String time;
    public int upgrade;
    /**
     * Preset, so url is non-null even when the source leaves it out.
     */
    public String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.synerel.vsjj&ckey=CK1304004742580";
    public String detail;
    public String device;
    public ArrayList<String> features;
}
