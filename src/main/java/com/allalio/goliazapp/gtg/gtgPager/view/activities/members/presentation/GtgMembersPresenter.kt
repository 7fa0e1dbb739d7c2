/*
 * Connects a GtgMembersView to the shared GtgUserManager from DataManager. The presenter registers
 * as a listener when it is built and unregisters in onDestroy. loadMembers serves cached members
 * when the manager is already loaded, and otherwise asks for a fetch. The view is refreshed only
 * when the manager reports the end of a first-page or next-page members request, and that same
 * callback turns the loading indicator off.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.members.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.gtg.data.GtgUserManager
import com.allalio.goliazapp.profile.user_profile.profile.navigation.ProfileRouterHelper

class GtgMembersPresenter(var view: GtgMembersView, private val profileRouter: ProfileRouterHelper):
    DataManager.IDataListener {
    
    private val manager: GtgUserManager = DataManager.getManager(GtgUserManager::class.java)
    
    /**
     * Listener registration happens in the constructor, so each presenter must be paired with an
     * onDestroy call.
     */
    init {
        manager.attach(this)
    }
    
    private fun getGtgMembers(){
        // The view receives whatever the manager currently holds, in its ordered form.
        view.updateData(manager.getOrderedValues())
    }
    
    fun areAllMembersLoaded(): Boolean{
        return manager.areAllMembersLoaded
    }
    
    fun initialize(){
        loadMembers()
    }
    
    fun loadMembers(){
        if(manager.isLoaded)
            getGtgMembers()
        else
            requestMembers()
    }
    
    fun loadMoreMembers(page: Int){
        manager.requestMoreGtgMembers(page)
    }
    
    fun navigateToUserProfile(id: Long){
        profileRouter.navigateToProfile(id)
    }
    
    override fun onDataChanged(code: Int, obj: Any?) { }
    
    fun onDestroy(){
        // A closed manager is not detached from.
        if(!manager.isClosed)
            manager.detach(this)
    }
    
    override fun onFinishLoading(code: Int, obj: Any?) {
        // Other request codes finishing on the shared manager are ignored.
        if(code == RT.GTG_GET_MEMBERS_V2 || code == RT.GTG_GET_MORE_MEMBERS_V2){
            getGtgMembers()
            view.uploadLoading(false)
        }
    }
    
    override fun onStartLoading(code: Int) { }
    
    fun requestMembers(){
        manager.requestGtgMembers()
    }
    
}
