/*
 * Holds a compile-time developer-mode switch, currently set to off.
 */
package com.norrolin.zhzp.ImageDownload;

/**
 * 配置类
 * 
 */
public final class Constants {

	public static class Config {
		public final static boolean DEVELOPER_MODE = false;
	}
	
}
