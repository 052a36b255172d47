package com.example.meilinvsheng.base;

/**
 * The root of one parsed category response.
 */
public class Cate_Root {
	private Cate_Data data;

	public Cate_Data getData() {
		return data;
	}
}
