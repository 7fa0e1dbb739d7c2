/*
 * Callbacks a parent fragment implements to receive requests forwarded from the setup pager.
 */
package com.allalio.goliazapp.pt.pt_holder.view

interface ISetupHolderFragment {
    fun refreshPTInfo()
    fun showWorkload()
}
