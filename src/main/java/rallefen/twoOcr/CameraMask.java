/*
 * The constructor sizes the frame from the display before any layout pass. The getter and setter
 * read or replace that frame, and onDraw paints whichever Rect is held when it runs. setmFrame
 * asks for no redraw, so a new frame shows only on the next draw.
 */
package rallefen.twoOcr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Drawn over the camera preview: dims what lies outside the crop frame and outlines the frame. The
 * frame is in the preview's pixels and exists from creation on, since CameraActivity reads it in
 * onCreate, before any layout pass.
 */
public class CameraMask extends View {
	private Rect mFrame;
	private Paint mPaint = new Paint();

	public CameraMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The camera screen is landscape and full screen. Equal margins on all sides keep the frame
		// inside the screen however far CameraActivity grows it.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The larger side is taken as width, so the landscape frame comes out the same even if the
		// metrics arrive in portrait at this point.
		int width = Math.max(dm.widthPixels, dm.heightPixels);
		int height = Math.min(dm.widthPixels, dm.heightPixels);
		// On a 1920x1080 display the margin is 360, so the frame is (360, 360, 1560, 720), 1200 by
		// 360 pixels.
		int margin = height / 3;
		mFrame = new Rect(margin, margin, width - margin, height - margin);
	}

	/**
	 * This returns the held Rect itself, not a copy, so a caller that changes it changes the
	 * frame.
	 */
	public Rect getmFrame() {
		return mFrame;
	}

	public void setmFrame(Rect frame) {
		mFrame = frame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The shared Paint is left in stroke style by the end of the last draw, so fill style must
		// be set again here.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.maskcolor));
		// The top and bottom bands span the full width, and the side bands cover only the rows
		// between them, so no pixel is painted twice.
		canvas.drawRect(0, 0, width, mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
		canvas.drawRect(0, mFrame.bottom, width, height, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(getResources().getColor(R.color.maskframe));
		canvas.drawRect(mFrame, mPaint);
	}
}
