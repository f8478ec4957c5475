/*
 * A ListView that draws a FastScroll index bar over its rows when fast scroll is enabled, in place
 * of the platform's own scroller. It gives the bar its size, draws the bar after the list, sends
 * touches to it first, wakes it on flings and binds its sections again when the adapter changes.
 */
package com.taltevel.drugdictionary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

    private boolean fastScrollEnabled = false;
    private FastScroll indexer = null;
    private GestureDetector gestureDetector = null;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context,
                             AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexableListView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is drawn after super.draw so it sits above the rows.
        super.draw(canvas);

        if (indexer != null) {
            indexer.draw(canvas);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches that start on the bar are intercepted so child rows never get them, and
        // onTouchEvent passes them to the indexer.
        if (indexer != null && indexer.containsPoint(ev.getX(), ev.getY())) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onSizeChanged(
            int w,
            int h,
            int oldw,
            int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (indexer != null) {
            indexer.viewWidth = w;
            indexer.viewHeight = h;
            // The bar sits topPadding in from the right, top and bottom edges and is letterWidth
            // wide; with density 2 and w 720 it spans x 660 to 700. These values are assigned only
            // here.
            indexer.bounds = new RectF(
                    w - indexer.topPadding - indexer.letterWidth,
                    indexer.topPadding,
                    w - indexer.topPadding,
                    h - indexer.topPadding);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (indexer != null) {
            // When the bar consumes an event, neither the gesture detector nor the list's
            // scrolling sees it.
            if (indexer.onTouchEvent(ev)) {
                return true;
            }
        }

        // The detector is built on the first touch and then reused.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(
                    getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1,
                                               MotionEvent e2,
                                               float velocityX,
                                               float velocityY) {
                            if (indexer != null) {
                                // A fling anywhere on the list reveals a hidden bar.
                                indexer.onFling();
                            }
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    });
        }

        // The detector only watches for flings; its result is ignored, so the list still scrolls.
        gestureDetector.onTouchEvent(ev);

        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Bound after super.setAdapter; an indexer created later reads getAdapter in its own
        // constructor.
        super.setAdapter(adapter);

        if (indexer != null) {
            indexer.bindSectionIndexer(adapter);
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;

        if (fastScrollEnabled) {
            // Enabling again keeps the existing indexer.
            if (indexer == null) {
                indexer = new FastScroll(getContext(), this);
            }
        } else if (indexer != null) {
            // Clearing the reference stops drawing and touch routing at once, so the hide fade is
            // never drawn.
            indexer.hide();
            indexer = null;
        }
    }
}
