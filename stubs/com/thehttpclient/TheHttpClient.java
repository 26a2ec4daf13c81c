/*
 * Stand-in for the outside HTTP helper library com.thehttpclient, which can't be had: a small
 * working replacement that hands on to Apache HttpClient 4.5.
 */
package com.thehttpclient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * One client, shared by all requests; its pooled connections make it thread-safe. It speaks http,
 * and https through the JVM's own TLS: HttpClient's TLS factory clashes with the older
 * org.apache.http.conn.ssl classes that the Android framework holds.
 */
public final class TheHttpClient {
	private static HttpClient instance = null;

	public static synchronized HttpClient getInstance() {
		if (instance == null)
			instance = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build()))
					.build();
		return instance;
	}

	/** TLS over the plain connection; the certificate must be trusted and name the host. */
	private static final class TlsSocketFactory implements ConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (local != null)
				plain.bind(local);
			plain.connect(remote, timeout);
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain,
					host.getHostName(), remote.getPort(), true);
			SSLParameters params = tls.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(params);
			tls.startHandshake();
			return tls;
		}
	}
}
