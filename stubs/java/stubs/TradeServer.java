/*
 * Stand-in for the outside trade server. The real server cannot be had; this one speaks the trade
 * socket protocol as the app's RSADataServiceImpl, RsaSocketConnection, DataUtil, TradePacket and
 * PageResult write and read it, keeps the accounts, funds, holdings, orders and fills of
 * stubs/data/trade.json in memory and computes each reply from the request. Used by tests and the
 * start command only, never by the app itself.
 *
 * Frames in both directions: [u32 LE total length incl. these 4 bytes][u16 LE type][payload].
 * Handshake: C->S 31300 RSA/PKCS1 block (60 bytes: "asia", 4x0, 24x0, challenge random, "asia")
 * under this stand-in's own key pair, whose public modulus it hands to the client as the system
 * property trade.rsa.modulus (the app's key has no private key to be had); S->C 31301 =
 * DESede(challenge random, P), P[32..56) the session key; C->S 31302 = DESede(session key, P).
 * Then every frame is 31303 with DESede(session key, [u32 len][u16 inner type][payload]) (the
 * app's CryptoUtil); keep-alive 10012 is plain and answered with a plain 10013.
 *
 * Prices are the market-data stand-in's last prices (stubs/data/market.json, moved by its pushes),
 * so both stand-ins quote one price per stock.
 *
 * Orders: a new or changed order is checked (trade password, product, whole lots, price, shares
 * or buying power) and fills whole at the product's last price when its price reaches it (or it
 * has none); otherwise it stays outstanding until modified or cancelled. A fill changes holdings,
 * funds (today's buys/sells with fees, cash on hold) and the movements, and is pushed (31200 LOI,
 * CB, SRI, 31019, 31022) once no request has been pending for pushDelayMs.
 *
 * A login to an account that another connection is logged in to ends that other session: its
 * requests are then answered with the kick-out code.
 */
package stubs;

import com.fennoto.gds.trade.rsaservice.CryptoUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public class TradeServer {

	public static final int DEFAULT_PORT = 7710;

	/** The setting the client reads its RSA public modulus (hex) from; exponent 010001 as in the code. */
	public static final String PUBLIC_KEY_PROPERTY = "trade.rsa.modulus";

	/** Login failures (31001), shown by the client as ErrorMessages "-3"/"-4". */
	static final int BAD_PASSWORD = -3, NO_ACCOUNT = -4;
	/** Request errors (31003): no trade session, bad parameter (both in ErrorMessages). */
	static final int NO_SESSION = -69, BAD_PARAMETER = -66;
	/** 31003 codes the client maps to -202 (kicked out by a second login) and -204 (wrong trade password). */
	static final int KICKED_OUT = -2, BAD_TRADE_PASSWORD = -4;
	/** Old password wrong on 31009 (the client maps -3 to -203, "change failed"). */
	static final int BAD_OLD_PASSWORD = -3;
	/** Order errors (31003 / PRECHECKRESPONSE EC), as in ErrorMessages. */
	static final int NO_PRODUCT = 8233, NOT_BOARD_LOT = 8204, NO_SHARES = 8241, NO_FUNDS = 8260,
			BAD_PRICE = 8252, CANNOT_CHANGE = 8216, CANCEL_ONLY = 8253;

	private static final Charset GBK = Charset.forName("GBK");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");
	private static final List<String> FINISHED = Arrays.asList("3", "4", "7", "10", "11", "12");

	/** One key pair per loaded class: the client's RsaCipher binds to the first key it is given. */
	private static final KeyPair KEYS = newKeyPair();

	private final int port;
	private final Path dataFile;
	private final MarketDataServer market;
	private final Object lock = new Object();
	private final SecureRandom random = new SecureRandom();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private Data data;
	private Map<String, Product> products;
	private int nextOrderId;
	private ServerSocket serverSocket;
	private ScheduledExecutorService pusher;

	/** market: the market-data stand-in whose prices this one trades at. */
	public TradeServer(int port, Path dataFile, MarketDataServer market) {
		this.port = port;
		this.dataFile = dataFile;
		this.market = market;
	}

	public int getPort() {
		return serverSocket != null ? serverSocket.getLocalPort() : port;
	}

	/** The public modulus (hex) the client must encrypt its challenge with. */
	public static String publicModulus() {
		return ((RSAPublicKey) KEYS.getPublic()).getModulus().toString(16).toUpperCase();
	}

	public synchronized void start() throws IOException {
		if (serverSocket != null)
			return;
		try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(r, Data.class);
		}
		products = new LinkedHashMap<String, Product>();
		for (Product p : data.products)
			products.put(p.market + ":" + normCode(p.market, p.code), p);
		nextOrderId = 600001;
		for (Account a : data.accounts) {
			if (a.tradePassword == null)
				a.tradePassword = a.password;
			for (Order o : a.orders)
				nextOrderId = Math.max(nextOrderId, Integer.parseInt(o.id) + 1);
		}
		System.setProperty(PUBLIC_KEY_PROPERTY, publicModulus());
		serverSocket = StandIns.listen(port, "trade-stand-in", Session::new);
		pusher = StandIns.pusher("trade-stand-in");
	}

	/**
	 * Stops accepting and pushing. Connected sessions stay open until the client closes them: the
	 * client's reader (RsaSocketConnection.receive) loops without pause on a socket the server has
	 * closed, so closing them here would leave a test JVM spinning.
	 */
	public synchronized void stop() {
		if (serverSocket == null)
			return;
		pusher.shutdownNow();
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		serverSocket = null;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path file = Paths.get(args.length > 1 ? args[1] : "stubs/data/trade.json");
		MarketDataServer prices = new MarketDataServer(MarketDataServer.DEFAULT_PORT, file.resolveSibling("market.json"));
		prices.load();
		new TradeServer(port, file, prices).start();
		System.out.println("trade stand-in listening on 127.0.0.1:" + port);
		System.out.println("client setting: -D" + PUBLIC_KEY_PROPERTY + "=" + publicModulus());
		Thread.currentThread().join();
	}

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			// 1024 bits: the client's challenge frame holds exactly 128 bytes of RSA output.
			g.initialize(1024);
			return g.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- requests

	/** Handles one decrypted inner block; returns the inner blocks of the reply, in order. */
	private List<byte[]> handle(Session s, int type, byte[] inner) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (type == 31000) {
			login(s, inner, out);
			return out;
		}
		if (s.account == null) {
			out.add(error(s.kicked ? KICKED_OUT : NO_SESSION));
			return out;
		}
		Pkt q = Pkt.parse(inner, 6);
		Account a = s.account;
		synchronized (lock) {
			// An RRI's CC names the trading account to work on: any account of the same holder.
			for (Account x : data.accounts)
				if (x.accountId.equals(q.get("CC")) && x.name.equals(a.name))
					a = s.account = x;
			switch (type) {
			case 31409:
				out.add(record(commission(a)));
				// One CB with CO per trading account of the holder, the current one last.
				for (Account x : data.accounts)
					if (x != a && x.name.equals(a.name))
						out.add(record(new Pkt("CB", x.accountId).put("CO", "0").put("TI", "0")));
				out.add(record(new Pkt("CB", a.accountId).put("CO", "0").put("TI", "0")));
				out.add(record(funds(a)));
				break;
			case 31411:
				for (Holding h : a.holdings)
					out.add(record(holding(a, h)));
				out.add(inner(31010, new byte[0]));
				break;
			case 31413:
				out.add(table(31018, cashTable(a, null)));
				break;
			case 31414:
				out.add(table(31018, stockTable(a, null)));
				break;
			case 31415:
				for (Order o : sorted(a.orders))
					if (inRange(date(o.day), q.get("FD"), q.get("TD")))
						out.add(record(order(a, o)));
				out.add(inner(31010, new byte[0]));
				break;
			case 31416:
				for (Order o : a.orders)
					if (o.id.equals(q.get("OR")))
						for (Fill f : o.fills)
							out.add(record(fill(a, o, f)));
				out.add(inner(31010, new byte[0]));
				break;
			case 31417:
				for (Order o : sorted(a.orders))
					if (!o.fills.isEmpty() && inRange(date(last(o).day), q.get("FD"), q.get("TD")))
						out.add(record(trade(a, o)));
				out.add(inner(31010, new byte[0]));
				break;
			case 31420:
				// Each CURR ends the client's wait; the others follow in the same write.
				out.add(record(currency(a, "HKD")));
				for (String ccy : a.cash.keySet())
					if (!"HKD".equals(ccy))
						out.add(record(currency(a, ccy)));
				break;
			case 31025:
				out.add(record(precheck(a, q)));
				break;
			case 31008:
				placeOrder(s, a, q, out);
				break;
			case 31009:
				out.add(changePassword(a, q));
				break;
			default:
				out.add(error(BAD_PARAMETER));
			}
		}
		return out;
	}

	/** 31000: account number @24 (20 B), password @44 (20 B); 31002 (+ 31010 unless first login) or 31001. */
	private void login(Session s, byte[] inner, List<byte[]> out) {
		String id = cString(inner, 24, 20, StandardCharsets.UTF_8);
		String pwd = cString(inner, 44, 20, StandardCharsets.UTF_8);
		synchronized (lock) {
			Account a = null;
			for (Account x : data.accounts)
				if (x.accountNo.equals(id))
					a = x;
			if (a == null || !a.password.equals(pwd)) {
				out.add(inner(31001, new byte[] { (byte) (a == null ? NO_ACCOUNT : BAD_PASSWORD) }));
				return;
			}
			for (Session x : sessions)
				if (x != s && x.account != null && x.login == a) {
					x.account = null;
					x.kicked = true;
				}
			s.account = a;
			s.login = a;
			s.kicked = false;
			// @6 i32 0 = first login (the client then forces the password change), @10 feed type,
			// @14 / @34 quote-feed user and password (20 B each).
			Out o = new Out().i32(a.firstLogin ? 0 : 1).i32(a.feedType).fixed(a.feedUser, 20).fixed(a.feedPassword, 20);
			out.add(inner(31002, o.bytes()));
			// A normal 31002 does not end the client's wait; a first-login one does, so no terminator.
			if (!a.firstLogin)
				out.add(inner(31010, new byte[0]));
		}
	}

	private Pkt commission(Account a) {
		Fees f = data.fees;
		return new Pkt("T", "").put("UN", a.name).put("CR", num(f.commissionRate)).put("MC", num(f.minCommission))
				.put("LR", num(f.levyRate)).put("SR", num(f.stampRate)).put("TF", num(f.tradingFee));
	}

	/** CB without CO, which ends the client's 31409 wait; all amounts in HKD. */
	private Pkt funds(Account a) {
		double mv = marketValueHkd(a);
		return new Pkt("CB", a.name).put("AB", money(cash(a, "HKD"))).put("PP", money(buyingPower(a, "HKD")))
				.put("MV", money(mv)).put("CL", money(a.creditLimit)).put("COH", money(onHold(a, "HKD")))
				.put("ME", money(mv * a.mortgageRatio)).put("TB", money(todayBuy(a, "HKD")))
				.put("TS", money(todaySell(a, "HKD"))).put("DT", "0").put("DTM", "0").put("TI", "0");
	}

	private Pkt currency(Account a, String ccy) {
		return new Pkt("CURR", "").put("CC", ccy).put("ER", num(rate(ccy))).put("T1", money(cash(a, ccy)))
				.put("CM", "0").put("TB", money(todayBuy(a, ccy))).put("TS", money(todaySell(a, ccy)))
				.put("COH", money(onHold(a, ccy)));
	}

	private Pkt holding(Account a, Holding h) {
		Product p = product(h.market, h.code);
		return new Pkt("SRI", "").put("SC", h.code).put("EX", h.market).put("CCY", p != null ? p.currency : "HKD")
				.put("AP", num(h.avgPrice)).put("QOH", String.valueOf(sellOnHold(a, h.market, h.code)))
				.put("PC", p != null ? num(price(p)) : "0").put("QTY", String.valueOf(h.qty))
				.put("QTY_T_1", String.valueOf(h.qtyT1)).put("QTY_T_2", String.valueOf(h.qtyT2))
				.put("FZQTY", String.valueOf(h.frozen)).put("DTQTY", String.valueOf(h.dtQty));
	}

	private Pkt order(Account a, Order o) {
		return new Pkt("LOI", "").put("OID", o.id).put("AID", a.accountId).put("DT", date(o.day)).put("TM", o.time)
				.put("EC", o.market).put("SC", o.code).put("OT", o.type).put("OS", o.side).put("OP", num(o.price))
				.put("FQ", String.valueOf(filled(o))).put("AV", num(average(o)))
				.put("OSQ", String.valueOf(outstanding(o))).put("OQ", String.valueOf(o.qty)).put("OSS", o.status);
	}

	private Pkt fill(Account a, Order o, Fill f) {
		return new Pkt("LDI", "").put("AID", a.accountId).put("DT", date(f.day)).put("FQ", String.valueOf(f.qty))
				.put("OID", o.id).put("OP", num(o.price)).put("OQ", String.valueOf(o.qty)).put("OS", o.side)
				.put("OSS", o.status).put("OSQ", String.valueOf(outstanding(o))).put("EXC", o.market)
				.put("SC", o.code).put("TM", f.time).put("QSP", num(f.price));
	}

	/** One THI per order (the client keeps one per OID): total filled at the average fill price. */
	private Pkt trade(Account a, Order o) {
		Fill f = last(o);
		return new Pkt("THI", "").put("OID", o.id).put("AID", a.accountId).put("DT", date(f.day)).put("TM", f.time)
				.put("EXC", o.market).put("SC", o.code).put("OS", o.side).put("FQ", String.valueOf(filled(o)))
				.put("OP", num(average(o)));
	}

	/** CM table: data moves plus one per fill (amount net of fees), oldest first. */
	private Table cashTable(Account a, Order only) {
		Table t = new Table("CM", "DT", "TD", "VD", "CC", "AT");
		if (only == null)
			for (Move m : a.cashMoves)
				t.row(date(m.day), date(m.day + 2), date(m.day + 2), m.currency, money(m.amount));
		for (Order o : sorted(a.orders)) {
			if (only != null && o != only)
				continue;
			Product p = product(o.market, o.code);
			for (Fill f : o.fills) {
				double amount = f.qty * f.price, fee = fee(amount);
				t.row(date(f.day), date(f.day + 2), date(f.day + 2), p.currency,
						money("1".equals(o.side) ? -(amount + fee) : amount - fee));
			}
		}
		return t;
	}

	/** SM table: data moves plus one per fill. */
	private Table stockTable(Account a, Order only) {
		Table t = new Table("SM", "EC", "SC", "QT", "DT", "TD", "VD");
		if (only == null)
			for (Move m : a.stockMoves)
				t.row(m.market, m.code, String.valueOf(m.qty), date(m.day), date(m.day + 2), date(m.day + 2));
		for (Order o : sorted(a.orders)) {
			if (only != null && o != only)
				continue;
			for (Fill f : o.fills)
				t.row(o.market, o.code, String.valueOf("1".equals(o.side) ? f.qty : -f.qty), date(f.day),
						date(f.day + 2), date(f.day + 2));
		}
		return t;
	}

	/** 31025 PRECHECK: OT action, OI order id, SC, OS, OP, OQ, EC; EC of the reply "" = OK, else the error code. */
	private Pkt precheck(Account a, Pkt q) {
		Product p = product(q.get("EC"), q.get("SC"));
		double price = dbl(q.get("OP")), qty = dbl(q.get("OQ"));
		if (p != null && price <= 0)
			price = price(p);
		double amount = price * qty;
		boolean sell = "2".equals(q.get("OS"));
		int err = 0;
		if (p == null)
			err = NO_PRODUCT;
		// An odd lot passes only as a sale of everything sellable (as the client allows it).
		else if (qty <= 0 || ((long) qty % p.lot != 0 && !(sell && qty == sellable(a, p.market, p.code))))
			err = NOT_BOARD_LOT;
		else if (sell && qty > sellable(a, p.market, p.code) + held(a, q.get("OI")))
			err = NO_SHARES;
		else if ("1".equals(q.get("OS")) && amount + fee(amount) > buyingPower(a, p.currency) + held(a, q.get("OI")))
			err = NO_FUNDS;
		Fees f = data.fees;
		double comm = Math.max(f.commissionRate * amount / 100, f.minCommission);
		double levy = f.levyRate * amount / 100, stamp = Math.ceil(f.stampRate * amount / 100);
		return new Pkt("PRECHECKRESPONSE", "").put("EC", err == 0 ? "" : String.valueOf(err))
				.put("OF", money(fee(amount))).put("CC", money(comm)).put("LEVY", money(levy)).put("STAMP", money(stamp))
				.put("CCASS", money(settlement(amount))).put("TF", money(f.tradingFee));
	}

	/** 31008 OR: OAT 1 new / 2 modify / 3 cancel, OID, AID, SC, OS, OP, OTP, TPW trade password, IB, OQ, EC. */
	private void placeOrder(Session s, Account a, Pkt q, List<byte[]> out) {
		String action = q.get("OAT");
		if (!a.accountId.equals(q.get("AID"))) {
			out.add(error(BAD_PARAMETER));
			return;
		}
		if (!q.get("TPW").equals(a.tradePassword)) {
			out.add(error(BAD_TRADE_PASSWORD));
			return;
		}
		Order o;
		if ("1".equals(action)) {
			o = new Order();
			o.market = q.get("EC");
			o.code = normCode(o.market, q.get("SC"));
			o.type = q.get("OTP");
			o.side = q.get("OS");
			o.day = 0;
			o.time = LocalTime.now().format(TIME);
			o.status = "1";
			int err = check(a, o, dbl(q.get("OP")), (long) dbl(q.get("OQ")), "1".equals(q.get("IB")), 0);
			if (err != 0) {
				out.add(error(err));
				return;
			}
			o.id = String.valueOf(nextOrderId++);
			o.price = dbl(q.get("OP"));
			o.qty = (long) dbl(q.get("OQ"));
			a.orders.add(o);
		} else {
			o = null;
			for (Order x : a.orders)
				if (x.id.equals(q.get("OID")))
					o = x;
			if (o == null || FINISHED.contains(o.status)) {
				out.add(error(CANNOT_CHANGE));
				return;
			}
			if ("3".equals(action)) {
				o.status = o.fills.isEmpty() ? "4" : "10";
			} else if (!"2".equals(action)) {
				out.add(error(BAD_PARAMETER));
				return;
			} else if (!"HKG".equals(o.market)) {
				out.add(error(CANCEL_ONLY));
				return;
			} else {
				double price = dbl(q.get("OP"));
				long qty = (long) dbl(q.get("OQ"));
				int err = qty <= filled(o) ? CANNOT_CHANGE : check(a, o, price, qty - filled(o), false, outstanding(o));
				if (err != 0) {
					out.add(error(err));
					return;
				}
				o.price = price;
				o.qty = qty;
				o.status = "9";
			}
		}
		out.add(inner(31010, new byte[0]));
		if (!FINISHED.contains(o.status) && match(a, o))
			s.push(pushes(a, o));
		else
			s.push(Arrays.asList(record(order(a, o))));
	}

	/**
	 * Checks a new or changed order: known product, whole lots (unless odd lot), a price, the
	 * shares (sell) or buying power (buy); released = the quantity the order already holds.
	 */
	private int check(Account a, Order o, double price, long qty, boolean oddLot, long released) {
		Product p = product(o.market, o.code);
		if (p == null)
			return NO_PRODUCT;
		if (qty <= 0 || (!oddLot && qty % p.lot != 0))
			return NOT_BOARD_LOT;
		if (price < 0 || (price == 0 && !"O".equals(o.type)))
			return BAD_PRICE;
		if ("2".equals(o.side))
			return qty > sellable(a, p.market, p.code) + released ? NO_SHARES : 0;
		double amount = (price > 0 ? price : price(p)) * qty;
		return amount + fee(amount) > buyingPower(a, p.currency) + released * o.price ? NO_FUNDS : 0;
	}

	/** Fills an outstanding order whole at the product's last price when its price reaches it (or it has none). */
	private boolean match(Account a, Order o) {
		double last = price(product(o.market, o.code));
		boolean buy = "1".equals(o.side);
		if (o.price > 0 && (buy ? o.price < last : o.price > last))
			return false;
		Fill f = new Fill();
		f.day = 0;
		f.time = LocalTime.now().format(TIME);
		f.qty = outstanding(o);
		f.price = last;
		o.fills.add(f);
		o.status = "3";
		Holding h = null;
		for (Holding x : a.holdings)
			if (x.market.equals(o.market) && normCode(x.market, x.code).equals(o.code))
				h = x;
		if (h == null) {
			h = new Holding();
			h.market = o.market;
			h.code = o.code;
			a.holdings.add(h);
		}
		long total = h.qty + h.qtyT1 + h.qtyT2;
		if (buy) {
			h.avgPrice = (h.avgPrice * total + f.price * f.qty) / (total + f.qty);
			h.qtyT2 += f.qty;
		} else {
			long left = f.qty, t = Math.min(left, Math.max(h.qty, 0));
			h.qty -= t;
			left -= t;
			t = Math.min(left, Math.max(h.qtyT1, 0));
			h.qtyT1 -= t;
			h.qtyT2 -= left - t;
		}
		return true;
	}

	/** Status pushes after a fill: the order, funds, the holding, the cash and stock movements. */
	private List<byte[]> pushes(Account a, Order o) {
		List<byte[]> in = new ArrayList<byte[]>();
		in.add(record(order(a, o)));
		in.add(record(funds(a)));
		for (Holding h : a.holdings)
			if (h.market.equals(o.market) && normCode(h.market, h.code).equals(o.code))
				in.add(record(holding(a, h)));
		Table cash = cashTable(a, o), stock = stockTable(a, o);
		cash.keepLast();
		stock.keepLast();
		in.add(table(31019, cash));
		in.add(table(31022, stock));
		return in;
	}

	/** 31009 CP: AID account number, OLPW/NLPW (login password) or OTPW/NTPW (trade password). */
	private byte[] changePassword(Account a, Pkt q) {
		if (!a.accountNo.equals(q.get("AID")))
			return error(BAD_PARAMETER);
		boolean login = !q.get("NLPW").isEmpty();
		String old = login ? q.get("OLPW") : q.get("OTPW"), neu = login ? q.get("NLPW") : q.get("NTPW");
		if (neu.isEmpty() || !old.equals(login ? a.password : a.tradePassword))
			return error(BAD_OLD_PASSWORD);
		if (login) {
			a.password = neu;
			a.firstLogin = false;
		} else {
			a.tradePassword = neu;
		}
		// The client counts the code of a 31001 reply: 1 = changed.
		return inner(31001, new byte[] { 1 });
	}

	// ---------------------------------------------------------------- account arithmetic

	private double rate(String ccy) {
		Double r = data.rates.get(ccy);
		return r != null ? r : 1;
	}

	private static double cash(Account a, String ccy) {
		Double c = a.cash.get(ccy);
		return c != null ? c : 0;
	}

	private String ccyOf(Order o) {
		Product p = product(o.market, o.code);
		return p != null ? p.currency : "HKD";
	}

	/** Cash held by outstanding buy orders. */
	private double onHold(Account a, String ccy) {
		double sum = 0;
		for (Order o : a.orders)
			if ("1".equals(o.side) && ccy.equals(ccyOf(o)))
				sum += outstanding(o) * o.price;
		return sum;
	}

	private double todayBuy(Account a, String ccy) {
		return today(a, ccy, "1");
	}

	private double todaySell(Account a, String ccy) {
		return today(a, ccy, "2");
	}

	/** Today's filled amounts of one side: buys with fees added, sells with fees taken off. */
	private double today(Account a, String ccy, String side) {
		double sum = 0;
		for (Order o : a.orders)
			if (side.equals(o.side) && ccy.equals(ccyOf(o)))
				for (Fill f : o.fills)
					if (f.day == 0) {
						double amount = f.qty * f.price;
						sum += "1".equals(side) ? amount + fee(amount) : amount - fee(amount);
					}
		return sum;
	}

	private double buyingPower(Account a, String ccy) {
		return cash(a, ccy) - todayBuy(a, ccy) + todaySell(a, ccy) - onHold(a, ccy)
				+ ("HKD".equals(ccy) ? a.creditLimit : 0);
	}

	private double marketValueHkd(Account a) {
		double sum = 0;
		for (Holding h : a.holdings) {
			Product p = product(h.market, h.code);
			if (p != null)
				sum += (h.qty + h.qtyT1 + h.qtyT2) * price(p) * rate(p.currency);
		}
		return sum;
	}

	/** Shares held by outstanding sell orders of one stock. */
	private long sellOnHold(Account a, String market, String code) {
		long sum = 0;
		for (Order o : a.orders)
			if ("2".equals(o.side) && o.market.equals(market) && o.code.equals(normCode(market, code)))
				sum += outstanding(o);
		return sum;
	}

	private long sellable(Account a, String market, String code) {
		for (Holding h : a.holdings)
			if (h.market.equals(market) && normCode(market, h.code).equals(normCode(market, code)))
				return h.qty + h.qtyT1 + h.qtyT2 - h.frozen - sellOnHold(a, market, code);
		return 0;
	}

	/** What an order being changed already holds (its outstanding quantity), for the pre-check. */
	private long held(Account a, String orderId) {
		for (Order o : a.orders)
			if (o.id.equals(orderId))
				return "2".equals(o.side) ? outstanding(o) : (long) (outstanding(o) * o.price);
		return 0;
	}

	/** The client's fee formula (CalcBuyOrder_Fee) with this file's rates. */
	private double fee(double amount) {
		if (amount <= 0)
			return 0;
		Fees f = data.fees;
		double comm = Math.max(f.commissionRate * amount / 100, f.minCommission);
		double levy = f.levyRate * amount / 100, stamp = Math.ceil(f.stampRate * amount / 100);
		return levy + stamp + comm + f.tradingFee + settlement(amount);
	}

	private double settlement(double amount) {
		Fees f = data.fees;
		return Math.min(Math.max(f.settlementRate * amount / 100, f.settlementMin), f.settlementMax);
	}

	private static long filled(Order o) {
		long sum = 0;
		for (Fill f : o.fills)
			sum += f.qty;
		return sum;
	}

	private static double average(Order o) {
		long q = filled(o);
		double sum = 0;
		for (Fill f : o.fills)
			sum += f.qty * f.price;
		return q > 0 ? sum / q : 0;
	}

	private static long outstanding(Order o) {
		return FINISHED.contains(o.status) ? 0 : o.qty - filled(o);
	}

	private static Fill last(Order o) {
		return o.fills.get(o.fills.size() - 1);
	}

	private static List<Order> sorted(List<Order> orders) {
		List<Order> l = new ArrayList<Order>(orders);
		l.sort(Comparator.comparingInt((Order o) -> o.day).thenComparing(o -> o.time));
		return l;
	}

	private Product product(String market, String code) {
		if (market == null || market.isEmpty()) {
			for (Product p : products.values())
				if (p.code.equals(code))
					return p;
			return null;
		}
		return products.get(market + ":" + normCode(market, code));
	}

	/** The market stand-in's last price of a product, under the code the client quotes it by (TradeActivity.toMarketCode). */
	private double price(Product p) {
		String letter = "USA".equals(p.market) ? "N" : "SZB".equals(p.market) ? "A"
				: "CNY".equals(p.market) || "SHB".equals(p.market) ? "B" : "E";
		return market.price(letter + normCode(p.market, p.code));
	}

	/** HKG codes are padded to 5 digits as the client pads them; others are kept. */
	private static String normCode(String market, String code) {
		String c = code == null ? "" : code.trim().toUpperCase();
		if ("HKG".equals(market))
			while (c.length() < 5)
				c = "0" + c;
		return c;
	}

	private static String date(int day) {
		return LocalDate.now().plusDays(day).format(DATE);
	}

	private static boolean inRange(String date, String from, String to) {
		return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String num(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	private static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	// ---------------------------------------------------------------- encoding

	/** Inner block: [u32 length][u16 type][payload]. */
	static byte[] inner(int type, byte[] payload) {
		return new Out().i32(6 + payload.length).i16(type).raw(payload).bytes();
	}

	/** 31003 carrying an error code (i16 @6). */
	static byte[] error(int code) {
		return inner(31003, new Out().i16(code).bytes());
	}

	/** 31200: one TradePacket record. */
	static byte[] record(Pkt p) {
		return inner(31200, p.bytes());
	}

	/** 31018/31019/31022: [u16 n = 0][n bytes][PageResult]. */
	static byte[] table(int type, Table t) {
		return inner(type, new Out().i16(0).raw(t.bytes()).bytes());
	}

	static byte[] frame(int type, byte[] body) {
		return new Out().i32(6 + body.length).i16(type).raw(body).bytes();
	}

	/** The inner blocks, each encrypted under the session key as a 31303 frame, back to back. */
	private static byte[] encryptAll(List<byte[]> inner, byte[] key) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] i : inner) {
			byte[] f = frame(31303, CryptoUtil.encrypt(key, i));
			b.write(f, 0, f.length);
		}
		return b.toByteArray();
	}

	static String cString(byte[] b, int off, int max, Charset cs) {
		int n = 0;
		while (n < max && off + n < b.length && b[off + n] != 0)
			n++;
		return new String(b, off, n, cs).trim();
	}

	/** TradePacket: [u32 len][type\0][name\0][u8 mark][u32 pairs][key\0value\0]*[u8 mark]; GBK, UN in UTF-8. */
	static final class Pkt {
		final String type, name;
		final Map<String, String> props = new LinkedHashMap<String, String>();

		Pkt(String type, String name) {
			this.type = type;
			this.name = name;
		}

		Pkt put(String key, String value) {
			props.put(key, value == null ? "" : value);
			return this;
		}

		String get(String key) {
			String v = props.get(key);
			return v == null ? "" : v;
		}

		byte[] bytes() {
			Out o = new Out().i32(0).cstr(type, GBK).cstr(name, GBK).u8(0).i32(props.size());
			for (Map.Entry<String, String> e : props.entrySet())
				o.cstr(e.getKey(), GBK).cstr(e.getValue(), "UN".equals(e.getKey()) ? StandardCharsets.UTF_8 : GBK);
			byte[] body = o.u8(0).bytes();
			ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).putInt(0, body.length);
			return body;
		}

		/** Reads a request packet (the client writes it in the platform charset, UTF-8). */
		static Pkt parse(byte[] b, int off) {
			int[] pos = { off + 4 };
			Pkt p = new Pkt(next(b, pos), next(b, pos));
			pos[0]++;
			int n = ByteBuffer.wrap(b, pos[0], 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			pos[0] += 4;
			for (int i = 0; i < n && pos[0] < b.length; i++)
				p.put(next(b, pos), next(b, pos));
			return p;
		}

		private static String next(byte[] b, int[] pos) {
			int s = pos[0], e = s;
			while (e < b.length && b[e] != 0)
				e++;
			pos[0] = e + 1;
			return new String(b, s, e - s, StandardCharsets.UTF_8);
		}
	}

	/** PageResult: [u32 len][type\0][u8 mark][u32 cols][col\0]*[u32 values][value\0]*[u8 mark]. */
	static final class Table {
		final String type;
		final String[] cols;
		final List<String[]> rows = new ArrayList<String[]>();

		Table(String type, String... cols) {
			this.type = type;
			this.cols = cols;
		}

		void row(String... values) {
			rows.add(values);
		}

		void keepLast() {
			while (rows.size() > 1)
				rows.remove(0);
		}

		byte[] bytes() {
			Out o = new Out().i32(0).cstr(type, GBK).u8(0).i32(cols.length);
			for (String c : cols)
				o.cstr(c, GBK);
			o.i32(rows.size() * cols.length);
			for (String[] r : rows)
				for (String v : r)
					o.cstr(v, GBK);
			byte[] body = o.u8(0).bytes();
			ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).putInt(0, body.length);
			return body;
		}
	}

	/** Little-endian writer. */
	static final class Out {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();

		Out u8(int v) {
			body.write(v);
			return this;
		}

		Out i16(int v) {
			body.write(v);
			body.write(v >>> 8);
			return this;
		}

		Out i32(int v) {
			for (int i = 0; i < 4; i++)
				body.write(v >>> (8 * i));
			return this;
		}

		Out raw(byte[] b) {
			body.write(b, 0, b.length);
			return this;
		}

		Out cstr(String s, Charset cs) {
			return raw(s.getBytes(cs)).u8(0);
		}

		/** GBK text zero-padded or cut to n bytes. */
		Out fixed(String s, int n) {
			return raw(Arrays.copyOf((s == null ? "" : s).getBytes(GBK), n));
		}

		byte[] bytes() {
			return body.toByteArray();
		}
	}

	// ---------------------------------------------------------------- connection

	private final class Session implements Runnable {
		final Socket socket;
		final Object writeLock = new Object();
		final ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] challenge;
		byte[] sessionPlain;
		byte[] sessionKey;
		boolean confirmed;
		volatile Account account;
		/** The account this connection logged in to; kicked once another connection logs in to it. */
		volatile Account login;
		volatile boolean kicked;
		volatile boolean busy;
		volatile long lastReply = System.nanoTime();

		Session(Socket socket) {
			this.socket = socket;
			sessions.add(this);
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[4];
				while (true) {
					in.readFully(head);
					int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
					if (len < 6)
						continue;
					byte[] body = new byte[len - 4];
					in.readFully(body);
					int type = (body[0] & 0xFF) | (body[1] & 0xFF) << 8;
					byte[] rest = Arrays.copyOfRange(body, 2, body.length);
					if (type == 10012) {
						send(frame(10013, rest));
						continue;
					}
					busy = true;
					try {
						byte[] reply = receive(type, rest);
						if (reply != null)
							send(reply);
					} finally {
						lastReply = System.nanoTime();
						busy = false;
					}
				}
			} catch (IOException | RuntimeException e) {
				// client went away or sent a frame this stand-in cannot read
			} finally {
				close();
			}
		}

		private byte[] receive(int type, byte[] rest) throws IOException {
			if (type == 31300) {
				challenge = Arrays.copyOfRange(rsaDecrypt(rest), 32, 56);
				sessionPlain = new byte[64];
				random.nextBytes(sessionPlain);
				sessionKey = Arrays.copyOfRange(sessionPlain, 32, 56);
				confirmed = false;
				return frame(31301, CryptoUtil.encrypt(challenge, sessionPlain));
			}
			if (type == 31302) {
				if (sessionKey == null || !Arrays.equals(CryptoUtil.decrypt(sessionKey, rest), sessionPlain))
					throw new IOException("handshake mismatch");
				confirmed = true;
				return null;
			}
			if (type != 31303 || !confirmed)
				return null;
			byte[] inner = CryptoUtil.decrypt(sessionKey, rest);
			int innerType = (inner[4] & 0xFF) | (inner[5] & 0xFF) << 8;
			return encryptAll(handle(this, innerType, inner), sessionKey);
		}

		/** Queues inner blocks to go out once no request has been pending for pushDelayMs. */
		void push(List<byte[]> inner) {
			if (data.pushDelayMs <= 0)
				return;
			byte[] frames = encryptAll(inner, sessionKey);
			synchronized (writeLock) {
				pending.write(frames, 0, frames.length);
			}
			schedule();
		}

		private void schedule() {
			try {
				pusher.schedule(this::flush, data.pushDelayMs, TimeUnit.MILLISECONDS);
			} catch (RuntimeException e) {
				// stopped
			}
		}

		private void flush() {
			synchronized (writeLock) {
				if (pending.size() == 0)
					return;
				if (busy || System.nanoTime() - lastReply < TimeUnit.MILLISECONDS.toNanos(data.pushDelayMs)) {
					schedule();
					return;
				}
				byte[] b = pending.toByteArray();
				pending.reset();
				send(b);
			}
		}

		/** Writes whole frames in one write. */
		void send(byte[] frames) {
			try {
				synchronized (writeLock) {
					OutputStream out = socket.getOutputStream();
					out.write(frames);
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

	private static byte[] rsaDecrypt(byte[] block) throws IOException {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
			return c.doFinal(block);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	// ---------------------------------------------------------------- data file

	static final class Data {
		int pushDelayMs;
		Fees fees;
		Map<String, Double> rates;
		List<Product> products;
		List<Account> accounts;
	}

	static final class Fees {
		double commissionRate, minCommission, levyRate, stampRate, settlementRate, settlementMin, settlementMax, tradingFee;
	}

	static final class Product {
		String market, code, currency;
		int lot;
	}

	static final class Account {
		String accountNo, accountId, password, tradePassword, name, feedUser, feedPassword;
		boolean firstLogin;
		int feedType;
		double creditLimit, mortgageRatio;
		Map<String, Double> cash = new LinkedHashMap<String, Double>();
		List<Holding> holdings = new ArrayList<Holding>();
		List<Order> orders = new ArrayList<Order>();
		List<Move> cashMoves = new ArrayList<Move>();
		List<Move> stockMoves = new ArrayList<Move>();
	}

	static final class Holding {
		String market, code;
		long qty, qtyT1, qtyT2, frozen, dtQty;
		double avgPrice;
	}

	static final class Order {
		String id, time, market, code, type, side, status;
		int day;
		double price;
		long qty;
		List<Fill> fills = new ArrayList<Fill>();
	}

	static final class Fill {
		int day;
		String time;
		long qty;
		double price;
	}

	static final class Move {
		int day;
		String market, code, currency;
		double amount;
		long qty;
	}
}
