/*
 * Holds two process-wide static string lists, shared by every user of the class.
 */
package com.norrolin.zhzp.ImageUtil;

import java.util.ArrayList;

public class Image {
	public static ArrayList<String> my_f_path = new ArrayList<String>();
	public static ArrayList<String> my_f_name = new ArrayList<String>();
}
