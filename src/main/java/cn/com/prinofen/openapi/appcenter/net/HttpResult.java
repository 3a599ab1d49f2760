package cn.com.prinofen.openapi.appcenter.net;

/**
 * Outcome of one Prinofen call: the HTTP status code, or a negative code for a failure found
 * before or without a response, and the response body or an error text. The listeners receive it.
 */
public class HttpResult {

	private int statusCode;
	private String body;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
