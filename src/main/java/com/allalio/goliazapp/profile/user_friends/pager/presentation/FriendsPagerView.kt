/*
 * Declares an interface with no members, which FriendsPagerFragment implements as its view type.
 */
package com.allalio.goliazapp.profile.user_friends.pager.presentation

interface FriendsPagerView
