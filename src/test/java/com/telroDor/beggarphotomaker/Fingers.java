/*
 * Builds MotionEvents with explicit pointer ids and coordinates and dispatches them straight to a
 * view. This lets a gesture be played in order: DOWN, POINTER_DOWN, MOVEs, POINTER_UP, UP. Every
 * event in a gesture shares the downTime set by its ACTION_DOWN, so each gesture must start with
 * one.
 */
package com.telroDor.beggarphotomaker;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Touches that the tests give a view, one or two fingers at a time. */
final class Fingers {
    /**
     * Kept between calls so that a gesture's later events carry its ACTION_DOWN's time.
     */
    private static long downTime;

    /** Sends one event; xy holds x and y for each finger that is down. */
    static void touch(View view, int action, float... xy) {
        // Pointer i takes xy[2i] and xy[2i+1]; an odd trailing value is ignored.
        int count = xy.length / 2;
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The pointer that goes down or up is always the last one listed: with two fingers,
            // index 1 goes into the action's pointer-index bits.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // The pause keeps event times increasing from one event to the next.
        SystemClock.sleep(20);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
