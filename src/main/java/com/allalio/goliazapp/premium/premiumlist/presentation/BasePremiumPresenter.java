/*
 * Runs a search through SearchHelper over the given items and key, then hands the view a new
 * LinkedList copy of the result, so the view never holds the list the helper returned.
 */
package com.allalio.goliazapp.premium.premiumlist.presentation;

import com.allalio.goliazapp.premium.premiumlist.helper.SearchHelper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumView;

import java.util.LinkedList;

public class BasePremiumPresenter {

    /*  VARIABLES   */

    BasePremiumView view;


    /*  CONSTRUCTOR    */

    public BasePremiumPresenter(BasePremiumView view) {

        this.view = view;
    }

    /*  PUBLIC METHODS */

    public void searchBy(LinkedList<BaseItem> items, String key) {

        LinkedList<BaseItem> toUpdate = SearchHelper.searchBy(items,key);

        view.updateData(new LinkedList<BaseItem>(toUpdate));
    }
}
