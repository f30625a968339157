/*
 * Shows a bitmap that can be pinched to zoom and dragged to pan, all through one Matrix drawn with
 * the MATRIX scale type. onMeasure fits and centers the image and derives the margins and pan
 * bounds. The touch listener passes each event to a ScaleGestureDetector, whose listener keeps
 * currentScale between minZoom and maxZoom, then handles taps and drags itself. Both paths share
 * touchMode, currentScale, the pan bounds and the matrix, reading the current translation back
 * from it before each clamp.
 */
package com.telroDor.beggarphotomaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
    PointF lastTouch = new PointF();
    Matrix imageMatrix = new Matrix();

    float maxZoom = 4;
    float minZoom = 1;
    /**
     * Besides idle, 1 is a one-finger drag set on ACTION_DOWN, and 2 is a multi-touch mode set by
     * a second pointer or when scaling begins.
     */
    int touchMode = 0; // By default, idle

    float imageWidth, imageHeight, viewWidth, viewHeight;
    float currentScale = 1f, imageScaledWidth, imageScaledHeight;
    /**
     * offsetX and offsetY are the margins that center the fitted image. minTransX and minTransY
     * bound how far the translation may go negative while panning or zooming out.
     */
    float offsetY, offsetX, minTransX, minTransY;

    PointF startTouch = new PointF();
    float[] matrixValues;
    ScaleGestureDetector scaleDetector;
    Context context;


    public ZoomImageView(Context context, AttributeSet atrs) {
        super(context, atrs);
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener());
        // MATRIX scale type is what lets setImageMatrix control drawing, and this starting matrix
        // is replaced once onMeasure runs.
        imageMatrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees every event first, so onScale may already have moved the
                // matrix before x and y, the translation at indices 2 and 5, are read.
                scaleDetector.onTouchEvent(event);
                imageMatrix.getValues(matrixValues);
                float x = matrixValues[2];
                float y = matrixValues[5];
                PointF currentPoint = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_UP: {
                        touchMode = 0;
                        int xDiff = (int) Math.abs(currentPoint.x
                                - startTouch.x);
                        int yDiff = (int) Math.abs(currentPoint.y
                                - startTouch.y);
                        // A release within 3 pixels of the press on both axes counts as a tap and
                        // calls performClick, while any other release is handled as a final move.
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                            break;
                        }
                    }
                    // not a click: falls through

                    case MotionEvent.ACTION_MOVE:
                        // Panning runs in mode 2, or in mode 1 only once zoomed above minZoom.
                        // Otherwise control falls through, records the point and sets mode 2.
                        if (touchMode == 2
                                || (touchMode == 1 && currentScale > minZoom)) {
                            float deltaX = currentPoint.x - lastTouch.x;
                            float deltaY = currentPoint.y - lastTouch.y;
                            float scaleWidth = Math.round(imageScaledWidth
                                    * currentScale);
                            float scaleHeight = Math.round(imageScaledHeight
                                    * currentScale);
                            // Each axis is clamped so its translation stays between the negated
                            // minimum bound and 0. An axis along which the zoomed image is smaller
                            // than the view gets no movement.
                            if (scaleWidth < viewWidth) {
                                deltaX = 0;
                                if (y + deltaY > 0)
                                    deltaY = -y;
                                else if (y + deltaY < -minTransY)
                                    deltaY = -(y + minTransY);
                            } else if (scaleHeight < viewHeight) {
                                deltaY = 0;
                                if (x + deltaX > 0)
                                    deltaX = -x;
                                else if (x + deltaX < -minTransX)
                                    deltaX = -(x + minTransX);
                            } else {
                                if (x + deltaX > 0)
                                    deltaX = -x;
                                else if (x + deltaX < -minTransX)
                                    deltaX = -(x + minTransX);

                                if (y + deltaY > 0)
                                    deltaY = -y;
                                else if (y + deltaY < -minTransY)
                                    deltaY = -(y + minTransY);
                            }
                            imageMatrix.postTranslate(deltaX, deltaY);
                            lastTouch.set(currentPoint.x,
                                    currentPoint.y);
                            break;
                        }
                        // no panning allowed: falls through

                    case MotionEvent.ACTION_POINTER_DOWN:

                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 2;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;
                }

                // The matrix is reapplied and redrawn after every event, including ones only the
                // scale detector acted on.
                setImageMatrix(imageMatrix);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Fits the whole image inside the view, centers it and resets zoom to 1, using the size stored
     * by setImageBitmap. Example: a 1000x2000 view and 500x500 image give scale 2, offsetX 0,
     * offsetY 500, a 1000x1000 fitted image, minTransX 0 and minTransY -1000.
     */
    @Override
    protected void onMeasure(int w, int h) {
        super.onMeasure(w, h);

        viewWidth = MeasureSpec.getSize(w);
        viewHeight = MeasureSpec.getSize(h);

        float scaleX = viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;
        float scale = Math.min(scaleX, scaleY);
        imageMatrix.setScale(scale, scale);
        setImageMatrix(imageMatrix);
        currentScale = 1f;
        offsetY = viewHeight - scale * imageHeight;
        offsetX = viewWidth - scale * imageWidth;
        offsetY = offsetY / 2;
        offsetX = offsetX / 2;
        imageMatrix.postTranslate(offsetX, offsetY);
        imageScaledWidth = viewWidth - 2 * offsetX;
        imageScaledHeight = viewHeight - 2 * offsetY;

        minTransX = (viewWidth * currentScale) - viewWidth - 2 * offsetX
                * currentScale;
        minTransY = (viewHeight * currentScale) - viewHeight - 2 * offsetY
                * currentScale;

        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Stores the source size that onMeasure divides by when fitting.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
    }

    /**
     * Only onScale reads this, when capping the zoom.
     */
    public void setMaxZoom(float zoom) {
        this.maxZoom = zoom;
    }

    private class ZoomGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();

            // The step factor is cut back so currentScale lands exactly on the limit. At 3.5, a
            // factor of 1.5 would give 5.25, so currentScale becomes 4 and the applied factor is
            // 4/3.5, about 1.14.
            float currentOrginalScale = currentScale;
            currentScale *= scale;
            if (currentScale > maxZoom) {
                currentScale = maxZoom;
                scale = maxZoom / currentOrginalScale;
            } else if (currentScale < minZoom) {
                currentScale = minZoom;
                scale = minZoom / currentOrginalScale;
            }

            // Pan bounds are recomputed for the new zoom before the matrix is moved.
            minTransX = (viewWidth * currentScale) - viewWidth - 2 * offsetX
                    * currentScale;
            minTransY = (viewHeight * currentScale) - viewHeight - 2 * offsetY
                    * currentScale;

            // When the zoomed image overflows the view on both axes it scales about the pinch
            // focus. Otherwise it scales about the view center, so a small image stays centered.
            if (imageScaledWidth * currentScale > viewWidth
                    && imageScaledHeight * currentScale > viewHeight) {
                imageMatrix.postScale(scale, scale, detector.getFocusX(),
                        detector.getFocusY());
                imageMatrix.getValues(matrixValues);
                float x = matrixValues[2];
                float y = matrixValues[5];
                // Only a shrinking step can open a gap at an edge, so only then is the translation
                // pulled back inside the bounds.
                if (scale < 1) {
                    if (x < -minTransX)
                        imageMatrix.postTranslate(-(x + minTransX), 0);
                    else if (x > 0)
                        imageMatrix.postTranslate(-x, 0);
                    if (y < -minTransY)

                        imageMatrix.postTranslate(0, -(y + minTransY));
                    else if (y > 0)
                        imageMatrix.postTranslate(0, -y);
                }
            } else {
                imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
                if (scale < 1) {
                    imageMatrix.getValues(matrixValues);
                    float x = matrixValues[2];
                    float y = matrixValues[5];
                    if (scale < 1) {
                        // If the zoomed image is narrower than the view, only the vertical
                        // translation is clamped; otherwise only the horizontal one.
                        if (Math.round(imageScaledWidth * currentScale) < viewWidth) {
                            if (y < -minTransY)
                                imageMatrix.postTranslate(0, -(y + minTransY));
                            else if (y > 0)
                                imageMatrix.postTranslate(0, -y);
                        } else {
                            if (x < -minTransX)
                                imageMatrix.postTranslate(-(x + minTransX), 0);
                            else if (x > 0)
                                imageMatrix.postTranslate(-x, 0);
                        }
                    }
                }

            }
            return true;
        }
    }
}
