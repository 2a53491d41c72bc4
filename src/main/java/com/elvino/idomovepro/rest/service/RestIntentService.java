/*
 * Turns one packed request Intent into an HTTP call and reports back through the "receiver" extra.
 * The body is built from the "attributes" list, the "image1".."image4" byte arrays or the "object"
 * extra. Precedence is DELETE with a query string, then multipart when any image is present, then
 * JSON when there are no attributes, otherwise a URL-encoded form. A 2xx reply is read with Gson
 * into the class in the "class" extra. Any other status, an I/O failure or a parse failure is sent
 * as STATUS_ERROR with the message and the HTTP status.
 */
package com.elvino.idomovepro.rest.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.elvino.idomovepro.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Runs the requests that RestRequestHelper packs into Intents, one at a time, against the server
 * named by R.string.rest_base_url. It reports the start, the reply parsed into the "class" extra
 * (Bundle key "object") or the error to the "receiver" extra.
 */
public class RestIntentService extends IntentService {

	/**
	 * Result codes passed to ResultReceiver.send; RestResultReceiver switches on these same three
	 * values.
	 */
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_ERROR = 2;

	// Method codes of RestRequestHelper: 0 fetch and uploads, 1 updateAttributes, 2 submit, 3 delete.
	private static final String[] METHODS = { "POST", "PUT", "POST", "DELETE" };
	private static final String BOUNDARY = "RestIntentServiceBoundary";

	public RestIntentService() {
		super("RestIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		// The start is reported before any work, so a caller can show progress even when the
		// request then fails at once.
		receiver.send(STATUS_RUNNING, new Bundle());
		int method = intent.getIntExtra("method", 0);
		ArrayList<String> attributes = intent.getStringArrayListExtra("attributes");
		Serializable object = intent.getSerializableExtra("object");
		// Stays 0 in the error report when the failure happens before a response code arrives.
		int status = 0;
		HttpURLConnection connection = null;
		InputStreamReader reader = null;
		try {
			// Each attribute is "key:value"; values may hold ':' themselves, so split at the first.
			StringBuilder form = new StringBuilder();
			ByteArrayOutputStream multipart = new ByteArrayOutputStream();
			if (attributes != null) {
				for (String attribute : attributes) {
					// For example "time:10:30" gives key "time" and value "10:30". An attribute
					// with no ':' makes substring(0, -1) throw, which neither catch branch
					// handles.
					int colon = attribute.indexOf(':');
					String key = attribute.substring(0, colon);
					String value = attribute.substring(colon + 1);
					// Both the form and the multipart text are built on every pass, because which
					// body is sent is only chosen after the images are checked.
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
							.append('=').append(URLEncoder.encode(value, "UTF-8"));
					// Multipart fields carry the raw value as UTF-8, with no URL encoding.
					multipart.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
							+ "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
			}
			boolean images = false;
			// Only these four extra names are read; gaps are allowed, so image1 and image3 alone
			// give two file parts.
			for (int i = 1; i <= 4; i++) {
				byte[] image = intent.getByteArrayExtra("image" + i);
				if (image != null) {
					images = true;
					multipart.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image" + i
							+ "\"; filename=\"image" + i + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					multipart.write(image);
					multipart.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The closing delimiter is written even when no part was added, but that buffer is
			// only sent when an image exists.
			multipart.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));

			// Trailing slashes on the base are removed before the resource is appended, so a base
			// ending "/v1//" and the resource "/SignIn" join to ".../v1/SignIn".
			String url = getString(R.string.rest_base_url).replaceAll("/+$", "") + intent.getStringExtra("resource");
			String type = "application/x-www-form-urlencoded; charset=UTF-8";
			byte[] body = form.toString().getBytes("UTF-8");
			// With no attributes a DELETE URL ends in a bare "?".
			if (method == 3) {
				url += "?" + form;
				body = null;
			} else if (images) {
				type = "multipart/form-data; boundary=" + BOUNDARY;
				body = multipart.toByteArray();
			} else if (attributes == null && object != null) {
				type = "application/json; charset=UTF-8";
				body = new Gson().toJson(object).getBytes("UTF-8");
			}

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// A method code outside 0..3 throws ArrayIndexOutOfBoundsException, which neither
			// catch branch handles.
			connection.setRequestMethod(METHODS[method]);
			// Only DELETE leaves body null; every other request writes a body, zero bytes when
			// there are no attributes, images or object.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", type);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			status = connection.getResponseCode();
			// Non-2xx replies are turned into an IOException so that they take the same error
			// path, with status already set.
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status);
			}
			// The only JSON parsing of the app: a plain Gson, so the JSON keys are the field names.
			// An empty reply gives a null object.
			reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			// The parsed result is cast to Serializable below, so the "class" extra must name a
			// Serializable type, or a ClassCastException escapes the catch.
			Object result = new Gson().fromJson(reader, (Class<?>) intent.getSerializableExtra("class"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("object", (Serializable) result);
			receiver.send(STATUS_FINISHED, bundle);
		} catch (IOException | JsonParseException e) {
			Bundle bundle = new Bundle();
			// String.valueOf turns a null exception message into the text "null" rather than
			// storing null.
			bundle.putString("error", String.valueOf(e.getMessage()));
			bundle.putInt("status", status);
			receiver.send(STATUS_ERROR, bundle);
		} finally {
			// Runs on every path, so the stream is closed and the connection released after
			// success or error.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
