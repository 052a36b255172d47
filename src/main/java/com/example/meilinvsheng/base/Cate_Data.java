/*
 * Carries one decoded category response: the items of that page and pages, the total that CatePage
 * uses to stop load-more.
 */
package com.example.meilinvsheng.base;

import java.util.List;

public class Cate_Data {
	private List<Cate_Info> info;
	private int pages;

	public void setInfo(List<Cate_Info> info) {
		this.info = info;
	}

	public List<Cate_Info> getInfo() {
		return info;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getPages() {
		return pages;
	}
}
