/*
 * Drives the profile pager screen from the session and profile managers. On construction it gets
 * both managers and at once gives the view the session user's title and the profile the manager
 * holds. Only then does it attach to both managers. After that, a finished profile fetch reloads
 * the profile, a finished profile change or photo upload refreshes the picture, and a starting
 * photo upload shows the loading dialog. onDestroy detaches it from every manager.
 */
package com.allalio.goliazapp.profile.user_profile.pager.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.session.data.manager.SessionManager
import java.io.File

class UserProfilePagerPresenter(var view: UserProfilePagerView): DataManager.IDataListener {

    private lateinit var profileManager: ProfileManager

    lateinit var sessionManager: SessionManager

    /**
     * init calls the view before the constructor returns, so the view must already have its
     * layout. The fragment builds this presenter at the end of onViewCreated.
     */
    init {
        this.profileManager = DataManager.getManager(ProfileManager::class.java)
        this.sessionManager = DataManager.getManager(SessionManager::class.java)
        view.setTitle(sessionManager.user)
        loadProfileInfo()
        sessionManager.attach(this)
        profileManager.attach(this)
    }

    private fun loadProfileInfo(){
        val profile = this.profileManager.userProfile
        this.view.loadProfile(profile)
    }

    override fun onDataChanged(code: Int, obj: Any?) {

    }

    fun onDestroy(){
        // Called from the fragment's onDestroyView, so loading callbacks stop reaching a view
        // whose layout is gone.
        DataManager.detachAllManagersFrom(this)
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        when(code){

            RT.PROFILE_GET_PROFILE -> {
                loadProfileInfo()
            }

            RT.PROFILE_CHANGE_PROFILE,
                    RT.PROFILE_UPLOAD_USER_PHOTO -> {
                // The picture comes from the session user rather than from obj, for both codes.
                view.updateProfilePicture(sessionManager.user)
            }

        }
    }

    override fun onStartLoading(code: Int) {
        when(code){

            RT.PROFILE_UPLOAD_USER_PHOTO ->
                view.showLoadingDialog()
        }
    }

    fun requestPictureChange(photo: File){
        sessionManager.requestPictureChange(photo)
    }
}
