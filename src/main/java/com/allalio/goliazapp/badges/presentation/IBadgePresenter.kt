/*
 * Lists the operations the badge screen calls on its presenter: loading badges and saving a chosen
 * badge image.
 */
package com.allalio.goliazapp.badges.presentation

import com.allalio.goliazapp.badges.helpers.BadgeSaver

interface IBadgePresenter {
    fun requestBadges()
    fun initBadgeToSave(badgeSaver: BadgeSaver, position: Int)
    fun initialize()
    fun insertImage()
}
