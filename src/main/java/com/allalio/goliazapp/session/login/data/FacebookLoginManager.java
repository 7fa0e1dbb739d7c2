/*
 * Runs the SDK login with the public_profile and email read permissions, then asks the Graph API
 * for the user's profile and reports the result to the listener as a FacebookGraphResult. Each
 * login() call creates a new CallbackManager, so getCallbackManager() returns null until the first
 * login and returns the newest manager after that. The SDK sends its login callback through that
 * manager. A login callback turns into cancel, error or a profile request, and the profile
 * callback turns into completed or error.
 */
package com.allalio.goliazapp.session.login.data;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.allalio.goliazapp.session.models.FacebookGraphResult;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Bridges the SDK login result and the Graph "me" request to one listener. A listener must be set
 * before any login callback arrives, or the CallListener helpers throw.
 */
public class FacebookLoginManager implements GraphRequest.GraphJSONObjectCallback, FacebookCallback<LoginResult>{

    /**
     * Outcome callbacks. onCompleted only ever gets a result that has an email, a token and a user
     * id. Denied permissions, a missing profile or a missing email all arrive as onError.
     */
    public interface IFacebookManagerListener{
        void onCancel();
        void onCompleted(FacebookGraphResult result);
        void onError();
    }

    private final Activity activity;

    private IFacebookManagerListener listener;
    /**
     * Stays null until login() runs, and is replaced on every login() call.
     */
    private CallbackManager callbackManager;

    public FacebookLoginManager(Activity a){
        activity = a;
    }

    /**
     * Ends the attempt with a logout and an error if any permission was denied in this login, for
     * example when the user refused email. Otherwise it asks for the listed fields, including a
     * picture 960 pixels wide, and runs the request asynchronously with this object as the
     * callback.
     */
    private void retrieveUsersProfile(LoginResult loginResult){
        GraphRequest req = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
        if(loginResult.getRecentlyDeniedPermissions() != null && !loginResult.getRecentlyDeniedPermissions().isEmpty()){
            // Logs the SDK out so the partial login with a denied permission does not stay as the
            // current one.
            LoginManager.getInstance().logOut();
            CallListenerOnError();
            return;
        }
        Bundle params = new Bundle();
        params.putString("fields", "id,name,email,picture.width(960),locale");
        req.setParameters(params);
        req.executeAsync();
    }

    public void setListener(IFacebookManagerListener listener){
        this.listener = listener;
    }

    public CallbackManager getCallbackManager(){
        return this.callbackManager;
    }

    public void removeListener(){
        this.listener = null;
    }

    /**
     * Throws when no listener is set, so a login callback arriving after removeListener() raises a
     * RuntimeException; a profile response arriving then is dropped.
     */
    private void CallListenerOnError(){
        if(listener != null){
            listener.onError();
            return;
        }
        throw new RuntimeException("Facebook Login Manager must set listener");
    }

    private void CallListenerOnCancel(){
        if(listener != null){
            listener.onCancel();
            return;
        }
        throw new RuntimeException("Facebook Login Manager must set listener");
    }

    private void CallListenerOnCompleted(FacebookGraphResult result){
        if(listener != null){
            listener.onCompleted(result);
            return;
        }
        throw new RuntimeException("Facebook Login Manager must set listener");
    }

    public void login(){
        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, this);
        // A denial of either of these permissions is caught later in retrieveUsersProfile.
        loginManager.logInWithReadPermissions(activity, new ArrayList<String>(){{
            add("public_profile");
            add("email");
        }});
    }

    @Override
    public void onCancel() {
        CallListenerOnCancel();
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if(listener == null){
            return;
        }
        // A null object means the Graph request gave no usable profile.
        if(object == null){
            CallListenerOnError();
            return;
        }
        // Gson fills the model fields from the JSON keys that have matching names.
        FacebookGraphResult result = new Gson().fromJson(object.toString(), FacebookGraphResult.class);
        // A profile without an email counts as a failed login.
        if(result.email == null){
            CallListenerOnError();
            return;
        }
        // The token and user id come from the SDK's current token, set by the successful login,
        // not from the Graph JSON.
        result.access_token = AccessToken.getCurrentAccessToken().getToken();
        result.uid = AccessToken.getCurrentAccessToken().getUserId();
        CallListenerOnCompleted(result);
    }

    @Override
    public void onError(FacebookException error) {
        CallListenerOnError();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        retrieveUsersProfile(loginResult);
    }
}
