/*
 * Starts the save screen from a held, possibly null context and leaves building the Intent to
 * SaveConfig.
 */
package com.allalio.goliazapp.save.helpers

import android.content.Context
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.save.SaveConfig

class SaveRouter(var context: Context?) : ISaveRouter {
    override fun navigateToSaveScreen(activ: IActiv) {
        val intent = SaveConfig.getStartingIntent(context, activ)
        // With a null context, the intent is built but nothing is started.
        context?.startActivity(intent)
    }

    override fun navigateToSaveScreenWith(activ: IActiv, allowAddPostDetails: Boolean, message: String?) {
        val intent = SaveConfig.getStartingIntent(context, activ, allowAddPostDetails, message)
        context?.startActivity(intent)
    }
}
