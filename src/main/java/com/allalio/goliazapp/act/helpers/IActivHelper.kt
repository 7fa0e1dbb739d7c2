/*
 * Wraps a context and an IActiv so getActivRT can pass that context to iActiv.getRt.
 */
package com.allalio.goliazapp.act.helpers

import android.content.Context
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.base.handlers.RT

class IActivHelper(var context: Context, var iActiv: IActiv) {

    fun getActivRT(): RT? {
        return iActiv.getRt(context)
    }
}
