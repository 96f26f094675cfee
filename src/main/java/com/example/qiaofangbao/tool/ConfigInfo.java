/*
 * Compile-time switches: preview off, channel 0, log level ERROR.
 */
package com.example.qiaofangbao.tool;

import android.util.Log;

public class ConfigInfo {

	// 是否预览
	public static final boolean isPreview = false;
	public static final int sChannel = 0;
	
	public static final int LOG_LEVEL = Log.ERROR;
}
