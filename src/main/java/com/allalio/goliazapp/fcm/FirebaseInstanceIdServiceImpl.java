/*
 * Runs when the push token changes: stores the new token, registers it through the session manager
 * only when a user is logged in, then asks the session manager to close if nothing else is
 * listening.
 */
package com.allalio.goliazapp.fcm;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.session.data.manager.SessionManager;

public class FirebaseInstanceIdServiceImpl extends FirebaseMessagingService{

	@Override
	public void onNewToken(String token){
		super.onNewToken(token);
		// Stored where login, register and logout read it.
		SPM.setPNToken(this, token);
		SessionManager sessionManager = DataManager.getManager(SessionManager.class);
		if (sessionManager.isLoggedIn()) sessionManager.registerFCMToken(this, token);
        sessionManager.closeIfNoListeners();
	}
}
