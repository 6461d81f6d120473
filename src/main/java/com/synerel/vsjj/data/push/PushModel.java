/*
 * A serializable push message whose public fields are named like the JSON keys. setType and
 * setValue let type and value be replaced after parsing, which the custom_property override needs.
 */
package com.synerel.vsjj.data.push;

import java.io.Serializable;

/**
 * 推送消息（MQTT/接口返回的json数组中的一条）
 * showTime / expiredTime 为毫秒，expiredTime 为0表示不过期
 */
public class PushModel implements Serializable {

    public int type;
    public String value;
    /**
     * json对象字符串，其中的 type/value 覆盖上面的字段
     */
    public String custom_property;
    public long showTime;
    public long expiredTime;
    public String group_id;
    public String push_id;
    public int msg_type;
    public String title;
    public String content;
    public String title_color;
    public String content_color;
    public String bg_color;

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
