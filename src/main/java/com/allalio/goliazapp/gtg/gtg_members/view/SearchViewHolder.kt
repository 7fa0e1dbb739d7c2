/*
 * Wraps the search field: in init it registers itself as a TextWatcher on R.id.searchField, then
 * reports the full text to IOnSearchClickListener after every edit.
 */
package com.allalio.goliazapp.gtg.gtg_members.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser

class SearchViewHolder(
    view: View,
    var listener: IOnSearchClickListener
) : BaseAdapter.ViewHolder<GtgUser>(view), TextWatcher {

    init {
        view.findViewById<EditText>(R.id.searchField).addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on each edit, deletions included; a null s would arrive as the text "null" through
        // Kotlin's Any?.toString().
        listener.onSearchChanged(s.toString())
    }


    interface IOnSearchClickListener{
        fun onSearchChanged(text : String)
    }

}
