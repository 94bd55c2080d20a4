// Stand-in for Google Sign-In (outside SDK that can't be had here): the "Sign in with Google" button, a plain
// button the app gives a click listener; setSize keeps the size asked for.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON_ONLY = 2;

    private int size = SIZE_STANDARD;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) setText("Sign in with Google");
    }

    public void setSize(int buttonSize) {
        size = buttonSize;
        setText(buttonSize == SIZE_ICON_ONLY ? "G" : buttonSize == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }

    public int getSize() {
        return size;
    }
}
