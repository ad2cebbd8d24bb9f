/*
 * A custom View that draws everything in onDraw from its fields progress and text. setProgress,
 * incrementProgressTotalScore and setText only store a value and call invalidate, so the next draw
 * shows it. Stroke width, text size and ring position are recomputed on every draw from the
 * smaller side of the view, so the ring stays round in any layout.
 */
package com.mellevel.cricketquiz.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a grey full circle with a coloured arc of progress degrees (0-360) over it, starting at
 * the top and going clockwise, and a text in its centre.
 */
public class ProgressWheel extends View {
	private int progress = 0;
	private String text = "";
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
		// The text has the arc's colour, which reads on a light or a dark background.
		textPaint.setColor(arcPaint.getColor());
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Adds degrees to the arc; it stops at a full circle.
	 */
	public void incrementProgressTotalScore(int degrees) {
		// From 300, adding 90 gives 360, not 390, so the arc never goes past a full circle.
		progress = Math.min(progress + degrees, 360);
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		// On a 200 x 300 view, size is 200, the stroke is 20 and the text is about 66.7 px.
		float stroke = size / 10f;
		trackPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		textPaint.setTextSize(size / 3f);
		// The oval is inset by half the stroke because a stroke is drawn centred on its path;
		// without the inset, half the ring would be cut off at the view's edge. Spare space on the
		// longer side is split evenly, which centres the ring.
		float left = (getWidth() - size) / 2f + stroke / 2;
		float top = (getHeight() - size) / 2f + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		canvas.drawOval(oval, trackPaint);
		// Angle 0 is at three o'clock and positive sweeps go clockwise, so starting at -90 puts
		// the start at twelve o'clock.
		canvas.drawArc(oval, -90, progress, false, arcPaint);
		// The baseline is moved down by half the text height so the text sits in the middle.
		canvas.drawText(text, getWidth() / 2f,
				getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
