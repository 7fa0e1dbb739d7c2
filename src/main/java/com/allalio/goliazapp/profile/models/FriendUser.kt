/*
 * Pairs a friend User with a request-type code and an id.
 */
package com.allalio.goliazapp.profile.models

import com.allalio.goliazapp.users.User

data class FriendUser (val friend: User, val friend_request_type: Int, val id: Int)
