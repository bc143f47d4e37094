// Stand-in for the old Weibo SDK 4.x (a sign-in and share service that is not served): a message to share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
