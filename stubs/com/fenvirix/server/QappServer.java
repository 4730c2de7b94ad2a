/*
 * Stand-in for the Qapp server (http://quiz-server.example/ in AndroQ's Config, http://appserver.example/
 * in Qapp0000008600000002's, and the aresult/qresult addresses of each quiz.xml), which cannot be had.
 * It listens on 127.0.0.1:80; stubs/hosts, handed to the JVM as -Djdk.net.hosts.file, points those host
 * names here. Started and stopped by a test or a start example.
 *
 * - adchk, validchk, updatechk, statuschk: one leading character (a byte-order mark, which
 *   CommunicateServer drops) and the status number. validchk is the apps' licence check: it always
 *   refuses (2). ad, update and status answer the values held here, set by the caller.
 * - qresult, aresult: keep each posted form, decoded, in arrival order, and answer 200.
 */
package com.fenvirix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QappServer {
	private static final int REFUSED = 2;

	public volatile int ad = 1;
	public volatile int update = 0;
	public volatile int status = 0;
	public final List<Map<String, String>> qresults = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> aresults = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	private QappServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		server.createContext("/adchk.php", x -> answer(x, "\uFEFF" + ad));
		server.createContext("/validchk.php", x -> answer(x, "\uFEFF" + REFUSED));
		server.createContext("/updatechk.php", x -> answer(x, "\uFEFF" + update));
		server.createContext("/statuschk.php", x -> answer(x, "\uFEFF" + status));
		server.createContext("/qresult.php", x -> {
			qresults.add(form(x));
			answer(x, "OK");
		});
		server.createContext("/aresult.php", x -> {
			aresults.add(form(x));
			answer(x, "OK");
		});
	}

	public static QappServer start() throws IOException {
		QappServer qappServer = new QappServer();
		qappServer.server.start();
		return qappServer;
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> form(HttpExchange x) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!pair.isEmpty()) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : null);
			}
		}
		return form;
	}

	private static void answer(HttpExchange x, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		x.sendResponseHeaders(200, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
