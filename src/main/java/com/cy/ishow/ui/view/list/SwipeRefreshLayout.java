/*
 * Extends the support SwipeRefreshLayout with three caller-set options: the spinner colour from
 * ThemeHelper, where the spinner stops on profile pages, and a 3dp gradient drawn over the bottom
 * edge after the children.
 */
package com.cy.ishow.ui.view.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.cy.ishow.R;
import com.cy.ishow.theme.ThemeHelper;
import com.zenlanor.sdk.toolbox.tools.DisplayUtils;

/**
 * Pull-to-refresh layout of the lists: the spinner takes the theme colour, and a thin shadow
 * marks the bottom edge unless turned off.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	/** The support layout's default end of the spinner, in dp. */
	private static final int DEFAULT_SPINNER_END = 64;

	/**
	 * On by default; showBottomShadow(false) turns it off.
	 */
	private boolean mShowBottomShadow = true;

	/**
	 * Runs from fully transparent at the top to a translucent black at the bottom edge.
	 */
	private GradientDrawable mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0x00000000, 0x33000000 });

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void applyTheme(ThemeHelper themeHelper) {
		// Only one colour is passed, so the spinner does not cycle through colours.
		setColorSchemeColors(themeHelper.getThemeColor(getContext(), R.color.btn_normal));
	}

	public void showBottomShadow(boolean show) {
		mShowBottomShadow = show;
		// Redraws so that the change shows at once.
		invalidate();
	}

	/**
	 * On a profile page the spinner comes down to the bottom of the profile header instead of
	 * covering it.
	 */
	public void setForProfileBottom(boolean forProfileBottom) {
		int end = forProfileBottom ? getResources().getDimensionPixelSize(R.dimen.profile_header_height)
				: DisplayUtils.dipToPx(getContext(), DEFAULT_SPINNER_END);
		// false means the spinner is not scaled as it comes down.
		setProgressViewEndTarget(false, end);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the shadow lies on top of the list.
		super.dispatchDraw(canvas);
		if (mShowBottomShadow) {
			// Bounds are recomputed on each draw, so they follow size changes.
			mBottomShadow.setBounds(0, getHeight() - DisplayUtils.dipToPx(getContext(), 3), getWidth(), getHeight());
			mBottomShadow.draw(canvas);
		}
	}
}
