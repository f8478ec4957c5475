/*
 * Draws and drives a section index bar over a ListView whose adapter is a SectionIndexer. The
 * owning IndexableListView sets bounds and the view size when its size changes, calls draw after
 * drawing its rows, and forwards touches and flings. A four-state machine with a Handler fades
 * alpha in and out. Touching the bar jumps the list to the section under the finger and shows that
 * section's letter large in the centre of the view.
 */
package com.taltevel.drugdictionary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public final class FastScroll {

    public FastScroll(final Context context, final ListView listView) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.state = STATE_HIDDEN;

        this.listView = listView;

        this.currentSection = -1;
        this.dragging = false;

        // Sections come from the adapter present at construction; setAdapter on the list binds
        // them again later.
        bindSectionIndexer(this.listView.getAdapter());

        // Sizes are dp times density, e.g. density 2 gives a 40px bar, 20px padding and 10px text
        // padding.
        letterWidth = 20 * density;
        topPadding = 10 * density;
        textPadding = 5 * density;
    }

    public final void draw(Canvas canvas) {
        // Any state other than hidden needs bounds, which onSizeChanged sets.
        if (state == STATE_HIDDEN) {
            return;
        }

        // 인덱스 바 배경
        Paint barPaint = new Paint();
        barPaint.setColor(Color.BLACK);
        // The bar is at most 64/255 opaque and fades with alpha.
        barPaint.setAlpha((int) (64 * alpha));
        barPaint.setAntiAlias(true);
        canvas.drawRoundRect(bounds, 5 * density, 5 * density, barPaint);

        if (sections != null && sections.length > 0) {
            // 드래그 중인 섹션 미리보기
            if (currentSection >= 0) {
                Paint previewPaint = new Paint();
                previewPaint.setColor(Color.BLACK);
                previewPaint.setAlpha(96);
                previewPaint.setAntiAlias(true);
                previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                Paint previewTextPaint = new Paint();
                previewTextPaint.setColor(Color.WHITE);
                previewTextPaint.setAntiAlias(true);
                previewTextPaint.setTextSize(50 * scaledDensity);

                // The preview is a square whose side is the text line height plus padding on both
                // sides, centred in the view; currentSection must be within the sections array.
                float previewTextWidth = previewTextPaint.measureText(sections[currentSection]);
                float previewSize = 2 * textPadding + previewTextPaint.descent() - previewTextPaint.ascent();
                RectF previewRect = new RectF(
                        (viewWidth - previewSize) / 2,
                        (viewHeight - previewSize) / 2,
                        (viewWidth - previewSize) / 2 + previewSize,
                        (viewHeight - previewSize) / 2 + previewSize);

                canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
                canvas.drawText(sections[currentSection],
                        previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
                        previewRect.top + textPadding - previewTextPaint.ascent() + 1,
                        previewTextPaint);
            }

            // 섹션 문자 목록
            Paint indexPaint = new Paint();
            indexPaint.setColor(Color.WHITE);
            indexPaint.setAlpha((int) (255 * alpha));
            indexPaint.setAntiAlias(true);
            indexPaint.setTextSize(12 * scaledDensity);

            // The bar height minus both paddings is split evenly, e.g. 380px over 19 sections
            // gives 20px slots; each letter is centred in its slot and across letterWidth.
            float sectionHeight = (bounds.height() - 2 * topPadding) / sections.length;
            float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
            for (int i = 0; i < sections.length; i++) {
                float paddingLeft = (letterWidth - indexPaint.measureText(sections[i])) / 2;
                canvas.drawText(sections[i],
                        bounds.left + paddingLeft,
                        bounds.top + topPadding + sectionHeight * i + paddingTop - indexPaint.ascent(),
                        indexPaint);
            }
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag can start only while the bar is visible or fading, so a touch on a hidden
                // bar goes on to the list.
                if (state != STATE_HIDDEN) {
                    if (containsPoint(event.getX(), event.getY())) {
                        // SHOWN cancels pending fade steps, so the bar stays up for the whole
                        // drag.
                        setState(STATE_SHOWN);
                        dragging = true;

                        currentSection = getSectionForY(event.getY());
                        // Jumps the list to the first item of the touched section, if the adapter
                        // has sections.
                        if (sectionIndexer != null)
                            listView.setSelection(sectionIndexer.getPositionForSection(currentSection));

                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a drag, moves outside the bar keep the last section but are still
                // consumed, so the list does not scroll.
                if (dragging) {
                    if (containsPoint(event.getX(), event.getY())) {
                        currentSection = getSectionForY(event.getY());
                        if (sectionIndexer != null)
                            listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
                    }

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing ends the drag and removes the preview; the fade-out begins after the
                // HIDING delay.
                if (dragging) {
                    dragging = false;
                    currentSection = -1;
                }
                if (state == STATE_SHOWN) {
                    setState(STATE_HIDING);
                }
                break;
        }
        // Unhandled events return false so the list handles them itself.
        return false;
    }

    public final void bindSectionIndexer(Adapter adapter) {
        // An adapter that is not a SectionIndexer leaves the earlier values unchanged; getSections
        // must return an actual String[], or the cast throws.
        if (adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    public final void hide() {
        // Only a fully shown bar starts hiding; a bar that is fading in or out is left alone.
        if (state == STATE_SHOWN) {
            setState(STATE_HIDING);
        }
    }

    /**
     * A fling reveals a hidden bar, while a bar that is already hiding re-enters HIDING, which
     * sets alpha back to 1 and delays the fade by another 3 seconds.
     */
    public final void onFling() {
        if (state == STATE_HIDDEN) {
            setState(STATE_SHOWING);
        } else if (state == STATE_HIDING) {
            setState(STATE_HIDING);
        }
    }

    public final boolean containsPoint(float x, float y) {
        return (x >= bounds.left
                && y >= bounds.top
                && y <= bounds.top + bounds.height());
    }

    final void setState(int state) {
        // Values outside STATE_HIDDEN..STATE_HIDING are ignored.
        if (state < STATE_HIDDEN || state > STATE_HIDING) return;

        this.state = state;

        switch (this.state) {
            case STATE_HIDDEN:
                handler.removeMessages(0);
                break;
            case STATE_SHOWING:
                alpha = 0.f;
                // Showing starts fully transparent and takes its first step at once.
                scheduleStep(0);
                break;
            case STATE_SHOWN:
                handler.removeMessages(0);
                break;
            case STATE_HIDING:
                alpha = 1.f;
                // Hiding starts fully opaque and waits 3000 ms before the first fade step.
                scheduleStep(3000);
                break;
            default:
                break;
        }
    }

    final void scheduleStep(long delayMillis) {
        // Each call removes the previous message, so at most one step is pending.
        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayMillis);
    }

    final int getSectionForY(float y) {
        if (sections == null) return 0;
        if (sections.length == 0) return 0;

        // Touches in the top padding map to the first section and those in the bottom padding to
        // the last. In between, the offset is divided by the slot height: height 400, padding 10
        // and 5 sections give 76px slots, so a y 170px below the top gives (170-10)/76 = 2.
        if (y < bounds.top + topPadding) {
            return 0;
        } else if (y >= bounds.top + bounds.height() - topPadding) {
            return sections.length - 1;
        } else {
            return (int) (((y - bounds.top - topPadding)
                    / ((bounds.height() - (2 * topPadding)) / sections.length)));
        }
    }

    /**
     * Runs one animation step per message, on the thread that created this FastScroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (state) {
                case STATE_SHOWING:
                    // Alpha moves 20% of the way to 1 on each 10 ms step, 0 → 0.2 → 0.36 → 0.488
                    // and so on, and passes 0.9 on the 11th step.
                    alpha += (1.f - alpha) * 0.2;
                    if (alpha > 0.9) {
                        alpha = 1.f;
                        // setState(SHOWN) clears pending steps, but the scheduleStep below posts
                        // one more, and its SHOWN branch starts HIDING; so a bar shown by a fling
                        // stays up for about 3 seconds and then fades.
                        setState(STATE_SHOWN);
                    }

                    listView.invalidate();
                    scheduleStep(10);
                    break;
                case STATE_SHOWN:
                    setState(STATE_HIDING);
                    break;
                case STATE_HIDING:
                    // Alpha loses 20% on each step, 1 → 0.8 → 0.64 and so on, and falls below 0.1
                    // on the 11th step; the step posted after HIDDEN does nothing.
                    alpha -= alpha * 0.2;
                    if (alpha < 0.1) {
                        alpha = 0.f;
                        setState(STATE_HIDDEN);
                    }

                    listView.invalidate();
                    scheduleStep(10);
                    break;
                default:
                    break;
            }
        }
    };

    int viewWidth;
    int viewHeight;
    float density;
    float scaledDensity;

    float letterWidth;
    float topPadding;
    float textPadding;

    /**
     * The bar rectangle in view coordinates, assigned by IndexableListView.onSizeChanged.
     */
    RectF bounds;

    static final int STATE_HIDDEN = 0;
    static final int STATE_SHOWING = 1;
    static final int STATE_SHOWN = 2;
    static final int STATE_HIDING = 3;
    /**
     * One of the STATE_ constants; change it only through setState, so the alpha and pending
     * messages match it.
     */
    int state;

    float alpha;
    /**
     * Set to -1 when no drag is active; draw shows the preview only for values of 0 or more.
     */
    int currentSection;
    boolean dragging;

    ListView listView;
    SectionIndexer sectionIndexer;
    String[] sections;

}
