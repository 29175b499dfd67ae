/*
 * Price arithmetic helpers. Two tables give a tick size by price band, and other helpers compute
 * the change and change ratio against the previous close, or a share ratio. The order-book ratio
 * sums a ChartConfig's ten bid and ten ask volume levels and reuses the share ratio. The
 * formatting methods turn the change results into signed text through NumberUtils.formatDecimal.
 * The change helpers return 0 when either price is 0 instead of dividing by it.
 */
package com.fennoto.common.common.util;

import com.fennoto.common.market.model.ChartConfig;

public class MarketMath {

	/**
	 * Bands are half-open [low, high), so a price exactly on a boundary takes the higher band's
	 * tick: 0.5 gives 0.01 and 10 gives 0.02. Negative prices fall into the first branch (0.001).
	 * NaN matches no branch and returns 0.
	 */
	public static double getPriceTick(double price)
    {
    	 double tick=0;
    	 if (price<0.25) tick=0.001;
    	 else if (price>=0.25 && price <0.5) tick=0.005;
    	 else if (price>=0.5 && price <10) tick=0.01;
    	 else if (price>=10 && price <20) tick=0.02;
    	 else if (price>=20 && price <100) tick=0.05;
    	 else if (price>=100 && price <200) tick=0.1;
    	 else if (price>=200 && price <500) tick=0.2;
    	 else if (price>=500 && price <1000) tick=0.5;
    	 else if (price>=1000 && price <2000) tick=1;
    	 else if (price>=2000 && price <5000) tick=2;
    	 else if (price>=5000) tick=5;
    	
    	 return tick;
    }
	
    /**
     * Returns a fraction, not a percent: 11 against 10 gives 0.1.
     */
    public static double getChangeRatio(double currently,double previousClose)
	      {
    	double result=0.0;
    	if(currently==0||previousClose==0)return result;
    	result=( currently-previousClose)/previousClose;
    	return result;
	      }
    
    /**
     * With useFirst, 30 and 10 give 30/40 = 0.75, otherwise 0.25. Results lie in [0,1]. -1 is a
     * sentinel for a negative input or a zero sum.
     */
    public static double getShareRatio(double first,double second,boolean useFirst)
    {
    	double result=0.0;
    	double d=first+second;
    	if(first<0||second<0||d==0)return -1;
    	if(useFirst)
    	{
    		result=first/d;
    	}else
    	{
    		result=second/d;
    	}
    		
    	return result;
    }
    
    /**
     * The ask totals are passed as "first", so ask=true returns the ask share of all ten-level
     * volume and ask=false the bid share. When both sides are empty the result is -1.
     */
    public static double getOrderBookRatio(ChartConfig config,boolean ask)
    { 
    	double result=0;
    	
    	double bid=0,offer=0;
    	
    	result+=config.bidVolume1;
    	result+=config.bidVolume2;
    	result+=config.bidVolume3;
    	result+=config.bidVolume4;
    	result+=config.bidVolume5;
    	result+=config.bidVolume6;
    	result+=config.bidVolume7;
    	result+=config.bidVolume8;
    	result+=config.bidVolume9;
    	result+=config.bidVolume10;
    	
    	bid=result;
    	
    	result=0;
    	result+=config.askVolume1;
    	result+=config.askVolume2;
    	result+=config.askVolume3;
    	result+=config.askVolume4;
    	result+=config.askVolume5;
    	result+=config.askVolume6;
    	result+=config.askVolume7;
    	result+=config.askVolume8;
    	result+=config.askVolume9;
    	result+=config.askVolume10;
    	
    	offer=result;
    	
    	result=getShareRatio(offer,bid,ask);
    	
    	return result;
    }
    
    /**
     * Example: 11 against 10 with 2 digits gives the ratio 0.1, formatted from 10 as "+10.00%".
     * Only positive ratios get "+"; negative ones keep the formatter's minus sign.
     */
    public static String formatChangePercent(double currently,double previousClose,int fractionalDigits)
    {
    	double e=getChangeRatio(currently,previousClose);
    	
    	String d= NumberUtils.formatDecimal(e*100, fractionalDigits);
    	
    	return (e>0?"+"+d:""+d)+"%";
    }
    /**
     * Bands are (low, high], so a boundary price takes the lower band's tick: 0.5 gives 0.005 and
     * 10 gives 0.01, where getPriceTick gives 0.01 and 0.02.
     */
    public static double getPriceTickInclusive(double price)
    {
    	 double tick=0;
    	 if (price<=0.25) tick=0.001;
    	 else if (price>0.25 && price <=0.5) tick=0.005;
    	 else if (price>0.5 && price <=10) tick=0.01;
    	 else if (price>10 && price <=20) tick=0.02;
    	 else if (price>20 && price <=100) tick=0.05;
    	 else if (price>100 && price <=200) tick=0.1;
    	 else if (price>200 && price <=500) tick=0.2;
    	 else if (price>500 && price <=1000) tick=0.5;
    	 else if (price>1000 && price <=2000) tick=1;
    	 else if (price>2000 && price <=5000) tick=2;
    	 else if (price>5000) tick=5;
    	
    	 return tick;
    }
    
    public static double getChange(double currently,double previousClose)
    {
    	double result=0;
    	if(currently==0||previousClose==0)return 0;
    	result=( currently-previousClose);
    	return result;
    }
    
    /**
     * Example: 12.5 against 12 with 3 digits gives "+0.500". A zero change prints without a sign.
     */
    public static String formatChange(double currently,double previousClose,int fractionalDigits)
    {
    	double e=getChange(currently,previousClose);
    	String d= NumberUtils.formatDecimal(e, fractionalDigits);
    	return e>0?"+"+d:""+d;
    }
}
