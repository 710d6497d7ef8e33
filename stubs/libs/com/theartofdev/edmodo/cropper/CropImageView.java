/* Stand-in for the image cropper's (com.theartofdev.edmodo:android-image-cropper, not served)
   CropImageView: shows a bitmap with a crop window that can be moved and resized by touch, and
   cuts the bitmap to that window. */
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library's CropImageView, which is a FrameLayout holding an image view and a separate
 * crop overlay view, this stub is a single plain View that draws the bitmap, shade, guidelines and
 * window border itself.
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private static final int MOVE = 0;
    private static final int LEFT_TOP = 1;
    private static final int RIGHT_TOP = 2;
    private static final int LEFT_BOTTOM = 3;
    private static final int RIGHT_BOTTOM = 4;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix matrix = new Matrix();
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF imageRect = new RectF();
    /** The crop window, in view coordinates, always inside imageRect. */
    private final RectF cropWindow = new RectF();
    private final float touchRadius;
    private final float minWindowSize;

    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private float initialPaddingRatio = 0.1f;
    private boolean windowSet;

    private int touchMode = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minWindowSize = 42 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(density);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        shadePaint.setColor(Color.argb(119, 0, 0, 0));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        windowSet = false;
        layoutImage();
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        windowSet = false;
        layoutImage();
        invalidate();
    }

    public void setInitialCropWindowPaddingRatio(float ratio) {
        this.initialPaddingRatio = ratio;
        windowSet = false;
        layoutImage();
        invalidate();
    }

    /** The crop window in the bitmap's pixels. */
    public Rect getCropRect() {
        if (bitmap == null || imageRect.width() <= 0) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((cropWindow.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((cropWindow.top - imageRect.top) * scale));
        int right = Math.min(bitmap.getWidth(), Math.round((cropWindow.right - imageRect.left) * scale));
        int bottom = Math.min(bitmap.getHeight(), Math.round((cropWindow.bottom - imageRect.top) * scale));
        return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /** A new bitmap holding the part of the image inside the crop window. */
    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        if (rect == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF old = new RectF(imageRect);
        RectF oldWindow = new RectF(cropWindow);
        layoutImage();
        // Keeps the window over the same part of the image when the view is resized.
        if (windowSet && old.width() > 0 && old.height() > 0) {
            float sx = imageRect.width() / old.width();
            float sy = imageRect.height() / old.height();
            cropWindow.set(imageRect.left + (oldWindow.left - old.left) * sx,
                    imageRect.top + (oldWindow.top - old.top) * sy,
                    imageRect.left + (oldWindow.right - old.left) * sx,
                    imageRect.top + (oldWindow.bottom - old.top) * sy);
        }
    }

    /** Fits the bitmap into the view, centered, and places the first crop window. */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        matrix.setScale(scale, scale);
        matrix.postTranslate(imageRect.left, imageRect.top);
        if (!windowSet) {
            float padX = imageRect.width() * initialPaddingRatio;
            float padY = imageRect.height() * initialPaddingRatio;
            cropWindow.set(imageRect.left + padX, imageRect.top + padY, imageRect.right - padX, imageRect.bottom - padY);
            if (fixAspectRatio) {
                // The largest window of the wanted ratio inside the padded area, centered.
                float ratio = (float) aspectRatioX / aspectRatioY;
                float cw = cropWindow.width();
                float ch = cropWindow.height();
                if (cw / ch > ratio) {
                    cw = ch * ratio;
                } else {
                    ch = cw / ratio;
                }
                float cx = cropWindow.centerX();
                float cy = cropWindow.centerY();
                cropWindow.set(cx - cw / 2f, cy - ch / 2f, cx + cw / 2f, cy + ch / 2f);
            }
            windowSet = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // Shades the image outside the window.
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            shade.addOval(cropWindow, Path.Direction.CW);
        } else {
            shade.addRect(cropWindow, Path.Direction.CW);
        }
        canvas.drawPath(shade, shadePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touchMode >= 0)) {
            float thirdW = cropWindow.width() / 3f;
            float thirdH = cropWindow.height() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(cropWindow.left + thirdW * i, cropWindow.top, cropWindow.left + thirdW * i, cropWindow.bottom, guidelinePaint);
                canvas.drawLine(cropWindow.left, cropWindow.top + thirdH * i, cropWindow.right, cropWindow.top + thirdH * i, guidelinePaint);
            }
        }
        // Only the plain border is drawn; the library also draws thicker corner markers over the
        // border to show where the window can be grabbed.
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(cropWindow, borderPaint);
        } else {
            canvas.drawRect(cropWindow, borderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = pickMode(x, y);
                lastX = x;
                lastY = y;
                if (touchMode < 0) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    move(x - lastX, y - lastY);
                } else if (touchMode > 0) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Only the four corners and the window's inside can be grabbed here; in the library, touching
     * an edge between two corners also resizes the window along that one side, while here such a
     * touch outside the corner squares either moves the window or is ignored.
     */
    private int pickMode(float x, float y) {
        if (near(x, y, cropWindow.left, cropWindow.top)) return LEFT_TOP;
        if (near(x, y, cropWindow.right, cropWindow.top)) return RIGHT_TOP;
        if (near(x, y, cropWindow.left, cropWindow.bottom)) return LEFT_BOTTOM;
        if (near(x, y, cropWindow.right, cropWindow.bottom)) return RIGHT_BOTTOM;
        return cropWindow.contains(x, y) ? MOVE : -1;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    private void move(float dx, float dy) {
        dx = Math.max(imageRect.left - cropWindow.left, Math.min(imageRect.right - cropWindow.right, dx));
        dy = Math.max(imageRect.top - cropWindow.top, Math.min(imageRect.bottom - cropWindow.bottom, dy));
        cropWindow.offset(dx, dy);
    }

    /** Drags the touched corner; the opposite corner stays where it is. */
    private void resize(float x, float y) {
        boolean left = touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM;
        boolean top = touchMode == LEFT_TOP || touchMode == RIGHT_TOP;
        float anchorX = left ? cropWindow.right : cropWindow.left;
        float anchorY = top ? cropWindow.bottom : cropWindow.top;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        float w = Math.max(minWindowSize, Math.abs(x - anchorX));
        float h = Math.max(minWindowSize, Math.abs(y - anchorY));
        // Room left between the anchor and the image edge on the dragged side.
        float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        w = Math.min(w, maxW);
        h = Math.min(h, maxH);
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        cropWindow.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
