// Stand-in for xUtils 2.x (not served by the registries here): the answer handed to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
