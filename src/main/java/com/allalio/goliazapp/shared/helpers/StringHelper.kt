/*
 * Small text helpers: HTML to Spanned conversion, tag rewriting and detection, file-name clipping,
 * whitespace trimming and splitting.
 */
package com.allalio.goliazapp.shared.helpers

import android.text.Spanned

import androidx.core.text.HtmlCompat

import java.util.Locale

class StringHelper {

    companion object {

        fun getStringFromHtml(htmlText: String?) : Spanned{
            // Null input gives an empty Spanned rather than null.
            return htmlText?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) } ?: HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        /**
         * Wraps each strong element in a font tag naming a bundled font path; only the exact
         * lowercase tags are matched.
         */
        fun getStringWithFixedCharacters(text: String) : String {
            //adicionar o tipo de letra dentro das tags <strong>
            return text.replace("<strong>", "<font face = 'fonts/montserrat/Montserrat-Light.otf'><strong>")
                    .replace("</strong>", "</strong></font>")
        }

        fun isHTMLString(text: String): Boolean{
            // Text counts as HTML only if it contains a closing-tag marker.
            val htmlString_html = "</"

            return text.contains(htmlString_html)
        }

        fun clipNameOutOfCdn(cdnString: String?): String{
            if(cdnString != null && cdnString.isNotEmpty()){
                val splitString = cdnString.split(".")
                val lengthSplit = splitString.size

                // Returns the second-to-last dot-separated part, e.g. "a.b.name.png" gives "name";
                // with no dot the index is -1 and the result is empty.
                return splitString.getOrElse(lengthSplit-2) { "" }
            }

            return ""
        }

        fun trimTrailingWhitespace(source: CharSequence?): CharSequence {
            if (source == null)
                return ""
            var i = source.length
            // Walks back to the last non-whitespace character; input that is all whitespace leaves
            // i at -1 and returns an empty sequence.
            while (--i >= 0 && Character.isWhitespace(source[i])) {
            }
            return source.subSequence(0, i + 1)
        }

        fun getStringListSeparatedBy(text: String, separator: Char): List<String>{
            return if(text.isEmpty()){
                ArrayList()
            }else{
                // Lowercases with the default locale before splitting; empty text gives an empty
                // list instead of a list holding one empty string.
                text.lowercase(Locale.getDefault()).split(separator.toString())
            }
        }
    }
}
