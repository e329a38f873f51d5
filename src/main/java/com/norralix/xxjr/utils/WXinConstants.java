/*
 * Holds the WeChat app id and app secret as shared constants.
 */
package com.norralix.xxjr.utils;

/**微信要用的id和appsecret
 */
public class WXinConstants {
    public static final String WXId = "YOUR_WX_APP_ID";
    public static final String WXSecred = "YOUR_WX_APP_SECRET";
}
