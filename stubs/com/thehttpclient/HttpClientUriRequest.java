/*
 * Stand-in for the outside HTTP helper library com.thehttpclient, which can't be had: a small
 * working replacement that hands on to Apache HttpClient 4.5.
 */
package com.thehttpclient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public final class HttpClientUriRequest {
	public interface HttpClientResponseListener {
	}

	/**
	 * Sends the request and gives the answer's body to processResponse; a failure or a status other
	 * than 2xx is an IOException.
	 */
	public static <T> T startRequest(HttpClientRequestable<T> requestable, String tag)
			throws IOException {
		HttpResponse response = requestable.getHttpClient().execute(requestable.createHttpRequest());
		HttpEntity entity = response.getEntity();
		try {
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300)
				throw new IOException(tag + ": HTTP " + status);
			InputStream in = entity == null ? new java.io.ByteArrayInputStream(new byte[0])
					: entity.getContent();
			return requestable.processResponse(in);
		} finally {
			EntityUtils.consumeQuietly(entity);
		}
	}
}
