/*
 * Watches the searchField EditText and forwards its full current text to the listener on every
 * change. Each keystroke, deletion or paste therefore gives one onSearchChanged call carrying the
 * whole string, not just the edited part.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view.viewholders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgUser

class SearchViewHolder(view: View, var listener: IOnSearchClickListener): BaseAdapter.ViewHolder<GtgUser>(view), TextWatcher {
    interface IOnSearchClickListener {
        fun onSearchChanged(text: String)
    }

    init {
        view.findViewById<EditText>(R.id.searchField).addTextChangedListener(this)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        listener.onSearchChanged(text.toString())
    }

    /**
     * Only onTextChanged reports to the listener; this hook and beforeTextChanged exist only
     * because TextWatcher requires them.
     */
    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
