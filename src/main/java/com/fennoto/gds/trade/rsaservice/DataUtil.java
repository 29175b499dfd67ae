/*
 * Holds field-name tables and builds binary frames for a trade server. Every frame starts with a
 * 4-byte little-endian total length and a 2-byte little-endian type, followed by the payload.
 * challenge_info RSA-encrypts a fixed 60-byte block carrying SessionCipher.challengeRandom under
 * the modulus N and exponent E. login_data and commonDomain instead encrypt with CryptoUtil under
 * a key passed in by the caller, and wrap the ciphertext in an outer frame of type 31303.
 * errorCodeChange maps trade error codes onto a second numbering by index.
 */
package com.fennoto.gds.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;

/*
 *  数据描述
 */
public class DataUtil {
    public static final String[] SR = {"SC", "QTY", "QTY_T_1", "QTY_T_2", "QOH", "AP", "PC"};// position info

    public static final String[] CMSS_TO = {"OID", "AID", "DT", "TM", "SC", "OS", "OP", "OQ", "FQ",
            "OSQ", "OSS", "HT", "OTP", "IB", "MH", "FT"};// orderreply message
    public static final String[] CMSS_TT ={"OID", "AID", "DT", "TM", "SC", "OS", "OP", "FQ","FE"};//报价应答、撤单应答
    public static final String[] CMSS_ACCOUNT_INFO = {"ID", "MT", "AT", "AN", "TCA", "LU", "APU", ",MIU", "TS", "CPR", "GST", "GET", "HDS"};// login reply info
    public static final String[] CMSS_HO = {"OID", "AID", "DT", "TM", "SC", "OS", "OP", "OQ", "FQ", "OSQ", "OSS", "HT", "OTP", "IB", "MH", "FT"};// actual reply message
    public static final String[] CMSS_HT = {"OID", "AID", "DT", "TM", "SC", "OS", "OP", "FQ","FE"};//真实 撤单应答、报价应答

    public static final String[] SM = {"DT", "TD", "VD", "SC", "QT"};// settlement market info
    public static final String[] CM = {"DT", "TD", "VD", "CC", "AT"};// settlement ccy info

    public static final String[] blance_filed = {"accountId", "cashBalance", "buyCapacity",
            "mortgageValue", "creditValue", "cashOnHold", "totalValue", "t1Balance", "t2Balance",
            "mortgageLimit"};// balance fields
    /**
     * Entry i is the domain for blance_filed[i]; the entries are the literal text "null", not Java
     * null, where no domain applies.
     */
    public static final String[] blance_filed_domain={"null","AB","PP","MV","CL","COH","null","null","null","ME"};// 对应 blance_filed 的域名

    /**
     * The hex string is parsed base 16 by RsaCipher.setPublicKey; challenge_info uses it only when
     * the system property trade.rsa.modulus is unset. The field is not final, so other code may
     * replace it.
     */
    public static String N = "BB8DAFD0D62ACA2B66D64AB55B100526F0C86D48B25FABDDBF2AB5C6F66732185823A9BE2A6B6C1D1657C42FEAC9770B468D99BDAED0A038B4F3E20D31D721FC0FCA25D9438D5E0698553A932B116170CFA1C4EEC5F5D64BAC14B1ADF9AEE9668547FBD5644DA15AE8B0FA45ECBDF40FFBE5072F0804BCEBA4FD5F444A8C227D"; // 模

    /**
     * Parsed base 16 in the same way as N.
     */
    public static String E = "010001"; // 公钥

    /**
     * Index-aligned with tradeerrcode: errorCodeChange turns tradeerrcode[i] into errcode[i], so
     * -3 becomes -203.
     */
    public static final int[] errcode = {-201, -202, -203, -204, -205, -206, -207, -208,
            -209, -208};// error info list
    public static final int[] tradeerrcode = {-1, -2, -3, -4, -5, -6, -7, -8, -9, -10};

    /**
     * A null input returns "-1". A listed code is translated, for example "-3" to "-203". Any
     * other number comes back unchanged, for example "-11" or "5". Non-numeric text throws
     * NumberFormatException from Integer.valueOf.
     */
    public static String errorCodeChange(String strvalue) {
        String errstr="-1";
        boolean ifdefcode=false;
        if(strvalue!=null){
            int intValue = Integer.valueOf(strvalue);
            for(int i=0;i<tradeerrcode.length;i++){
                if(tradeerrcode[i]==intValue){
                    errstr=String.valueOf(errcode[i]);
                    ifdefcode=true;
                    break;
                }
            }
            if(ifdefcode){
                return errstr;
            }else{
                return strvalue;
            }
        }
        return errstr;
    }

    /**
     * 组装登录封包
     *
     * @param ID      #FID0登录账号#
     * @param PWDMD5  #FID1,3门户密码32位MD5#
     * @param TPWDMD5 #FID2,3交易密码 32位MD5#
     */
    public static byte[] login_data(String ID, String PWDMD5, String TPWDMD5, byte[] key) {
        // The 150-byte plaintext is laid out as: 0 length 150, 4 type 31000, 6 OS name in 10
        // bytes, 16 version double 0.01, 24 ID in 20 bytes, 44 PWDMD5 in 20 bytes, 64 the 2-byte
        // value 1, 66 the 4-byte language, 70 to 109 left zero, and 110 TPWDMD5 in 40 bytes.
        // Strings use the platform default charset.
        byte[] bufProp = new byte[150]; //属性内容
        byte[] head = NumberUtils.intToBytesLE(bufProp.length, 4); // 头部 第一个四字节 包长度
        byte[] type = NumberUtils.intToBytesLE(31000, 2);
        byte[] OS = NumberUtils.resizeBytes(("Android").getBytes(), 10);// 操作系统名称
        NumberUtils.copyBytesTo(head, bufProp, 0);
        NumberUtils.copyBytesTo(type, bufProp, 4);
        NumberUtils.copyBytesTo(OS, bufProp, 6);

        NumberUtils.copyBytesTo(NumberUtils.doubleToBytesLE(0.01), bufProp, 16);// Version

        byte[] bytes = ID.getBytes();
        byte[] bufBind1 = NumberUtils.resizeBytes(bytes, 20);
        NumberUtils.copyBytesTo(bufBind1, bufProp, 24);

        bytes = PWDMD5.getBytes();
        byte[] bufBind2 = NumberUtils.resizeBytes(bytes, 20);
        NumberUtils.copyBytesTo(bufBind2, bufProp, 44);

        byte[] bufBind3 = NumberUtils.intToBytesLE(1, 2);
        NumberUtils.copyBytesTo(bufBind3, bufProp, 64);
        byte[] bufLocale = NumberUtils.intToBytesLE(MarketConfig.language, 4);
        NumberUtils.copyBytesTo(bufLocale, bufProp, 66);

        bytes = TPWDMD5.getBytes();
        byte[] bufBind4 = NumberUtils.resizeBytes(bytes, 40);
        NumberUtils.copyBytesTo(bufBind4, bufProp, 110);// 交易密码

        byte[] rspb = null;
        RsaCipher.getInstance();
        try {
            rspb = CryptoUtil.encrypt(key, bufProp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The outer frame is 6 header bytes plus the ciphertext. Its length field counts the whole
        // frame, and the type is 31303.
        int packLen = 6 + rspb.length;
        byte[] pack = new byte[packLen];
        head = NumberUtils.intToBytesLE(pack.length, 4); // 头部 第一个四字节 包长度
        type = NumberUtils.intToBytesLE(31303, 2);

        NumberUtils.copyBytesTo(head, pack, 0);
        NumberUtils.copyBytesTo(type, pack, 4);
        NumberUtils.copyBytesTo(rspb, pack, 6);

        return pack;
    }

    /*
     * 组装挑战请求封包
     */
    public byte[] challenge_info() {
        // RSA with PKCS#1 padding outputs exactly the modulus length, so this size matches a
        // 1024-bit key. The 60-byte plaintext stays under that key's limit of 128 - 11 = 117
        // bytes.
        final int encryptedLen = 128;
        byte[] pack = new byte[6 + encryptedLen];
        byte[] head = NumberUtils.intToBytesLE(pack.length, 4);// 有效数据长度
        byte[] type = NumberUtils.intToBytesLE(31300, 2);//域名

        byte[] bytes = "asia".getBytes();
        byte[] zone = NumberUtils.resizeBytes(bytes, 4);
        bytes = new byte[]{};
        byte[] uid = NumberUtils.resizeBytes(bytes, 4);
        bytes = new byte[]{};
        byte[] pid = NumberUtils.resizeBytes(bytes, 24);// 产品ID
        byte[] rid = SessionCipher.challengeRandom;// 请求随机数

        // The plaintext is laid out as: zone at 0, empty uid at 4, empty product id at 8, request
        // random from 32, and zone repeated at 56.
        byte[] bufSend = new byte[60];

        NumberUtils.copyBytesTo(zone, bufSend, 0);
        NumberUtils.copyBytesTo(uid, bufSend, 4);
        NumberUtils.copyBytesTo(pid, bufSend, 8);
        NumberUtils.copyBytesTo(rid, bufSend, 32);
        NumberUtils.copyBytesTo(zone, bufSend, 56);

        RsaCipher rsa = RsaCipher.getInstance();
        byte[] rspb = null;
        try {
            // The system property, when set, replaces the built-in modulus, and the exponent is
            // always E. setPublicKey also resets the singleton cipher, so it binds to this key.
            rsa.setPublicKey(System.getProperty("trade.rsa.modulus", N), E);
            rspb = rsa.encrypt(bufSend);

        } catch (Exception e) {
            e.printStackTrace();
        }

        NumberUtils.copyBytesTo(head, pack, 0);
        NumberUtils.copyBytesTo(type, pack, 4);

        NumberUtils.copyBytesTo(rspb, pack, 6);
        return pack;
    }

    /**
     * 交易请求封包
     */
    public byte[] commonDomain(TradePacket packetToSend, byte[] sessionkey, int type) {
        // Serializes the packet, prefixes a 6-byte inner header with the caller's type, and
        // encrypts that whole inner frame with sessionkey. The ciphertext then goes into an outer
        // frame of type 31303. For example, a 40-byte packet gives a 46-byte inner frame before
        // encryption.
        byte[] PackToSend = packetToSend.toBytes();
        int tmpLen = 6 + PackToSend.length;

        byte[] PackToSend2Server = new byte[tmpLen];
        byte[] head = NumberUtils.intToBytesLE(PackToSend2Server.length, 4);// 有效包长度
        byte[] type1 = NumberUtils.intToBytesLE(type, 2);//域名
        byte[] packetType = NumberUtils.intToBytesLE(31303, 2);//域名

        NumberUtils.copyBytesTo(head, PackToSend2Server, 0);// 有效数据长度
        NumberUtils.copyBytesTo(type1, PackToSend2Server, 4);
        NumberUtils.copyBytesTo(PackToSend, PackToSend2Server, 6);

        byte[] rspb = CryptoUtil.encrypt(sessionkey, PackToSend2Server);
        byte[] send_buf = new byte[6 + rspb.length];

        // The outer length counts the 6 header bytes plus the ciphertext, not the plaintext size.
        head = NumberUtils.intToBytesLE(send_buf.length, 4);// 有效包长度
        NumberUtils.copyBytesTo(head, send_buf, 0);
        NumberUtils.copyBytesTo(packetType, send_buf, 4);
        NumberUtils.copyBytesTo(rspb, send_buf, 6);

        return send_buf;
    }


}
