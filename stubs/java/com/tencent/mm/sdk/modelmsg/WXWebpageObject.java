// Stand-in for the legacy WeChat SDK (libammsdk; WeChat is another app): a web page as message content.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
