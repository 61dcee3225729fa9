/*
 * Draws an ImageView's picture as a circle. On each draw, the drawable becomes a bitmap, is scaled
 * to cover the largest circle that fits inside the padding, is centred, and is painted through a
 * clamped BitmapShader. The paint and the matrix are reused between draws; the shader is rebuilt
 * every time.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws its image centre-cropped into a circle (used for profile photos). */
public class RoundedImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn while there is no image or the padding leaves no room.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		int diameter = Math.min(width, height);

		// Scales the bitmap to cover the circle and centres it.
		float scale = Math.max((float) diameter / bitmap.getWidth(), (float) diameter / bitmap.getHeight());
		// Example: a 100x100 content area and a 200x100 bitmap give scale max(0.5, 1.0) = 1.0.
		// Then dx = left padding + (100 - 200) / 2, that is 50 pixels left of the padding, so 50
		// pixels are cropped off each side.
		float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);

		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);

		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		canvas.drawCircle(cx, cy, diameter / 2f, paint);
	}

	/** The drawable's bitmap, or the drawable drawn into a new bitmap of its own size. */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without an intrinsic size, such as a plain colour, is drawn at the view's own
		// size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
