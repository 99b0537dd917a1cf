/*
 * Signs the user in with Google or Facebook, swaps the provider's token for a Firebase credential,
 * and on success replaces the locally stored user through LoginViewModel before opening
 * BirthDateActivity. For Google, signInWithGoogle starts the sign-in intent with RC_SIGN_IN, and
 * onActivityResult reads the account and calls firebaseAuthWithGoogle. For Facebook, LoginManager
 * reports to a callback on mCallbackManager, which only fires because onActivityResult forwards
 * every result to it. mViewModel is set in onActivityCreated and used inside the Firebase
 * completion callbacks. The progress dialog is shown when a flow starts and dismissed in
 * onLoginSuccessFull.
 */
package com.gallarel.jamini.ui.login;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.gallarel.jamini.R;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.ui.birthdate.BirthDateActivity;
import com.gallarel.jamini.utils.JaiminiProgress;

import java.util.Arrays;

public class LoginFragment extends Fragment {

    /**
     * The "@@" prefix is added to the class name for log filtering.
     */
    public static final String TAG = "@@" + LoginFragment.class.getSimpleName();
    /**
     * Marks the Google sign-in result in onActivityResult; any other request code skips the Google
     * branch.
     */
    private static final int RC_SIGN_IN = 9001;
    private LoginViewModel mViewModel;
    private TextView fbLogin;
    private TextView googleLogin;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        googleLogin = view.findViewById(R.id.txt_google);
        fbLogin = view.findViewById(R.id.txt_facebook);
        // Prepares the dialog that the sign-in methods later show and onLoginSuccessFull
        // dismisses.
        JaiminiProgress.initDialog(getActivity());

        // The ID token requested with the web client ID is what firebaseAuthWithGoogle passes to
        // GoogleAuthProvider.getCredential. Email access is requested as well.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        mAuth = FirebaseAuth.getInstance();
        mCallbackManager = CallbackManager.Factory.create();

        googleLogin.setOnClickListener(view1 -> signInWithGoogle());

        fbLogin.setOnClickListener(view1 -> signInWithFacebook());

        return view;
    }

    private void signInWithFacebook() {
        JaiminiProgress.show();
        // Asks for public_profile and email. The callback below is registered on mCallbackManager
        // on every click, and it receives the result once onActivityResult forwards it.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("@@@@@@@@@@@@@@@@@@ "+loginResult.getAccessToken()+" @@@@@@@@@@@@@@@@@@");
                // Reads the SDK's current token instead of loginResult's, and goes on only if that
                // token exists and has not expired.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                if (isLoggedIn) {
                    // Called before the Firebase sign-in starts, on the Facebook path only.
                    ToolbarActivity.toggleReceiverStatus(getActivity());
                    handleFacebookAccessToken(accessToken);
                }
            }

            @Override
            public void onCancel() {
                System.out.println("@@@@@@@@@@@@@@ oncancel @@@@@@@@@@@@");
            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("@@@@@@@@@@@@@@@@@@ "+error.getMessage()+" @@@@@@@@@@@@@@@@@@");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results are forwarded first, for every request code; the Google branch then
        // handles only RC_SIGN_IN.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google sign-in did not succeed; that case
                // is only logged.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }

    /**
     * Hides the progress and opens the birth date screen after a successful login.
     */
    private void onLoginSuccessFull() {
        JaiminiProgress.dismiss();
        // Reads every stored user through the view model before leaving this screen.
        mViewModel.getAllUser();
        Intent intent = new Intent(getActivity(), BirthDateActivity.class);
        // Both the extra's key and its value are "fromlogin".
        intent.putExtra("fromlogin", "fromlogin");
        startActivity(intent);
        // Finishing the host activity removes it from the back stack, so Back from the birth date
        // screen does not return here.
        getActivity().finish();
    }


    /**
     * Login functions
     */

    /* SignIn with Google */
    private void signInWithGoogle() {
        JaiminiProgress.show();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Uses only the Google ID token; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is tied to the activity, so the Task API drops it when that activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    ToolbarActivity.toggleReceiverStatus(getActivity());
                    // Sign in success, update UI with the signed-in user's information
                    FirebaseUser user = mAuth.getCurrentUser();
                    // All stored users are deleted before the insert, so afterwards the table
                    // holds only this signed-in user.
                    mViewModel.deleteUser();
                    // getPhotoUrl is null for accounts without a photo.
                    mViewModel.setUserDetails(user.getUid(), user.getDisplayName(),
                            user.getPhoneNumber(), user.getEmail(),
                            user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString(), user.getProviders().get(0));

                    onLoginSuccessFull();
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                }
            }
        });
    }

    /* SignIn with Facebook */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        // The Facebook token string is wrapped as a Firebase credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Same replacement as the Google path: delete all users, then insert
                            // this one.
                            mViewModel.deleteUser();
                            mViewModel.setUserDetails(user.getUid(), user.getDisplayName(),
                                    user.getPhoneNumber(), user.getEmail(),
                                    user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString(), user.getProviders().get(0));
                            onLoginSuccessFull();

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }
}
