/*
 * Implements a soft keyboard whose pads (text, number, symbols) come from XML and whose presses
 * are all handled in onKey. It adds a shortcut mode that replaces a typed code character with
 * saved text. Codes are read as a JSON array from SharedPref into a Codes collection when the
 * keyboard is shown, when shortcut mode is toggled, and when the mode-change key turns on. Fields
 * such as caps, symbol_mode, shortCutState and codeCount carry state from one key press to the
 * next. Key labels are rewritten in place for caps and symbols, and the label, not the key code,
 * is what gets committed.
 */
package com.evrafen.fasttypeshortcut.services;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.models.Code;
import com.evrafen.fasttypeshortcut.models.Codes;
import com.evrafen.fasttypeshortcut.pages.create_code.CreateCodeActivity;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

public class MyInputMethodService extends InputMethodService implements KeyboardView.OnKeyboardActionListener
{
    private KeyboardView keyboardView;
    private Keyboard keyboard;
    /**
     * Set by the first caps press. Combined with keyboard.isShifted() it tells one-letter caps
     * (caps set, not shifted) from caps lock (caps set and shifted).
     */
    private boolean caps = false;
    /**
     * True while the letter and digit keys carry the symbol labels written by setSymbols.
     */
    private boolean symbol_mode;
    private String test;
    /**
     * Flipped by the mode-change key. While true, delete works on that key's label instead of on
     * the text.
     */
    private boolean mode = false;
    private int inputType;
    /**
     * Set only when the mode-change key is pressed. The delete branch that runs while mode is true
     * reads it, and mode can only become true after that press.
     */
    private Keyboard.Key key;
    /**
     * While true, typed characters are gathered into codeInputted and looked up in codes.
     */
    private boolean shortCutState;
    /**
     * Number of characters that the delete key removes in shortcut mode or right after an
     * expansion, when it holds the inserted value's length. Reset to 1 after normal typing, after
     * any other key while shortcut mode is off, and after every delete.
     */
    private int codeCount;
    private Codes codes;
    /**
     * Characters typed since shortcut mode was last toggled. Cleared on each toggle and after each
     * lookup.
     */
    private String codeInputted;
    /**
     * Created afresh on each press of the shortcut key. onRelease cancels it if the key is let go
     * within a second.
     */
    private CountDownTimer longPressTimer;

    /**
     * Each time the keyboard is shown, it is reset to the pad for the field's input type (the
     * number pad for TYPE_CLASS_NUMBER, else the text pad) in lower case with shortcut mode off.
     * The codes are reloaded, so codes saved while the keyboard was hidden take effect.
     */
    @Override
    public void onWindowShown()
    {
        super.onWindowShown();
        keyboard = new Keyboard(this, inputType == InputType.TYPE_CLASS_NUMBER ? R.xml.num_pad : R.xml.text_pad);
        keyboardView.setKeyboard(keyboard);
        caps = false;
        symbol_mode = false;
        test = "";
        codes = new Codes();
        addCodesToArray();
        mode = false;
        shortCutState = false;
        changeShortcutKeyState();
        changeSearchKey();
        codeInputted = "";
        codeCount = 1;
    }

    @Override
    public void onWindowHidden()
    {
        super.onWindowHidden();
        // While hidden, the symbols pad is set. onWindowShown replaces it with the text or number
        // pad on the next show.
        keyboard = new Keyboard(this, R.xml.sym_pad);
        keyboardView.setKeyboard(keyboard);
        keyboard.setShifted(false);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting)
    {
        super.onStartInput(attribute, restarting);
        // Saved so that onCreateInputView and onWindowShown, which may run later, choose the pad
        // for this field. It is compared as a whole, so a number field that also has variation
        // flags gets the text pad.
        inputType = attribute.inputType;
        // Before the input view exists there is no pad to swap; onCreateInputView chooses one once
        // it is created.
        if(keyboardView != null)
        {
            if(inputType == InputType.TYPE_CLASS_NUMBER)
            {
                // The number pad has no caps or symbols key, so both states are off on it.
                keyboard = new Keyboard(this, R.xml.num_pad);
                caps = false;
                symbol_mode = false;
                keyboardView.setKeyboard(keyboard);
            }
            else
            {
                // Back from the number pad (the only pad without a caps key), the text pad comes back.
                if(findKey(keyboard, Keyboard.KEYCODE_SHIFT) == null)
                {
                    keyboard = new Keyboard(this, R.xml.text_pad);
                    // The new pad comes from XML with its default shortcut icon, so the icon is
                    // reset to match shortCutState.
                    changeShortcutKeyState();
                }
                keyboardView.setKeyboard(keyboard);
            }
        }
    }

    @Override
    public View onCreateInputView()
    {
        // Inflated with no parent because the input method service hosts the returned view.
        keyboardView = (KeyboardView)getLayoutInflater().inflate(R.layout.keyboard_view, null);

        //What type of keyboard are we showing?
        if(inputType == InputType.TYPE_CLASS_NUMBER)
        {
            keyboard = new Keyboard(this, R.xml.num_pad);
        }
        else
        {
            keyboard = new Keyboard(this, R.xml.text_pad);
        }
        keyboardView.setKeyboard(keyboard);
        // This service handles every press, release and key event of the view.
        keyboardView.setOnKeyboardActionListener(this);
        return keyboardView;
    }

    @Override
    public void onPress(int primaryCode)
    {
        // start timer if shortcut key
        if(primaryCode == -100000001)   //Shortcut button
        {
            // Counts one second from key down. If it finishes, the key was held that long, and the
            // code creation screen opens.
            longPressTimer = new CountDownTimer(1000, 1000)
            {
                public void onTick(long millisUntilFinished)
                {
                }

                public void onFinish()
                {
                    //Long pressed
                    Intent myIntent = new Intent(getApplicationContext(), CreateCodeActivity.class);
                    // An input method service has no activity task of its own, so a new task is
                    // needed.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
            };
            longPressTimer.start();
        }

    }

    @Override
    public void onRelease(int primaryCode)
    {
        if(primaryCode == -100000001)
        {
            if(longPressTimer != null)
            {
                // Short press, click because released before 1 sec (see above)
                longPressTimer.cancel();
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes)
    {
        InputConnection inputConnection = getCurrentInputConnection();
        if(inputConnection != null)
        {
             // Example: after an expansion sets codeCount to 5, typing a space first resets it to
             // 1, so a later delete removes one character, not five.
             if(primaryCode != Keyboard.KEYCODE_DELETE && !shortCutState) codeCount = 1;
             switch (primaryCode)
             {
                 case Keyboard.KEYCODE_DONE: //Search / done
                     // GO, SEND and SEARCH actions are handed to the editor; any other action
                     // sends an Enter key press (down and up) instead.
                     switch (getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION)
                     {
                         case EditorInfo.IME_ACTION_GO:
                             sendDefaultEditorAction(true);
                             break;
                         case EditorInfo.IME_ACTION_SEND:
                             sendDefaultEditorAction(true);
                             break;
                         case EditorInfo.IME_ACTION_SEARCH:
                             sendDefaultEditorAction(true);
                             break;
                         default:
                             // Insert enter when there is no Action associated with the enter key
                             inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                             inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                             break;
                     }
                     break;
                 case Keyboard.KEYCODE_SHIFT: //Caps
                     // The caps key cycles three states: off, then caps (upper-case labels,
                     // reverted after one letter), then locked (arrow icon, shifted), then off
                     // again. Symbols have no case, so it does nothing while they are shown.
                     if(symbol_mode) break;
                     // Caps set but not shifted is the one-letter state. The labels are already
                     // upper case, so this press only changes the icon and the shift flag to lock
                     // caps.
                     if(caps && !keyboard.isShifted())
                     {
                         Keyboard.Key capsLockKey = findKey(keyboard, Keyboard.KEYCODE_SHIFT);
                         capsLockKey.icon = getResources().getDrawable(R.drawable.arrow_up);
                         keyboard.setShifted(true);
                     }
                     else if(!caps)
                     {
                         caps = true;
                         setCapLetters(caps);
                         // Changing labels does not redraw the keys by itself, so the whole view
                         // is invalidated.
                         keyboardView.invalidateAllKeys();
                     }
                     else if(caps && keyboard.isShifted())
                     {
                         Keyboard.Key capsLockKey = findKey(keyboard, Keyboard.KEYCODE_SHIFT);
                         capsLockKey.icon = getResources().getDrawable(R.drawable.caps_normal);
                         caps = false;
                         setCapLetters(caps);
                         keyboard.setShifted(false);
                         keyboardView.invalidateAllKeys();
                     }
                     break;
                 case Keyboard.KEYCODE_MODE_CHANGE: //Symbols
                     // Stored in the key field so that delete can reach this key while mode is on.
                     key = findKey(keyboard, primaryCode);
                     mode = !mode;
                     if(mode)
                     {
                         key.label = "Enter Code: ";
                         // Codes are reloaded each time the mode turns on, so codes saved in the
                         // meantime are included.
                         addCodesToArray();
                     }
                     else
                     {
                         key.label = "Shortcut Off: ";
                     }
                    break;
                 case Keyboard.KEYCODE_DELETE: //Delete
                     if(!mode)
                     {
                         // getSelectedText returns empty or null when nothing is selected;
                         // TextUtils.isEmpty treats both as no selection.
                         if(TextUtils.isEmpty(inputConnection.getSelectedText(0)))
                         {
                            // no text selected, delete the character left
                             if(shortCutState || codeCount > 1)
                             {
                                 //Delete the chars from the codes entered
                                 if(codeCount > 1)
                                 {
                                     inputConnection.deleteSurroundingText(codeCount, 0);
                                 }
                                 else
                                 {
                                     inputConnection.deleteSurroundingText(1, 0);
                                 }

                                 shortCutState = false;
                                 changeShortcutKeyState();
                             }
                             else
                             {
                                 inputConnection.deleteSurroundingText(1, 0);
                             }

                            codeCount = 1;
                         }
                         else
                         {
                             // text was selected, delete it
                             inputConnection.commitText("", 1);
                         }
                     }
                     else
                     {
                         if(!key.label.toString().equalsIgnoreCase("Enter Code: "))
                         {
                             key.label = removeLastChar(key.label.toString());
                             keyboardView.invalidateAllKeys();
                         }
                     }
                     break;
                 case -100000006: //Left
                     // The caret is read from the extracted text and moved one character;
                     // setSelection with equal ends collapses any selection.
                     // An editor that gives no extracted text leaves the caret where it is.
                     ExtractedText leftText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                     if(leftText == null) break;
                     // Uses selectionStart even when text is selected. For example, a selection
                     // from 2 to 6 becomes a caret at 1.
                     int start = leftText.selectionStart;
                     start--;
                     inputConnection.setSelection(start, start);
                     break;
                 case -100000007: //right
                     ExtractedText rightText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                     if(rightText == null) break;
                     // Also starts from selectionStart. For example, a selection from 2 to 6
                     // becomes a caret at 3.
                     int end = rightText.selectionStart;
                     end++;
                     inputConnection.setSelection(end, end);
                     break;
                 case -100000000: //Settings
                     Intent settingsIntent = new Intent(this, CreateCodeActivity.class);
                     settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     startActivity(settingsIntent);
                     break;
                 case -100000001: //Toggle shortcut
                    // Each toggle also clears any partly typed code and reloads the saved codes.
                    shortCutState = !shortCutState;
                    changeShortcutKeyState();
                    codeInputted = "";
                    addCodesToArray();
                    break;
                 case -100000002: //Change the symbols
                     // Switching between symbols and letters always drops caps and caps lock
                     // first, so letters come back in lower case.
                     Keyboard.Key capsKey = findKey(keyboard, Keyboard.KEYCODE_SHIFT);
                     capsKey.icon = getResources().getDrawable(R.drawable.caps_normal);
                     caps = false;
                     keyboard.setShifted(false);

                     Keyboard.Key symbolsKey = findKey(keyboard, -100000002);
                     if(symbol_mode)
                     {
                         // setCapLetters(false) restores both the lower-case letters and the digit
                         // labels that setSymbols replaced.
                         setCapLetters(false);
                         symbol_mode = false;
                         symbolsKey.label = "#+=";
                     }
                     else
                     {
                         setSymbols();
                         symbol_mode = true;
                         symbolsKey.label = "abc";
                     }
                     keyboardView.invalidateAllKeys();
                     break;
                 case -100000003: //Keyboard update button
                     // The text pad is set, and the symbols pad is swapped in 10 ms later by a
                     // Handler on this thread. The search-key icon and the redraw below are
                     // applied to the text pad before that swap.
                     keyboard = new Keyboard(this, R.xml.text_pad);
                     keyboardView.setKeyboard(keyboard);
                     symbol_mode = false;
                     new Handler().postDelayed(new Runnable(){
                         @Override
                         public void run()
                         {
                             keyboard = new Keyboard(getApplicationContext(), R.xml.sym_pad);
                             keyboardView.setKeyboard(keyboard);
                         }
                     }, 10);
                     keyboardView.setOnKeyboardActionListener(this);
                     changeSearchKey();
                     keyboardView.invalidateAllKeys();
                     break;
                 case -100000004: //Normal keyboard char
                     //Change the key back to normal mode
                     keyboard = new Keyboard(this, R.xml.text_pad);
                     keyboardView.setKeyboard(keyboard);
                     keyboard.setShifted(false);
                     caps = false;
                     symbol_mode = false;
                     changeShortcutKeyState();
                     break;
                 case -100000005: //Voice button
                     startVoiceListening();
                     break;
                 case 32: //Space
                     // Space commits its own character straight away. It is never added to a
                     // shortcut code.
                     inputConnection.commitText(String.valueOf((char) primaryCode), 1);
                     break;
                 default:
                     char code = (char) primaryCode;
                     if(shortCutState)
                     {
                         // In shortcut mode the typed character is gathered and also committed, so
                         // it appears in the text until a match deletes it.
                         codeInputted += String.valueOf(code);
                         inputConnection.commitText(findKey(keyboard, primaryCode).label, 1);
                         // codeInputted is cleared after each lookup, so the lookup runs on every
                         // character and codes are matched one character at a time.
                         if(codeInputted.length() == 1)
                         {
                             // An empty result means no saved code matched.
                             String replace = codes.getValueFromCode(codeInputted);

                             if(!replace.isEmpty())
                             {
                                 // On a match, the code character just committed is deleted and
                                 // shortcut mode ends. With no match, the character stays in the
                                 // text.
                                 inputConnection.deleteSurroundingText(1, 0);
                                 shortCutState = false;
                                 changeShortcutKeyState();

                             }

                             //Change back to normal caps
                             if(!keyboard.isShifted() && caps)
                             {
                                 Keyboard.Key capsLockKey = findKey(keyboard, Keyboard.KEYCODE_SHIFT);
                                 capsLockKey.icon = getResources().getDrawable(R.drawable.caps_normal);
                                 caps = false;
                                 setCapLetters(caps);
                                 keyboard.setShifted(false);
                             }

                             inputConnection.commitText(replace, 1);
                             // Example: code "a" saved as "apple" commits "a", deletes it, commits
                             // "apple" and sets codeCount to 5, so the next delete removes the
                             // whole word.
                             codeCount = replace.length();
                             codeInputted = "";

                         }
                     }
                     else
                     {
                         // The label is committed rather than the key code, so caps and symbol
                         // labels decide what is typed.
                         inputConnection.commitText(findKey(keyboard, primaryCode).label, 1);
                         //Change back to normal caps
                         if(!keyboard.isShifted() && caps)
                         {
                             Keyboard.Key capsLockKey = findKey(keyboard, Keyboard.KEYCODE_SHIFT);
                             capsLockKey.icon = getResources().getDrawable(R.drawable.caps_normal);
                             caps = false;
                             keyboard.setShifted(false);
                             setCapLetters(caps);
                             keyboardView.invalidateAllKeys();
                         }

                         codeCount = 1;
                     }
                     break;
             }
        }
    }

    /**
     * Rebuilds codes from the JSON string that SharedPref stores. codes must already exist,
     * because it is cleared before it is refilled.
     */
    private void addCodesToArray()
    {
        //Load codes from json
        SharedPref sharedPref = new SharedPref(this);
        String savedCodes = sharedPref.getCodes();

        JSONArray jsonCodes;
        try
        {
            jsonCodes = new JSONArray(savedCodes);

        }
        catch (JSONException e)
        {
            // Stored text that cannot be parsed as a JSON array counts as no codes.
            jsonCodes = new JSONArray();
        }

        //Clear and then load the codes
        codes.clear();
        for (int i = 0; i < jsonCodes.length(); i++)
        {
            Code code = null;
            try
            {
                code = new Code(jsonCodes.getJSONObject(i));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Entries that fail to build a Code are skipped; the rest still load.
            if(code != null) codes.add(code);
        }
    }

    @Override
    public void onText(CharSequence text)
    {

    }

    @Override
    public void swipeLeft()
    {

    }

    @Override
    public void swipeRight()
    {

    }

    @Override
    public void swipeDown()
    {

    }

    @Override
    public void swipeUp()
    {

    }

    /**
     * Compares only each key's first code and returns the first key that matches. Returns null
     * when the pad has no such key, which onStartInput relies on to detect the number pad.
     */
    private Keyboard.Key findKey(Keyboard keyboard, int keyCode)
    {
        List<Keyboard.Key> keys = keyboard.getKeys();

        for (Keyboard.Key key : keys) {
            if (key.codes[0] == keyCode) {
                return key;
            }
        }
        return null;
    }

    private static String removeLastChar(String s)
    {
        // An empty string would make substring throw, so callers must pass a non-empty label.
        return s.substring(0, s.length()-1);
    }

    private void changeShortcutKeyState()
    {
        // A pad without the shortcut key is left as it is, but the keys are still redrawn.
        Keyboard.Key shortcutKey = findKey(keyboard, -100000001);
        if(shortcutKey != null)
        {
            if(shortCutState)
            {
                shortcutKey.icon = getResources().getDrawable(R.drawable.shortcut_off);
            }
            else
            {
                shortcutKey.icon = getResources().getDrawable(R.drawable.shortcut_on);
            }
        }
        keyboardView.invalidateAllKeys();
    }

    private void changeSearchKey()
    {
        Keyboard.Key searchKey = findKey(keyboard, Keyboard.KEYCODE_DONE);
        // The icon follows the current editor's action: a search icon for IME_ACTION_SEARCH, and
        // the enter icon for any other action.
        int action = getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION;

        if(action == EditorInfo.IME_ACTION_SEARCH)
        {
            searchKey.icon = getResources().getDrawable(R.drawable.search_key);
        }
        else
        {
            searchKey.icon = getResources().getDrawable(R.drawable.enter);
        }
        keyboardView.invalidateAllKeys();
    }

    /**
     * Switches to the voice input method if one is installed. Otherwise nothing happens.
     */
    public void startVoiceListening()
    {
        InputMethodManager imeManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        String packId = voiceExists(imeManager);
        if (packId != null)
        {
            switchInputMethod(packId);
        }
    }

    private String voiceExists(InputMethodManager imeManager)
    {
        List<InputMethodInfo> mInputMethodProperties = imeManager.getInputMethodList();

        for (InputMethodInfo methodInfo : mInputMethodProperties)
        {
            String pName = methodInfo.getPackageName();
            // Compared case-insensitively with a fixed package name. The id of the first matching
            // input method is returned.
            if (pName.equalsIgnoreCase("com.google.android.googlequicksearchbox"))
            {
                return methodInfo.getId();
            }
        }
        return null;
    }

    private void setCapLetters(boolean b)
    {
        // Keys are found by their letter codes, and each label is set to the upper- or lower-case
        // letter.
        findKey(keyboard, 113).label = b ? "Q" : "q"; //Q
        findKey(keyboard, 119).label = b ? "W" : "w"; //W
        findKey(keyboard, 101).label = b ? "E" : "e"; //E
        findKey(keyboard, 114).label = b ? "R" : "r"; //R
        findKey(keyboard, 116).label = b ? "T" : "t"; //T
        findKey(keyboard, 121).label = b ? "Y" : "y"; //Y
        findKey(keyboard, 117).label = b ? "U" : "u"; //U
        findKey(keyboard, 105).label = b ? "I" : "i"; //I
        findKey(keyboard, 111).label = b ? "O" : "o"; //O
        findKey(keyboard, 112).label = b ? "P" : "p"; //P
        findKey(keyboard, 97).label = b ? "A" : "a"; //A
        findKey(keyboard, 115).label = b ? "S" : "s"; //S
        findKey(keyboard, 100).label = b ? "D" : "d"; //D
        findKey(keyboard, 102).label = b ? "F" : "f"; //F
        findKey(keyboard, 103).label = b ? "G" : "g"; //G
        findKey(keyboard, 104).label = b ? "H" : "h"; //H
        findKey(keyboard, 106).label = b ? "J" : "j"; //J
        findKey(keyboard, 107).label = b ? "K" : "k"; //K
        findKey(keyboard, 108).label = b ? "L" : "l"; //L
        findKey(keyboard, 122).label = b ? "Z" : "z"; //Z
        findKey(keyboard, 120).label = b ? "X" : "x"; //X
        findKey(keyboard, 99).label = b ? "C" : "c"; //C
        findKey(keyboard, 118).label = b ? "V" : "v"; //V
        findKey(keyboard, 98).label = b ? "B" : "b"; //B
        findKey(keyboard, 110).label = b ? "N" : "n"; //N
        findKey(keyboard, 109).label = b ? "M" : "m"; //M

        // Digit labels are reset as well, because setSymbols overwrites them.
        findKey(keyboard, 49).label = "1"; //1
        findKey(keyboard, 50).label = "2"; //2
        findKey(keyboard, 51).label = "3"; //3
        findKey(keyboard, 52).label = "4"; //4
        findKey(keyboard, 53).label = "5"; //5
        findKey(keyboard, 54).label = "6"; //6
        findKey(keyboard, 55).label = "7"; //7
        findKey(keyboard, 56).label = "8"; //8
        findKey(keyboard, 57).label = "9"; //9
        findKey(keyboard, 48).label = "0"; //0
    }

    private void setSymbols()
    {
        // Only labels change: key codes stay those of the letters and digits. onKey commits the
        // label, so these symbols are what get typed.
        findKey(keyboard, 113).label = "-"; //Q
        findKey(keyboard, 119).label = "/"; //W
        findKey(keyboard, 101).label = ":"; //E
        findKey(keyboard, 114).label = ";"; //R
        findKey(keyboard, 116).label = "("; //T
        findKey(keyboard, 121).label = ")"; //Y
        findKey(keyboard, 117).label = "£"; //U
        findKey(keyboard, 105).label = "&"; //I
        findKey(keyboard, 111).label = "@"; //O
        findKey(keyboard, 112).label = "\""; //P
        findKey(keyboard, 97).label = "_"; //A
        findKey(keyboard, 115).label = "?"; //S
        findKey(keyboard, 100).label = "!"; //D
        findKey(keyboard, 102).label = "'"; //F
        findKey(keyboard, 103).label = "["; //G
        findKey(keyboard, 104).label = "]"; //H
        findKey(keyboard, 106).label = "{"; //J
        findKey(keyboard, 107).label = "}"; //K
        findKey(keyboard, 108).label = "#"; //L
        findKey(keyboard, 122).label = "%"; //Z
        findKey(keyboard, 120).label = "^"; //X
        findKey(keyboard, 99).label = "*"; //C
        findKey(keyboard, 118).label = "+"; //V
        findKey(keyboard, 98).label = "\\"; //B
        findKey(keyboard, 110).label = "|"; //N
        findKey(keyboard, 109).label = "~"; //M

        findKey(keyboard, 49).label = "<"; //1
        findKey(keyboard, 50).label = ">"; //2
        findKey(keyboard, 51).label = "€"; //3
        findKey(keyboard, 52).label = "$"; //4
        findKey(keyboard, 53).label = "•"; //5
        findKey(keyboard, 54).label = "¥"; //6
        findKey(keyboard, 55).label = "="; //7
        findKey(keyboard, 56).label = "`"; //8
        findKey(keyboard, 57).label = "®"; //9
        findKey(keyboard, 48).label = "©"; //0
    }
}
