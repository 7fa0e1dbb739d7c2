/*
 * Holds the header row view of the settings list and binds no data to it.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.sections

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GtgSettingsHeaderHolder(view: View) : RecyclerView.ViewHolder(view)
