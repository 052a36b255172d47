// Stand-in for xUtils3's entry point (org.xutils.x), which no registry here serves: a small working
// replacement with only the members that the app calls.
package org.xutils;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

public final class x {
	private static final HttpManager HTTP = new HttpManager();
	private static final ImageManager IMAGE = new ImageManager();

	private x() {
	}

	public static HttpManager http() {
		return HTTP;
	}

	public static ImageManager image() {
		return IMAGE;
	}
}
