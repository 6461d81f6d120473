package com.synerel.sdk.address.model.entity;

import java.io.Serializable;

/**
 * 地区（省、市、区县、街道中的一级）
 */
public class AreaInfo implements Serializable {
    /** 地区id */
    public String areaId;
    /** 地区名称 */
    public String areaName;
}
