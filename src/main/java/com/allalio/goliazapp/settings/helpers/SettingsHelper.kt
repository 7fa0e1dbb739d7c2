/*
 * Builds a support email for the user. showContactSupport fills a send-to intent with a recipient,
 * a localized subject and a body listing the app version, the Android release and API level, and
 * the device maker and model. It then opens a chooser.
 */
package com.allalio.goliazapp.settings.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.allalio.goliazapp.R

class SettingsHelper(var context: Context) {

    companion object {

        fun getVersionString(): String {
            return "3.2.128(354)"
        }
    }

    fun showContactSupport() {
        // The mailto: selector picks which apps can handle the intent, limiting it to email apps,
        // while the outer intent carries the recipient, subject and body extras.
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")

        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.selector = selectorIntent

        val emailAddress = arrayOf("support@support.example")

        val contactSupportText = context.getString(R.string.support_request)
        val versionStringText = "${context.getString(R.string.app_version)}: ${Companion.getVersionString()}\n"
        val systemVersionText = "${context.getString(R.string.system_version)}: Android ${Build.VERSION.RELEASE} API ${Build.VERSION.SDK_INT}\n"
        val deviceNameText = "${context.getString(R.string.device)}: ${Build.MANUFACTURER} ${Build.MODEL}\n\n"
        val issueHeaderText = "${context.getString(R.string.please_describe_your_issue)}\n"
        // The issue prompt comes last, so the user writes below the device details.
        val fullMessage = "$versionStringText $systemVersionText $deviceNameText $issueHeaderText"

        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, contactSupportText)
        emailIntent.putExtra(Intent.EXTRA_TEXT, fullMessage)

        context.startActivity(Intent.createChooser(emailIntent, contactSupportText))
    }
}
