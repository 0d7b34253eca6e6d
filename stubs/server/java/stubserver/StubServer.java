/*
 * Stand-in for the app's backend (the yiling/o2o/weibo/huodong servers the app calls): one small HTTP server on
 * 127.0.0.1, built on the JDK's com.sun.net.httpserver, with its state in memory, seeded from stubs/server/seed/*.json.
 * Every answer is computed from that state and the request. Each area adds its paths in its own <Area>Api class.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class StubServer {

	/** Answers one request: a JSON value (JSONObject, Map, List, bean) or a {@link Reply}. */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** An area's set of paths. */
	public interface Api {
		void register(StubServer server);
	}

	/** The folder that holds seed/ and files/; the project root is the working directory of mvn and of tests. */
	public static File dir() {
		return new File("stubs/server");
	}

	public final State state;
	private final HttpServer http;
	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final Map<String, Handler> prefixes = new HashMap<String, Handler>();
	private final Map<String, Handler> modActs = new HashMap<String, Handler>();
	private final Map<String, Handler> transCodes = new HashMap<String, Handler>();

	private StubServer(int port) throws IOException {
		state = State.load(new File(dir(), "seed"));
		new SpineApi().register(this);
		new HealthyBeautyApi().register(this);
		new O2oApi().register(this);
		new WeiboApi().register(this);
		new TeachApi().register(this);
		onPrefix("/files/", req -> state.file(req.rest()));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a fresh server (state re-read from the seed) on 127.0.0.1:port. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** A path under a base, e.g. "/yiling/user/login" (decoded, repeated slashes collapsed). Any method. */
	public void on(String path, Handler h) {
		paths.put(path, h);
	}

	/** Every path that starts with prefix (the longest prefix wins); {@link Req#rest()} is what follows it. */
	public void onPrefix(String prefix, Handler h) {
		prefixes.put(prefix, h);
	}

	/** The weibo endpoint /weibo/index.php, chosen by its mod and act parameters. */
	public void onModAct(String mod, String act, Handler h) {
		modActs.put(mod + "/" + act, h);
	}

	/** The new o2o endpoint /newo2o/service, chosen by the transCode of its JSON body. */
	public void onTransCode(String transCode, Handler h) {
		transCodes.put(transCode, h);
	}

	private Handler find(Req req) {
		String path = req.path();
		if (path.equals("/weibo/index.php")) {
			return modActs.get(req.param("mod") + "/" + req.param("act"));
		}
		if (path.equals("/newo2o/service")) {
			return transCodes.get(req.json().getString("transCode"));
		}
		Handler h = paths.get(path);
		if (h != null) {
			return h;
		}
		String best = null;
		for (String p : prefixes.keySet()) {
			if (path.startsWith(p) && (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		if (best != null) {
			req.rest = path.substring(best.length());
			return prefixes.get(best);
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = new Req(ex);
			Handler h = find(req);
			if (h == null) {
				System.err.println("stubserver: no handler for " + ex.getRequestMethod() + " " + ex.getRequestURI() + " "
						+ req.params() + " " + req.json());
				reply = Reply.json(404, Answer.error("没有这个接口: " + req.path()));
			} else {
				Object out;
				synchronized (state) {
					out = h.handle(req);
				}
				reply = Reply.of(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, Answer.error("服务器错误: " + e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply.body);
		}
	}

	/** Starts the server on the port of the app's settings (src/main/assets/config.json) or args[0], and blocks. */
	public static void main(String[] args) throws Exception {
		int port;
		if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		} else {
			String config = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()),
					StandardCharsets.UTF_8);
			port = URI.create(JSON.parseObject(config).getString("requesrtBaseUrl")).getPort();
		}
		start(port);
		System.out.println("stubserver: the backend stand-in listens on http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
