/*
 * Runs FloatingViewService under Robolectric and works its floating widget through raw touch
 * events on the window view that it adds. A short tap asks for the input-method picker, which a
 * shadow counts; a long press toggles the widget's buttons; a drag moves the window. The test also
 * checks that the create button opens CreateCodeActivity and that close stops the service, whose
 * destruction removes the view.
 */
package com.evrafen.fasttypeshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evrafen.fasttypeshortcut.pages.create_code.CreateCodeActivity;
import com.evrafen.fasttypeshortcut.services.FloatingViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;

/** The floating widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatingViewServiceTest.ShadowPickerInputMethodManager.class)
public class FloatingViewServiceTest {

    /** Counts the requests for the input-method picker. */
    @Implements(InputMethodManager.class)
    public static class ShadowPickerInputMethodManager extends ShadowInputMethodManager {
        /**
         * Static, so it counts across instances, and the test zeroes it before the tap.
         */
        static int pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void widgetDragsTogglesOpensAndCloses() {
        // Creating the service is enough for it to add its window.
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        assertEquals(1, views.size());
        View root = views.get(0).findViewById(R.id.root_container);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(0, params.x);
        // The window starts at x 0, y 100.
        assertEquals(100, params.y);

        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        // A move from (10, 10) to (40, 60) shifts the window by 30 and 50.
        touch(root, MotionEvent.ACTION_MOVE, 40, 60);
        touch(root, MotionEvent.ACTION_UP, 40, 60);
        params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        // 0 + 30 and 100 + 50.
        assertEquals(30, params.x);
        assertEquals(150, params.y);

        ShadowPickerInputMethodManager.pickerShown = 0;
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_UP, 10, 10);
        // The test idles a second before counting, leaving room for any delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ShadowPickerInputMethodManager.pickerShown);

        View createCode = root.findViewById(R.id.createCode);
        View close = root.findViewById(R.id.close);
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding past the long-press timeout, with 100 ms to spare, counts as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(root, MotionEvent.ACTION_UP, 10, 10);
        // The first long press hides the create and close buttons; the second shows them again.
        assertEquals(View.GONE, createCode.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(root, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, createCode.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        createCode.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateCodeActivity.class.getName(), started.getComponent().getClassName());
        // A service has no task of its own, so the start carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        close.performClick();
        // Close makes the service stop itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Destroying the service removes its window view.
        assertEquals(0, windowManager.getViews().size());
    }
}
