/*
 * Holds a birthdate for editing. The constructor parses the given string into calendar, and
 * showBirthdatePicker opens a dialog on that date. The caller's listener writes the picked date
 * back through setCalendarDate, and getDate and getDateForServer format it for display or for the
 * server.
 */
package com.allalio.goliazapp.shared.helpers

import android.app.DatePickerDialog
import android.content.Context

import com.allalio.goliazapp.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BirthdateHelper(var context: Context, var listener: DatePickerDialog.OnDateSetListener?, var birthdate: String?) {

    var calendar: Calendar? = null
    /**
     * The server format uses Locale.US so its output does not vary with the device locale, while
     * the day/month/year display format follows the default locale.
     */
    var serverSdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    var localSdf: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    init {
        calendar= getInitialCalendar(birthdate)
    }

    /**
     * Tries the server format first, then the local one, and falls back to the current date when
     * neither parses or the input is null; parse errors are only printed. For example,
     * "31/12/1990" fails yyyy-MM-dd at the first slash, then parses as dd/MM/yyyy.
     */
    private fun getInitialCalendar(birthdateString: String?) : Calendar{

        var date: Date? = null

        // Se tiver uma birthdate setada, tentar interpretá-la com o formato do servidor
        if(birthdateString != null && birthdateString.isNotEmpty())
            try {
                date = serverSdf.parse(birthdateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        // Se não conseguiu setar a data ainda, tentar interpretá-la com o formato local
        if(date == null && birthdateString != null)
            try {
                date = localSdf.parse(birthdateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        // Criar a instancia do calendario com a data atual
        val calendar = Calendar.getInstance()

        // Setar a data no calendario
        if(date != null){
            calendar.time = date
        }

        return calendar
    }

    fun getDate() : String?{

        return calendar?.let { localSdf.format(it.time) }
    }

    fun getDateForServer() : String?{

        return calendar?.let { serverSdf.format(it.time) }
    }

    /**
     * The month is zero-based, as DatePickerDialog reports it, so OnDateSetListener values can be
     * passed straight in.
     */
    fun setCalendarDate(year: Int, month: Int, day: Int){

        calendar?.set(year, month, day)
    }

    fun showBirthdatePicker(){

        val minDate = Calendar.getInstance()
        val maxDate = Calendar.getInstance()

        minDate.add(Calendar.YEAR, -100)
        // The picker only allows dates from 100 years ago up to 14 years ago, so any date within
        // the last 14 years cannot be picked.
        maxDate.add(Calendar.YEAR, -14)

        if(calendar != null){
            val year = calendar!!.get(Calendar.YEAR)
            val month = calendar!!.get(Calendar.MONTH)
            val day = calendar!!.get(Calendar.DAY_OF_MONTH)

            val dialog = DatePickerDialog(context, R.style.DatePickerDialogTheme, listener, year, month, day)
            dialog.datePicker.minDate = minDate.timeInMillis
            dialog.datePicker.maxDate = maxDate.timeInMillis
            dialog.show()
        }
    }
}
