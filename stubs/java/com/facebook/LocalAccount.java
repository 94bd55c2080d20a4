// Stand-in for the Facebook SDK (outside SDK that can't be had here): the one local account a login signs in.
// It is made on the device on first use (id, name, token) and kept in the app's SharedPreferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Random;
import java.util.UUID;

public final class LocalAccount {
    public final String id;
    public final String name;
    public final String token;

    private static LocalAccount current;

    private LocalAccount(String id, String name, String token) {
        this.id = id;
        this.name = name;
        this.token = token;
    }

    public static synchronized LocalAccount get(Context context) {
        if (current == null) {
            SharedPreferences prefs = context.getSharedPreferences("com.facebook.stand_in.account", Context.MODE_PRIVATE);
            String id = prefs.getString("id", null);
            if (id == null) {
                id = String.valueOf(1_000_000_000_000L + (long) (new Random().nextDouble() * 8_999_999_999_999L));
                prefs.edit()
                        .putString("id", id)
                        .putString("name", "User " + id.substring(id.length() - 4))
                        .putString("token", UUID.randomUUID().toString().replace("-", ""))
                        .apply();
            }
            current = new LocalAccount(id, prefs.getString("name", ""), prefs.getString("token", ""));
        }
        return current;
    }

    /** The local account whose token this is, or null. */
    static synchronized LocalAccount forToken(String token) {
        if (current == null && FacebookSdk.getApplicationContext() != null) get(FacebookSdk.getApplicationContext());
        return current != null && current.token.equals(token) ? current : null;
    }
}
