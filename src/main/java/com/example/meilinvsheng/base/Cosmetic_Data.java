/*
 * Carries one decoded cosmetic response: the items of that page and pages, the total count
 * CosmeticPage checks before requesting another page.
 */
package com.example.meilinvsheng.base;

import java.util.List;

public class Cosmetic_Data {
	private List<Cosmetic_Info> info;
	private int pages;

	public void setInfo(List<Cosmetic_Info> info) {
		this.info = info;
	}

	public List<Cosmetic_Info> getInfo() {
		return info;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getPages() {
		return pages;
	}
}
