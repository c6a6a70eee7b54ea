/*
 * Drives MyInputMethodService directly through its key callbacks, with an EditText in a plain
 * activity as the target field. startInput hands the service an InputConnection that records sent
 * key events instead of passing them on, and that can report extracted text as unavailable. show
 * also builds the keyboard view so that keys and icons can be read. Each test presses key codes
 * and checks the text, the current keyboard's keys, or what was started.
 */
package com.evrafen.fasttypeshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrafen.fasttypeshortcut.json.Json;
import com.evrafen.fasttypeshortcut.pages.create_code.CreateCodeActivity;
import com.evrafen.fasttypeshortcut.services.MyInputMethodService;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Typing, shortcut expansion and the keyboard's other keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardTest.ShadowSwitchingInputMethodService.class)
public class KeyboardTest {

    /** Records the input method that the keyboard switches to. */
    @Implements(InputMethodService.class)
    public static class ShadowSwitchingInputMethodService extends ShadowService {
        /**
         * Static, so the voice test resets it before use.
         */
        static String switchedTo;

        @Implementation
        protected void switchInputMethod(String id) {
            switchedTo = id;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MyInputMethodService ime;
    private InputMethod inputMethod;
    private KeyboardView keyboardView;
    private EditText editor;
    private final List<String> sentKeys = new ArrayList<>();
    /**
     * Turned off to make getExtractedText return null.
     */
    private boolean extractable = true;
    private final List<Integer> editorActions = new ArrayList<>();

    @Before
    public void createKeyboard() {
        ime = Robolectric.setupService(MyInputMethodService.class);
        // startInput is delivered through this interface, as the system would call it.
        inputMethod = ime.onCreateInputMethodInterface();
    }

    private void startInput(int inputType, int imeOptions) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        // Records each editor action; returning true marks it as handled.
        editor.setOnEditorActionListener((view, actionId, event) -> editorActions.add(actionId));
        EditorInfo info = new EditorInfo();
        InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                sentKeys.add(event.getAction() + " " + event.getKeyCode());
                return true;
            }

            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                return extractable ? super.getExtractedText(request, flags) : null;
            }
        };
        inputMethod.startInput(connection, info);
    }

    private void show(int imeOptions) {
        startInput(EditorInfo.TYPE_CLASS_TEXT, imeOptions);
        keyboardView = (KeyboardView) ime.onCreateInputView();
        ime.onWindowShown();
    }

    private void press(int... codes) {
        for (int code : codes) {
            ime.onPress(code);
            // Each key goes through press, key and release in that order, as a real tap would.
            ime.onKey(code, new int[]{code});
            ime.onRelease(code);
        }
    }

    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            // Keys are matched by their first code; null means the current keyboard has no such
            // key.
            if (key.codes[0] == code) return key;
        }
        return null;
    }

    private int icon(int code) {
        return shadowOf(key(code).icon).getCreatedFromResId();
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void typesLettersDigitsSpaceAndDeletes() {
        show(0);
        // 32 is the space code.
        press('h', 'i', 32, '1');
        assertEquals("hi 1", text());
        press(-5);
        assertEquals("hi ", text());
        editor.setSelection(0, 2);
        // With hi selected, delete removes both letters and leaves the space.
        press(-5);
        assertEquals(" ", text());
    }

    @Test
    public void capsCyclesOneLetterLockedOff() {
        show(0);
        // One caps press capitalises only the next letter: Ab.
        press(-1, 'a', 'b');
        assertEquals("Ab", text());
        // Two presses lock caps, shown by the arrow_up icon, so C and D both come out capitalised.
        press(-1, -1, 'c', 'd');
        assertEquals(R.drawable.arrow_up, icon(-1));
        assertEquals("AbCD", text());
        // A third press turns caps off and sets the icon back to caps_normal.
        press(-1, 'e');
        assertEquals(R.drawable.caps_normal, icon(-1));
        assertEquals("AbCDe", text());
    }

    @Test
    public void symbolsKeyRelabelsAndBack() {
        show(0);
        // On the symbols pad the q and 1 keys type - and <, and this key is relabelled abc; a
        // second press brings back the letters.
        press(-100000002, 'q', '1');
        assertEquals("abc", key(-100000002).label);
        press(-100000002, 'q', '1');
        assertEquals("-<q1", text());
    }

    @Test
    public void enterSendsKeyOrEditorAction() {
        show(0);
        assertEquals(R.drawable.enter, icon(-4));
        // Without an IME action, enter sends a down and an up event for KEYCODE_ENTER.
        press(-4);
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN + " " + KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP + " " + KeyEvent.KEYCODE_ENTER), sentKeys);

        show(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(R.drawable.search_key, icon(-4));
        press(-4);
        // With a search action, the key shows the search icon and performs the action on the
        // editor instead, so no further key events are sent.
        assertEquals(Collections.singletonList(EditorInfo.IME_ACTION_SEARCH), editorActions);
        assertEquals(2, sentKeys.size());
    }

    @Test
    public void arrowsMoveTheCaret() {
        show(0);
        // From caret 3 after abc, the two presses of -100000006 leave the caret at 1, and
        // -100000007 moves it to 2, so x goes between b and c.
        press('a', 'b', 'c', -100000006, -100000006);
        assertEquals(1, editor.getSelectionStart());
        press(-100000007, 'x');
        assertEquals("abxc", text());
        extractable = false;
        // Without extracted text the caret stays put: y lands right after x.
        press(-100000006, 'y');
        assertEquals("abxyc", text());
    }

    @Test
    public void numberFieldGetsNumberPad() {
        show(0);
        press(-100000002);
        startInput(EditorInfo.TYPE_CLASS_NUMBER, 0);
        assertNull(key(-1));
        // A number field gets a 12-key pad with no caps key.
        assertEquals(12, keyboardView.getKeyboard().getKeys().size());
        press('1');
        assertEquals("1", text());
        startInput(EditorInfo.TYPE_CLASS_TEXT, 0);
        press('q');
        // Back on a text field, q types q, so the symbols pad was not carried over.
        assertEquals("q", text());
    }

    @Test
    public void shortcutExpandsSavedCode() {
        show(0);
        ime.onWindowHidden();
        // The code a, with the words hello, is stored between hiding and showing the window.
        new SharedPref(app).saveCodes(new JSONArray().put(new Json().createCodeJson("a", "hello")).toString());
        ime.onWindowShown();

        press('x', -100000001);
        assertEquals(R.drawable.shortcut_off, icon(-100000001));
        // Typing a, a saved code, right after the shortcut key inserts hello in its place, and the
        // icon becomes shortcut_on.
        press('a');
        assertEquals("xhello", text());
        assertEquals(R.drawable.shortcut_on, icon(-100000001));
        press(32, -5);
        // A space typed and then deleted leaves the expansion as it was.
        assertEquals("xhello", text());
        // Pressing the shortcut key now makes a type as itself, and the delete then removes it.
        press(-100000001, 'a', -5);
        assertEquals("xhello", text());

        press(-100000001, 'z');
        // z matches no code, so it is typed as is and the icon goes back to shortcut_off.
        assertEquals("xhelloz", text());
        assertEquals(R.drawable.shortcut_off, icon(-100000001));
    }

    @Test
    public void settingsKeyAndLongShortcutOpenCreateCode() {
        show(0);
        press(-100000000);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateCodeActivity.class.getName(), settings.getComponent().getClassName());
        // -100000000 opens CreateCodeActivity in a new task, as starting from a service requires.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ime.onPress(-100000001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Holding the shortcut key for 500 ms and then releasing opens nothing, even after two
        // more seconds.
        ime.onRelease(-100000001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());

        ime.onPress(-100000001);
        // Held for a full second, the key opens CreateCodeActivity without a release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CreateCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardUpdateKeySwitchesPads() {
        show(0);
        press(-100000003);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNull(key(-4));
        // The other pad has no enter key; its -100000004 key reads ABC and brings back the first
        // pad, enter icon included.
        assertEquals("ABC", key(-100000004).label);
        press(-100000004);
        assertEquals(R.drawable.enter, icon(-4));
    }

    @Test
    public void voiceKeySwitchesToGoogleVoiceWhenInstalled() {
        show(0);
        ShadowSwitchingInputMethodService.switchedTo = null;
        press(-100000005);
        // With no matching input method installed, the voice key switches nothing.
        assertNull(ShadowSwitchingInputMethodService.switchedTo);

        InputMethodInfo voice = new InputMethodInfo("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.ime.VoiceInputMethodService", "Voice", null);
        shadowOf((InputMethodManager) app.getSystemService(InputMethodManager.class)).setInputMethodInfoList(Collections.singletonList(voice));
        press(-100000005);
        // Once the list holds the input method built above, the key switches to its id.
        assertEquals(voice.getId(), ShadowSwitchingInputMethodService.switchedTo);
    }
}
