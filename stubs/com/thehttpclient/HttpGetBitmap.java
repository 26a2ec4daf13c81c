/*
 * Stand-in for the outside HTTP helper library com.thehttpclient, which can't be had: a small
 * working replacement that hands on to Apache HttpClient 4.5.
 */
package com.thehttpclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/** Fetches an image. */
public final class HttpGetBitmap implements HttpClientRequestable<Bitmap> {
	private final String url;

	public HttpGetBitmap(String url) {
		this.url = url;
	}

	@Override
	public HttpClient getHttpClient() {
		return TheHttpClient.getInstance();
	}

	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	public HttpUriRequest createHttpRequest() {
		return new HttpGet(url);
	}

	@Override
	public String getRequestUrl() {
		return url;
	}

	@Override
	public HttpClientUriRequest.HttpClientResponseListener getResponseListener() {
		return null;
	}

	@Override
	public boolean useBufferedEntity() {
		return false;
	}

	@Override
	public Bitmap processResponse(InputStream response) {
		return BitmapFactory.decodeStream(response);
	}
}
