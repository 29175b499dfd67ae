/*
 * Models a key-value message with a type, a name, a one-byte mark and a variable number of string
 * pairs. toBytes writes it, and parse reads it back, as: 4-byte little-endian total length, type
 * and name each ending in a zero byte, the mark byte, 4-byte little-endian pair count,
 * key\0value\0 pairs, then the mark byte again. Pairs live in two parallel arrays that start at
 * 100 slots and double when full; only the first propCount slots are meaningful. parse calls reset
 * first, so a packet can be reused for decoding.
 */
package com.fennoto.gds.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtils;

import java.util.Arrays;

public class TradePacket {

    /**
     * Used only by parse; toBytes encodes with the platform default charset.
     */
    private final String charset = "gbk";

    private int pageNum; // 页号

    private byte mark; // 包的标记

    private String type; // 包的类别,也就是 DOMAIN

    private String name; // 包名

    /**
     * Counts the filled slots in keys and values; slots from propCount onward are null.
     */
    private int propCount = 0; // key-value 数组的真实大小

    private String[] keys;

    private String[] values;

    public TradePacket() {
        reset();
    }

    /**
     * Starts empty like reset but with the given type and name. pageNum keeps its default of 0.
     */
    public TradePacket(String type, String name) {
        this.type = type;
        this.name = name;
        mark = 0;
        int maxPropCount = 100;
        keys = new String[maxPropCount];
        values = new String[maxPropCount];
        propCount = 0;
    }

    /**
     * Throws IndexOutOfBoundsException when begin + count runs past src.
     */
    public static final byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Returns this on success. It returns null for a buffer that is null or at most 4 bytes long,
     * one missing a type or name terminator, or one with fewer than 6 bytes after the name. After
     * a null return the object is left reset, with only the fields set before the failure.
     */
    public TradePacket parse(byte[] buf) {

        reset();

        // 包头
        if (buf != null && buf.length > 4) {
            // 前四个字节组成的整形代表包的长度
            NumberUtils.bytesToIntLE(buf, 0, 4);

            int s = 4;
            int e = 0;
            //type字段
            for (int i = 4; i < buf.length; i++) {
                if (buf[i] == '\0') {
                    e = i;
                    break;
                }
            }
            // The search starts at index 4, so e stays 0 only when no terminator exists.
            if (e == 0) {
                return null;
            }
            setType(NumberUtils.readCString(buf, s, e, charset)); // 字符串以 '\0' 结束

            s = e + 1;
            e = 0;
            //field name field
            for (int i = s; i < buf.length; i++) {
                if (buf[i] == '\0') {
                    e = i;
                    break;
                }
            }
            if (e == 0) {
                return null;
            }

            // Both branches move s past the name terminator; an empty name is stored as "".
            if (s == e) {
                setName("");
                s += 1;
            } else {
                setName(NumberUtils.readCString(buf, s, e, charset)); // 字符串以 '\0' 结束
                s = e + 1;
            }
            // 包标记
            if (s + 6 > buf.length) {
                return null;
            }
            // The 6 bytes checked above cover this mark byte, the 4-byte pair count and the
            // trailing byte that closes the packet.
            setMark(subBytes(buf, s, 1)[0]); // mark 只有 1个字节
            s += 1;

            int len = NumberUtils.bytesToIntLE(buf, s, 4);
            s = s + 4;

            // Drops the final byte, which is the trailing mark, so pairs are read only from the
            // bytes between the count and the tail. For example, buf.length 30 and s 15 give 14
            // bytes.
            byte[] kvBuf = subBytes(buf, s, buf.length - s - 1);

            String key, value;
            int i;
            s = 0;
            // Stops at the declared count or at the end of the data, whichever comes first. A pair
            // with no key terminator keeps the empty key and is skipped.
            for (int count = 0; count < len; count++) {
                if (s >= kvBuf.length) {
                    break;
                }
                key = "";
                value = "";
                for (i = s; i < kvBuf.length; i++) {
                    if (kvBuf[i] == '\0') {
                        key = NumberUtils.readCString(kvBuf, s, i, charset);
                        s = i + 1;
                        break;
                    }
                }
                for (i = s; i < kvBuf.length; i++) {
                    if (kvBuf[i] == '\0') {
                        // Values under key "UN" are decoded as UTF-8; all others use gbk.
                        if (!"UN".equals(key)) {
                            value = NumberUtils.readCString(kvBuf, s, i, charset); // 字符串以 '\0' 结束
                        } else {
                            value = NumberUtils.readCString(kvBuf, s, i, "utf-8"); // 字符串以 '\0' 结束
                        }

                        s = i + 1;
                        break;
                    }
                }

                if (!"".equals(key)) {
                    this.addProp(key, value);
                }
            }
            // 包尾
            return this;
        } else {
            return null;

        }
    }

    //加入数组
    public Boolean addIntProp(String key, int value) {
        Boolean isOK = false;
        if (key != null && !"".equals(key.trim())) {
            ensureCapacity();
            keys[propCount] = key;
            values[propCount] = String.valueOf(value);
            propCount++;
            isOK = true;

        }
        return isOK;
    }

    /**
     * A repeated key is appended rather than replaced, and getProp returns the first one. A null
     * value is stored as "" so that toBytes can encode it.
     */
    public Boolean addProp(String key, String value) {
        Boolean isOK = false;
        if (key != null && !"".equals(key.trim())) {
            ensureCapacity();
            keys[propCount] = key;
            if (value == null) {
                value = "";
            }
            values[propCount] = value;
            propCount++;
            isOK = true;
        }
        return isOK;
    }

    /**
     * Doubles both arrays together, 100 to 200 to 400, keeping keys and values index-aligned.
     */
    private void ensureCapacity() {
        if (propCount >= keys.length) {
            int newSize = keys.length * 2;
            keys = Arrays.copyOf(keys, newSize);
            values = Arrays.copyOf(values, newSize);
        }
    }

    public String getType() {
        return type;
    }

    public void setMark(byte mark) {
        this.mark = mark;
    }

    public void setPageNum(int num) {
        this.pageNum = num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null or empty key, or when there are no pairs, and "" when the key is
     * absent. The search is a linear scan of the filled slots.
     */
    public String getProp(String key) {
        if (key == null || "".equals(key) || propCount == 0) {
            return null;
        }
        String res = "";
        for (int i = 0; i < propCount; i++) {
            if (keys[i].equals(key)) {
                res = values[i];
                break;
            }

        }
        return res;
    }

    /**
     * Returns the backing array, including null slots past the count; growth replaces it, so an
     * earlier reference goes stale.
     */
    public String[] getKeys() {
        return this.keys;
    }

    public String[] getValues() {
        return this.values;
    }

    /**
     * pageNum is not cleared, and the arrays return to 100 slots.
     */
    public void reset() {
        this.type = "";
        this.name = "";
        this.mark = 0;
        int maxPropCount = 100;
        keys = new String[maxPropCount];
        values = new String[maxPropCount];
        propCount = 0;
    }

    /**
     * Throws NullPointerException when type is null or empty; an empty name is allowed and encodes
     * as a lone zero byte.
     */
    public byte[] toBytes() {

        if (type == null || "".equals(type)) {
            throw new NullPointerException("type or name  is null!");
        }

        byte[] typeByte = type.getBytes();
        byte[] nameByte = null;
        if (name == null || "".equals(name)) {
            nameByte = new byte[]{};
        } else {
            nameByte = name.getBytes();
        }

        // The same mark value is written both after the name and as the final byte, which parse
        // excludes from the pair data.
        byte mark = this.mark;
        byte markDomain = this.mark;
        int len = propCount;
        byte[] clearProp = null;

        byte[] terminator = new byte[]{'\0'};

        byte[] key, value, keyNvalue;
        // Each pair encodes as key\0value\0; for example "SC" and "700" give 7 bytes. clearProp is
        // reallocated and copied for every pair.
        for (int i = 0; i < len; i++) {

            key = keys[i].getBytes();
            value = values[i].getBytes();

            keyNvalue = new byte[key.length + value.length + 2];

            NumberUtils.copyBytesTo(key, keyNvalue, 0);
            NumberUtils.copyBytesTo(terminator, keyNvalue, key.length);

            NumberUtils.copyBytesTo(value, keyNvalue, key.length + 1);
            NumberUtils.copyBytesTo(terminator, keyNvalue, key.length + 1 + value.length);

            if (clearProp == null) {
                clearProp = new byte[keyNvalue.length];
                NumberUtils.copyBytesTo(keyNvalue, clearProp, 0);
            } else {
                byte[] c = new byte[clearProp.length + keyNvalue.length];
                NumberUtils.copyBytesTo(clearProp, c, 0);
                NumberUtils.copyBytesTo(keyNvalue, c, clearProp.length);
                clearProp = c;
            }
        }

        int offset = 0;
        // This is the total size including the length field. For example, type "T", an empty name
        // and that one 7-byte pair give 4+1+1+0+1+1+4+7+1 = 20.
        int packLen = 4 + typeByte.length + 1 + nameByte.length + 1 + 1 + 4
                + (clearProp == null ? 0 : clearProp.length) + 1;

        byte[] outBytes = new byte[packLen];
        byte[] tmpBytes, lenBytes;
        // 包长度
        lenBytes = NumberUtils.intToBytesLE(packLen, 4);
        NumberUtils.copyBytesTo(lenBytes, outBytes, offset);
        offset += lenBytes.length;

        // 包类型
        tmpBytes = NumberUtils.resizeBytes(typeByte, typeByte.length + 1);
        // The offset advances by the string length plus one byte, leaving room for the terminator.
        NumberUtils.copyBytesTo(tmpBytes, outBytes, offset);
        offset += tmpBytes.length;
        // 包名
        tmpBytes = NumberUtils.resizeBytes(nameByte, nameByte.length + 1);
        NumberUtils.copyBytesTo(tmpBytes, outBytes, offset);
        offset += tmpBytes.length;
        // 包标记
        tmpBytes = NumberUtils.resizeBytes(new byte[]{mark}, 1);
        NumberUtils.copyBytesTo(tmpBytes, outBytes, offset);
        offset += tmpBytes.length;
        // 键值对个数
        lenBytes = NumberUtils.intToBytesLE(len, 4);
        NumberUtils.copyBytesTo(lenBytes, outBytes, offset);
        offset += lenBytes.length;
        // 键值对 byte序列
        if (len != 0) {
            NumberUtils.copyBytesTo(clearProp, outBytes, offset);
            offset += clearProp.length;
        }
        // 包尾
        NumberUtils.copyBytesTo(NumberUtils.resizeBytes(new byte[]{markDomain}, 1), outBytes, offset);
        // 返回字节序列
        return outBytes;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("pagenum:" + pageNum + "\n");
        sb.append("type:" + type + "\n");
        sb.append("name:" + name + "\n");
        sb.append("mark:" + (int) mark + "\n");
        sb.append("props:" + "\n");

        int len = propCount;
        for (int i = 0; i < len; i++) {
            sb.append("key:" + keys[i] + "    val:" + values[i] + "\n");
        }
        return sb.toString();
    }

}
