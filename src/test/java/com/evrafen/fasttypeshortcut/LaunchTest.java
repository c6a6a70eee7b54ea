/*
 * Walks through MainActivity's setup flow and the boot path under Robolectric. While the app's
 * keyboard is not among the enabled input methods, MainActivity opens the input-method settings.
 * Once it is enabled, MainActivity asks for the overlay permission, and with both in place its
 * enable button starts FloatingViewService. A boot broadcast reaches the receiver, which starts
 * MainActivity with the boot extra, and that instance starts the service and finishes itself.
 */
package com.evrafen.fasttypeshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;


import com.evrafen.fasttypeshortcut.pages.main.MainActivity;
import com.evrafen.fasttypeshortcut.services.FloatingViewService;
import com.evrafen.fasttypeshortcut.services.MyInputMethodService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** Launch and setup, start at boot. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void enableKeyboard() {
        // Makes the app's own keyboard the only enabled input method, which MainActivity checks
        // for.
        InputMethodInfo info = new InputMethodInfo(app.getPackageName(), MyInputMethodService.class.getName(), "Keyboard", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
    }

    @Test
    public void launchAsksForKeyboardThenOverlayThenStartsFloatingButton() {
        // The overlay permission starts out denied.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
        // 2085 is the request code that the activity uses for the settings screen.
        assertEquals(2085, settings.requestCode);

        enableKeyboard();
        // Returning from settings, now with the keyboard enabled, leads to the overlay request.
        shadow.receiveResult(settings.intent, 0, null);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // The permission screen is opened for this package only.
        assertEquals("package:" + app.getPackageName(), overlay.intent.getDataString());
        assertEquals(2084, overlay.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay.intent, 0, null);
        // With both granted, the enable button starts the floating service.
        activity.findViewById(R.id.btn_enable).performClick();
        assertEquals(new ComponentName(app, FloatingViewService.class), shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void bootStartsFloatingButtonAndFinishes() {
        enableKeyboard();
        ShadowSettings.setCanDrawOverlays(true);
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // receiver's start can be read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("boot", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Given the boot extra and both conditions met, the activity finishes during setup, having
        // already started the service.
        assertTrue(activity.isFinishing());
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
