package com.fennoto.common.market.config;

/**
 * 网络与连接状态监听（由 ControlMessageHandler 按状态码回调）
 */
public interface NetworkListener {
	/** -1：网络不可用 */
	public void onNetworkDisabled();

	/** -2：网络恢复 */
	public void onNetworkResumed();

	/** 1：会话开始 */
	public void onNetworkChanged();

	/** 2：连接失败 */
	public void onConnectFailed();

	/** 3：连接中断 */
	public void onInterrupted();

	/** 4：连接成功 */
	public void onConnectSucceeded();

	/** 5：连接关闭 */
	public void onConnectionClosed();
}
