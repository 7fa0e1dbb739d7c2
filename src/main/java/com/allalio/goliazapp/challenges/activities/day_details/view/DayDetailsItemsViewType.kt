/*
 * Kinds of list row; their ordinals serve as adapter view type codes.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

enum class DayDetailsItemsViewType {
    HEADER,
    ITEM
}
