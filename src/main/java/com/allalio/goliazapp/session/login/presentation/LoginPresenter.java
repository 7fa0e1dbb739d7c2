/*
 * Connects the login screen to the session manager for email login, Facebook login and password
 * reset, and to FacebookLoginManager for the SDK step. initialize must run first: it stores every
 * collaborator and registers this presenter as the Facebook listener. It attaches to the session
 * manager only when that manager is not closed. A Facebook login runs SDK login, then onCompleted,
 * then sessionManager.loginFacebook, then onFinishLoading with AUTH_LOGIN_FACEBOOK. A result that
 * arrives in the background is kept in pendingCode and pendingResult until onResume, and onDestroy
 * detaches every listener.
 */
package com.allalio.goliazapp.session.login.presentation;

import com.facebook.CallbackManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.session.login.data.FacebookLoginManager;
import com.allalio.goliazapp.session.models.FacebookGraphResult;
import com.allalio.goliazapp.shared.helpers.ActivityStateHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.users.User;

public class LoginPresenter implements DataManager.IDataListener, FacebookLoginManager.IFacebookManagerListener, BaseSessionManager.ITimeoutListener {

    private LoginView view;
    private SessionManager sessionManager;
    private FacebookLoginManager fbLoginManager;
    private ActivityStateHelper activityHelper;
    private RouterHelper router;
    /**
     * A null value means nothing is waiting. Only the latest result is kept, so a second result in
     * the background overwrites the first.
     */
    private Integer pendingCode;
    private Object pendingResult;

    /**
     * Opens the splash screen, then closes the login activity.
     */
    private void handleNavigation(){
        router.navigateToSplash();
        view.finishActivity();
    }

    public CallbackManager getCallbackManager(){
        return fbLoginManager.getCallbackManager();
    }

    public LoginPresenter initialize(ActivityStateHelper helper,
                                     LoginView v,
                                     SessionManager sManager,
                                     FacebookLoginManager fbManager,
                                     RouterHelper routerHelper){
        this.view = v;
        this.activityHelper = helper;
        this.fbLoginManager = fbManager;
        this.sessionManager = sManager;
        this.router = routerHelper;
        fbLoginManager.setListener(this);
        // When the session manager is closed, this presenter gets no loading or timeout callbacks
        // from it.
        if(!sessionManager.isClosed()){
            sessionManager.attach(this);
            sessionManager.attachTimeoutListener(this);
            sessionManager.checkPNToken();
        }
        return this;
    }

    public void login(String email, String password){
        sessionManager.login(email, password);
    }

    public void loginFacebook(){
        fbLoginManager.login();
    }

    @Override
    public void onCancel() {
        view.hideProgressDialog();
    }

    @Override
    public void onCompleted(FacebookGraphResult result) {
        sessionManager.loginFacebook(result);
    }

    @Override
    public void onError() {
        view.showFacebookErrorDialog();
        view.hideProgressDialog();
    }

    /**
     * Only a timeout of the email login shows an alert; all other timeouts are ignored.
     */
    @Override
    public void onTimeout(int requestCode) {
        if(requestCode == RT.AUTH_LOGIN){
            view.showTimeoutAlert();
        }
    }

    public void onDestroy(){
        sessionManager.detach(this);
        sessionManager.detachTimeoutListener();
        fbLoginManager.removeListener();
    }

    public void sendEmail(String email){
        sessionManager.resetPassword(email);
    }

    /**
     * Delivers the result kept while the activity was not in the foreground.
     */
    public void onResume(){
        if(pendingCode == null) return;
        int requestCode = pendingCode;
        // Clears the slot before delivering, because onFinishLoading may store the result again if
        // the activity has gone to the background once more.
        pendingCode = null;
        onFinishLoading(requestCode, pendingResult);
    }

    @Override
    public void onStartLoading(int requestCode) {}

    @Override
    public void onFinishLoading(int requestCode, Object result) {
        // A result that arrives while the activity is not in the foreground is kept, and onResume
        // delivers it.
        if(!activityHelper.isInForeground()){
            pendingCode = requestCode;
            pendingResult = result;
            return;
        }
        view.hideProgressDialog();
        // Request codes with no case here only hide the progress dialog.
        switch (requestCode){
            case RT.AUTH_LOGIN_FACEBOOK:
                if(result instanceof FacebookGraphResult){ //TO REGISTER
                    view.goToRegisterActivity((FacebookGraphResult) result);
                    break;
                }else if(!(result instanceof User)){
                    view.showFacebookErrorDialog();
                    break;
                }
                // a logged-in user continues like a regular login
            case RT.AUTH_LOGIN:
                if(result instanceof User) handleNavigation();
                else view.showLoginErrorDialog();
                break;
            // The reset result goes to the view unchanged, and the view interprets it.
            case RT.AUTH_RESET_PASSWORD: view.showResetPasswordResult(result); break;
        }
    }

    @Override
    public void onDataChanged(int requestCode, Object data) {
    }

    /**
     * Routes straight to registration with the Facebook data and does not go through the view.
     */
    public void navigateToRegister(FacebookGraphResult result) {
        router.navigateToRegisterWith(result);
    }
}
