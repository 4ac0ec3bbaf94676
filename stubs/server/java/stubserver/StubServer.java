/*
 * Stand-in for the app's own server, which cannot be had: the project's replacement of its API
 * (see the README). This class is the HTTP plumbing: it listens
 * on one port, is reached as the app's proxy (an https request's CONNECT tunnel is handed to its TLS
 * server, with the certificate for api-server.example in stub.p12; a plain request such as
 * "GET http://api-server.example/api/login" to its plain one; only the path and query are read), parses the query,
 * urlencoded and multipart bodies as UTF-8, and encrypts every JSON reply the way utils.AES
 * decrypts it (AES/ECB/PKCS5Padding, key "HongBaoYiBai2016", Base64). The state and the
 * endpoints are in Backend.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	static final String KEY = "HongBaoYiBai2016";

	private static StubServer running;

	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket proxy;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	private final Backend backend;

	/** Starts the server once per JVM (class loader); later calls return the running one. */
	public static synchronized StubServer start(int port) {
		if (running == null) {
			running = new StubServer(port);
		}
		return running;
	}

	/** The last SMS code given to that phone by api/login/getCode, or null. */
	public String lastCode(String phone) {
		synchronized (backend) {
			return backend.lastCode(phone);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("stub server on " + port);
	}

	private StubServer(int port) {
		backend = new Backend(dataDir());
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls(new File(dataDir(), "stub.p12"))));
			proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", this::serve);
			server.setExecutor(pool);
			server.start();
		}
		pool.execute(() -> {
			while (true) {
				try {
					Socket client = proxy.accept();
					pool.execute(() -> tunnel(client));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/** The TLS server's key and certificate (CN and SAN api-server.example), which the tests' JVM trusts. */
	private static SSLContext tls(File p12) throws IOException {
		char[] pass = "stubserver".toCharArray();
		try (InputStream in = new FileInputStream(p12)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * One proxy connection: a CONNECT request is answered and its bytes are carried to the TLS server;
	 * any other request, head included, is carried to the plain server.
	 */
	private void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.write(b);
			}
			boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
			try (Socket server = new Socket("127.0.0.1", (connect ? https : http).getAddress().getPort())) {
				if (connect) {
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} else {
					server.getOutputStream().write(head.toByteArray());
				}
				pool.execute(() -> pipe(server, c));
				pipe(c, server);
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	/** stubs/server (seed.json, files/): -Dserver.dir, else stubs/server or the working directory. */
	private static File dataDir() {
		String dir = System.getProperty("server.dir");
		if (dir != null) {
			return new File(dir);
		}
		File d = new File("stubs/server");
		return new File(d, "seed.json").isFile() ? d : new File(".");
	}

	// ---- one request ----

	static class Upload {
		String filename;
		String contentType;
		byte[] bytes;
	}

	static class Req {
		String method;
		String path;
		String remote;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, Upload> files = new LinkedHashMap<>();

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}
	}

	static class Reply {
		int code = 200;
		String type;
		byte[] body;

		static Reply json(String json) {
			Reply r = new Reply();
			r.type = "text/plain; charset=utf-8";
			r.body = encrypt(json).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Reply html(String html) {
			Reply r = new Reply();
			r.type = "text/html; charset=utf-8";
			r.body = html.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Reply bytes(String type, byte[] body) {
			Reply r = new Reply();
			r.type = type;
			r.body = body;
			return r;
		}

		static Reply notFound() {
			Reply r = html("<html><body>404</body></html>");
			r.code = 404;
			return r;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = parse(ex);
			synchronized (backend) {
				reply = backend.handle(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.html("<html><body>500</body></html>");
			reply.code = 500;
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.code, head ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) {
				out.write(reply.body);
			}
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
		req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
		form(ex.getRequestURI().getRawQuery(), req.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && body.length > 0) {
			String lower = type.toLowerCase();
			if (lower.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), req.params);
			} else if (lower.startsWith("multipart/form-data")) {
				multipart(body, boundary(type), req);
			}
		}
		return req;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				String b = part.substring(9);
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return "";
	}

	private static void multipart(byte[] body, String boundary, Req req) {
		if (boundary.isEmpty()) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipCrlf(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			part(body, start, end, req);
			pos = next;
		}
	}

	private static void part(byte[] body, int start, int end, Req req) {
		byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int h = indexOf(body, sep, start);
		int headerEnd = h;
		int dataStart = h + 4;
		if (h < 0 || h > end) {
			h = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (h < 0 || h > end) {
				return;
			}
			headerEnd = h;
			dataStart = h + 2;
		}
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		String ctype = null;
		for (String line : headers.split("\r?\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attr(line, "name");
				filename = attr(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				ctype = line.substring(13).trim();
			}
		}
		if (name == null) {
			return;
		}
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		if (filename != null) {
			Upload u = new Upload();
			u.filename = filename;
			u.contentType = ctype;
			u.bytes = data;
			req.files.put(name, u);
		} else {
			req.params.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	/** Value of name="..." in a Content-Disposition line (not matching filename= for name). */
	private static String attr(String line, String key) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith(key + "=")) {
				String v = piece.substring(key.length() + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipCrlf(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The reply encoding that utils.AES decrypts: AES/ECB/PKCS5Padding with KEY, then Base64, as text. */
	static String encrypt(String json) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
