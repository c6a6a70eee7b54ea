/*
 * Looks up the create-code screen's views inside a parent view on first request and attaches the
 * activity's listeners to them. The constructor requests the submit button and the code field at
 * once, so their click listener and text watcher are attached before any user input.
 */
package com.evrafen.fasttypeshortcut.pages.create_code;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrafen.fasttypeshortcut.R;

public class CreateCodeView {

    private Button buttonSubmit;
    private EditText editTextCode;
    private EditText editTextWords;
    private View parentView;
    private View.OnClickListener onClickListener;
    private TextWatcher textWatcher;

    public CreateCodeView(View parentView, View.OnClickListener onClickListener, TextWatcher textWatcher) {
        this.parentView = parentView;
        this.onClickListener = onClickListener;
        this.textWatcher = textWatcher;

        getButtonSubmit();
        getEditTextCode();
    }

    public EditText getEditTextCode() {
        // The null check stops the watcher from being added again on later calls; the button's
        // listener works the same way.
        if (editTextCode == null){
            editTextCode = parentView.findViewById(R.id.edittext_code);
            editTextCode.addTextChangedListener(textWatcher);
        }
        return editTextCode;
    }


    public Button getButtonSubmit() {
        if (buttonSubmit == null){
            buttonSubmit = parentView.findViewById(R.id.button_submit);
            buttonSubmit.setOnClickListener(onClickListener);
        }
        return buttonSubmit;
    }


    /**
     * The words field gets no listener here, so setting its text from afterTextChanged triggers
     * nothing in this class.
     */
    public EditText getEditTextWords() {
        if (editTextWords == null){
            editTextWords = parentView.findViewById(R.id.edittext_words);
        }
        return editTextWords;
    }
}
