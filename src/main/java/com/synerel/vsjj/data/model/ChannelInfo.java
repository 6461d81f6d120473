/*
 * Serializable holder grouping a channel id and name with the list of BrandInfo entries shown
 * under it.
 */
package com.synerel.vsjj.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专场model
 */
public class ChannelInfo implements Serializable {

    private static final long serialVersionUID = -6136293577445011217L;

    public String channelId;
    public String channelName;
    public ArrayList<BrandInfo> brandList;
}
