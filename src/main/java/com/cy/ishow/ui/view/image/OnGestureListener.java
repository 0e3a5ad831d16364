package com.cy.ishow.ui.view.image;

/**
 * Callbacks that a GestureDetector delivers to the listener given to its setOnGestureListener.
 */
public interface OnGestureListener {
    /**
     * 放大缩小
     * @param scaleFactor
     * @param focusX
     * @param focusY
     */
    public void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 拖动
     * @param dx
     * @param dy
     */
    public void onDrag(float dx, float dy);

    /**
     * 快速滑动
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    public void onFling(float startX, float startY, float velocityX, float velocityY);
}
