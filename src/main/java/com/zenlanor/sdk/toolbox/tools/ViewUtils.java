package com.zenlanor.sdk.toolbox.tools;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

	/**
	 * Measures a view that has not been laid out yet, so getMeasuredWidth/Height can be read:
	 * width from its layout params, height exact when the params give a fixed height.
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height,
				View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}
}
