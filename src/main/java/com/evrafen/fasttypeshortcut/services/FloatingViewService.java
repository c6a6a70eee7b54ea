/*
 * Shows a widget that floats above other apps and can be dragged. onCreate inflates one layout and
 * adds it to the WindowManager, and onDestroy removes it. A touch listener on the root container
 * moves the window by rewriting the shared floatingParams. Every touch is also passed to a
 * GestureDetector: a confirmed single tap opens the system input method picker, and a long press
 * shows or hides the two buttons. Both buttons first show or hide themselves. One then stops the
 * service, and the other opens CreateCodeActivity in a new task.
 */
package com.evrafen.fasttypeshortcut.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.pages.create_code.CreateCodeActivity;

public class FloatingViewService extends Service
{
    /**
     * Assigned in onCreate before addView. onDestroy uses it to take the view off the screen.
     */
    private WindowManager mWindowManager;
    private View mFloatingView;
    private GestureDetector mTapDetector;
    /**
     * close and createCode are always shown or hidden together by hideButtons, which checks only
     * createCode's visibility.
     */
    private Button close;
    private Button createCode;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Inflated with no parent because the window manager, not a view group, hosts the view.
        // Its size and position come from floatingParams below.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

        //Add buttons
        close = mFloatingView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stopping the service leads to onDestroy, which removes the floating view from
                // the window.
                hideButtons();
                closeFloater();
            }
        });

        createCode = mFloatingView.findViewById(R.id.createCode);
        createCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideButtons();

                //Open create code popup
                Intent myIntent = new Intent(getApplicationContext(), CreateCodeActivity.class);
                // A Service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        });

        // Set gesture detector
        mTapDetector = new GestureDetector(getApplicationContext(), new GestureTap());

        //Add the view to the window.
        final WindowManager.LayoutParams floatingParams;
        int LAYOUT_FLAG;
        // From API 26 on, windows drawn over other apps must use TYPE_APPLICATION_OVERLAY. Older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath. WRAP_CONTENT sizes the
        // window to the widget's content.
        floatingParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Specify the view position
        floatingParams.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, so the widget
        // starts at the left edge, 100 pixels down.
        floatingParams.x = 0;
        floatingParams.y = 100;

        //Add the view to the window
        mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, floatingParams);

        //The root element of the floatingView layout
        final View floatingRootElement = mFloatingView.findViewById(R.id.root_container);

        //Set the touch listener on root layout (to move widget on touch)
        floatingRootElement.setOnTouchListener(new View.OnTouchListener()
        {
            // Saved on ACTION_DOWN and reused for every ACTION_MOVE of the same drag.
            int initialX, initialY;
            float initialTouchX, initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // The detector sees every event before the switch, so taps and long presses are
                // still recognised while this listener handles dragging.
                mTapDetector.onTouchEvent(event);
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        //Initial position
                        initialX = floatingParams.x;
                        initialY = floatingParams.y;

                        //Touched point
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        // Returning true on DOWN is what lets the view receive the MOVE events
                        // that follow.
                        return true;
                    case MotionEvent.ACTION_UP:
                        //Ignore
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate X and Y coordinates of view.
                        floatingParams.x = initialX + (int)(event.getRawX() - initialTouchX);
                        floatingParams.y = initialY + (int)(event.getRawY() - initialTouchY);

                        //Update the layout with new x & y coordinate.
                        mWindowManager.updateViewLayout(mFloatingView, floatingParams);
                        return true;
                }

                return false;
            }
        });
    }

    class GestureTap extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // Double taps are consumed and do nothing; onSingleTapConfirmed fires only when a tap
            // is not part of a double tap.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            //Show input method picker
            InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The picker lets the user switch the active keyboard from over any app.
            inputMethodManager.showInputMethodPicker();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            super.onLongPress(e);
            hideButtons();
        }
    }

    private void closeFloater()
    {
        stopSelf();
    }

    private void hideButtons()
    {
        // Whatever createCode's state is, both buttons move to the opposite one together.
        if(createCode.getVisibility() == View.VISIBLE)
        {
            createCode.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
        }
        else
        {
            createCode.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the window added in onCreate. Without this, the overlay would stay on screen
        // after the service stops.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
