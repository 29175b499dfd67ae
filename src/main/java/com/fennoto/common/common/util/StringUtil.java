/*
 * Static string helpers; formatNumber, formatDate and removeWhitespace hand a null back unchanged,
 * while substringRange makes no checks at all.
 */
package com.fennoto.common.common.util;

/**
 * 字符串处理工具类
 */
public class StringUtil {

	/**
	 * 左补空格至指定宽度，使文本右对齐；已达到宽度的文本原样返回
	 */
	public static String formatNumber(String text, int width) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// Adds width minus length spaces, so "12" with width 5 becomes "   12"; a text that is
		// already as wide or wider gets none.
		for (int i = text.length(); i < width; i++) {
			sb.append(' ');
		}
		return sb.append(text).toString();
	}

	/**
	 * 将yyyyMMdd格式的日期转为yyyy-MM-dd(full)或yy-MM-dd，其它长度原样返回
	 */
	public static String formatDate(String date, boolean full) {
		if (date == null || date.length() != 8) {
			return date;
		}
		// An input abcdefgh becomes abcd-ef-gh, or cd-ef-gh when full is false; only the length is
		// checked, never the digits.
		String year = full ? date.substring(0, 4) : date.substring(2, 4);
		return year + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}

	/**
	 * 截取[start, end)之间的子串
	 */
	public static String substringRange(String text, int start, int end) {
		// Out-of-range or reversed indexes throw StringIndexOutOfBoundsException, and a null text
		// throws NullPointerException.
		return text.substring(start, end);
	}

	/**
	 * 去掉行内空白字符（空格、制表符）; line breaks stay, the config parsers split lines on CRLF
	 */
	public static String removeWhitespace(String text) {
		if (text == null) {
			return null;
		}
		// The class matches any whitespace other than CR and LF, so spaces and tabs are removed
		// while line breaks stay.
		return text.replaceAll("[^\\S\r\n]", "");
	}
}
