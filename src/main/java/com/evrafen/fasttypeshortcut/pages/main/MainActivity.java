/*
 * Walks the user through setup before the floating service can run. onCreate checks that an input
 * method from this package is enabled, and if not it opens the input method settings and checks
 * again when that screen returns. Once the keyboard is enabled, it checks the overlay permission
 * on Android M and later and asks for it the same way. Only then does it wire the enable button
 * that starts FloatingViewService. onActivityResult tells the two settings screens apart by their
 * request codes.
 */
package com.evrafen.fasttypeshortcut.pages.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.models.Codes;
import com.evrafen.fasttypeshortcut.pages.main.main_view.MainView;
import com.evrafen.fasttypeshortcut.services.FloatingViewService;

import java.util.List;

public class MainActivity extends AppCompatActivity{

    private Intent floatingIntent;
    /**
     * These request codes only need to differ from each other so onActivityResult can tell which
     * settings screen returned.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    private static final int CODE_ACTION_INPUT_METHOD_SETTINGS = 2085;

    private MainView mainView;
    private Codes codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        checkIfKeyboardEnabled();
    }
    private void initializeView(){

        // A "boot" extra of 1 starts the service at once and closes this screen. When the extra is
        // missing it defaults to 0.
        int isBoot = getIntent().getIntExtra("boot",0);
        if(isBoot==1 ){
            floatingIntent = new Intent(MainActivity.this, FloatingViewService.class);
            startService(floatingIntent);
            finish();
        }

        findViewById(R.id.btn_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingIntent = new Intent(MainActivity.this, FloatingViewService.class);
                startService(floatingIntent);
            }
        });
    }

    private void floatingPermission(){
        // Below Android M the overlay permission is granted at install time, so the view is set up
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            }
            else{
                initializeView();
            }
        }
        else{
            initializeView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==CODE_DRAW_OVER_OTHER_APP_PERMISSION){
            //Check if the permission is granted or not
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                // Going back through the keyboard check rather than straight to the overlay
                // request sends the user to the permission screen again until it is granted, and
                // rechecks the keyboard along the way.
                checkIfKeyboardEnabled();
            } else {
                //Permission already granted
                initializeView();
            }
        }
        else if(requestCode==CODE_ACTION_INPUT_METHOD_SETTINGS){
            checkIfKeyboardEnabled();
        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkIfKeyboardEnabled(){
        String pkgName = getPackageName();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
        boolean keyboardEnabled = false;
        // Any enabled input method whose package matches this app's package counts. The loop stops
        // at the first match.
        for(final InputMethodInfo imp : mInputMethodProperties){
            if(imp.getPackageName().equals(pkgName)){
               keyboardEnabled = true;
               break;
            }
        }
        if(keyboardEnabled) {
            floatingPermission();
        }
        else{
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            startActivityForResult(intent,CODE_ACTION_INPUT_METHOD_SETTINGS);
        }
    }

}
