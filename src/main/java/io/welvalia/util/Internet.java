/*
 * Sends a form POST and returns the reply body. The pairs are URL-encoded into name=value joined
 * by &, then written as UTF-8. The reply is read in full, from the error stream for status codes
 * of 400 and up, so a server's error body still comes back as text.
 */
package io.welvalia.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class Internet {

	/**
	 * Callers can compare a reply with this exact string to tell a failed request from a server
	 * answer.
	 */
	public static String NO_CONNECTION = "Could not reach the server. Please try again.";

	/**
	 * POSTs the pairs form-encoded and returns the response body as text. A failure returns
	 * NO_CONNECTION, which is not JSON, so callers show it or reject it; it is never null.
	 */
	public static String responseFromPostUrl(String url, List<NameValuePair> pairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : pairs) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as empty, giving "name=". Spaces become "+", so a username
				// of "a b" is sent as username=a+b.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Ten seconds are allowed to connect and ten for each read. A timeout throws, and the
			// method then returns NO_CONNECTION.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			// getErrorStream can return null when there is no body. The loop's null check then
			// gives an empty string.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			connection.disconnect();
			// The bytes are gathered first and decoded once, so a multi-byte character split
			// across two 4096-byte reads stays whole.
			return body.toString("UTF-8");
		} catch (Exception e) {
			MyLog.Log("Internet:::" + e.toString());
			return NO_CONNECTION;
		}
	}
}
