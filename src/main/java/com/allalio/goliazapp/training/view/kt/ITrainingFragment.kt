package com.allalio.goliazapp.training.view.kt

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * Navigation callbacks that the training screen passes to its view holder.
 */
interface ITrainingFragment {

	/**
	 * Push new fragment into the container with the given id.
	 */

	fun navigateToFragment(@IdRes position: Int, fragment: Fragment, tag: String)

	fun navigateToViewOn(position: Int)

	fun navigateTosubscriptionScreen()

}
