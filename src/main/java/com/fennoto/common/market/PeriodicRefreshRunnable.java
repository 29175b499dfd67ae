package com.fennoto.common.market;

//定时刷新
class PeriodicRefreshRunnable implements Runnable {
	final BaseActivity activity;

	PeriodicRefreshRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends refresh message 1 and then sleeps for timeout milliseconds, until interrupted.
	 */
	@Override
	public void run() {
		while (true) {
			activity.mainHandler.sendEmptyMessage(1);
			try {
				Thread.sleep(activity.timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
