/*
 * A text input, always centred and capitalising each word, that reports taps and back-key releases
 * to an optional BackKeyListener.
 */
package com.jalvoto.pronounce.controls;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import com.jalvoto.pronounce.util.StringUtils;
import com.jalvoto.pronounce.util.ViewUtils;

public class KeyDetectEditText extends AppCompatEditText {

    private BackKeyListener backKeyListener;

    public KeyDetectEditText(Context context) {
        this(context, null);
    }

    public KeyDetectEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyDetectEditText(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setEnabled(true);
        setTextIsSelectable(true);
        setCursorVisible(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    @Override
    public boolean performClick() {
        // When text is present, the click is only forwarded to the listener and false is returned.
        // Super's click handling and the keyboard call are skipped in that case.
        boolean clicked = false;
        if (StringUtils.isEmpty(getText())) {
            clicked = super.performClick();
            ViewUtils.showKeyboard(getContext(), this);
            if (backKeyListener != null) {
                backKeyListener.onInputClicked();
            }
        } else if (backKeyListener != null) {
            backKeyListener.onInputClicked();
        }
        return clicked;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key is offered to the listener, before the input method
        // sees it, and the listener's return value decides whether the event is consumed. Presses
        // and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && backKeyListener != null
                && event.getAction() == KeyEvent.ACTION_UP) {
            return backKeyListener.onBackKey();
        }

        return super.onKeyPreIme(keyCode, event);
    }
    @Override
    public int getGravity() {
        // Any caller that reads the gravity gets CENTER, whatever gravity was set on the view.
        return Gravity.CENTER;
    }

    public void setBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public interface BackKeyListener {

        void onInputClicked();

        /**
         * Returns true to consume the back-key release, which keeps it from the input method and
         * default handling.
         */
        boolean onBackKey();

    }
}
