/*
 * Separates header rows from duty rows, and the adapter uses each constant's ordinal as the
 * RecyclerView view type.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter

enum class DutiesItemsViewType {
    HEADER,
    ITEM
}
