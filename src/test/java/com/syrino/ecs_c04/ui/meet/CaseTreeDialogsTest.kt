/*
 * Drives CaseReasonDialog under Robolectric with a four-level reason tree and checks, through the
 * RecyclerView's item count, that tapping a branch row expands or collapses it and that tapping a
 * leaf posts a CaseReasonMessage and dismisses the dialog. A Picked subscriber is registered on
 * the default EventBus before each test and unregistered after, so every posted choice ends up in
 * its got list. Each click is followed by idling the main looper, so adapter and dialog updates
 * have run before the next assertion reads them.
 */
package com.syrino.ecs_c04.ui.meet

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.logic.model.CaseReasonTreeResponse
import com.syrino.ecs_c04.logic.model.eventbus.CaseReasonMessage
import com.syrino.ecs_c04_hlwft.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The case-reason picker of AddCaseDialog: rows open level by level, and a leaf posts the chosen
 * value and closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
class CaseTreeDialogsTest {
    /**
     * Records each CaseReasonMessage as "ayId:ayMc", so one string comparison checks both the id
     * and the name of the chosen reason.
     */
    class Picked {
        val got = mutableListOf<String>()
        @Subscribe
        fun on(message: CaseReasonMessage) {
            got += message.ayId + ":" + message.ayMc
        }
    }

    private val picked = Picked()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Before
    fun register() = EventBus.getDefault().register(picked)

    @After
    fun unregister() = EventBus.getDefault().unregister(picked)

    /**
     * Runs the main-looper tasks due within the next 500 ms of shadow time, where the dialog's
     * show and the adapter's refresh are posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * The holder at that position must already be laid out, otherwise the !! throws before any
     * click happens.
     */
    private fun RecyclerView.click(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * The fifth argument is true exactly when children are passed, so reason("1111", ...) is a
     * leaf and the nodes wrapping it are branches.
     */
    private fun reason(id: String, name: String, vararg children: CaseReasonTreeResponse.TreeList) =
        CaseReasonTreeResponse.TreeList("r", id, name, false, children.isNotEmpty(), 0, 0, 0, children.toList())

    @Test
    fun caseReasonOpensFourLevelsAndCollapsesThemTogether() {
        // One root with children 11 and 12, where 11 holds 111, which holds the leaf 1111.
        val tree = arrayListOf(
            CaseReasonTreeResponse.Result("0", "1", "合同纠纷", false, true, 0, 0, 0, listOf(
                reason("11", "买卖合同纠纷", reason("111", "分期付款买卖合同纠纷", reason("1111", "价款纠纷"))),
                reason("12", "借款合同纠纷")))
        )
        val dialog = CaseReasonDialog(activity, tree)
        dialog.show()
        idle()
        val recycler = dialog.findViewById<RecyclerView>(R.id.recycler)
        // Trace: opening the root gives 3 rows (root, 11, 12), opening 11 gives 4, and opening 111
        // gives 5 (root, 11, 111, 1111, 12).
        recycler.click(0)
        recycler.click(1)
        recycler.click(2)
        assertEquals(5, recycler.adapter!!.itemCount)
        // Closing the root hides all descendants at once, and reopening it brings back all 5 rows,
        // so the open state of the inner levels is kept.
        recycler.click(0)
        assertEquals(1, recycler.adapter!!.itemCount)
        recycler.click(0)
        assertEquals(5, recycler.adapter!!.itemCount)
        // Position 3 is the leaf 1111 in the five-row list.
        recycler.click(3)
        assertEquals(listOf("1111:价款纠纷"), picked.got)
        assertFalse(dialog.isShowing)
    }
}
