// Stand-in for Google Sign-In (outside SDK that can't be had here): makes the client and reads the signed-in
// account back from a sign-in result; a result without one is a cancelled sign-in (ApiException 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle account = data == null ? null : data.getBundleExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (account == null) return Tasks.forException(new ApiException(12501));
        return Tasks.forResult(new GoogleSignInAccount(account.getString("id"), account.getString("idToken"),
                account.getString("email"), account.getString("displayName"), null));
    }
}
