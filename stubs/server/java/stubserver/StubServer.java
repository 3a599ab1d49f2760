/*
 * Stand-in for the app's own lottery backend (AppConfig.getDomain()), which can't be had.
 * It holds no business logic: each request path is answered with the XML of a data file.
 *
 * Path -> file, under the data folder (default stubs/server/data, relative to the working dir):
 *   /a/b.go               -> a/b.go.xml
 *   /a/b.xml              -> a/b.xml            (a path already ending in .xml is its own file)
 *   /a/b/                 -> a/b/index.xml
 * Where one path must answer differently per parameter, a file naming one parameter wins:
 *   /a/b.go?gid=85        -> a/b.go__gid=85.xml, else a/b.go.xml
 *   /a/b.xml?gid=85       -> a/b__gid=85.xml, else a/b.xml
 * and a file naming two parameters (in the order sent) wins over one naming one:
 *   /a/b.go?x=1&y=2       -> a/b.go__x=1__y=2.xml, else a/b.go__x=1.xml, a/b.go__y=2.xml, a/b.go.xml
 * A character that a file name can't hold (/ \ : * ? " < > |) is written %XX in it:
 *   /a/b.go?c=1/2|3       -> a/b.go__c=1%2F2%7C3.xml
 * Where the server decides yes or no on what the user typed, the plain file refuses and a file
 * naming the one good value accepts (README lists the good values).
 * Parameters are those of the query string, then of a form-urlencoded POST body (URL-decoded,
 * UTF-8) or the fields of a multipart/form-data one (a file as name=@filename:size), tried in that
 * order. No file -> 404.
 * Replies are text/xml; charset=UTF-8, uncompressed.
 * A reply that states what the request sent names the parameter in the file as ${name}: it is
 * replaced by the request's first value of that parameter, XML-escaped (empty when not sent).
 *
 * Run: java stubs/server/java/stubserver/StubServer.java <port> [dataDir]   (port 0 = any free)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

	private final HttpServer server;
	private final File dataDir;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port, dataDir null the default. */
	public static StubServer start(int port, File dataDir) throws IOException {
		return new StubServer(port, dataDir != null ? dataDir : new File("stubs/server/data"));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** Requests received so far, one "METHOD path?query|body" line each (query and body raw). */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] raw = exchange.getRequestBody().readAllBytes();
			boolean form = raw.length > 0 && (type == null
					|| type.toLowerCase().startsWith("application/x-www-form-urlencoded"));
			List<String> fields = form || raw.length == 0 ? new ArrayList<String>() : multipartFields(type, raw);
			String body = form ? new String(raw, StandardCharsets.UTF_8)
					: raw.length > 0 ? "[" + type + ", " + raw.length + " bytes] " + String.join("&", fields) : "";
			requests.add(exchange.getRequestMethod() + " " + path
					+ (query != null ? "?" + query : "") + "|" + body);

			List<String> params = new ArrayList<String>();
			addParams(params, query);
			if (form) {
				addParams(params, body);
			}
			params.addAll(fields);
			File file = findFile(path, params);
			if (file == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] reply = fill(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), params)
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} finally {
			exchange.close();
		}
	}

	/** The "name=value" of each field of a multipart/form-data body, "name=@filename:size" of a file. */
	private static List<String> multipartFields(String type, byte[] raw) {
		List<String> fields = new ArrayList<String>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!boundary.find()) {
			return fields;
		}
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			String head = end > 0 ? part.substring(0, end) : "";
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				String value = part.substring(end + 4).replaceFirst("\r\n$", "");
				value = file.find() ? "@" + file.group(1) + ":" + value.length() : value;
				fields.add(name.group(1) + "=" + new String(value.getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** Adds each "name=value" of an urlencoded string, decoded. */
	private static void addParams(List<String> params, String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (!pair.isEmpty()) {
				params.add(URLDecoder.decode(pair, StandardCharsets.UTF_8));
			}
		}
	}

	/** The reply with each ${name} replaced by the request's value of that parameter, XML-escaped. */
	static String fill(String reply, List<String> params) {
		Matcher m = PLACEHOLDER.matcher(reply);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			String value = "";
			for (String param : params) {
				if (param.startsWith(m.group(1) + "=")) {
					value = param.substring(m.group(1).length() + 1);
					break;
				}
			}
			value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\"", "&quot;").replace("'", "&apos;");
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		return m.appendTail(out).toString();
	}

	private File findFile(String path, List<String> params) {
		if (path.contains("..")) {
			return null;
		}
		String base = path.replaceFirst("^/+", "");
		if (base.isEmpty() || base.endsWith("/")) {
			base += "index";
		}
		if (base.endsWith(".xml")) {
			base = base.substring(0, base.length() - 4);
		}
		List<String> named = new ArrayList<String>();
		for (String param : params) {
			if (param.indexOf('=') > 0) {
				named.add(fileNamePart(param));
			}
		}
		for (int i = 0; i < named.size(); i++) {
			for (int j = i + 1; j < named.size(); j++) {
				File file = new File(dataDir, base + "__" + named.get(i) + "__" + named.get(j) + ".xml");
				if (file.isFile()) {
					return file;
				}
			}
		}
		for (String param : named) {
			File file = new File(dataDir, base + "__" + param + ".xml");
			if (file.isFile()) {
				return file;
			}
		}
		File file = new File(dataDir, base + ".xml");
		return file.isFile() ? file : null;
	}

	/** The parameter as a file name holds it: each character that a file name can't hold as %XX. */
	private static String fileNamePart(String param) {
		StringBuilder out = new StringBuilder();
		for (char c : param.toCharArray()) {
			out.append("/\\:*?\"<>|".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
		}
		return out.toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StubServer server = start(port, args.length > 1 ? new File(args[1]) : null);
		System.out.println("StubServer " + server.url() + " data " + server.dataDir.getAbsolutePath());
	}
}
