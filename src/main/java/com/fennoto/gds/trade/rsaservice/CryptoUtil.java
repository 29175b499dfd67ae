/*
 * Both directions share run, which builds a fresh Cipher on every call, so calls keep no state
 * between them and can run on different threads.
 */
package com.fennoto.gds.trade.rsaservice;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES cipher of the trade protocol.
 *
 * DESede/ECB/PKCS5Padding with a 24-byte key (3 x 8 bytes, K1 K2 K3), no IV. The output is the
 * input padded to a multiple of 8 bytes (1..8 pad bytes, each holding the pad length).
 * Used with the challenge random to open reply 31301, and with the session key for every packet
 * after the handshake.
 */
public class CryptoUtil {

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private CryptoUtil() {
	}

	public static byte[] encrypt(byte[] key, byte[] data) {
		return run(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) {
		return run(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] run(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			// Encrypting 13 bytes gives 16 and 16 bytes gives 24; decrypting checks and strips the
			// pad, so truncated or altered input throws here.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Checked crypto errors, including a key of the wrong length, become unchecked, so
			// callers need no try block but can still see this exception.
			throw new IllegalStateException(e);
		}
	}
}
