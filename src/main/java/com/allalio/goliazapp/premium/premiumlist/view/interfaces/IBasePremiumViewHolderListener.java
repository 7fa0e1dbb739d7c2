/*
 * Callback that the premium list rows use to report a tap, passing the tapped row's adapter
 * position.
 */
package com.allalio.goliazapp.premium.premiumlist.view.interfaces;

public interface IBasePremiumViewHolderListener {
    void onBaseItemClick(int position);
}
