/*
 * The single callback the presenter uses to hand the loaded badge list to the screen.
 */
package com.allalio.goliazapp.badges.view

import com.allalio.goliazapp.badges.models.Badge

interface IBadgeActivity {
    fun updateData(badges: ArrayList<Badge>)
}
