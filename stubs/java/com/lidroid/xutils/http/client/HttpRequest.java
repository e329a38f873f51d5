// Stand-in for xUtils 2.x (not served by the registries here): only the HttpMethod enum, with the one method the app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
