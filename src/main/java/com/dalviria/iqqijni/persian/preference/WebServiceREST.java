/*
 * Posts form-encoded parameters to one URL and returns the reply body as text. Parameters build up
 * in mParams through setParam and addParam and are sent by callService. callService never throws:
 * any failure, timeout or non-200 status yields an empty string. The parameter list is kept after
 * a call, so a later call sends it again unless setParam starts it over.
 */
package com.dalviria.iqqijni.persian.preference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls a REST service: the parameters are posted form-encoded to the URL and the reply body is
 * returned, or "" when the call fails.
 */
public class WebServiceREST {
	private String mUrl;
	private StringBuilder mParams = new StringBuilder();

	public WebServiceREST(String url) {
		mUrl = url;
	}

	/** Starts the parameter list anew with this one. */
	public void setParam(String name, String value) {
		mParams.setLength(0);
		addParam(name, value);
	}

	public void addParam(String name, String value) {
		try {
			// Pairs are joined with '&': setParam("a", "1") followed by addParam("b", null) gives
			// a=1&b=, because a null value is sent as empty.
			if (mParams.length() > 0) mParams.append('&');
			mParams.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String callService() {
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// Connecting and reading each give up after 15 seconds; the exception that follows is
			// turned into "" by the catch.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			out = conn.getOutputStream();
			out.write(mParams.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) conn.disconnect();
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
}
