/*
 * Stand-in for the web servers the program fetches from over HTTP, none of which can be reached here:
 * the Kyoto WDC Dst pages (KyotoDSTGetter, setting kyoto.url), the GAMBIT data service that answers
 * Core's DST download (setting gambit.data.url) and the user-database service that answers
 * DatabaseCredentials (setting userdb.url).
 *
 * It serves the files of a folder on this machine (127.0.0.1): GET /a/b answers the file a/b of the
 * folder; GET /a/b?q answers the file a/b/q (q is the query string as sent), and so does POST /a/b with the body q.
 * Anything else is 404.
 *
 * Usage: java standin.HttpFolderServer FOLDER [PORT]   (no PORT or 0: a free port; the port is printed)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class HttpFolderServer {

	private final Path root;
	private final HttpServer server;

	public HttpFolderServer(File folder, int port) throws IOException {
		root = folder.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		if ("POST".equals(exchange.getRequestMethod()))
			query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Path file = root.resolve("." + path + (query != null ? "/" + query : "")).normalize();
		byte[] body = null;
		if (file.startsWith(root) && Files.isRegularFile(file))
			body = Files.readAllBytes(file);
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body != null ? " 200" : " 404"));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("Usage: java standin.HttpFolderServer FOLDER [PORT]");
			System.exit(1);
		}
		HttpFolderServer server = new HttpFolderServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Serving " + server.root + " at http://127.0.0.1:" + server.getPort() + "/");
	}
}
