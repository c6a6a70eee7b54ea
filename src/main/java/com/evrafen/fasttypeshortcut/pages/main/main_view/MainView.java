/*
 * Holds references for a view made of an autocomplete code field, a code value text view, a copy
 * button, a string adapter, a Codes list and two click listeners. It declares no behaviour.
 */
package com.evrafen.fasttypeshortcut.pages.main.main_view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.evrafen.fasttypeshortcut.models.Codes;

public class MainView {
    private View parentView;
    private AutoCompleteTextView actCode;
    private TextView tvCodeValue;
    private Button btnCopy;
    private ArrayAdapter<String> codesAdapter;
    private Codes codes;
    private AdapterView.OnItemClickListener onItemClickListener;
    private View.OnClickListener onClickListener;

}
