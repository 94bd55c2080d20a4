// Stand-in for the Facebook SDK (outside SDK that can't be had here): the activity-result hand-off of a login.
// The stand-in login answers at once (see LoginButton), so no activity result is ever the SDK's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
