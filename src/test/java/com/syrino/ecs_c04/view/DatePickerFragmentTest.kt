/*
 * Robolectric test that DatePickerFragment posts the picked date on the default EventBus. The
 * fragment is shown in a bare FragmentActivity and the main looper is idled so it attaches. A
 * Dates subscriber collects each DateMessage while onDateSet is called directly.
 */
package com.syrino.ecs_c04.view

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.syrino.ecs_c04.logic.model.eventbus.DateMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatePickerFragmentTest {
    class Dates {
        val got = mutableListOf<String>()
        @Subscribe
        fun on(message: DateMessage) {
            got += message.date
        }
    }

    @Test
    fun pickedDateIsPostedWithTheMonthCountedFromOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picker = DatePickerFragment()
        picker.show(activity.supportFragmentManager, "date")
        shadowOf(Looper.getMainLooper()).idle()
        val dates = Dates()
        EventBus.getDefault().register(dates)
        try {
            // The month argument is zero-based, so 10 means November and the posted text must be
            // 2024-11-25.
            picker.onDateSet(android.widget.DatePicker(activity), 2024, 10, 25)
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus even if
            // onDateSet throws.
            EventBus.getDefault().unregister(dates)
        }
        assertEquals(listOf("2024-11-25"), dates.got)
    }
}
