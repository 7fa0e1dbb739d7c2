/*
 * Opens the save screen, optionally with a posting flag and message.
 */
package com.allalio.goliazapp.save.helpers

import com.allalio.goliazapp.act.IActiv

interface ISaveRouter {
    fun navigateToSaveScreen(activ: IActiv)
    fun navigateToSaveScreenWith(activ: IActiv, allowAddPostDetails: Boolean, message: String?)
}
