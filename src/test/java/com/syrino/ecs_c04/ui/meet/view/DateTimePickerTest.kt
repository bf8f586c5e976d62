package com.syrino.ecs_c04.ui.meet.view

import android.app.Activity
import android.widget.NumberPicker
import com.syrino.ecs_c04_hlwft.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The pickers as AddTrialDialog and AddCaseDialog use them: the trial date starts at the shown
 * date within 2018–2040, and the times come back as two-digit "HH", "mm" for "HH:mm".
 */
@RunWith(RobolectricTestRunner::class)
class DateTimePickerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun datePicker(shown: String, picked: MutableList<String>): DateTimePicker {
        val nums = TimeUtil.timeToIntArray(shown)
        val picker = DateTimePicker(activity, 0, -1)
        picker.setDateRangeStart(2018, 1, 1)
        picker.setDateRangeEnd(2040, 12, 31)
        picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String, month: String, day: String, hour: String?, minute: String?) {
                picked += "$year-$month-$day $hour"
            }
        })
        picker.setSelectedItem(nums[0], nums[1], nums[2], 0, 0)
        picker.show()
        return picker
    }

    @Test
    fun dateStartsAtTheShownDateAndStaysInRange() {
        val picked = mutableListOf<String>()
        datePicker("2024-03-05", picked).findViewById<android.view.View>(R.id.btn_picker_confirm).performClick()
        datePicker("2050-06-30", picked).findViewById<android.view.View>(R.id.btn_picker_confirm).performClick()
        datePicker("", picked).findViewById<android.view.View>(R.id.btn_picker_confirm).performClick()
        assertEquals(listOf("2024-03-05 null", "2040-12-31 null", "2018-01-01 null"), picked)
    }

    @Test
    fun timeIsTwoDigits() {
        var picked = ""
        val picker = DateTimePicker(activity, -1, 3)
        picker.setTitleText("开始时间")
        picker.setOnDateTimePickListener(object : DateTimePicker.OnTimePickListener {
            override fun onDateTimePicked(hour: String?, minute: String?) {
                picked = hour + ":" + minute
            }
        })
        picker.show()
        picker.findViewById<NumberPicker>(R.id.picker_hour).value = 9
        picker.findViewById<NumberPicker>(R.id.picker_minute).value = 5
        picker.findViewById<android.view.View>(R.id.btn_picker_confirm).performClick()
        assertEquals("09:05", picked)
    }
}
