/*
 * Holds the handshake random as a single static array; the private constructor means the class is
 * never instantiated.
 */
package com.fennoto.gds.trade.rsaservice;

import java.security.SecureRandom;

/**
 * Key material of the trade session handshake.
 *
 * challengeRandom is the client's 24-byte random, sent RSA-encrypted in request 31300 (bytes
 * 32-55 of the challenge). The server encrypts reply 31301 with it as a Triple-DES key
 * (CryptoUtil); bytes 32-55 of that reply are the session key.
 */
public class SessionCipher {

	public static final byte[] challengeRandom = new byte[24];

	static {
		// Filled once when the class loads, so every handshake in the process uses the same 24
		// bytes unless something writes into the array.
		new SecureRandom().nextBytes(challengeRandom);
	}

	private SessionCipher() {
	}
}
