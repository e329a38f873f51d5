// Stand-in for the lending platform's server (which can't be had): the encrypted gateway, the real-name
// account opening, the dictionaries, pages, images, the update apk and a billing stand-in that always answers unpaid.
package server;

import com.norralix.xxjr.utils.DesUtil;
import com.norralix.xxjr.utils.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LenderServer {

	private static volatile LenderServer last;
	private final HttpServer http;
	private final File dir;
	public final Lender lender;

	private LenderServer(int port) throws IOException {
		dir = new File(System.getProperty("xxjr.serverDir", "stubs/server"));
		lender = new Lender(new File(dir, "data.json"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		LenderServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("[server] lender stand-in on " + s.url());
	}

	/** Starts a server with a fresh copy of data.json; port 0 picks a free port. */
	public static LenderServer start(int port) throws IOException {
		LenderServer s = new LenderServer(port);
		s.http.start();
		last = s;
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The last SMS/voice code the most recently started server made for this mobile. */
	public static String lastCode(String mobile) {
		return last == null ? null : last.lender.codes.get(mobile);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> f = new LinkedHashMap<>(q);
			f.putAll(form(ex.getRequestHeaders().getFirst("Content-Type"), body));
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			boolean post = "POST".equals(ex.getRequestMethod());
			if (path.equals("/gwCenter/lender/service.do")) {
				gateway(ex, f, base);
			} else if (path.equals("/app/signFuiou") && "app_reg".equals(q.get("cmd"))) {
				send(ex, 200, "application/json", lender.json(lender.appReg(f)));
			} else if (path.equals("/dict.do")) {
				send(ex, 200, "application/json", lender.json(lender.dict(f.get("dict_category"), f.get("dict_name"))));
			} else if (path.equals("/city.do")) {
				send(ex, 200, "application/json", lender.json(lender.cities(f.get("dict_name"))));
			} else if (path.equals("/bank.do")) {
				send(ex, 200, "application/json", lender.json(lender.banks()));
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
				file(ex, "image/png", path, "banner.png");
			} else if (path.endsWith(".apk")) {
				file(ex, "application/vnd.android.package-archive", path, "update.apk");
			} else if (path.startsWith("/app/") && (post || !path.endsWith(".html"))) {
				// 充值/提现/授权 pages of the payment gateway: the billing stand-in never takes money;
				// a POST is sent on to a page whose URL carries back_state=unpaid (the app's web screens read it)
				System.out.println("[server] payment page " + path + " " + f + " -> unpaid");
				if (post)
					ex.getResponseHeaders().set("Location", "/app/unpaid?back_state=unpaid");
				send(ex, post ? 303 : 200, "text/html", page("unpaid", "unpaid: the payment stand-in takes no money ("
						+ f.getOrDefault("cmd", path) + ")"));
			} else if (path.startsWith("/app/")) {
				File file = new File(dir, "www" + path);
				if (file.isFile())
					file(ex, "text/html", path, null);
				else
					send(ex, 200, "text/html", page(path.substring(path.lastIndexOf('/') + 1), "示例页面 " + path));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void gateway(HttpExchange ex, Map<String, String> f, String base) throws Exception {
		String service = f.get("serviceName");
		Map<String, String> p = parse(DesUtil.decrypt(f.get("sign"), EncryptUtil.decode(f.get("desKey"))));
		String json = lender.json(lender.call(service, p, base));
		String out = json.length() > 400 ? json.substring(0, 400) + "..." : json;
		System.out.println("[server] " + service + " " + p + " -> " + out);
		String key = key8();
		Map<String, Object> env = new LinkedHashMap<>();
		env.put("state", "s");
		env.put("desKey", EncryptUtil.encode(key));
		env.put("sign", DesUtil.encrypt(json, key));
		send(ex, 200, "application/json", lender.json(env));
	}

	private void file(HttpExchange ex, String type, String path, String fallback) throws IOException {
		File file = new File(dir, "www" + path);
		if (!file.isFile())
			file = new File(dir, "www/" + fallback);
		byte[] b = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
	}

	private static String key8() {
		Random rd = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		while (sb.length() < 8)
			sb.append((char) (rd.nextInt(26) + 65));
		return sb.toString();
	}

	static Map<String, String> parse(String query) {
		Map<String, String> m = new LinkedHashMap<>();
		if (query == null || query.isEmpty())
			return m;
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static Map<String, String> form(String type, String body) {
		if (type == null || !type.contains("multipart/form-data"))
			return parse(body.trim());
		Map<String, String> m = new LinkedHashMap<>();
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (i < 0 || !name.find())
				continue;
			String v = part.substring(i + 4);
			m.put(name.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
		}
		return m;
	}
}
