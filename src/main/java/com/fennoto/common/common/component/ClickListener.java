/*
 * Single-method callback: implementers put their action in onClick, which takes no arguments and
 * returns nothing.
 */
package com.fennoto.common.common.component;

public interface ClickListener {

	void onClick();
	
}
