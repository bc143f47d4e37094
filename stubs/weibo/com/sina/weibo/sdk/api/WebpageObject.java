// Stand-in for the old Weibo SDK 4.x (a sign-in and share service that is not served): a web page to share.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String actionUrl;
    public String title;
    public String description;
    public byte[] thumbData;
}
