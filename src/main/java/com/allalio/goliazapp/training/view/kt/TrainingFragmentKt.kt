/*
 * The training tab fragment. onCreateView inflates the training list layout, builds a
 * TrainingViewHolder around it with the child fragment manager and this fragment as the
 * ITrainingFragment callback, and lets the window lay out fullscreen. Navigation requests from the
 * holder are forwarded to MainFragment helpers. onDestroyView tells the holder to tear down.
 */
package com.allalio.goliazapp.training.view.kt

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.allalio.goliazapp.R
import com.allalio.goliazapp.main.view.MainFragment

class TrainingFragmentKt : MainFragment(), ITrainingFragment {
	/**
	 * Null until onCreateView runs, and stays null if there is no context at that point.
	 */
	var viewHolder: TrainingViewHolder? = null


	override fun onStart() {
		super.onStart()
		updateNavigationTitle("Training", "", 1)

	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		val root = inflater.inflate(R.layout.fragment_training_list, container, false)

		viewHolder = context?.let { TrainingViewHolder(root, it, childFragmentManager, this) }
		// Content may draw under the status bar while the system insets stay stable.
		activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
		return root
	}

	override fun navigateToFragment(@IdRes position: Int, fragment: Fragment, tag: String
	) {
		pushNewFragmentInto(position, fragment, tag)
	}

	override fun navigateToViewOn(position: Int) {
		selectNavigationViewOn(position)
	}

	override fun navigateTosubscriptionScreen() {
		// Switches to tab 2 first, then sends a local broadcast that only in-process receivers
		// registered for "COACH_SHOW_SETUP" receive.
		showPageOnTab(2)

		LocalBroadcastManager.getInstance(this.requireContext()).sendBroadcast(Intent("COACH_SHOW_SETUP"))
	}

	override fun onDestroyView() {
		super.onDestroyView()
		viewHolder!!.onDestroy()
	}
}
