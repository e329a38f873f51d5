// Stand-in for the legacy WeChat SDK (libammsdk; WeChat is another app): base of requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
