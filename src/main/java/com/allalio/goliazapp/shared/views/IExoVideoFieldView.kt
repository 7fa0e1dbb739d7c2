package com.allalio.goliazapp.shared.views

interface IExoVideoFieldView {

    /**
     * Called on a tap of the value field while updateTransformIntoClick(true) is active.
     */
    fun onValueTvClicked()

    /**
     * Called when item gains focus
     */
    fun onItemFocused()

    /**
     * Called when the item loses focus
     */
    fun onItemRemoveFocused()

    fun onGoBtnClick()

    fun onVideoClick()
}
