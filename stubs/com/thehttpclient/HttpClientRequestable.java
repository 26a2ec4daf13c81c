/*
 * Stand-in for the outside HTTP helper library com.thehttpclient, which can't be had: a small
 * working replacement that hands on to Apache HttpClient 4.5.
 */
package com.thehttpclient;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/** One request: how to send it and what to make of the answer's body. */
public interface HttpClientRequestable<T> {
	public HttpClient getHttpClient();

	public int getRequestType();

	public HttpUriRequest createHttpRequest();

	public String getRequestUrl();

	public HttpClientUriRequest.HttpClientResponseListener getResponseListener();

	public boolean useBufferedEntity();

	public T processResponse(InputStream response);
}
