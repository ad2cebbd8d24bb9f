/*
 * A Drawable that paints a bitmap through a BitmapShader rather than drawing it directly, so
 * drawOval fills an oval with the image's pixels and leaves everything outside transparent.
 * onBoundsChange maps the bitmap onto the bounds whenever they change, and draw only fills the
 * oval of the current bounds.
 */
package com.mellevel.cricketquiz.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to a circle (an oval when the bounds are not square). Its intrinsic size
 * is the bitmap's, so an ImageView scales it like the bitmap itself.
 */
public class RoundImage extends Drawable {
	private final Bitmap mBitmap;
	private final Paint mPaint;
	private final BitmapShader mShader;
	private final RectF mRectF = new RectF();

	public RoundImage(Bitmap bitmap) {
		mBitmap = bitmap;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// CLAMP repeats edge pixels, but the FILL mapping in onBoundsChange places the bitmap
		// exactly over the bounds, so no clamped area is drawn.
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		mPaint.setShader(mShader);
	}

	// The bitmap is stretched over the bounds, which differ from its size when the ImageView
	// fits the drawable to the view.
	@Override
	protected void onBoundsChange(Rect bounds) {
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
				new RectF(bounds), Matrix.ScaleToFit.FILL);
		mShader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		mRectF.set(getBounds());
		canvas.drawOval(mRectF, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent, because the corners outside the oval are left transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}
}
