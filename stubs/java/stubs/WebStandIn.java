/*
 * Stand-in for the outside web servers the app fetches from (server lists, server time, broker list
 * and icons, service directory, banner, HGT table, IP country, time zone, F10/ADR/quote web pages,
 * PDF files). The real hosts cannot be had; the host names are pointed at this machine by the hosts
 * file stubs/hosts. Files come from stubs/data/web/ by URL path; the rest is computed here.
 * Used by tests and the start command only, never by the app itself.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class WebStandIn {

	public static final int DEFAULT_PORT = 80;

	private final int port;
	private final Path webDir;
	private final Map<String, String> names = new HashMap<String, String>();
	private final List<String> sections = new ArrayList<String>();
	private final Map<String, byte[]> pdfs = new ConcurrentHashMap<String, byte[]>();
	private HttpServer server;

	/** @param dataDir stubs/data: web files under web/, stock names from market.json */
	public WebStandIn(int port, Path dataDir) {
		this.port = port;
		this.webDir = dataDir.resolve("web");
		try (Reader r = Files.newBufferedReader(dataDir.resolve("market.json"), StandardCharsets.UTF_8)) {
			JsonObject data = JsonParser.parseReader(r).getAsJsonObject();
			for (JsonElement e : data.getAsJsonArray("stocks")) {
				JsonObject s = e.getAsJsonObject();
				names.put(s.get("code").getAsString(), s.get("name").getAsString());
			}
			for (JsonElement e : data.getAsJsonObject("f10").getAsJsonArray("sections"))
				sections.add(e.getAsString());
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + dataDir.resolve("market.json"), e);
		}
	}

	public int getPort() {
		return server != null ? server.getAddress().getPort() : port;
	}

	public synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new WebStandIn(port, Paths.get(args.length > 1 ? args[1] : "stubs/data")).start();
		System.out.println("web stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
			String lower = path.toLowerCase();
			if (lower.endsWith(".pdf") || lower.endsWith("/read_pdf.aspx")) {
				reply(ex, 200, "application/pdf", pdf(path));
			} else if (lower.startsWith("/smx/mobile/png/") && lower.endsWith(".png")) {
				reply(ex, 200, "image/png", png(path));
			} else if (lower.equals("/webapi/api_est_time.aspx")) {
				reply(ex, 200, "text/xml", ("<?xml version=\"1.0\"?><result><timestamp>"
						+ System.currentTimeMillis() / 1000 + "</timestamp></result>").getBytes(StandardCharsets.US_ASCII));
			} else if (host.startsWith("api.timezonedb.com")) {
				reply(ex, 200, "text/xml", timeZone(query.getOrDefault("zone", "America/New_York")));
			} else if (lower.equals("/mobile/mob_nav.aspx")) {
				reply(ex, 200, "text/html; charset=utf-8", f10Page(query.getOrDefault("Code", "")));
			} else if (lower.startsWith("/mobile/") && lower.endsWith(".aspx")) {
				String page = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
				String code = query.getOrDefault("q", "");
				reply(ex, 200, "text/html; charset=utf-8", html(page + " " + code, "<p>" + page + "："
						+ nameOf(code, "E", "A", "B", "N") + " " + code + "</p><p>示例数据页面。</p>"));
			} else if (lower.endsWith("/single_stock.htm")) {
				String id = query.getOrDefault("id", "");
				// a bare code (the delayed server's browser link for E codes) is a Hong Kong one
				String market = id.startsWith("us") ? "N" : id.startsWith("sh") ? "B" : id.startsWith("sz") ? "A" : "E";
				String code = id.matches("(hk|us|sh|sz).+") ? id.substring(2) : id;
				reply(ex, 200, "text/html; charset=utf-8", html(id, "<p>" + nameOf(code, market) + " " + id + "</p>"));
			} else {
				serveFile(ex, path);
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A file under web/ by URL path ("/" → index.htm; a missing name is tried with ".json"). */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		String rel = path.endsWith("/") ? path + "index.htm" : path;
		Path file = webDir.resolve(rel.substring(1)).normalize();
		if (!Files.isRegularFile(file))
			file = webDir.resolve(rel.substring(1) + ".json").normalize();
		if (!file.startsWith(webDir) || !Files.isRegularFile(file)) {
			reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String name = file.getFileName().toString();
		byte[] bytes = Files.readAllBytes(file);
		if (name.endsWith(".txt")) {
			// the client reads the trade server lists as GBK text (MarketConfig.loadTradeServers)
			bytes = new String(bytes, StandardCharsets.UTF_8).getBytes(Charset.forName("GBK"));
			reply(ex, 200, "text/plain", bytes);
		} else if (name.endsWith(".xml")) {
			reply(ex, 200, "text/xml", bytes);
		} else if (name.endsWith(".json")) {
			reply(ex, 200, "application/json; charset=utf-8", bytes);
		} else {
			reply(ex, 200, "text/html; charset=utf-8", bytes);
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	/** Name of a code given with or without its market letter. */
	private String nameOf(String code, String... markets) {
		if (names.containsKey(code))
			return names.get(code);
		for (String m : markets)
			if (names.containsKey(m + code.toUpperCase()))
				return names.get(m + code.toUpperCase());
		return "";
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** F10 navigation page: section links and two PDF links (one .pdf, one Read_PDF.aspx). */
	private byte[] f10Page(String code) {
		String name = nameOf(code);
		StringBuilder b = new StringBuilder("<h3>" + name + "（" + code + "）个股资料</h3><ul>");
		for (int i = 0; i < sections.size(); i++)
			b.append("<li><a href=\"mob_Nav.aspx?Code=").append(code).append("&amp;Page=").append(i).append("\">")
					.append(sections.get(i)).append("</a></li>");
		b.append("</ul><p><a href=\"http://f10.quotes.example/mobile/pdf/").append(code)
				.append("_annual_report.pdf\">年度报告（PDF）</a></p><p><a href=\"http://f10.quotes.example/mobile/Read_PDF.aspx?id=")
				.append(code).append("\">公告全文（PDF）</a></p>");
		return html(code, b.toString());
	}

	/** timezonedb-style answer for the zone named in the query. */
	private static byte[] timeZone(String zone) {
		// An unknown zone name makes ZoneId.of throw, and serve turns that into a 500 plain-text
		// reply. The real service instead answers with status FAILED and a message.
		ZoneRules rules = ZoneId.of(zone).getRules();
		Instant now = Instant.now();
		int offset = rules.getOffset(now).getTotalSeconds();
		boolean dst = rules.isDaylightSavings(now);
		// Only status, message, zoneName, gmtOffset, dst and timestamp are sent. The real answer
		// also carries fields such as countryCode, abbreviation and formatted.
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>OK</status><message></message>"
				+ "<zoneName>" + zone + "</zoneName><gmtOffset>" + offset + "</gmtOffset><dst>" + (dst ? 1 : 0)
				+ "</dst><timestamp>" + (now.getEpochSecond() + offset) + "</timestamp></result>")
				.getBytes(StandardCharsets.US_ASCII);
	}

	/** A real two-page PDF, made once per path. */
	private byte[] pdf(String path) {
		return pdfs.computeIfAbsent(path, p -> {
			try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				for (int i = 1; i <= 2; i++) {
					PDPage page = new PDPage();
					doc.addPage(page);
					try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
						cs.beginText();
						cs.setFont(PDType1Font.HELVETICA_BOLD, 18);
						cs.newLineAtOffset(72, 700);
						cs.showText("Stand-in document " + p.substring(p.lastIndexOf('/') + 1));
						cs.setFont(PDType1Font.HELVETICA, 12);
						cs.newLineAtOffset(0, -30);
						cs.showText("Page " + i + " of 2. Test data served by the web stand-in.");
						cs.endText();
					}
				}
				doc.save(out);
				return out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** A 48×48 icon whose colour follows the file name. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xFFFFFF;
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++)
				img.setRGB(x, y, x < 4 || y < 4 || x > 43 || y > 43 ? 0xFFFFFF : rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
