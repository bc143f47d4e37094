// Stand-in for the Facebook SDK (see login/LoginManager.java): sign-in and share answer their callbacks
// themselves, so an activity result has nothing more to carry.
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
