/*
 * Reply to a send, where Gson reads the message from the "mygtgmessage" key, alongside user
 * counters and a status flag.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.model

import com.google.gson.annotations.SerializedName

data class SendMsgResponse(
      val msg: String = "",
      @SerializedName("mygtgmessage")
      val message: GtgMessage,
      val user: User,
      val status: Boolean = false
)
