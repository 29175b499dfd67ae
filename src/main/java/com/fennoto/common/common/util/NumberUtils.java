/*
 * Static helpers that parse numbers with fallback values, pack and unpack little-endian bytes,
 * read zero-terminated strings, and format prices, percentages, volumes and numeric times for
 * display. Most of the formatters build on formatDecimal. formatVolume also relies on
 * formatWithUnit and padWithZeros, and formatNumericString relies on formatVolume. Many methods
 * catch every exception and return a default, an empty string or a partly built value instead of
 * throwing.
 */
package com.fennoto.common.common.util;

import android.content.res.Resources;

import com.fennoto.common.market.config.MarketConfig;

import java.text.DecimalFormat;

/**
 * 数字转换相关工具类
 */
public class NumberUtils {
	/**
	 * 将字符串转换为双精度浮点数
	 * @param text 要转换的字符串
	 * @param defaultValue 转化出错时的默认值
	 * @return double
	 */
	public static double parseDoubleOr(String text, double defaultValue) {
		// Any failure, including null text, leaves defaultValue in place.
		double result = defaultValue;
		try {
			result = Double.parseDouble(text);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * currentTime is an HHMMSS number. From 80000 up to but not including 93000 it picks the
	 * open-market string, from 93000 up to but not including 160000 the trading string, and any
	 * other time, 160000 included, keeps the over-market id.
	 */
	public static int getMarketStatusResId(Resources resouce, double currentTime)
	{
		 int strID=   MarketConfig.getResourceId(resouce,"maket_over_market", "string");
		 
		 if(currentTime>=80000d&&currentTime<93000d) strID=   MarketConfig.getResourceId(resouce,"maket_open_market", "string");
		 else if(currentTime>=93000d&&currentTime<160000d) strID=   MarketConfig.getResourceId(resouce,"maket_trading_market", "string");
		
		return strID;
	}
	
	
	

	
	/**
	 * 将字符串转换为整型
	 * @param text 要转换的字符串
	 * @param defaultValue 转化出错时的默认值
	 * @param radix 进制
	 * @return int
	 */
	public static int parseIntOr(String text, int defaultValue, int radix) {
		int result = defaultValue;
		try {
			result = Integer.parseInt(text, radix);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将byte数组转换为整型，低位在前
	 * @param bytes byte数组
	 * @param start 开始位置
	 * @param len   转换字节数
	 * @return int
	 */
	public static final int bytesToIntLE(byte[] bytes, int start, int len) {
		// The byte at start becomes the lowest byte. When fewer than 4 bytes are read and the last
		// one has its top bit set, the upper bytes are filled with 0xff to sign-extend:
		// {0xFE,0xFF} with len 2 gives -2. An index out of range is caught and the value built so
		// far is returned.
		int v = 0;
		try {
			int end = start + len;
			for (int i = start; i < end; ++i) {
				v |= ((bytes[i] & 0xff) << (i - start) * 8);
			}
			if((len<4)&&(bytes[end-1]<0))
			{
				for(int i=len;i<4;i++)
				{
					v |=( 0xff << (i) * 8);
				}
			}
		} catch (Exception e) {
		}
		return v;
	}
	
	/**
	 * 将整型转换为byte数组，低位在前
	 * @param d 整型值
	 * @param arrayLen 数组长度
	 * @return byte[]
	 */
	public final static byte[] intToBytesLE(int d, int arrayLen) {
		byte[] b = new byte[arrayLen];
		for (int i = 0; i < arrayLen; i++) {
			// The unsigned shift and the cast to byte keep byte i of d, lowest first: 258 with
			// length 2 gives {2,1}.
			b[i] = (byte) (d >>> 8 * i);
		}
		return b;
	}

	/**
	 * 将双精度浮点型转换为byte数组，低位在前
	 * @param d 双精度浮点型数值
	 * @return byte[]
	 */
	public final static byte[] doubleToBytesLE(double d) {
		byte[] bArray = new byte[8];
		// The IEEE 754 bit pattern is written lowest byte first. Each cast keeps only the low 8
		// bits, so the sign-preserving shift does not affect the bytes written.
		long v = Double.doubleToLongBits(d);
		for (int i = 0; i < bArray.length; i++) {
			bArray[i] = (new Long(v)).byteValue();
			v = v >> 8;
		}
		return bArray;
	}

	/**
	 * 将src中的字节复制到des字节数组中从start开始的位置
	 * @param src   源字节数组
	 * @param des   目标字节数组
	 * @param start 开始位置
	 */
	public static void copyBytesTo(byte[] src, byte[] des, int start) {
		// des must have room for src.length bytes from start. Otherwise an
		// ArrayIndexOutOfBoundsException is thrown after a partial copy.
		for (int i = 0; i < src.length; ++i) {
			des[start + i] = src[i];
		}
	}

	/**
	 * 将比率按百分比格式(如：+1.18%和-1.18%)格式化
	 * @param ratio 比率
	 * @return 格式化后的比率
	 */
	public static String formatSignedPercent(double ratio){
		// Zero counts as non-negative, so 0 gives "+0.00%".
		String str = ratio >= 0 ? ("+" + formatDecimal(ratio*100, 2)+"%" ) : (formatDecimal(ratio*100, 2)+"%");
		return str;
	}
	
	/**
	 * 计算变化百分比并格式化
	 */
	public static String formatChangeRate(double average,double fast,int digit){
		String percentage="-";
		if(average !=0 && fast != 0){
			// The formatted text is parsed back so the sign and "%" follow the rounded value: a
			// change that rounds to zero gets neither. Example: 10.5 against 10 with 2 digits
			// gives "+5.00%". A zero input returns "-".
			percentage = NumberUtils.formatDecimal((average - fast) / fast * 100, digit);
			double percent = NumberUtils.parseDoubleOr(percentage, 0);
			if (percent > 0) {
				percentage = "+" + percentage;
			}
			//非零值加入百分号
			if(percent!=0){
				percentage=percentage+"%";
			}
		}
		return percentage;
	}
	
	
	/**
	 * 成交额，成交量显示标准规范化
	 * @param v
	 * @param minLimit 最小基准值
	 * @param digit 保留小数位
	 * @param unit 单位，如：K、M、B
	 */
	private  static String formatWithUnit(double v, double minLimit, int digit, String unit){
		// Scales v by minLimit, rounds to at most digit decimals, drops trailing zeros and appends
		// the unit.
		double rate=v/minLimit;
		String r=String.valueOf(rate);
		int dpIndex=r.indexOf(".");
		// Rounds by adding half a unit in the last kept place and then truncating: 1234567/1000000
		// = 1.234567, plus 0.005 gives 1.239567, cut to "1.23".
		if(dpIndex>-1 && r.substring(dpIndex+1).length()>digit){
			StringBuffer sb=new StringBuffer("0.");
			for(int i=0;i<digit;i++){
				sb.append("0");
			}
			sb.append("5");

			Double value=Double.valueOf(sb.toString());
			rate=rate+value;
			r=String.valueOf(rate);


			int endIndex=(dpIndex+1+digit)<=r.length()?(dpIndex+1+digit):r.length();
			r=r.substring(0, endIndex);
		}
		StringBuffer final_sb=new StringBuffer();
		int i;

		//trim zeroes
		for(i=r.length()-1;i>=0;i--){
			char t=r.charAt(i);
			if('0'<t&&t<='9'){
				i+=1;
				break;
			}else if(t=='.'){
				break;
			}
		}

		String finalString=r;
		if(i>=0&&i<r.length())finalString=r.substring(0,i);

		final_sb.append(finalString);

		return final_sb.append(unit).toString();
	}
	/**
	 * 按指定小数位数格式化数字
	 */
	public static String formatDecimal(double v,int digit){
		// Zero returns "0" for 0 digits and "0.00" for any other digit count. Other values use a
		// "0.00…" pattern with thousands grouping and the default locale's symbols: 1234.5 with 2
		// digits gives "1,234.50".
		if(v==0){
			return digit==0?"0":"0.00";
		}
		StringBuffer buffer=new StringBuffer("0");
		for(int i=0;i<digit;i++){
			if(i==0){
				buffer.append(".");
			}
			buffer.append("0");
		}
		DecimalFormat format=new DecimalFormat(buffer.toString());
		format.setGroupingUsed(true);
		format.setGroupingSize(3);
		return format.format(v);
	}

	/**
	 * 交易金额或者交易量转换为指定最终格式
	 */
	public static String formatVolume(double v,int digit,boolean isString){
		// Picks the unit by absolute size: at least 1e9 gives "B", at least 1e6 gives "M", at
		// least 1e4 gives thousands with "K". The unit forms always keep at most two decimals, so
		// 12345 gives "12.35K". Smaller values are truncated to an int.
		if(isString){
			double abs_v=Math.abs(v);
			return (abs_v>=1000000000)?formatWithUnit(v,1000000000,2,"B"):
					(abs_v>=1000000?formatWithUnit(v,1000000,2,"M"):
							(abs_v>=10000?formatWithUnit(v,1000,2,"K"):String.valueOf((int)v)));
		}else{
			// Truncates to a long and peels off three zero-padded digits at a time into comma
			// groups: 1005 gives "1,005" and 1234567 gives "1,234,567".
			long value=(long)v;
			long e=value/1000;
			String suffix="";
			while(e>0){
				suffix =","+padWithZeros(value%1000,3)+suffix;
				value=value/1000;
				e=value/1000;
			}
			return "".equals(suffix)?value+"":value+suffix;
		}
	}

	/**
	 * 将时间转为小时：分钟
	 * @return 小时：分钟 如09:20
	 */
	public static String formatHourMinute(int time){
		// Reads an HHMMSS int and drops the seconds: 93000 gives "09:30".
		int h=time/10000;
		int m=(time%10000)/100;
		String hour=""+h;
		if(h<10){
			hour="0"+hour;
		}
		return m<10?(hour+":0"+m):(hour+":"+m);
	}


	private static String padWithZeros(long v,int digit){
		// Left-pads with zeros up to digit characters. Longer text is returned unchanged.
		String r=""+v;
		while(r.length()<digit){
			r="0"+r;
		}
		return r;
	}

	/**
	 * Strips trailing zeros after the decimal point, then a bare point, and keeps a trailing "%":
	 * "12.50%" gives "12.5%" and "3.00" gives "3". Text after the last "%" is dropped. Text with
	 * no point, or with the point at index 0, keeps its digits.
	 */
	public static String stripTrailingZeros(String r){
		if(r==null) return null;
		boolean hasPercentage=false;
		int pIndex=r.lastIndexOf("%");
		if(pIndex>-1){
			r=r.substring(0,pIndex);
			hasPercentage=true;
		}
		int dp=r.indexOf(".");//decimal point
		if(dp>0){
			char t;
			for(int i=r.length()-1;i>0;i--){
				t=r.charAt(i);
				if('0'==t&&i>dp){
					r=r.substring(0,i);
					continue;
				}else if('.'==t){
					r=r.substring(0,i);
					break;
				}
				break;
			}
		}
		if(hasPercentage){
			r=r+"%";
		}

		return r;
	}
	
	/**
	 * 将数字格式化为字符串
	 */
	public static String formatNumericString(String s,int digit,boolean valueMd){
		// Text that does not parse as a double is returned as it is. Otherwise valueMd is passed
		// as formatVolume's isString flag.
		try{
			Double.parseDouble(s);
		}catch(Exception e){
			return s;
		}
		s=formatVolume(NumberUtils.parseDoubleOr(s, 0),digit,valueMd);
		return s;
	}

	public static String readCString(byte[] bytes,int start,int length,String encoding){
		// Reads up to length bytes, stopping at the first 0 byte, and skips every byte 13 while
		// copying. The rest is decoded with encoding and trimmed: {'A',13,'B',0} gives "AB". A bad
		// range or encoding gives "".
		String result="";
		int extendedLen=0;
		try{
			int e=0;
			int crtPos;
			while(e<length && bytes[start+e]!=0 )e++;



			if(e>0){
				byte[] bA= new byte[e];
				for(int i=0;i<bA.length;i++){
					crtPos=start+i;
					if(bytes[crtPos]==13){
						extendedLen++;
					}else{
						bA[i-extendedLen]=bytes[crtPos];
					}
				}
				result=new String(bA,0,bA.length-extendedLen,encoding);
			} 
		}catch(Exception e){
			result="";
		}
		return result.trim();
	}

	public static void copyBytesFrom(byte[] source,byte[] target,int startpos){
		// Fills all of target, so source needs target.length bytes from startpos.
		for(int i=0;i<target.length;i++){
			target[i]=source[startpos+i];
		}
	}

	public static byte[] invertBytes(byte[] source){
		// Applies bitwise NOT to each byte; applying it twice restores the input.
		byte[] output= new byte[source.length];
		for(int i=0;i<source.length;i++){
			output[i]=(byte)(~source[i]);
		}
		return output;
	}

	public static byte[] resizeBytes( byte[] source,int newSize){
		// Copies min(source.length, newSize) bytes and zero-fills the rest.
		byte[] result=new byte[newSize];
		int straightTo=result.length>source.length?source.length:newSize;
		for(int i=0;i<straightTo;i++){
			result[i]=source[i];
		}
		for(int i=straightTo;i<result.length;i++){
			result[i]=0;
		}
		return  result;
	}

	public static String[] excludeIndexes(String[] items,String excludedIndexes){
		// excludedIndexes lists comma-separated positions to drop, keeping the order: {a,b,c,d}
		// with "1,3" gives {a,c}. The result size is items.length minus the entry count, so
		// entries should be distinct and in range. An unparseable entry counts as 0.
		String[] ex=excludedIndexes.split(",");
		String[] cs=new String[items.length-ex.length];
		int e=0;
		boolean skip=false;
		for(int i=0; i<items.length;i++){
			skip=false;
			for(int j=0;j<ex.length;j++){
				if(i==parseIntOr(ex[j],0,10)){
					skip=true;
				}
			}
			if(skip){

			}else{
				cs[e]=items[i];
				e++;
			}
		}

		return  cs;
	}
	public static String formatTimeCompact(int hhmm){
		String hhmmS=new StringBuilder().append(hhmm).toString();
		// A five-digit value takes a one-digit hour and a six-digit value a two-digit hour, then
		// the next two digits as minutes: 93000 gives "9:30" and 143000 gives "14:30". There is no
		// zero padding.
		int offSet=hhmmS.length()==5?1:2;
		
		String hour=hhmmS.substring(0,offSet);
		String mn=hhmmS.substring(offSet,offSet+2);
		hour=new StringBuilder().append(hour).append(":").append(mn).toString();
		return hour;
	}

	public static String formatSignedDifference(double currently,double previousClose,int fractionalDigits)
	{
		double e=currently-previousClose;
		String r="-";

		// Returns "-" when either price is 0. Otherwise only positive differences get "+": 10.25
		// against 10 with 2 digits gives "+0.25".
		if(currently !=0 && previousClose != 0){
			r=formatDecimal(e,fractionalDigits);
			if (e > 0) {
				r = "+" + r;
			}
		}
		return r;
	}
	
	public static float readFloatLE(byte[] bytes,int start){
		float result=0;
		try{
			if(bytes.length>=start+4){		
				int bIntTemp=0;
				long b0,b1,b2,b3;

				b0=bytes[start];
				// Each byte is promoted with sign extension, so the mask after each OR clears the
				// borrowed high bits. {0,0,0x80,0x3F} assembles 0x3F800000, which is 1.0f. Fewer
				// than 4 bytes from start leaves 0.
				b0 = (b0 & 0xFF);

				b1=bytes[start+1];
				b0 |= (b1 << 8);
				b0 = (b0 & 0xFFFF);

				b2= bytes[start+2];
				b0 |= (b2 << 16);
				b0 = (b0 & 0xFFFFFF);

				b3=bytes[start+3];
				b0 |= (b3 << 24);
				bIntTemp=(int)b0;
				result=Float.intBitsToFloat(bIntTemp);
			}

		} catch (Exception e) {
		}
		return result;
	}
}
