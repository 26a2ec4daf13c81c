/*
 * Stand-in for the outside HTTP helper library com.thehttpclient, which can't be had: a small
 * working replacement that hands on to Apache HttpClient 4.5.
 */
package com.thehttpclient;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/** One client, shared by all requests; its pooled connections make it thread-safe. */
public final class TheHttpClient {
	private static HttpClient instance = null;

	public static synchronized HttpClient getInstance() {
		if (instance == null)
			instance = HttpClients.createSystem();
		return instance;
	}
}
