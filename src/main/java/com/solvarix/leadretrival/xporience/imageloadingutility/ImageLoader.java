package com.solvarix.leadretrival.xporience.imageloadingutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images from their addresses into ImageViews with Glide, which keeps them in its memory and
 * disk caches (so loading into a view that is never shown caches an image for later).
 */
public class ImageLoader {

	private final Context mContext;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		mContext = context;
	}

	/** Loads url into imageView for the context given to the constructor. */
	public void DisplayImage(String url, ImageView imageView, int stubId) {
		DisplayImage(mContext, url, imageView, stubId);
	}

	/**
	 * Shows stubId in imageView while url loads and when it cannot be loaded. Glide must be called
	 * on the main thread, so a call from any other thread is posted there.
	 */
	public void DisplayImage(final Context context, final String url, final ImageView imageView, final int stubId) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					DisplayImage(context, url, imageView, stubId);
				}
			});
			return;
		}
		Glide.with(context)
				.load(url)
				.placeholder(stubId)
				.error(stubId)
				.into(imageView);
	}
}
