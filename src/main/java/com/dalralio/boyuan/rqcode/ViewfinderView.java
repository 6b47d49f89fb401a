package com.dalralio.boyuan.rqcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dalralio.boyuan.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 扫描界面
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 * 
 */
public final class ViewfinderView extends View {

    /**
     * Screen density used to scale sizes
     */
    private static float density;

    /**
     * Length of each green corner bracket: 20dp in pixels.
     */
    private int cornerSize;

    private Paint paint;
    
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int resultPointColor;
    private int scanLineY;
    private boolean initialized;
    
    private List possibleResultPoints;
    private List lastPossibleResultPoints;

    private CameraManager cameraManager;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density is static, so every instance uses the value from the most recently constructed
        // view.
        density = context.getResources().getDisplayMetrics().density;
        cornerSize = (int) (20.0f * density);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        // Points added since the last draw. onDraw swaps in a fresh list each frame that has
        // points.
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the camera manager is set and both rectangles exist.
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramePreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        
        // The scan line is placed 5px above the frame only on the first complete draw.
        if (!initialized) {
            initialized = true;
            scanLineY = frame.top - 5;
        }
        
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four bands cover everything outside the frame and leave a one-pixel ring around it
        // unmasked.
        canvas.drawRect(0, 0, width, frame.top - 1, paint);
        canvas.drawRect(0, frame.top - 1, frame.left - 1, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top - 1, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        
        // Once a result bitmap is set, no border, laser or points are drawn and no redraw is
        // scheduled, so the animation stops until recycleResultBitmap.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        }else{
            paint.setColor(Color.GRAY);
            canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 1, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 1, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right, frame.bottom, paint);

            paint.setColor(Color.GREEN);
            
            // The bracket thickness is 6 raw pixels and is not scaled by density.
            int fixBorderLength = 6;
            
            // Top Left Corner
            canvas.drawRect(frame.left, frame.top, frame.left + cornerSize, frame.top + fixBorderLength, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + fixBorderLength, frame.top + cornerSize, paint);

            // Top Right Corner
            canvas.drawRect(frame.right - cornerSize, frame.top, frame.right,
                    frame.top + fixBorderLength, paint);
            canvas.drawRect(frame.right - fixBorderLength, frame.top, frame.right,
                    frame.top + cornerSize, paint);

            // Bottom Left Corner
            canvas.drawRect(frame.left, frame.bottom - fixBorderLength, frame.left + cornerSize,
                    frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerSize, frame.left + fixBorderLength,
                    frame.bottom, paint);

            // Bottom Right Corner
            canvas.drawRect(frame.right - cornerSize, frame.bottom - fixBorderLength, frame.right,
                    frame.bottom, paint);
            canvas.drawRect(frame.right - fixBorderLength, frame.bottom - cornerSize, frame.right,
                    frame.bottom, paint);

            // Draw a Line of Laser
            scanLineY += 8;
            // The line moves 8px per frame and wraps when within 10px of the bottom. Example: top
            // 100, bottom 400 starts at 95 and wraps after 37 steps at 391.
            if (scanLineY >= frame.bottom - 10) {
                scanLineY = frame.top - 5;
            }
            // The bar is 6px tall and inset 7px from each side.
            canvas.drawRect(frame.left + 7, scanLineY - 3, frame.right - 7, scanLineY + 3, paint);
            
            paint.setColor(Color.WHITE);
            paint.setTextSize(15 * density);
            paint.setAlpha(238);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            
            // New points are drawn as full-opacity 6px dots. On the next frame they are redrawn as
            // half-alpha 3px dots, then dropped. Point coordinates are relative to the frame's
            // top-left. Each list is read under the lock its adders take, as a decoder thread may
            // still add to a list just swapped out.
            List<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 6.0f, paint);
                    }
                }
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 3.0f, paint);
                    }
                }
            }
            
            // Request another update of the whole view after the animation interval.
            postInvalidateDelayed(10L, 0, 0, width,
                    height);
        }
    }

    /**
     * The field is cleared before recycling so drawing stops referencing the bitmap. invalidate
     * then restarts the scanning animation.
     */
    public void recycleResultBitmap() {
        Bitmap tmp = this.resultBitmap; 
        resultBitmap = null;
        if (tmp != null) {
            tmp.recycle();
        }
        invalidate();
    }
    
    /**
     * Additions lock on the list. Past 20 entries the oldest are cut to keep the latest 10, e.g.
     * the 21st add removes 11.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

}
