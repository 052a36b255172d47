// Stand-in for xUtils3's image options: only the settings that the app makes.
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
	ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
	int loadingDrawableId;
	int failureDrawableId;

	public static class Builder {
		private final ImageOptions options = new ImageOptions();

		/** Pictures are decoded as still images here, so this setting changes nothing. */
		public Builder setIgnoreGif(boolean ignoreGif) {
			return this;
		}

		public Builder setImageScaleType(ImageView.ScaleType scaleType) {
			options.scaleType = scaleType;
			return this;
		}

		public Builder setLoadingDrawableId(int id) {
			options.loadingDrawableId = id;
			return this;
		}

		public Builder setFailureDrawableId(int id) {
			options.failureDrawableId = id;
			return this;
		}

		public ImageOptions build() {
			return options;
		}
	}
}
