// Stand-in for Google Sign-In: no account service is reached. A silent sign-in always succeeds,
// and is remembered in the context's own SharedPreferences "GoogleSignInStandIn", so that
// getLastSignedInAccount returns an account from then on and null before.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {

    static final String PREFS = "GoogleSignInStandIn";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("signedIn", false)
                ? new GoogleSignInAccount() : null;
    }
}
