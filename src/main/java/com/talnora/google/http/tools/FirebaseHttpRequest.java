package com.talnora.google.http.tools;

import com.talnora.core.http.HttpRequest;

import java.util.Map;

/**
 * One blocking form POST to the push server; the answer's body, or "" when there is none.
 */
public class FirebaseHttpRequest {

	public String request(String url, Map<String, String> params) {
		return HttpRequest.post(url, params);
	}
}
