package com.allalio.goliazapp.main;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import stubs.server.Account;
import stubs.server.Store;

/** Logs a seed user in through the app's own SessionManager, as the login screen does. */
abstract class ShellTestSupport extends AppTestSupport {

    protected User login(String email, String password) {
        logIn(email, password);
        return DataManager.getManager(SessionManager.class).getUser();
    }

    protected static Account account(String email) {
        return Store.get().byEmail(email);
    }
}
