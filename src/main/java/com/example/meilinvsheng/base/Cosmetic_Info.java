package com.example.meilinvsheng.base;

/**
 * One cosmetic item: its title, picture URL and page URL.
 */
public class Cosmetic_Info {
	private String title;
	private String pic;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
