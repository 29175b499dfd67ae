/*
 * Maps error codes, held as decimal strings, to message text in one of two Chinese scripts chosen
 * by MarketConfig.language. A single lazily created instance holds two tables. getMessage picks
 * the table from the current language value, fills it through loadMessages the first time it is
 * needed, and returns the text stored for the code. Both tables hold the same set of codes, so
 * changing the language only changes which table answers.
 */
package com.fennoto.gds.trade.service;

import com.fennoto.common.market.config.MarketConfig;
import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

	/**
	 * Simplified-script table. It stays null until getMessage first needs it for language 0 or 1.
	 * Keys are code strings such as "-3".
	 */
	private Map simplifiedMessages = null;

	/**
	 * Traditional-script table. It stays null until getMessage first needs it for any other
	 * language value.
	 */
	private Map traditionalMessages = null;

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static ErrorMessages instance;

	/**
	 * Private, so callers can obtain the object only through getInstance.
	 */
	private ErrorMessages() {

	}

	/**
	 * Returns the one shared instance, creating it on the first call. Neither table is built here;
	 * loading waits until a message is requested.
	 */
	public static ErrorMessages getInstance() {
		if (instance == null)
		{
			instance = new ErrorMessages();
		}
		return instance;
	}

	// Language codes 0 and 1 use simplified Chinese, every other code traditional Chinese
	private void loadMessages(final int language) {


		// Branches on the configured language at load time and builds only that table. The other
		// field is left as it was, so a table already built for the other script stays cached.
		switch (MarketConfig.language)
	    {
	    	case 0:
	    	case 1:
	    		// A new map replaces the whole table. getMessage only reaches this point while the
	    		// field is still null, so each table is filled once.
	    		simplifiedMessages = new HashMap();

	    		//login failed
	    		simplifiedMessages.put("-1","未知错误");
	    		simplifiedMessages.put("-2","账户被锁定");
	    		simplifiedMessages.put("-3","无效密码");
	    		simplifiedMessages.put("-4","没找到账户");
	    		simplifiedMessages.put("-5","连接服务器错误");
	    		simplifiedMessages.put("-6","无效登录状态");
	    		simplifiedMessages.put("-7","会话id超时无效");
	    		simplifiedMessages.put("-8","重复登录被踢出");

	    		// Codes -60 to -72 form their own group. -60 and -61 are given the same text.
	    		simplifiedMessages.put("-60","交易服务器未连接");
	    		simplifiedMessages.put("-61","交易服务器未连接");
	    		simplifiedMessages.put("-62","打包错误");
	    		simplifiedMessages.put("-63","发送数据错误");
	    		simplifiedMessages.put("-64","等待应答超时");
	    		simplifiedMessages.put("-65","指缓存中没有数据");
	    		simplifiedMessages.put("-66","传递参数错误");
	    		simplifiedMessages.put("-67","内存不足，申请空间失败");
	    		simplifiedMessages.put("-68","创建trade id失败");
	    		simplifiedMessages.put("-69","没交易会话");
	    		simplifiedMessages.put("-70","没调用play");
	    		simplifiedMessages.put("-71","未知错误");
	    		simplifiedMessages.put("-72","用户名和会话id不匹配");

	    		//trade errors
	    		simplifiedMessages.put("-101","未知错误");
	    		simplifiedMessages.put("-102","股票代码为空");
	    		simplifiedMessages.put("-103","单数量不能为0");
	    		simplifiedMessages.put("-104","获取报价失败");
	    		simplifiedMessages.put("-105","订单价格不能为0");
	    		simplifiedMessages.put("-106","交易密码错误");
	    		simplifiedMessages.put("-107","资金不够");
	    		simplifiedMessages.put("-108","持有股不够");
	    		simplifiedMessages.put("-109","未找到订单");
	    		simplifiedMessages.put("-110","单数量不合法");
	    		simplifiedMessages.put("-111","未找到持有股票");
	    		simplifiedMessages.put("-112","订单已完成");
	    		simplifiedMessages.put("-113","订单被拒绝，已收市");
	    		simplifiedMessages.put("-114","获取证券类型失败");
	    		simplifiedMessages.put("-115","本账户不能进行此类证券类型的交易,请确认您当前的账户类型（股票账户/窝轮账户）");
	    		simplifiedMessages.put("-116","下单失败");
	    		simplifiedMessages.put("-130","订单ID不存在");
	    		simplifiedMessages.put("-131","账户ID不存在");

	    		// Codes -201 to -209 are inserted in descending order. Insertion order has no
	    		// effect on HashMap lookups.
	    		simplifiedMessages.put("-209","修改密码信息错误");
	    		simplifiedMessages.put("-208","下单信息错误");
	    		simplifiedMessages.put("-207","后台服务器不可用");
	    		simplifiedMessages.put("-206","未能支持的软件类型");
	    		simplifiedMessages.put("-205","通讯协议版本不能匹配");
	    		simplifiedMessages.put("-204","交易密码错误");
	    		simplifiedMessages.put("-203","修改密码失败");
	    		simplifiedMessages.put("-202","因为重复登录被踢出");
	    		simplifiedMessages.put("-201","初始化错误");

	    		// Positive four-digit codes share the same table, so callers pass them without a
	    		// minus sign, for example "8241".
	    		simplifiedMessages.put("8240","需要审批");    
	    		simplifiedMessages.put("8241","股数不足");    
	    		simplifiedMessages.put("8260","额度不足");    
	    		simplifiedMessages.put("8261","订单类型不能修改");   
	    		simplifiedMessages.put("8262","单号在取消中");   
	    		simplifiedMessages.put("8233","没有该产品");    
	    		simplifiedMessages.put("8284","DTDC股数不足");    
	    		simplifiedMessages.put("8282","不能交易该产品");  
	    		simplifiedMessages.put("8216","不可更改价格或股数");  
	    		simplifiedMessages.put("8253","不可改单，只可取消"); 
	    		simplifiedMessages.put("8204","股数非完整手数");
	    		simplifiedMessages.put("8252","不接受的价格");  
	    		simplifiedMessages.put("8265","暂时不接受交易委托");  
	    		simplifiedMessages.put("8289","交易所暂时不接受交易委托"); 
	    		simplifiedMessages.put("8314","股数超出最大可接受股数");
	    		simplifiedMessages.put("8292","不接受的交易盘种");	
	    		simplifiedMessages.put("8327","下单价格超出可接受范围");
	    		
	    		
	    		
	    		// -32, -8888 and -9999 are looked up through the same getMessage path as the error
	    		// codes above.
	    		simplifiedMessages.put("-32","没有数据");
	    		
	    		simplifiedMessages.put("-8888","开始时间必须小于结束时间");
	    		simplifiedMessages.put("-9999","开市期间只允许查询一个月内数据");

	    		break;
	    	default:
	    		// Every language value other than 0 or 1 lands here, so an unexpected value such
	    		// as 7 still gets the traditional table.
	    		traditionalMessages = new HashMap();

	    		//login failed
	    		traditionalMessages.put("-1","未知錯誤");
	    		traditionalMessages.put("-2","賬戶被鎖定");
	    		traditionalMessages.put("-3","無效密碼");
	    		traditionalMessages.put("-4","沒找到賬戶");
	    		traditionalMessages.put("-5","連接服務器錯誤");
	    		traditionalMessages.put("-6","無效登錄狀態");
	    		traditionalMessages.put("-7","會話id超時無效");
	    		traditionalMessages.put("-8","重復登錄被踢出");

	    		traditionalMessages.put("-60","交易服務器未連接");
	    		traditionalMessages.put("-61","交易服務器未連接");
	    		traditionalMessages.put("-62","打包錯誤");
	    		traditionalMessages.put("-63","發送數據錯誤");
	    		traditionalMessages.put("-64","等待應答超時");
	    		traditionalMessages.put("-65","指緩存中沒有數據");
	    		traditionalMessages.put("-66","傳遞參數錯誤");
	    		traditionalMessages.put("-67","內存不足，申請空間失敗");
	    		traditionalMessages.put("-68","創建trade id失敗");
	    		traditionalMessages.put("-69","沒交易會話");
	    		traditionalMessages.put("-70","沒調用play");
	    		traditionalMessages.put("-71","未知錯誤");
	    		traditionalMessages.put("-72","用戶名和會話id不匹配");

	    		//trade errors
	    		traditionalMessages.put("-101","未知錯誤");	    	
	    		traditionalMessages.put("-102","股票代碼為空");
	    		traditionalMessages.put("-103","單數量不能為0");
	    		traditionalMessages.put("-104","獲取報價失敗");
	    		traditionalMessages.put("-105","訂單價格不能為0");
	    		traditionalMessages.put("-106","交易密碼錯誤");
	    		traditionalMessages.put("-107","資金不夠");
	    		traditionalMessages.put("-108","持有股不夠");
	    		traditionalMessages.put("-109","未找到訂單");
	    		traditionalMessages.put("-110","單數量不合法");
	    		traditionalMessages.put("-111","未找到持有股票");
	    		traditionalMessages.put("-112","訂單已完成");
	    		traditionalMessages.put("-113","訂單被拒絕，已收市");
	    		traditionalMessages.put("-114","獲取證券類型失敗");
	    		traditionalMessages.put("-115","本賬戶不能進行此類證券類型的交易,請確認您當前的賬戶類型（股票賬戶/窩輪賬戶）");
	    		traditionalMessages.put("-116","下單失敗");
	    		traditionalMessages.put("-130","訂單ID不存在");
	    		traditionalMessages.put("-131","賬戶ID不存在");

	    		traditionalMessages.put("-209","修改密碼信息錯誤");
	    		traditionalMessages.put("-208","下單信息錯誤");
	    		traditionalMessages.put("-207","後臺服務器不可用");	    	
	    		traditionalMessages.put("-206","未能支持的軟件類型");
	    		traditionalMessages.put("-205","通訊協議版本不能匹配");
	    		traditionalMessages.put("-204","交易密碼錯誤");
	    		traditionalMessages.put("-203","修改密碼失敗");
	    		traditionalMessages.put("-202","因為重復登錄被踢出");
	    		traditionalMessages.put("-201","初始化錯誤");

	    		traditionalMessages.put("8240","需要審批");    
	    		traditionalMessages.put("8241","股數不足");    
	    		traditionalMessages.put("8260","額度不足");    
	    		traditionalMessages.put("8261","訂單類型不能修改");   
	    		traditionalMessages.put("8262","單號在取消中");   
	    		traditionalMessages.put("8233","沒有該產品");    
	    		traditionalMessages.put("8284","DTDC股數不足");    
	    		traditionalMessages.put("8282","不能交易該產品");  
	    		traditionalMessages.put("8216","不可更改價格或股數");  
	    		traditionalMessages.put("8253","不可改單，只可取消"); 
	    		traditionalMessages.put("8204","股數非完整手數");
	    		traditionalMessages.put("8252","不接受的價格");  
	    		traditionalMessages.put("8265","暫時不接受交易委託");  
	    		traditionalMessages.put("8289","交易所暫時不接受交易委託"); 
	    		traditionalMessages.put("8314","股數超出最大可接受股數");
	    		traditionalMessages.put("8292","不接受的交易盤種");	
	    		traditionalMessages.put("8327","下單價格超出可接受範圍");

	    		traditionalMessages.put("-32","沒有數據");

	    		traditionalMessages.put("-8888","開始時間必須小於結束時間");
	    		traditionalMessages.put("-9999","開市期間只允許查詢一個月內數據");

	    		break;
	    }
	}

	/**
	 * Returns the text for a code string, or null when the code is absent, because HashMap.get
	 * returns null for missing keys. An int code must be converted first: String.valueOf(-107)
	 * gives "-107", which is a key in both tables.
	 */
	public String getMessage(final String code) {

		String message;
		// The language is re-read on every call. If MarketConfig.language changes from 1 to 2, the
		// next call loads and uses the traditional table, while the simplified one stays cached
		// for a later switch back.
		switch (MarketConfig.language)
        {
            case 0:
            case 1:
                if (simplifiedMessages == null)
    	        {
                    // Lazy fill on first use. Later calls skip it because the field is no longer
                    // null.
                    loadMessages(1);
    	        }

    	        message = (String)simplifiedMessages.get(code);
                break;
            default:
                if (traditionalMessages == null)
    	        {
                    loadMessages(2);
    	        }

    	        message = (String)traditionalMessages.get(code);
                break;
        }

		return message;
	}

}
