/*
 * Wraps a single mutable description string, set at construction and changeable through its
 * setter.
 */
package com.norrolin.zhzp.ImageUtil;

public class miaoshu {
    //图片描述数据项
	private String miaoshu;

	public miaoshu(String miaoshu) {
		super();
		this.miaoshu = miaoshu;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}
}
