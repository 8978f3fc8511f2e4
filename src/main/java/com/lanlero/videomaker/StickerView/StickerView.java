/*
 * Keeps an ordered list of stickers drawn over the view's children, the last added on top, and one
 * current sticker that gets a border and the corner icons. A touch-down first tries the current
 * sticker's icons, then the topmost sticker under the finger. The mode chosen then decides where
 * the rest of the gesture goes: to the icon's event, to a drag that moves the sticker from a
 * matrix snapshot, or nowhere. Stickers added before layout wait in a separate list until the view
 * first has a non-zero size.
 */
package com.lanlero.videomaker.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A layer of stickers over the editor's picture. Stickers are drawn in the order added (the last
 * on top). The current sticker gets a thin border and the corner icons; a drag moves it, a touch
 * on an icon hands the gesture to the icon's event. Locked, it draws only the stickers and takes
 * no touches (the editors lock it before capturing the layer).
 */
public class StickerView extends FrameLayout {

    /** The eight things the editors hear about; each gets the sticker concerned. */
    public interface StickerViewListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onDoubleTapped(Sticker sticker);
    }

    /**
     * Where the current gesture's events go: nowhere, to a sticker drag, or to currentIcon's
     * event.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    /** Stickers added before the view had a size; placed in onSizeChanged. */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dragged sticker's matrix at touch-down; each move rebuilds the matrix from it.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The distance in pixels the finger must travel before a touch counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;

    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private StickerViewListener listener;
    private boolean locked;
    private boolean constrained;
    private int mode = MODE_NONE;
    private float downX, downY;
    private boolean moved;
    /**
     * The sticker last tapped and the up time of that tap; together they recognise a double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapUpTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.argb(160, 0, 0, 0));
    }

    /**
     * Adds a sticker and makes it current. Only centred placement (position 1) is used: the sticker
     * is centred on the view and scaled down to fit when it is larger than the view.
     */
    public void addSticker(Sticker sticker, int position) {
        // Before layout the view has no size to centre on, so placement is deferred. The sticker
        // is still added and made current at once.
        if (getWidth() == 0 || getHeight() == 0) {
            unplaced.add(sticker);
        } else {
            placeCentred(sticker, getWidth(), getHeight());
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    private void placeCentred(Sticker sticker, int viewWidth, int viewHeight) {
        // This fit scale is never above 1: a 500x1000 sticker in a 1000x800 view gives min(1,
        // min(2, 0.8)) = 0.8.
        float scale = Math.min(1f, Math.min((float) viewWidth / sticker.getWidth(), (float) viewHeight / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postTranslate((viewWidth - sticker.getWidth()) / 2f, (viewHeight - sticker.getHeight()) / 2f);
        // Translating first puts the sticker's centre on the view's centre. Scaling about that
        // same point then shrinks the sticker without moving its centre.
        matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred stickers are placed only once both sides are positive. The list is then
        // emptied, so later size changes leave those stickers alone.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                placeCentred(sticker, w, h);
            }
            unplaced.clear();
        }
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** When true, a moved sticker's centre is kept inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setStickerViewListener(StickerViewListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return Collections.unmodifiableList(stickers);
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * This is package-private so icon events can call it. The sticker is also dropped from the
     * deferred list in case it was never placed.
     */
    void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        unplaced.remove(sticker);
        currentSticker = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
    }

    void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flip();
        invalidate();
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
    }

    void zoomFinished() {
        if (listener != null && currentSticker != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so every sticker appears above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // When locked, the border and icons are left out, so a capture of the layer shows only the
        // stickers.
        if (currentSticker != null && !locked) {
            float[] p = currentSticker.getMappedCornerPoints();
            // top-left -> top-right -> bottom-right -> bottom-left -> top-left
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            for (StickerIcon icon : icons) {
                icon.draw(canvas, currentSticker, iconPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, every event is declined by returning false.
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Icons are tested before stickers, so a handle wins even where it overlaps
                // another sticker. findIcon looks only at the current sticker's icons.
                currentIcon = findIcon(x, y);
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    mode = MODE_ICON;
                    currentIcon.getIconEvent().onActionDown(this, event);
                    return true;
                }
                Sticker touched = findSticker(x, y);
                // A touch on empty space clears the current sticker, which hides the border and
                // icons. Returning false then declines the rest of the gesture.
                currentSticker = touched;
                invalidate();
                if (touched == null) {
                    mode = MODE_NONE;
                    return false;
                }
                mode = MODE_DRAG;
                downMatrix.set(touched.getMatrix());
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ICON) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (mode == MODE_DRAG) {
                    // Movement starts only past touchSlop, but then tracks the full offset from
                    // the down point. With a slop of 24, a finger 30 px to the right moves the
                    // sticker 30 px at once.
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        Matrix matrix = currentSticker.getMatrix();
                        // Resetting to downMatrix before translating makes the offset the total
                        // since down, rather than added on each event.
                        matrix.set(downMatrix);
                        matrix.postTranslate(x - downX, y - downY);
                        if (constrained) {
                            keepCentreInside(currentSticker);
                        }
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_ICON) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (mode == MODE_DRAG) {
                    onDragUp(event);
                }
                mode = MODE_NONE;
                currentIcon = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the mode without calling the icon's up handler, so no
                // zoom-finished or delete happens.
                mode = MODE_NONE;
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private void onDragUp(MotionEvent event) {
        Sticker sticker = currentSticker;
        if (moved) {
            // A drag breaks any pending double tap.
            lastTapSticker = null;
            if (listener != null) {
                listener.onStickerDragFinished(sticker);
            }
            return;
        }
        if (listener != null) {
            listener.onStickerClicked(sticker);
        }
        // A second tap whose down comes within the double-tap timeout of the first tap's up.
        if (sticker == lastTapSticker && event.getDownTime() - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // Clearing this means a third quick tap starts a new pair instead of firing another
            // double tap.
            lastTapSticker = null;
            if (listener != null) {
                listener.onDoubleTapped(sticker);
            }
        } else {
            lastTapSticker = sticker;
            lastTapUpTime = event.getEventTime();
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        for (StickerIcon icon : icons) {
            if (icon.contains(currentSticker, x, y)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        // The search runs from the end because the last sticker added is drawn on top, so the
        // visible sticker wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void keepCentreInside(Sticker sticker) {
        PointF centre = sticker.getMappedCenterPoint();
        // Clamps the centre to [0, width]. With a width of 1000 and a centre x of 1100, the target
        // is 1000 and dx is -100; a centre already inside gives 0.
        float dx = Math.max(0, Math.min(getWidth(), centre.x)) - centre.x;
        float dy = Math.max(0, Math.min(getHeight(), centre.y)) - centre.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }
}
