/*
 * Stand-in replacement for the platform server behind Constant.platformURL, which cannot be had
 * here. It listens on 127.0.0.1 only and does the work that the channels read, in memory:
 * cnchannel_login gives each store account one stable uid, cnchannel_pay checks and keeps orders,
 * tencent_pay reports a tencent account's balance, and a tencent order pays from that balance.
 */
package com.bravalio.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
	// the login_info fields that name the store account, in the order they are looked for
	private static final String[] ACCOUNT_KEYS = { "uid", "ssoid", "open_id", "access_token", "sid", "auth_token" };
	private static final String[] PAY_FIELDS = { "uid", "server_id", "payment_id", "currency_name", "pay_amount",
			"package_name" };
	private static final String[] BALANCE_FIELDS = { "openid", "openkey", "pf", "pfkey", "account_type", "ts" };

	private final HttpServer server;
	private final HashMap<String, String> uidOfAccount = new HashMap<String, String>();
	private final HashMap<String, String> accountOfUid = new HashMap<String, String>();
	private final HashMap<String, JSONObject> orders = new HashMap<String, JSONObject>();
	// tencent open id -> { balance, save_amt }
	private final HashMap<String, int[]> wallets = new HashMap<String, int[]>();

	private PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] reply;
				try {
					reply = answer(readForm(exchange.getRequestBody())).toString().getBytes("UTF-8");
				} catch (JSONException e) {
					throw new IOException(e);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
	}

	/** Starts the server on 127.0.0.1 at the port, or at any free port for 0. */
	public static PlatformServer start(int port) throws IOException {
		return new PlatformServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Billing: a recharge of the tencent account. Only a test's own call raises a balance. */
	public synchronized void raiseBalance(String openid, int amount) {
		int[] wallet = wallet(openid);
		wallet[0] += amount;
		wallet[1] += amount;
	}

	private static HashMap<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		HashMap<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private synchronized JSONObject answer(HashMap<String, String> form) throws JSONException {
		String mid = String.valueOf(form.get("mid"));
		if (mid.equals("cnchannel_login")) {
			return login(form);
		}
		if (mid.equals("cnchannel_pay")) {
			return pay(form);
		}
		if (mid.equals("tencent_pay")) {
			String missing = missing(form, BALANCE_FIELDS);
			if (missing != null) {
				return error(3, "missing " + missing);
			}
			int[] wallet = wallet(form.get("openid"));
			return new JSONObject().put("error_code", 0)
					.put("data", new JSONObject().put("balance", wallet[0]).put("save_amt", wallet[1]));
		}
		return error(9, "unknown method " + mid);
	}

	private JSONObject login(HashMap<String, String> form) throws JSONException {
		String account = "";
		try {
			JSONObject info = new JSONObject(String.valueOf(form.get("login_info")));
			for (int i = 0; i < ACCOUNT_KEYS.length && account.isEmpty(); i++) {
				account = info.optString(ACCOUNT_KEYS[i]);
			}
		} catch (JSONException e) {
			return error(1, "login_info is not JSON");
		}
		if (account.isEmpty()) {
			return error(1, "login_info names no account");
		}
		String key = form.get("sdk_type") + "/" + account;
		String uid = uidOfAccount.get(key);
		if (uid == null) {
			uid = String.valueOf(10001 + uidOfAccount.size());
			uidOfAccount.put(key, uid);
			accountOfUid.put(uid, account);
		}
		return new JSONObject().put("error_code", 0).put("uid", uid);
	}

	private JSONObject pay(HashMap<String, String> form) throws JSONException {
		String missing = missing(form, PAY_FIELDS);
		if (missing != null) {
			return error(3, "missing " + missing);
		}
		String account = accountOfUid.get(form.get("uid"));
		if (account == null) {
			return error(2, "unknown uid " + form.get("uid"));
		}
		String amount = form.get("pay_amount");
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (!(value > 0)) {
			return error(4, "pay_amount must be a positive number: " + amount);
		}
		String orderSn = "SN" + (100001 + orders.size());
		String notifyUrl = url() + "notify/" + orderSn;
		String productName = amount + " " + form.get("currency_name");
		JSONObject initialRes = new JSONObject().put("pay_amount", amount).put("product_name", productName)
				.put("product_desc", productName + " on server " + form.get("server_id"))
				.put("product_callbackurl", notifyUrl).put("notify_uri", notifyUrl).put("notify_url", notifyUrl)
				.put("product_id", form.get("payment_id")).put("app_name", form.get("package_name"))
				.put("user_name", account).put("user_id", form.get("uid")).put("qihoo_user_id", account)
				.put("tradeseq", "TS" + orderSn).put("access_key", UUID.randomUUID().toString())
				.put("user_balance", "0").put("user_vip", "0").put("user_level", "1").put("party_name", "")
				.put("server_name", "server " + form.get("server_id"));
		// a tencent order names its account in pay_method_data and pays from that account's balance
		String openid = "";
		try {
			openid = new JSONObject(String.valueOf(form.get("pay_method_data"))).optString("openid");
		} catch (JSONException e) {
			// not a tencent order
		}
		if (!openid.isEmpty()) {
			int[] wallet = wallet(openid);
			int price = (int) Math.ceil(value);
			JSONObject payRes = new JSONObject();
			if (wallet[0] >= price) {
				wallet[0] -= price;
				payRes.put("ret", 0).put("balance", wallet[0]);
			} else {
				payRes.put("ret", 1004).put("msg", "balance " + wallet[0] + " is short of " + price);
			}
			initialRes.put("user_balance", String.valueOf(wallet[0])).put("pay_res", payRes);
		}
		JSONObject reply = new JSONObject().put("error_code", 0).put("order_sn", orderSn)
				.put("attach", String.valueOf(form.get("game_data"))).put("initial_res", initialRes);
		orders.put(orderSn, reply);
		return reply;
	}

	private int[] wallet(String openid) {
		int[] wallet = wallets.get(openid);
		if (wallet == null) {
			wallet = new int[2];
			wallets.put(openid, wallet);
		}
		return wallet;
	}

	private static String missing(HashMap<String, String> form, String[] fields) {
		for (String field : fields) {
			String value = form.get(field);
			if (value == null || value.isEmpty()) {
				return field;
			}
		}
		return null;
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("error_code", code).put("error_msg", msg);
	}
}
