// Stand-in for Google Sign-In's account: it holds nothing, it only stands for a signed-in player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
