/*
 * Shows a date picker dialog preset to today. When the user confirms a date, it posts that date as
 * a zero-padded year-MM-dd string in a DateMessage on the default EventBus. Only subscribers
 * registered on that bus receive the result, and only for the DateMessage type.
 */
package com.syrino.ecs_c04.view

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import com.syrino.ecs_c04.logic.model.eventbus.DateMessage

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        // Calendar months run from 0 to 11, and DatePickerDialog expects the same range, so the
        // value is passed on unchanged.
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(requireActivity(), this, year, month, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // month arrives zero-based, so it is shifted and then padded: 5 becomes "06" and 11
        // becomes "12"; day 9 becomes "09".
        val mM = if ((month + 1) < 10) "0${month + 1}" else "${month + 1}"
        val mD = if (day < 10) "0$day" else "$day"
        // EventBus delivers by event type, so only DateMessage subscribers get this string.
        EventBus.getDefault().post(DateMessage("$year-${mM}-${mD}"))
    }
}
