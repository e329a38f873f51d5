// Stand-in for the lending platform's server (which can't be had): the encrypted gateway, the real-name
// account opening, the dictionaries, pages, images, the update apk and a billing stand-in that always answers unpaid.
package server;

import com.norralix.xxjr.utils.DesUtil;
import com.norralix.xxjr.utils.EncryptUtil;
import com.norralix.xxjr.volley.EncodeParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class LenderServer {

	private static volatile LenderServer last;
	private static final File DIR = new File("stubs/server");
	private final HttpServer http;
	public final Lender lender;

	private LenderServer(int port) throws IOException {
		lender = new Lender(new File(DIR, "data.json"));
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
			Map<String, String> f = parse(ex.getRequestURI().getRawQuery());
			f.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim()));
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.equals("/gwCenter/lender/service.do")) {
				gateway(ex, f, base);
			} else if (path.equals("/app/signFuiou")) {
				send(ex, 200, "application/json", lender.json(lender.appReg(f)));
			} else if (path.equals("/dict.do")) {
				send(ex, 200, "application/json", lender.json(lender.dict(f.get("dict_category"), f.get("dict_name"))));
			} else if (path.equals("/city.do")) {
				send(ex, 200, "application/json", lender.json(lender.cities(f.get("dict_name"))));
			} else if (path.equals("/bank.do")) {
				send(ex, 200, "application/json", lender.json(lender.banks()));
			} else if (path.endsWith(".png")) {
				send(ex, 200, "image/png", readWwwFile("banner.png"));
			} else if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", readWwwFile("update.apk"));
			} else if (path.equals("/app/sign")) {
				// 充值/提现/授权 of the payment gateway: the billing stand-in takes no money and sends the
				// page on to a URL with back_state=unpaid (the app's web screens read it)
				System.out.println("[server] payment page " + f + " -> unpaid");
				ex.getResponseHeaders().set("Location", "/app/unpaid?back_state=unpaid");
				send(ex, 303, "text/html", "");
			} else if (path.startsWith("/app/")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h3>" + name + "</h3><p>示例页面 " + path + "</p></body></html>");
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
		String key = EncodeParams.Rands8();
		Map<String, Object> env = new LinkedHashMap<>();
		env.put("state", "s");
		env.put("desKey", EncryptUtil.encode(key));
		env.put("sign", DesUtil.encrypt(json, key));
		send(ex, 200, "application/json", lender.json(env));
	}

	private static byte[] readWwwFile(String name) throws IOException {
		return Files.readAllBytes(new File(DIR, "www/" + name).toPath());
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> m = new LinkedHashMap<>();
		if (query == null || query.isEmpty())
			return m;
		for (String kv : query.split("&")) {
			String[] p = kv.split("=", 2);
			m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
		}
		return m;
	}
}
