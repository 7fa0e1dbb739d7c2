/*
 * Callback that receives a chosen option string along with its category.
 */
package com.allalio.goliazapp.pt.setup.setup

interface ISetupAlertAdapter {
    fun onAlertItemClick(value: String, category: Int)
}
