/*
 * Starts and stops the stand-ins for the outside servers (market data on 127.0.0.1:7709, web on
 * 127.0.0.1:80, trade on 127.0.0.1:7710) for tests and the start command. The app reaches them by its own host names when the
 * JVM runs with -Djdk.net.hosts.file=stubs/hosts. Data directory: system property stubs.data
 * (default stubs/data, relative to the project root).
 */
package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;

public final class StandIns {

	private static MarketDataServer market;
	private static WebStandIn web;
	private static TradeServer trade;

	private StandIns() {
	}

	/** Starts every stand-in that is not running yet. */
	public static synchronized void startAll() {
		Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		try {
			if (market == null) {
				MarketDataServer m = new MarketDataServer(MarketDataServer.DEFAULT_PORT, data.resolve("market.json"));
				m.start();
				market = m;
			}
			if (web == null) {
				WebStandIn w = new WebStandIn(WebStandIn.DEFAULT_PORT, data);
				w.start();
				web = w;
			}
			if (trade == null) {
				TradeServer t = new TradeServer(TradeServer.DEFAULT_PORT, data.resolve("trade.json"), market);
				t.start();
				trade = t;
			}
		} catch (IOException e) {
			throw new UncheckedIOException("cannot start the stand-ins", e);
		}
	}

	public static synchronized void stopAll() {
		if (market != null)
			market.stop();
		if (web != null)
			web.stop();
		if (trade != null)
			trade.stop();
		market = null;
		web = null;
		trade = null;
	}

	/**
	 * Listens on the loopback port; each connection accepted, until the socket is closed, runs as the
	 * session the factory makes, on a daemon thread.
	 */
	static ServerSocket listen(int port, String name, Function<Socket, Runnable> session) throws IOException {
		final Thread[] acceptor = new Thread[1];
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress()) {
			@Override
			public void close() throws IOException {
				super.close();
				// the port is free only once the acceptor has left accept(); a start() right after stop() binds it again
				if (acceptor[0] != null)
					try {
						acceptor[0].join();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
			}
		};
		acceptor[0] = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					daemon(session.apply(ss.accept()), name + "-session").start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, name + "-accept");
		acceptor[0].setDaemon(true);
		acceptor[0].start();
		return ss;
	}

	/** A single daemon thread for a stand-in's scheduled pushes. */
	static ScheduledExecutorService pusher(String name) {
		return Executors.newSingleThreadScheduledExecutor(r -> daemon(r, name + "-push"));
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	/** The running market-data stand-in (for pushForcedExit/pushVersion), or null. */
	public static synchronized MarketDataServer market() {
		return market;
	}

	public static synchronized WebStandIn web() {
		return web;
	}

	/** The running trade stand-in, or null. */
	public static synchronized TradeServer trade() {
		return trade;
	}

	public static void main(String[] args) throws InterruptedException {
		startAll();
		System.out.println("stand-ins running: market 127.0.0.1:" + market.getPort() + ", web 127.0.0.1:" + web.getPort()
				+ ", trade 127.0.0.1:" + trade.getPort());
		Thread.currentThread().join();
	}
}
