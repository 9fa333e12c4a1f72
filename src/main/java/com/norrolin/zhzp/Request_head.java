/*
 * Holds the base server addresses and the JSON media type used to build web service requests. Each
 * address can be replaced at run time through the system property that server reads.
 */
package com.norrolin.zhzp;

import okhttp3.MediaType;

public class Request_head  {
public final static String URLBASE_HOST = server("http://portal.example");
public final static String URLBASE_HOST1 = server("http://203.0.113.10:8031");
	public static final MediaType JSON =
			MediaType.parse("application/json; charset=utf-8");
 public final static String URLBASE_HOST2 = server("http://192.168.1.210:8031");

	/** One setting, the system property zhzp.server, points every server address at one host. */
	public static String server(String address) {
		return System.getProperty("zhzp.server", address);
	}
}
