// Stand-in for Google Sign-In (outside SDK that can't be had here): its sign-in intent signs in the one local
// account made on the device (id, name, id token; no photo), kept in the app's SharedPreferences. There is no
// account picker to start, so the intent itself carries the account the picker would answer with; the screen
// that started it gets it back as the result data (GoogleSignIn.getSignedInAccountFromIntent).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import java.util.Random;
import java.util.UUID;

public class GoogleSignInClient {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        SharedPreferences prefs = activity.getSharedPreferences("com.google.android.gms.stand_in.account", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            Random random = new Random();
            StringBuilder digits = new StringBuilder("1");
            for (int i = 0; i < 20; i++) digits.append(random.nextInt(10));
            id = digits.toString();
            prefs.edit()
                    .putString("id", id)
                    .putString("name", "User " + id.substring(id.length() - 4))
                    .putString("idToken", UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        Bundle account = new Bundle();
        account.putString("id", id);
        if (options.serverClientId != null) account.putString("idToken", prefs.getString("idToken", null));
        if (options.email) account.putString("email", "user" + id + "@device.local");
        if (options.profile) account.putString("displayName", prefs.getString("name", null));
        return new Intent(ACTION).setPackage(activity.getPackageName()).putExtra(EXTRA_ACCOUNT, account);
    }
}
