/*
 * Declares an empty presenter class that FriendsPagerFragment uses as its presenter field's type.
 */
package com.allalio.goliazapp.profile.user_friends.pager.presentation

class FriendsPagerPresenter
