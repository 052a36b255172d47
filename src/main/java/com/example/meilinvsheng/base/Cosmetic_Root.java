package com.example.meilinvsheng.base;

/**
 * The root of one parsed cosmetic response.
 */
public class Cosmetic_Root {
	private Cosmetic_Data data;

	public Cosmetic_Data getData() {
		return data;
	}
}
