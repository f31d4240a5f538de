/*
 * Stand-in for an ALM (test management) server, for trying and testing this program where no real
 * ALM server can be had. It is not ALM: it answers only the REST calls that the program makes,
 * from a data folder:
 *   users.properties                        user name = password
 *   DOMAIN/PROJECT/attachments/ID           the bytes of attachment ID
 *   DOMAIN/PROJECT/COLLECTION/ID.xml        one entity, for example tests/1.xml
 * Start: java stubs/AlmStubServer.java PORT DATA_FOLDER, then use http://localhost:PORT/qcbin as host.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AlmStubServer {

	private final Path data;
	private final Properties users = new Properties();
	private final Set<String> logins = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		AlmStubServer stub = new AlmStubServer(Paths.get(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", stub::handle);
		server.start();
		System.out.println("Stand-in ALM server: http://localhost:" + args[0] + "/qcbin, data from " + args[1]);
	}

	AlmStubServer(Path data) throws IOException {
		this.data = data;
		try (InputStream in = new FileInputStream(data.resolve("users.properties").toFile())) {
			users.load(in);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		// Only the path is read and the query string is dropped, so a filter or page size that ALM
		// applies to a collection request has no effect here; every .xml entity in the folder
		// comes back.
		String path = ex.getRequestURI().getPath();
		String login = cookie(ex, "LWSSO_COOKIE_KEY");
		try {
			if (path.endsWith("/authentication-point/authenticate")) {
				String auth = ex.getRequestHeaders().getFirst("Authorization");
				String[] pair = auth == null || !auth.startsWith("Basic ") ? new String[0]
						: new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
				if (pair.length != 2 || !pair[1].equals(users.getProperty(pair[0]))) {
					send(ex, 401, "Authentication failed");
					return;
				}
				String token = UUID.randomUUID().toString();
				logins.add(token);
				ex.getResponseHeaders().add("Set-Cookie", "LWSSO_COOKIE_KEY=" + token + "; Path=/");
				send(ex, 200, "");
			} else if (path.endsWith("/authentication-point/logout")) {
				if (login != null) {
					logins.remove(login);
				}
				send(ex, 200, "");
			} else if (!path.contains("/rest/")) {
				send(ex, 404, "Not found");
			} else if (login == null || !logins.contains(login)) {
				send(ex, 401, "Not authenticated");
			} else if (path.endsWith("/rest/site-session") && ex.getRequestMethod().equals("POST")) {
				ex.getResponseHeaders().add("Set-Cookie", "QCSession=" + UUID.randomUUID() + "; Path=/");
				send(ex, 201, "");
			} else {
				entity(ex, path.substring(path.indexOf("/rest/") + "/rest/".length()).split("/"));
			}
		} catch (RuntimeException e) {
			send(ex, 500, e.toString());
		}
	}

	/** Path parts: domains, D, projects, P, COLLECTION, and an optional ID. */
	private void entity(HttpExchange ex, String[] parts) throws IOException {
		if (parts.length < 5 || parts.length > 6 || !parts[0].equals("domains") || !parts[2].equals("projects") || Arrays.asList(parts).contains("..")) {
			send(ex, 404, "Not found");
			return;
		}
		boolean attachments = parts[4].equals("attachments");
		Path collection = data.resolve(parts[1]).resolve(parts[3]).resolve(parts[4]);
		Path file = parts.length == 5 ? collection : collection.resolve(attachments ? parts[5] : parts[5] + ".xml");
		if (!Files.exists(file)) {
			send(ex, 404, "Not found");
		} else if (Files.isRegularFile(file)) {
			ex.getResponseHeaders().add("Content-Type", attachments ? "application/octet-stream" : "application/xml");
			send(ex, 200, Files.readAllBytes(file));
		} else {
			try (Stream<Path> members = Files.list(file)) {
				List<Path> entities = members.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
				StringBuilder xml = new StringBuilder("<Entities TotalResults=\"" + entities.size() + "\">");
				for (Path entity : entities) {
					xml.append(new String(Files.readAllBytes(entity), StandardCharsets.UTF_8).trim());
				}
				ex.getResponseHeaders().add("Content-Type", "application/xml");
				send(ex, 200, xml.append("</Entities>").toString());
			}
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			for (String pair : header.split(";")) {
				String[] nameValue = pair.trim().split("=", 2);
				if (nameValue.length == 2 && nameValue[0].equals(name)) {
					return nameValue[1];
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}
}
