/*
 * Shows fixed short-duration toast messages through a context supplied at construction.
 */
package com.evrafen.fasttypeshortcut.toast;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

    /**
     * Kept for the object's lifetime, and every toast is built from it.
     */
    private Context context;

    public Toasts(Context context) {
        this.context = context;
    }

    public void showCodesSaved(){
        Toast.makeText(context , "Codes Saved" , Toast.LENGTH_SHORT).show();
    }

    public void showCopySuccess(){
        Toast.makeText(context , "Copied to Clipboard" , Toast.LENGTH_SHORT).show();
    }


}
