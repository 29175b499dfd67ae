/*
 * Runs a MenuSpinner's click listener once, on this separate thread.
 */
package com.fennoto.common.common.component;

class ClickThread extends Thread
{
	final MenuSpinner spinner;

	ClickThread(MenuSpinner menuspinner)
	{
		super();
		spinner = menuspinner;
	}

	@Override
	public void run()
	{
		spinner.clickListener.onClick();
	}
}
