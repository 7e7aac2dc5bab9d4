package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XinydUtils {
	private static final String TAG = "Xinyd";
	private static final HashMap<String, String> WORDS = new HashMap<String, String>();

	static {
		WORDS.put("loading", "加载中…");
		WORDS.put("Stored value success", "储值成功");
		WORDS.put("Stored value failure", "储值失败");
	}

	public static void logE(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * The display text for a key, or the key itself when it has none.
	 */
	public static String getWords(String key) {
		String words = WORDS.get(key);
		return words == null ? key : words;
	}

	/**
	 * Built on the calling thread and not shown: the caller shows and dismisses it.
	 */
	public static Dialog createLoadingDialog(Activity activity, String text) {
		return new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).create();
	}

	/**
	 * POSTs the fields and the method id as a form to the platform server and returns the reply's
	 * body. Blocks, so call it off the UI thread.
	 */
	public static String makeRequest(String url, HashMap<String, String> params, String mid)
			throws IOException {
		StringBuilder form = new StringBuilder("mid=").append(URLEncoder.encode(mid, "UTF-8"));
		for (Map.Entry<String, String> field : params.entrySet()) {
			form.append('&').append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws IOException for an error status
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The session the game hands on to its own server: the login request's fields and method id
	 * as JSON, in Base64 with the given android.util.Base64 flags, so that the request can be
	 * checked again with the platform server.
	 */
	public static String getLoginSession(HashMap<String, String> params, String mid, int base64Flags) {
		JSONObject session = new JSONObject(params);
		try {
			session.put("mid", mid);
			return Base64.encodeToString(session.toString().getBytes("UTF-8"), base64Flags);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
