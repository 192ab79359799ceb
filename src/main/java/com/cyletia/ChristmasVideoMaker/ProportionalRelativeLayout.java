/*
 * RelativeLayout that sizes itself to the height-to-width ratio of the video size held in
 * MyApplication. The ratio is applied to whichever measured side the code selects.
 */
package com.cyletia.ChristmasVideoMaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ProportionalRelativeLayout extends RelativeLayout {

	@SuppressLint("Recycle")
	public ProportionalRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Computed once per instance during construction from the static sizes; later changes to
	 * VIDEO_WIDTH or VIDEO_HEIGHT do not affect layouts that already exist. 600/600 gives 1.0.
	 */
	private float mProportion = (float) MyApplication.VIDEO_HEIGHT / MyApplication.VIDEO_WIDTH;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int oWidth = MeasureSpec.getSize(widthMeasureSpec);
		int oHeight = MeasureSpec.getSize(heightMeasureSpec);

		int newWidth, newHeight;

		// Height derived from width, rounded up. For example, width 1080 with ratio 0.5 gives 540.
		newHeight = (int) Math.ceil(mProportion * oWidth);

		int newHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec));

		// A height size of 0 leaves only the width-derived height to use.
		if (oHeight != 0) {
			newWidth = (int) Math.ceil(oHeight / mProportion);
			// The new width spec reuses the height spec's mode, not the width spec's.
			int newWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.getMode(heightMeasureSpec));
			// compares the raw measure specs, mode bits included
			if (heightMeasureSpec > newHeightSpec)
				super.onMeasure(widthMeasureSpec, newHeightSpec);
			else
				super.onMeasure(newWidthSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, newHeightSpec);
		}
	}
}
