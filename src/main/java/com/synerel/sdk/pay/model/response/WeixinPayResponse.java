/*
 * WeChat pay parameters reply. @SerializedName maps the JSON key package onto packageValue because
 * package is a Java keyword.
 */
package com.synerel.sdk.pay.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数，status为"-1"表示失败
 */
public class WeixinPayResponse {
	public String status;
	public Content content;

	public static class Content {
		public String appid;
		public String noncestr;
		@SerializedName("package")
		public String packageValue;
		public String partnerid;
		public String prepayid;
		public String timestamp;
		public String sign;
	}
}
