package com.renlatia.protrans.ac.manager;

import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Base activity that reports the soft keyboard showing and hiding. Subclasses call
 * attachKeyboardListeners after setContentView and override onShowKeyboard / onHideKeyboard.
 */
public class KeyboardActivity extends AppCompatActivity {

    private ViewGroup rootLayout;
    private boolean keyboardListenersAttached = false;

    /**
     * The keyboard counts as shown when it covers more than 15% of the root view, measured as the
     * root view height minus the bottom of the visible window frame.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visibleFrame = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
            int rootHeight = rootLayout.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleFrame.bottom;
            if (keyboardHeight > rootHeight * 0.15) {
                onShowKeyboard(keyboardHeight);
            } else {
                onHideKeyboard();
            }
        }
    };

    protected void onShowKeyboard(int keyboardHeight) {
    }

    protected void onHideKeyboard() {
    }

    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        rootLayout = (ViewGroup) findViewById(android.R.id.content);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }
}
