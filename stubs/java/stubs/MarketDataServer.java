/*
 * Stand-in for the outside market-data server. The real server cannot be had; this one speaks the
 * socket protocol as the app's DataService and SocketConnection write and read it, and answers from
 * stubs/data/market.json, making each code's minute points and day bars from its close as it loads the
 * file (Stock.make). Used by tests and the start command only, never by the app itself.
 *
 * Frames in both directions: [u32 LE total length incl. these 4 bytes][body]; body @0 is the u16
 * message type. Request offsets below are frame offsets (as in DataService's builders), reply
 * offsets are body offsets (as in DataService's handlers).
 */
package stubs;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.ToDoubleFunction;

public class MarketDataServer {

	public static final int DEFAULT_PORT = 7709;

	/** Login result the client shows as a bad user name or password (LoginHandler2). */
	static final int BAD_LOGIN = -3;

	private final int port;
	private final Path dataFile;
	private final Object lock = new Object();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Random keyRandom = new Random();
	private Data data;
	private Map<String, Stock> stocks;
	private ServerSocket serverSocket;
	private ScheduledExecutorService pusher;
	private int pushSeq;

	public MarketDataServer(int port, Path dataFile) {
		this.port = port;
		this.dataFile = dataFile;
	}

	public int getPort() {
		return serverSocket != null ? serverSocket.getLocalPort() : port;
	}

	public synchronized void start() throws IOException {
		if (serverSocket != null)
			return;
		load();
		serverSocket = StandIns.listen(port, "market-stand-in", socket -> {
			Session s = new Session(socket);
			sessions.add(s);
			return s;
		});
		pusher = StandIns.pusher("market-stand-in");
		int every = data.pushIntervalMs > 0 ? data.pushIntervalMs : 3000;
		pusher.scheduleAtFixedRate(this::pushQuotes, every, every, TimeUnit.MILLISECONDS);
	}

	/** Reads the data file once (start does it; the trade stand-in does it alone to read the prices). */
	synchronized void load() throws IOException {
		if (data != null)
			return;
		try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(r, Data.class);
		}
		stocks = new LinkedHashMap<String, Stock>();
		for (Stock s : data.stocks) {
			s.init(data);
			stocks.put(s.code, s);
		}
	}

	/** The live last price of a code (moved by the pushes), 0 for a code it does not know: the trade stand-in's prices. */
	double price(String code) {
		return value(code, st -> st.price);
	}

	/** Today's opening price of a code (its first minute point as made), 0 for a code it does not know. */
	public double open(String code) {
		return value(code, st -> st.open);
	}

	/** A code's change in % since the previous close (as the rank table sorts it), 0 for a code it does not know. */
	public double change(String code) {
		return value(code, st -> st.rankValue(0));
	}

	private double value(String code, ToDoubleFunction<Stock> of) {
		synchronized (lock) {
			Stock st = stocks.get(code);
			return st != null ? of.applyAsDouble(st) : 0;
		}
	}

	public synchronized void stop() {
		if (serverSocket == null)
			return;
		pusher.shutdownNow();
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		for (Session s : sessions)
			s.close();
		serverSocket = null;
	}

	/** Sends 30004 (forced exit) with the server name of the data file; index 0/1 picks the client's message. */
	public void pushForcedExit(int messageIndex) {
		pushForcedExit(data.serverName, messageIndex);
	}

	/** Sends 30004 to every connected client: body @2 key (30 B, compared with MarketConfig.serverName), @52 index. */
	public void pushForcedExit(String serverName, int messageIndex) {
		Out o = new Out().i16(30004).fixed(serverName, 30).fixed("", 20).i32(messageIndex);
		for (Session s : sessions)
			s.send(o.frame());
	}

	/** Sends an unasked 15054 version reply carrying this version to every logged-in client. */
	public void pushVersion(String version) {
		for (Session s : sessions) {
			if (!s.loggedIn)
				continue;
			byte[] token = s.token.getBytes(StandardCharsets.UTF_8);
			Out o = new Out().i16(15054).raw(s.key).i16(0).i16(token.length).raw(token)
					.i32(0).i32(0).str16(version);
			s.send(o.frame());
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path file = Paths.get(args.length > 1 ? args[1] : "stubs/data/market.json");
		new MarketDataServer(port, file).start();
		System.out.println("market-data stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- requests

	private byte[] handle(Session s, byte[] body) {
		Req q = new Req(body);
		int type = q.u16(4);
		switch (type) {
		case 15000:
			return auth(q);
		case 15002:
		case 15059:
		case 15073:
		case 15074:
			return login(s, q, type);
		case 11005:
			subscribe(s, q);
			return null;
		case 10006:
			return tip(q);
		case 10012:
		case 15047:
			return null;
		default:
			break;
		}
		if (!s.loggedIn)
			return null;
		synchronized (lock) {
			switch (type) {
			case 15004:
				return search(q, 15005);
			case 15037:
				return search(q, 15038);
			case 15006:
				return quote(q);
			case 15012:
				return trend(q);
			case 15014:
				return kline(q);
			case 15016:
				return rank(q);
			case 15029:
				return stockDetail(q);
			case 15033:
				return names(q);
			case 15035:
				return quotes(q);
			case 15039:
				return categories(q);
			case 15041:
				return newsList(q);
			case 15043:
				return newsText(q);
			case 15045:
				return stockNews(q);
			case 15049:
				return brokerQueue(q);
			case 15051:
				return brokerNames(q);
			case 15053:
				s.token = q.str(43, q.u16(41));
				return echo(q, 15054).i32(0).i32(0).str16(data.version).frame();
			case 15055:
				return f10Names(q);
			case 15057:
				return f10Page(q);
			case 15069:
				return ticks(q);
			default:
				return null;
			}
		}
	}

	/** 15000: @6 proxy name 20, @26 double, @34 ~user 10, @44 ~password 10 → 15001, result in the last 4 bytes. */
	private byte[] auth(Req q) {
		boolean ok = data.proxy.name.equals(q.str(6, 20)) && data.proxy.user.equals(q.inverted(34, 10))
				&& data.proxy.password.equals(q.inverted(44, 10));
		return echo(q, 15001).i32(ok ? 0 : -1).frame();
	}

	/** 15002/15059/15073/15074: @24 ~user 20, @44 ~password 20, @66 device or key 20 → @42 result, @46 session key. */
	private byte[] login(Session s, Req q, int type) {
		String user = q.inverted(24, 20);
		String password = q.inverted(44, 20);
		int result = BAD_LOGIN;
		for (User u : data.users) {
			if (u.user.equals(user) && u.password.equals(password)
					&& (type != 15073 || u.key == null || u.key.equals(q.str(66, 20))))
				result = 0;
		}
		Out o = new Out().i16(type + 1).raw(q.body, 2, 40).i32(result);
		if (result == 0) {
			byte[] key = new byte[33];
			for (int i = 0; i < 32; i++)
				key[i] = (byte) "0123456789ABCDEF".charAt(keyRandom.nextInt(16));
			s.key = key;
			s.loggedIn = true;
			o.raw(key);
		} else {
			o.raw(new byte[33]);
		}
		return o.frame();
	}

	/** 11005: @6 code 11, @17 action (1 on, 0 off), @18 kind i32. */
	private void subscribe(Session s, Req q) {
		String sub = q.str(6, 11) + "#" + q.i32(18);
		synchronized (s.subs) {
			if (q.u8(17) == 1)
				s.subs.add(sub);
			else
				s.subs.remove(sub);
		}
	}

	/** 10006: @14 code 10 → 11024: @2 code 11, @13 message 38. */
	private byte[] tip(Req q) {
		String code = q.str(14, 10);
		Stock st = stocks.get(code);
		String message = st != null && st.tip != null ? st.tip : "";
		return new Out().i16(11024).fixed(code, 11).fixed(message, 38).frame();
	}

	/** 15004/15037: @39 keyword 11, @50 count → @35 keyword, ret, n×{code 11, name 32, buy u8, sell u8}. */
	private byte[] search(Req q, int replyType) {
		String kw = q.str(39, 11).trim().toUpperCase();
		int max = q.i16(50);
		Out o = echo(q, replyType).i32(0);
		int n = 0;
		for (Stock st : stocks.values()) {
			if (kw.isEmpty() || (max > 0 && n >= max) || !st.matches(kw))
				continue;
			o.fixed(st.code, 11).fixed(st.name, 32).u8(st.index ? 0 : 1).u8(st.index ? 0 : 1);
			n++;
		}
		return o.frame();
	}

	/**
	 * 15006: @39 code → 15064 (10 levels) / 15007 (5 levels) / 15008 (index): ret @35, payload @39 (decimals @90);
	 * after the order counts the market's time of day (HHMMSS), which the screens turn into the market status.
	 */
	private byte[] quote(Req q) {
		Stock st = stocks.get(q.str(39, 11));
		byte[] key = q.raw(6, 33);
		if (st == null)
			return new Out().i16(15007).raw(key).i32(-1).frame();
		int n = st.levels == 5 ? 5 : 10;
		int replyType = st.index ? 15008 : (n == 5 ? 15007 : 15064);
		Out o = new Out().i16(replyType).raw(key).i32(0).i32(data.tradingDay).i32(st.prevDate())
				.fixed(st.code, 11).fixed(st.name, 32).u8(st.decimals)
				.f32(st.prevClose).f32(st.bid(0)[0]).f32(st.ask(0)[0]).f32(st.price).f32(st.average())
				.f32(st.high).f32(st.low);
		if (st.index)
			return o.i32(st.breadth[0]).i32(st.breadth[1]).i32(st.breadth[2]).f32(st.prevClose).frame();
		for (int i = 0; i < n; i++)
			o.f32(st.bid(i)[0]);
		for (int i = 0; i < n; i++)
			o.f32(st.bid(i)[1]);
		for (int i = 0; i < n; i++)
			o.f32(st.ask(i)[0]);
		for (int i = 0; i < n; i++)
			o.f32(st.ask(i)[1]);
		o.i32((int) st.lastTick()[2]).i32((int) st.volume);
		for (int i = 0; i < n; i++)
			o.i16((int) st.bid(i)[2]);
		for (int i = 0; i < n; i++)
			o.i16((int) st.ask(i)[2]);
		o.i32(st.clock()).u8(0).f32(st.open).f32(st.amount);
		if (n == 10)
			o.i32(0);
		return o.frame();
	}

	/**
	 * 15012: @39 code, @50 type (7 = minutes), @52 period, @54 count → 15013: count u16 @50, ret @52,
	 * n×17 B {time, price, volume, amount, dir}, prevClose, end time, current time, session pairs.
	 */
	private byte[] trend(Req q) {
		Stock st = stocks.get(q.str(39, 11));
		Out o = echo(q, 15013, 50);
		if (st == null)
			return o.i16(0).i32(-1).frame();
		List<double[]> pts = st.minutePoints();
		o.i16(pts.size()).i32(0);
		double before = st.prevClose;
		for (double[] p : pts) {
			o.i32((int) p[0]).f32(p[1]).f32(p[2]).f32(p[1] * p[2]).u8(direction(p[1], before));
			before = p[1];
		}
		int[] bounds = data.sessions.get(st.market());
		o.f32(st.prevClose).i32(bounds[bounds.length - 1]).i32((int) pts.get(pts.size() - 1)[0])
				.i16(bounds.length / 2);
		for (int b : bounds)
			o.i32(b);
		return o.frame();
	}

	/** 15014: @39 code, @50 period (3 day, 4 week, 5 month), @52 count, @54 page → 15015: ret @52, n×28 B bars. */
	private byte[] kline(Req q) {
		Stock st = stocks.get(q.str(39, 11));
		int period = q.i16(50);
		int count = q.i16(52);
		int page = Math.max(1, q.i16(54));
		Out o = echo(q, 15015);
		if (st == null || period < 3 || period > 5)
			return o.i32(-1).frame();
		List<double[]> bars = st.bars(period);
		if (count <= 0)
			count = bars.size();
		int end = Math.max(0, bars.size() - (page - 1) * count);
		o.i32(0);
		for (double[] b : bars.subList(Math.max(0, end - count), end))
			o.i32((int) b[0]).f32(b[1]).f32(b[2]).f32(b[3]).f32(b[4]).f32(b[5]).f32(b[6]);
		return o.frame();
	}

	/**
	 * 15016: @41 market letter (0xFF = A and B), @42 group letter, @43 sort type, @44 count → 15017:
	 * ret @42, n×57 B {code, name, decimals, sell, price, prevClose, value}. Types as in the resource
	 * sort_type_values: 0/3 change %, 1/4 5-minute change %, 2/5 bid/ask volume ratio, 6 range %,
	 * 7 volume ratio, 8 turnover, 9 change %; 3, 4 and 5 sort ascending.
	 */
	private byte[] rank(Req q) {
		final int market = q.u8(41);
		final int group = q.u8(42);
		final int type = q.u8(43);
		int count = q.i16(44);
		Out o = echo(q, 15017);
		if (type > 9)
			return o.i32(-1).frame();
		List<Stock> list = new ArrayList<Stock>();
		for (Stock st : stocks.values()) {
			char m = st.code.charAt(0);
			boolean marketOk = market == 0xFF ? (m == 'A' || m == 'B') : m == market;
			if (!st.index && marketOk && (group == 0 || st.group.charAt(0) == group))
				list.add(st);
		}
		Comparator<Stock> byValue = Comparator.comparingDouble(st -> st.rankValue(type));
		list.sort(type == 3 || type == 4 || type == 5 ? byValue : byValue.reversed());
		o.i32(0);
		for (int i = 0; i < list.size() && (count <= 0 || i < count); i++) {
			Stock st = list.get(i);
			o.fixed(st.code, 11).fixed(st.name, 32).u8(st.decimals).u8(1).f32(st.price).f32(st.prevClose)
					.f32(st.rankValue(type));
		}
		return o.frame();
	}

	/** 15029: @39 code → 15030: ret @50, full name 32, short name 10, decimals, rights, lot, last price, best ask, best bid. */
	private byte[] stockDetail(Req q) {
		Stock st = stocks.get(q.str(39, 11));
		Out o = echo(q, 15030);
		if (st == null)
			return o.i32(-1).frame();
		return o.i32(0).fixed(st.fullName, 32).fixed(st.name, 10).u8(st.decimals).u8(0).i32(st.lot)
				.f32(st.price).f32(st.ask(0)[0]).f32(st.bid(0)[0]).frame();
	}

	/** 15033: @41 count, @43 codes → 15034: ret @39+11n, n×{name 32, decimals, sell}. */
	private byte[] names(Req q) {
		Out o = echo(q, 15034).i32(0);
		for (String code : q.codes()) {
			Stock st = stocks.get(code);
			o.fixed(st != null ? st.name : "", 32).u8(st != null ? st.decimals : 0)
					.u8(st != null && !st.index ? 1 : 0);
		}
		return o.frame();
	}

	/** 15035: codes as 15033 → 15036: ret @39+11n, n×68 B quote rows. */
	private byte[] quotes(Req q) {
		Out o = echo(q, 15036).i32(0);
		for (String code : q.codes()) {
			Stock st = stocks.get(code);
			if (st == null) {
				o.raw(new byte[68]);
				continue;
			}
			double change = st.price - st.prevClose;
			o.f32(st.index ? 0 : st.bid(0)[0]).f32(st.price).f32(st.index ? 0 : st.ask(0)[0]).f32(st.open)
					.f32(st.high).f32(st.low).f32(st.prevClose).f32(change).f32(st.rankValue(0))
					.f32(st.volume).f32(st.amount).i32(st.endTime()).i32((int) Math.signum(change))
					.i16((int) Math.round(st.rankValue(1) * 100)).i16(0).i32(0).f32(st.outerVolume()).f32(0);
		}
		return o.frame();
	}

	/** 15039 → 15040: ret @37, count u16 @41, {id i32, len u16, name}. */
	private byte[] categories(Req q) {
		Out o = echo(q, 15040).i32(0).i16(data.news.categories.size());
		for (Category c : data.news.categories)
			o.i32(c.id).str16(c.name);
		return o.frame();
	}

	/** 15041: @41 category (-1 all), @45 start, @49 count → 15042: ret @47, total @51, start @55, n @59, items @61. */
	private byte[] newsList(Req q) {
		List<NewsItem> list = new ArrayList<NewsItem>();
		for (NewsItem n : data.news.items)
			if (q.i32(41) == -1 || n.category == q.i32(41))
				list.add(n);
		return newsPage(echo(q, 15042), list, q.i32(45), q.i16(49));
	}

	/** 15045: @41 code, @52 category, @53 start, @57 count → 15046: ret @55, total @59, start @63, n @67, items @69. */
	private byte[] stockNews(Req q) {
		String code = q.str(41, 11);
		List<NewsItem> list = new ArrayList<NewsItem>();
		for (NewsItem n : data.news.items)
			if (n.codes != null && n.codes.contains(code))
				list.add(n);
		return newsPage(echo(q, 15046), list, q.i32(53), q.i16(57));
	}

	private byte[] newsPage(Out o, List<NewsItem> list, int start, int count) {
		list.sort(Comparator.comparingLong((NewsItem n) -> (long) n.date * 10000 + n.time).reversed());
		start = Math.max(0, Math.min(start, list.size()));
		int end = count > 0 ? Math.min(list.size(), start + count) : list.size();
		o.i32(0).i32(list.size()).i32(start).i16(end - start);
		for (NewsItem n : list.subList(start, end))
			o.i32(n.id).i32(n.date).i16(n.time).str16(n.title).str16(n.summary);
		return o.frame();
	}

	/** 15043: @41 news id, @45 date → 15044: ret @45, len i32 @49, text @53. */
	private byte[] newsText(Req q) {
		Out o = echo(q, 15044);
		for (NewsItem n : data.news.items)
			if (n.id == q.i32(41))
				return o.i32(0).str32(n.text).frame();
		return o.i32(-1).frame();
	}

	/** 15049: @41 code → 15050: ret @48, 40 buy ids @52, 40 sell ids @132, then 80×{len, name}. */
	private byte[] brokerQueue(Req q) {
		Stock st = stocks.get(q.str(41, 11));
		Out o = echo(q, 15050);
		if (st == null || st.brokers == null)
			return o.i32(-1).frame();
		int[] buy = st.queue(true);
		int[] sell = st.queue(false);
		o.i32(0);
		for (int id : buy)
			o.i16(id);
		for (int id : sell)
			o.i16(id);
		for (int id : buy)
			o.str16(brokerName(id));
		for (int id : sell)
			o.str16(brokerName(id));
		return o.frame();
	}

	/** 15051: @41 kind, @42 n, @44 n ids → 15052: ret @40+2n, n×{len, name}. */
	private byte[] brokerNames(Req q) {
		int n = q.u16(42);
		Out o = echo(q, 15052).i32(0);
		for (int i = 0; i < n; i++)
			o.str16(brokerName(q.u16(44 + 2 * i)));
		return o.frame();
	}

	private String brokerName(int id) {
		String name = id > 0 ? data.brokerNames.get(String.valueOf(id)) : null;
		return name != null ? name : "";
	}

	/** 15055: @41 code → 15056: ret @48, n u16 @52, n×{len, name}. */
	private byte[] f10Names(Req q) {
		Stock st = stocks.get(q.str(41, 11));
		Out o = echo(q, 15056);
		if (st == null || st.index)
			return o.i32(-1).frame();
		o.i32(0).i16(data.f10.sections.size());
		for (String name : data.f10.sections)
			o.str16(name);
		return o.frame();
	}

	/** 15057: @41 code, @52 page index → 15058: ret @50, len i32 @54, text @58 (the screen shows it as plain text). */
	private byte[] f10Page(Req q) {
		Stock st = stocks.get(q.str(41, 11));
		int page = q.i16(52);
		Out o = echo(q, 15058);
		if (st == null || st.index || page < 0 || page >= data.f10.pages.size())
			return o.i32(-1).frame();
		String html = data.f10.pages.get(page).replace("${code}", st.code).replace("${name}", st.name)
				.replace("${fullName}", st.fullName).replace("${lot}", String.valueOf(st.lot))
				.replace("${totalCapital}", String.format("%.0f", st.totalCapital))
				.replace("${floatCapital}", String.format("%.0f", st.floatCapital))
				.replace("${lastClose}", String.valueOf(st.prevClose));
		return o.i32(0).str32(html).frame();
	}

	/** 15069: @39 code → 15011: ret @50, n×18 B {time, trade type (' ' automatched), price, volume, amount, dir}, total volume. */
	private byte[] ticks(Req q) {
		Stock st = stocks.get(q.str(39, 11));
		Out o = echo(q, 15011);
		if (st == null || st.ticks == null)
			return o.i32(-1).frame();
		o.i32(0);
		for (double[] t : st.liveTicks)
			o.i32((int) t[0]).u8(' ').f32(t[1]).f32(t[2]).f32(t[1] * t[2]).u8((int) t[3]);
		return o.f32(st.volume).frame();
	}

	/** A trade's direction as the client draws it: 2 up, 1 down, 0 unchanged. */
	static int direction(double price, double before) {
		return price > before ? 2 : (price < before ? 1 : 0);
	}

	/** A reply that repeats the request body after the type, as the client's handlers expect. */
	private static Out echo(Req q, int replyType) {
		return echo(q, replyType, q.body.length);
	}

	private static Out echo(Req q, int replyType, int upTo) {
		return new Out().i16(replyType).raw(q.body, 2, upTo - 2);
	}

	// ---------------------------------------------------------------- pushes

	/** Moves every subscribed stock one step and pushes the changes to the subscribers. */
	private void pushQuotes() {
		try {
			Set<String> codes = new HashSet<String>();
			for (Session s : sessions)
				synchronized (s.subs) {
					for (String sub : s.subs)
						codes.add(sub.substring(0, sub.indexOf('#')));
				}
			synchronized (lock) {
				pushSeq++;
				for (String code : codes)
					if (stocks.containsKey(code))
						stocks.get(code).step();
				for (Session s : sessions) {
					List<String> subs;
					synchronized (s.subs) {
						subs = new ArrayList<String>(s.subs);
					}
					for (String sub : subs) {
						Stock st = stocks.get(sub.substring(0, sub.indexOf('#')));
						if (st != null)
							for (byte[] f : pushFrames(st, Integer.parseInt(sub.substring(sub.indexOf('#') + 1))))
								s.send(f);
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes by subscription kind: 6 (index ticker) 11007 latest (field 3); 8 (quote) 11007 latest,
	 * best bid (1) and best ask (2), 11011 average/high/low, 11041/11022 depth and 11023 type 9 (@21)
	 * the market's time of day (@23); 1 (trades) 11040; 2 (broker queue) 11018 per side.
	 * 11040: @6 time u16 (seconds of the day / 2), @8 code, @19 trade type, @20 price, @24 volume i32,
	 * @28 amount, @34 direction, @35 id.
	 */
	private List<byte[]> pushFrames(Stock st, int kind) {
		List<byte[]> frames = new ArrayList<byte[]>();
		if (kind == 6 || kind == 8)
			frames.add(pushHead(11007, st).i16(3).f32(st.price).frame());
		if (kind == 8 && !st.index) {
			frames.add(pushHead(11007, st).i16(1).f32(st.bid(0)[0]).frame());
			frames.add(pushHead(11007, st).i16(2).f32(st.ask(0)[0]).frame());
			frames.add(pushHead(11011, st).f32(st.average()).f32(st.high).f32(st.low).frame());
			frames.add(pushHead(11023, st).i16(9).i32(st.clock()).frame());
			int n = st.levels == 5 ? 5 : 10;
			Out o = pushHead(n == 5 ? 11022 : 11041, st);
			for (int i = 0; i < n; i++)
				o.f32(st.bid(i)[0]);
			for (int i = 0; i < n; i++)
				o.f32(st.bid(i)[1] / 100);
			for (int i = 0; i < n; i++)
				o.f32(st.ask(i)[0]);
			for (int i = 0; i < n; i++)
				o.f32(st.ask(i)[1] / 100);
			for (int i = 0; i < n; i++)
				o.i16((int) st.bid(i)[2]);
			for (int i = 0; i < n; i++)
				o.i16((int) st.ask(i)[2]);
			frames.add(o.frame());
		}
		if (kind == 1) {
			double[] t = st.lastTick();
			int hhmmss = (int) t[0];
			int seconds = hhmmss / 10000 * 3600 + hhmmss / 100 % 100 * 60 + hhmmss % 100;
			frames.add(new Out().i16(11040).i32(0).i16(seconds / 2).fixed(st.code, 11).u8(' ')
					.f32(t[1]).i32((int) t[2]).f32(t[1] * t[2]).i16(0).u8((int) t[3]).i16(0).frame());
		}
		if (kind == 2 && st.brokers != null) {
			for (int side = 1; side >= 0; side--) {
				// 11018 has the side at @19, so only 9 bytes of the code fit before it
				Out o = new Out().i16(11018).i32(0).i32(pushSeq).fixed(st.code, 9).u8(side);
				for (int id : st.queue(side == 1))
					o.i16(id);
				frames.add(o.frame());
			}
		}
		return frames;
	}

	/** Common push head: @0 type, @2 i32 key (0: no K-line bar), @6 i32 sequence, @10 code 11, fields from @21. */
	private Out pushHead(int type, Stock st) {
		return new Out().i16(type).i32(0).i32(pushSeq).fixed(st.code, 11);
	}

	// ---------------------------------------------------------------- connection

	private final class Session implements Runnable {
		final Socket socket;
		final Set<String> subs = new HashSet<String>();
		volatile boolean loggedIn;
		byte[] key = new byte[33];
		String token = "";

		Session(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[4];
				while (true) {
					in.readFully(head);
					int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
					if (len <= 4)
						continue;
					byte[] body = new byte[len - 4];
					in.readFully(body);
					if (body.length < 2)
						continue;
					byte[] reply = handle(this, body);
					if (reply != null)
						send(reply);
				}
			} catch (IOException | RuntimeException e) {
				// client went away or sent a frame shorter than its type needs
			} finally {
				close();
			}
		}

		/** Writes one whole frame in one write, as the client reads the length with a single read(). */
		void send(byte[] frame) {
			try {
				synchronized (this) {
					OutputStream out = socket.getOutputStream();
					out.write(frame);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Request reader; offsets are frame offsets (the 4-byte length prefix is not in body). */
	static final class Req {
		final byte[] body;

		Req(byte[] body) {
			this.body = body;
		}

		private ByteBuffer at(int frameOffset) {
			return ByteBuffer.wrap(body, frameOffset - 4, body.length - frameOffset + 4).order(ByteOrder.LITTLE_ENDIAN);
		}

		int u8(int off) {
			return body[off - 4] & 0xFF;
		}

		int u16(int off) {
			return at(off).getShort() & 0xFFFF;
		}

		int i16(int off) {
			return at(off).getShort();
		}

		int i32(int off) {
			return at(off).getInt();
		}

		byte[] raw(int off, int len) {
			byte[] b = new byte[len];
			System.arraycopy(body, off - 4, b, 0, len);
			return b;
		}

		String str(int off, int len) {
			return cString(raw(off, Math.min(len, body.length - off + 4)));
		}

		/** A field the client wrote bitwise inverted (NumberUtils.invertBytes). */
		String inverted(int off, int len) {
			byte[] b = raw(off, len);
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) ~b[i];
			return cString(b);
		}

		/** The 11-byte codes of 15033/15035 from @43 to the end of the frame. */
		List<String> codes() {
			List<String> codes = new ArrayList<String>();
			for (int off = 43; off + 11 <= body.length + 4; off += 11)
				codes.add(str(off, 11));
			return codes;
		}

		private static String cString(byte[] b) {
			int n = 0;
			while (n < b.length && b[n] != 0)
				n++;
			return new String(b, 0, n, StandardCharsets.UTF_8).trim();
		}
	}

	/** Reply writer, little-endian. */
	static final class Out {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();

		private Out put(int value, int bytes) {
			for (int i = 0; i < bytes; i++)
				body.write(value >>> (8 * i));
			return this;
		}

		Out u8(int v) {
			return put(v, 1);
		}

		Out i16(int v) {
			return put(v, 2);
		}

		Out i32(int v) {
			return put(v, 4);
		}

		Out f32(double v) {
			return put(Float.floatToIntBits((float) v), 4);
		}

		Out raw(byte[] b) {
			return raw(b, 0, b.length);
		}

		Out raw(byte[] b, int off, int len) {
			body.write(b, off, len);
			return this;
		}

		/** NUL-padded field of the given width; text cut on a character boundary. */
		Out fixed(String s, int width) {
			byte[] b = new byte[width];
			byte[] t = fit(s, width);
			System.arraycopy(t, 0, b, 0, t.length);
			return raw(b);
		}

		Out str16(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			return i16(b.length).raw(b);
		}

		Out str32(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			return i32(b.length).raw(b);
		}

		byte[] frame() {
			byte[] b = body.toByteArray();
			return ByteBuffer.allocate(b.length + 4).order(ByteOrder.LITTLE_ENDIAN).putInt(b.length + 4).put(b).array();
		}

		private static byte[] fit(String s, int width) {
			String t = s;
			byte[] b = t.getBytes(StandardCharsets.UTF_8);
			while (b.length > width) {
				t = t.substring(0, t.length() - 1);
				b = t.getBytes(StandardCharsets.UTF_8);
			}
			return b;
		}
	}

	// ---------------------------------------------------------------- data (market.json)

	static final class Data {
		String serverName;
		String version;
		int pushIntervalMs;
		int tradingDay;
		Proxy proxy;
		List<User> users;
		Map<String, int[]> sessions;
		List<Stock> stocks;
		Map<String, String> brokerNames;
		News news;
		F10 f10;
	}

	static final class Proxy {
		String name;
		String user;
		String password;
	}

	static final class User {
		String user;
		String password;
		String key;
	}

	static final class News {
		List<Category> categories;
		List<NewsItem> items;
	}

	static final class Category {
		int id;
		String name;
	}

	static final class NewsItem {
		int id;
		int category;
		int date;
		int time;
		String title;
		String summary;
		String text;
		List<String> codes;
	}

	static final class F10 {
		List<String> sections;
		List<String> pages;
	}

	static final class Brokers {
		int[] buy;
		int[] sell;
	}

	/** One stock or index: the data file's fields, the bars made from them, and the live state the pushes move. */
	static final class Stock {
		String code;
		String name;
		String fullName;
		String group;
		String tip;
		boolean index;
		int lot;
		/** Price decimals; without one in the data file, 3 for a Hong Kong stock and 2 for the rest. */
		Integer decimals;
		int levels;
		double totalCapital;
		double floatCapital;
		int[] breadth;
		Brokers brokers;
		double[][] bids;
		double[][] asks;
		double[][] ticks;
		/** Today's close, from which make walks back. */
		double close;
		/** A usual day's volume (shares, or an index's). */
		double dayVolume;

		/** Day bars {yyyymmdd, open, high, low, close, volume} and today's minute points {hhmm00, price, volume}, made. */
		transient double[][] days, minutes;
		transient double price, open, high, low, prevClose, volume, amount, addedVolume;
		transient List<double[]> liveTicks;
		transient Random random;
		transient int steps;
		transient int endTime;

		void init(Data data) {
			if (decimals == null)
				decimals = !index && code.startsWith("E") ? 3 : 2;
			make(data);
			double[] today = days[days.length - 1];
			open = today[1];
			high = today[2];
			low = today[3];
			price = today[4];
			volume = today[5];
			prevClose = days[days.length - 2][4];
			for (double[] m : minutes)
				amount += m[1] * m[2];
			int[] bounds = data.sessions.get(market());
			endTime = bounds[bounds.length - 1];
			liveTicks = new ArrayList<double[]>();
			if (ticks != null)
				for (double[] t : ticks)
					liveTicks.add(t.clone());
			random = new Random(code.hashCode());
			if (group == null)
				group = "A";
		}

		/**
		 * Makes today's minute points (each minute of the market's sessions, both ends included) and 200
		 * weekday bars up to the trading day, walking back from today's close; the same on every run, as
		 * the walk is seeded by the code. Today's bar is the minutes' open, high, low, close and volume.
		 */
		private void make(Data data) {
			Random seeded = new Random(code.hashCode());
			int[] bounds = data.sessions.get(market());
			List<double[]> points = new ArrayList<double[]>();
			for (int s = 0; s < bounds.length; s += 2)
				for (int hhmm = bounds[s] / 100; hhmm <= bounds[s + 1] / 100; hhmm += hhmm % 100 == 59 ? 41 : 1)
					points.add(new double[] { hhmm * 100, 0, 0 });
			minutes = points.toArray(new double[0][]);
			double walk = close, todayHigh = close, todayLow = close, todayVolume = 0;
			for (int i = minutes.length - 1; i >= 0; i--) {
				minutes[i][1] = round(walk);
				minutes[i][2] = lots(dayVolume / minutes.length * (0.5 + seeded.nextDouble()));
				todayHigh = Math.max(todayHigh, minutes[i][1]);
				todayLow = Math.min(todayLow, minutes[i][1]);
				todayVolume += minutes[i][2];
				walk *= 1 + 0.001 * seeded.nextGaussian();
			}
			days = new double[200][];
			LocalDate date = LocalDate.of(data.tradingDay / 10000, data.tradingDay / 100 % 100, data.tradingDay % 100);
			double dayClose = close;
			for (int i = days.length - 1; i >= 0; i--) {
				double ymd = date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
				if (i == days.length - 1) {
					days[i] = new double[] { ymd, minutes[0][1], todayHigh, todayLow, close, todayVolume };
				} else {
					double dayOpen = dayClose * (1 + 0.008 * seeded.nextGaussian());
					double dayHigh = Math.max(dayOpen, dayClose) * (1 + 0.005 * Math.abs(seeded.nextGaussian()));
					double dayLow = Math.min(dayOpen, dayClose) * (1 - 0.005 * Math.abs(seeded.nextGaussian()));
					days[i] = new double[] { ymd, round(dayOpen), round(dayHigh), round(dayLow), dayClose,
							lots(dayVolume * (0.6 + 0.8 * seeded.nextDouble())) };
				}
				// the day before closes near this day's open
				dayClose = round(days[i][1] * (1 + 0.004 * seeded.nextGaussian()));
				date = date.minusDays(date.getDayOfWeek() == DayOfWeek.MONDAY ? 3 : 1);
			}
		}

		/** A volume in whole lots (whole units for an index), at least one. */
		private double lots(double v) {
			int unit = Math.max(1, lot);
			return Math.max(1, Math.round(v / unit)) * unit;
		}

		String market() {
			return code.substring(0, 1);
		}

		int endTime() {
			return endTime;
		}

		/** The time of day now (HHMMSS) in the market's own zone: Hong Kong, New York, or Shanghai for A and B. */
		int clock() {
			String zone = market().equals("E") ? "Asia/Hong_Kong" : market().equals("N") ? "America/New_York" : "Asia/Shanghai";
			LocalTime now = LocalTime.now(ZoneId.of(zone));
			return now.getHour() * 10000 + now.getMinute() * 100 + now.getSecond();
		}

		int prevDate() {
			return (int) days[days.length - 2][0];
		}

		boolean matches(String kw) {
			String digits = code.substring(1);
			return code.equalsIgnoreCase(kw) || digits.toUpperCase().startsWith(kw)
					|| stripZeros(digits).startsWith(stripZeros(kw)) && !stripZeros(kw).isEmpty()
					|| name.startsWith(kw);
		}

		private static String stripZeros(String s) {
			int i = 0;
			while (i < s.length() - 1 && s.charAt(i) == '0')
				i++;
			return s.substring(i);
		}

		double average() {
			return volume > 0 ? amount / volume : price;
		}

		/** Half the data file's best bid/ask spread; one point for an index (0.01 for one priced to 4 decimals). */
		double tickSize() {
			return bids == null || asks == null ? Math.pow(10, 2 - decimals) : round((asks[0][0] - bids[0][0]) / 2);
		}

		/** One push step: the price moves up to two ticks (within 10 % of the previous close), a trade is added. */
		void step() {
			steps++;
			double moved = price + (random.nextInt(5) - 2) * tickSize();
			double before = price;
			price = round(Math.max(prevClose * 0.9, Math.min(prevClose * 1.1, moved)));
			high = Math.max(high, price);
			low = Math.min(low, price);
			double v = index ? 1000 * (1 + random.nextInt(50)) : Math.max(1, lot) * (1 + random.nextInt(20));
			volume += v;
			addedVolume += v;
			amount += v * price;
			liveTicks.add(new double[] { endTime, price, v, direction(price, before) });
			if (liveTicks.size() > 200)
				liveTicks.remove(0);
		}

		private double round(double v) {
			double f = Math.pow(10, decimals);
			return Math.round(v * f) / f;
		}

		double[] lastTick() {
			return liveTicks.isEmpty() ? new double[] { endTime, price, 0, 2 } : liveTicks.get(liveTicks.size() - 1);
		}

		/** Order book level i {price, volume, orders}, moved with the price since the data file's close. */
		double[] bid(int i) {
			return level(bids, i);
		}

		double[] ask(int i) {
			return level(asks, i);
		}

		private double[] level(double[][] book, int i) {
			if (book == null || i >= book.length)
				return new double[3];
			double delta = price - days[days.length - 1][4];
			return new double[] { round(book[i][0] + delta), book[i][1], book[i][2] };
		}

		double outerVolume() {
			double v = 0;
			for (double[] t : liveTicks)
				if (t[3] == 2)
					v += t[2];
			return v;
		}

		/** Broker queue of one side, 40 ids (0 = empty), turned by one place per push step. */
		int[] queue(boolean buy) {
			int[] ids = buy ? brokers.buy : brokers.sell;
			int[] q = new int[40];
			for (int i = 0; i < ids.length && i < 40; i++)
				q[i] = ids[(i + steps) % ids.length];
			return q;
		}

		/** The minute points with the last one carrying the live price and the pushed volume. */
		List<double[]> minutePoints() {
			List<double[]> pts = new ArrayList<double[]>();
			for (double[] m : minutes)
				pts.add(m.clone());
			double[] last = pts.get(pts.size() - 1);
			last[1] = price;
			last[2] += addedVolume;
			return pts;
		}

		/** Bars {date, open, high, low, close, volume, amount}: daily (3), weekly (4) or monthly (5), today live. */
		List<double[]> bars(int period) {
			List<double[]> out = new ArrayList<double[]>();
			long lastKey = -1;
			for (int i = 0; i < days.length; i++) {
				double[] d = days[i];
				double[] day = i == days.length - 1
						? new double[] { d[0], open, high, low, price, volume, amount }
						: new double[] { d[0], d[1], d[2], d[3], d[4], d[5], d[5] * (d[1] + d[2] + d[3] + d[4]) / 4 };
				int ymd = (int) d[0];
				LocalDate date = LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100);
				long key = period == 3 ? ymd
						: period == 4 ? date.with(DayOfWeek.MONDAY).toEpochDay() : ymd / 100;
				if (key != lastKey || out.isEmpty()) {
					out.add(day);
				} else {
					double[] b = out.get(out.size() - 1);
					b[0] = day[0];
					b[2] = Math.max(b[2], day[2]);
					b[3] = Math.min(b[3], day[3]);
					b[4] = day[4];
					b[5] += day[5];
					b[6] += day[6];
				}
				lastKey = key;
			}
			return out;
		}

		/** Value ranked by 15016 sort type (see rank). */
		double rankValue(int type) {
			switch (type) {
			case 1:
			case 4:
				double before = minutes[Math.max(0, minutes.length - 6)][1];
				return (price - before) / before * 100;
			case 2:
			case 5:
				double b = 0, a = 0;
				for (int i = 0; i < 10; i++) {
					b += bid(i)[1];
					a += ask(i)[1];
				}
				return b + a > 0 ? (b - a) / (b + a) * 100 : 0;
			case 6:
				return (high - low) / prevClose * 100;
			case 7:
				double sum = 0;
				int n = 0;
				for (int i = Math.max(0, days.length - 6); i < days.length - 1; i++, n++)
					sum += days[i][5];
				return n > 0 && sum > 0 ? volume / (sum / n) : 0;
			case 8:
				return amount;
			default:
				return (price - prevClose) / prevClose * 100;
			}
		}
	}
}
