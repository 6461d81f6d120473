// Stand-in for the Weibo SDK (com.sina.weibo.sdk.exception.WeiboException): the members the app
// calls only.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
