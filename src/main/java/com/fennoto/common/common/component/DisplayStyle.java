/*
 * Three display modes declared in a fixed order, so their ordinals run from 0 to 2.
 */
package com.fennoto.common.common.component;

/**
 * 经纪商列表显示方式
 */
public enum DisplayStyle {
	DISPLAY_NORMAL, // 普通显示
	DISPLAY_CODE_ONLY, // 只显示代码（放大）
	DISPLAY_ALL_DATA // 完全显示
}
