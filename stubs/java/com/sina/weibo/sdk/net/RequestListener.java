// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.RequestListener): the members the app calls
// only.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
