/*
 * Sends the map as an application/x-www-form-urlencoded body with ten-second connect and read
 * timeouts, then reads the whole response as UTF-8 text.
 */
package com.vmware.ifs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form parameters to a URL and returns the answer. The server certificate is checked with
 * the JVM's trust store.
 */
public class HttpsRequestPoster {

	/**
	 * Used for both the connect and the read timeout.
	 */
	static final int TIMEOUT_MS = 10000;

	/**
	 * @return the response body, or null when the request failed or was not answered with 2xx
	 */
	public static String makePostRequest(String url, HashMap<String, String> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			// Keys and values must be non-null: URLEncoder.encode throws NullPointerException,
			// which the IOException handler does not catch. Pair order follows HashMap iteration.
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The '&' goes only between pairs, e.g. a=1 and b="x y" give "a=1&b=x+y".
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The byte count is known in advance, so the body is sent with that Content-Length and
			// without chunking.
			connection.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					content.write(buffer, 0, n);
				}
				return new String(content.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Timeouts, unknown hosts and refused connections all end here as null, the same
			// result as a non-2xx status.
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early null returns.
				connection.disconnect();
			}
		}
	}
}
