/*
 * Callback that FontEditText invokes on a key release before the IME.
 */
package com.allalio.goliazapp.shared.views

interface IFontEditText {
    fun onKeyboardDismiss()
}
