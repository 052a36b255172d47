// Stand-in for xUtils3's image manager: shows the loading drawable, downloads and decodes the
// picture off the main thread, then shows it, or the failure drawable, on the main thread.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.HttpManager;

public class ImageManager {
	public void bind(ImageView view, String url, ImageOptions options,
			Callback.CommonCallback<Drawable> callback) {
		view.setScaleType(options.scaleType);
		view.setImageResource(options.loadingDrawableId);
		// A recycled row may be bound to another picture before this one arrives.
		view.setTag(url);
		HttpManager.EXECUTOR.execute(() -> {
			Bitmap bitmap = null;
			Throwable error;
			try {
				byte[] data = HttpManager.download(url);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				error = bitmap == null ? new IOException("not a picture: " + url) : null;
			} catch (IOException e) {
				error = e;
			}
			Drawable drawable = bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap);
			Throwable failure = error;
			HttpManager.MAIN.post(() -> {
				if (view.getTag() == url) {
					if (drawable == null) {
						view.setImageResource(options.failureDrawableId);
					} else {
						view.setImageDrawable(drawable);
					}
				}
				HttpManager.finish(callback, drawable, failure);
			});
		});
	}
}
