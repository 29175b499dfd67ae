/*
 * Encrypts bytes with RSA and PKCS#1 v1.5 padding under a public key built from hex modulus and
 * exponent strings. A single lazily created instance is shared by every caller, so the key set by
 * one caller applies to all. setPublicKey must run before encrypt. It replaces the key and drops
 * the cipher, and the next encrypt creates a cipher bound to that key. Between key changes the
 * same Cipher object is reused for every encrypt call.
 */
package com.fennoto.gds.trade.rsaservice;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

    private Key publicKey;

    private Cipher cipher;

    private int keySize;

    private static RsaCipher instance;

    private RsaCipher() {
    }

    public static RsaCipher getInstance() {
        if (instance == null) {
            instance = new RsaCipher();
        }
        return instance;
    }

    /**
     * The cipher is bound to the current key on first use after each setPublicKey.
     */
    private void initCipher() throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        if (cipher == null) {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, new SecureRandom());
        }
    }

    /**
     * Both strings are parsed as base-16 BigIntegers, so malformed hex throws
     * NumberFormatException. keySize holds the modulus length in bytes, for example 128 for a
     * 1024-bit modulus.
     */
    public void setPublicKey(String publicModulus, String publicExponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        BigInteger modulus = new BigInteger(publicModulus, 16);
        keySize = modulus.bitLength() >> 3;
        BigInteger exponent = new BigInteger(publicExponent, 16);
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, exponent);
        publicKey = keyFactory.generatePublic(publicKeySpec);
        cipher = null;
    }

    /**
     * Input longer than the modulus length minus 11 bytes is rejected by the cipher with
     * IllegalBlockSizeException.
     */
    public byte[] encrypt(byte[] plainText) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        initCipher();
        byte[] output = cipher.doFinal(plainText);
        return output;
    }
}
