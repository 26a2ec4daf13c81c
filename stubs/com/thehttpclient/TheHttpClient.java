/*
 * Stand-in for the outside HTTP helper library com.thehttpclient, which can't be had: a small
 * working replacement that hands on to Apache HttpClient 4.5.
 */
package com.thehttpclient;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One client, shared by all requests; its pooled connections make it thread-safe. It speaks plain
 * http, which is all the library asks for: HttpClient's TLS factory clashes with the older
 * org.apache.http.conn.ssl classes that the Android framework holds.
 */
public final class TheHttpClient {
	private static HttpClient instance = null;

	public static synchronized HttpClient getInstance() {
		if (instance == null)
			instance = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.build();
		return instance;
	}
}
