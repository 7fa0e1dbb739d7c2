/*
 * Drives the registration screen, both email registration through SessionManager.registerUser and
 * a two-step Facebook registration. registerWithFacebook runs the SDK login, and the resulting
 * profile goes back to the view through finishFacebookRegister. The view then passes the profile
 * to registerWithFacebookData, which sends it to the session manager. initialize must run before
 * register, registerWithFacebookData or onDestroy, because sessionManager is null until then.
 */
package com.allalio.goliazapp.session.register.presentation;

import com.facebook.CallbackManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.session.login.data.FacebookLoginManager;
import com.allalio.goliazapp.session.models.FacebookGraphResult;
import com.allalio.goliazapp.session.models.Register;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.users.User;

public class RegisterPresenter implements Presenter, DataManager.IDataListener, FacebookLoginManager.IFacebookManagerListener {

    private RegisterView view;
    private FacebookLoginManager fbLoginManager;
    private RouterHelper routerHelper;
    private SessionManager sessionManager;

    /**
     * Registers as the Facebook listener right away, so SDK callbacks can reach this presenter
     * before initialize runs.
     */
    public RegisterPresenter(FacebookLoginManager loginManager, RegisterView v, RouterHelper helper) {
        this.view = v;
        this.fbLoginManager = loginManager;
        this.routerHelper = helper;
        fbLoginManager.setListener(this);
    }

    public void initialize(){
        initSessionManager();
    }

    private void initSessionManager(){
        // Gets the SessionManager from DataManager and attaches to it so that onFinishLoading
        // receives its results.
        sessionManager = DataManager.getManager(SessionManager.class);
        sessionManager.attach(this);
    }

    @Override
    public void onDestroy() {
        sessionManager.detach(this);
        fbLoginManager.removeListener();
    }

    public void registerWithFacebook(){
        fbLoginManager.login();
    }

    public CallbackManager getCallbackManager() {
        return this.fbLoginManager.getCallbackManager();
    }


    @Override
    public void onCancel() {
        view.hideProgressDialog();
    }

    @Override
    public void onCompleted(FacebookGraphResult result) {
        view.finishFacebookRegister(result);
    }

    @Override
    public void onError() {
        view.showErrorDialog();
        view.hideProgressDialog();
    }

    public void register(Register register) {
        sessionManager.registerUser(register);
    }

    public void registerWithFacebookData(FacebookGraphResult result){
        sessionManager.loginFacebook(result);
    }

    @Override
    public void onStartLoading(int requestCode) {}

    @Override
    public void onFinishLoading(int requestCode, Object result) {
        view.hideProgressDialog();
        // An Integer result is an error code, and it is shown whatever the request code is.
        if(result instanceof Integer){
            view.showErrorDialogFromCode((Integer)result);
            return;
        }
        switch (requestCode){
            case RT.REGISTER_USER:
            // Both requests end the same way: a User result means success, and anything else shows
            // the generic error.
            case RT.AUTH_LOGIN_FACEBOOK:
                if(!(result instanceof User)){
                    view.showErrorDialog();
                    break;
                }
                view.finishRegister();
                break;
        }
    }

    @Override
    public void onDataChanged(int requestCode, Object data) {
    }

    public void navigateToSplash() {
        routerHelper.navigateToSplash();
    }

    public void navigateToWebActivity(String url, String title) {
        routerHelper.navigateToWebWith(url, title);
    }
}
