// Stand-in for xUtils3's request parameters: a request is its URL.
package org.xutils.http;

public class RequestParams {
	final String uri;

	public RequestParams(String uri) {
		this.uri = uri;
	}
}
