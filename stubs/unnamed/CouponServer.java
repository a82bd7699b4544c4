package unnamed;

import com.michael.diguet.gps4cam.PromoActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a partner's coupon server, which cannot be had here: a small HTTP server on the
 * loopback address. It checks a claim's signature with the partner's secret and answers "OK" for a
 * good one and an error line otherwise.
 */
public final class CouponServer implements HttpHandler {

	private final HttpServer server;
	private final String secret;

	public CouponServer(String secret) throws IOException {
		this.secret = secret;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/Coupon.php";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String expected = PromoActivity.buildSignature(form.get("firstName"), form.get("lastName"), form.get("email"), secret);
		String answer = form.get("email") != null && expected.equals(form.get("signature"))
				? "OK coupon sent to " + form.get("email") + "\n" : "ERROR invalid signature\n";
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
