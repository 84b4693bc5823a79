// Stand-in for Google Sign-In's client: silentSignIn succeeds at once with an account and
// remembers it for GoogleSignIn.getLastSignedInAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        context.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit().putBoolean("signedIn", true).apply();
        return Tasks.forResult(new GoogleSignInAccount());
    }
}
