// Stand-in for the Facebook SDK (outside SDK that can't be had here): a button whose tap signs in the one local
// account (com.facebook.LocalAccount) with the permissions asked for and hands the registered callback a
// LoginResult holding that account's token. A click listener the app sets runs first, as with the real button.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalAccount;
import com.facebook.login.LoginResult;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginButton extends Button {
    private final Set<String> permissions = new LinkedHashSet<>();
    private FacebookCallback<LoginResult> callback;
    private OnClickListener externalOnClickListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) setText("Continue with Facebook");
        super.setOnClickListener(v -> {
            if (externalOnClickListener != null) externalOnClickListener.onClick(v);
            logIn();
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        externalOnClickListener = l;
    }

    public void setPermissions(String... permissions) {
        this.permissions.clear();
        this.permissions.addAll(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        if (callback == null) return;
        LocalAccount account = LocalAccount.get(getContext());
        callback.onSuccess(new LoginResult(new AccessToken(account.token, account.id, permissions)));
    }
}
