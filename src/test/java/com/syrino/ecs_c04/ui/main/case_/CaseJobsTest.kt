/*
 * Drives the case tab through Robolectric as judge01, against the server replacement that AppTest
 * logs in to. Each test calls openCaseTab and then works the screen only by view id names and
 * shown texts. It reads results back from toasts, from the dialog on top and from the caseList of
 * the one CaseManageFragment, which cases and rows flatten. OtherUser posts straight to the server
 * as another account, so a test can change the server's data while the app holds an older list or
 * an open dialog. Most helpers end with app.settle so the next read sees the finished UI.
 */
package com.syrino.ecs_c04.ui.main.case_

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04_hlwft.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.syrino.ecs_c04.ui.main.home.OtherUser

/** The case tab (J15–J20) as judge01 uses it, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class CaseJobsTest : AppTest() {
    /**
     * Every other helper looks up views of the case tab, so each test calls this first; it logs in
     * and then taps the tab by its shown label.
     */
    private fun openCaseTab() {
        loginAs("judge01", "Judge@123")
        app.clickText("案件")
    }

    /**
     * Reads the list from the single CaseManageFragment of the current activity; single() throws
     * if there is none or more than one, so this works only while the tab's activity is current.
     */
    private fun cases() = (app.current() as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<CaseManageFragment>().single().caseList

    /** Each row the case list holds: name, department, handler, parties. */
    private fun rows() = cases().map { "${it.ajMc}|${it.cbbmMc}|${it.cbrMc}|${it.partyNames}" }

    /**
     * Current text of the view with this id name; the cast throws if that view is not a TextView.
     */
    private fun text(id: String) = (app.view(id) as TextView).text.toString()

    /**
     * Positions are 0-based, so 1 is the second entry; settling lets the spinner's selection
     * handling run before the next step.
     */
    private fun select(spinnerId: String, position: Int) {
        (app.view(spinnerId) as Spinner).setSelection(position)
        app.settle()
    }

    /** The row of a list that shows this text, scrolled into view. */
    private fun row(listId: Int, shown: String, position: Int): View {
        (app.view(app.current()!!.resources.getResourceEntryName(listId)) as RecyclerView).scrollToPosition(position)
        // Settling lets the RecyclerView lay out the rows around the scrolled-to position so that
        // the text lookup can find them.
        app.settle()
        // The view showing the text is usually a child deep inside the row layout, not the row
        // itself.
        var row: View = app.text(shown)
        // Climbs parents until the parent is the list with id listId, so the result is the list's
        // direct child, the whole row; if the text is not inside that list, the climb reaches a
        // parent that is no View and the cast throws.
        while ((row.parent as View).id != listId) row = row.parent as View
        return row
    }

    /** Clicks edit, trial, delete or parties in the case's row. */
    private fun caseAction(caseName: String, action: Int) {
        // The scroll position is the case's index in caseList plus one, matching position 1 used
        // for the first case in J16; a name missing from caseList gives -1 + 1 = 0.
        row(R.id.rv_list, caseName, cases().indexOfFirst { it.ajMc == caseName } + 1).findViewById<View>(action).performClick()
        app.settle()
    }

    /**
     * The party list is scrolled to position 0, so the named party must be found near the top of
     * rv_party.
     */
    private fun partyAction(name: String, action: Int) {
        row(R.id.rv_party, name, 0).findViewById<View>(action).performClick()
        app.settle()
    }

    /** The user scrolls the case list to its end. */
    private fun scrollToEnd() {
        val list = app.view("rv_list") as RecyclerView
        // Asking for the adapter's last position and then settling lets the list's end-of-list
        // handling run and any load-more request finish before the caller reads cases() or a
        // toast.
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        app.settle()
    }

    /**
     * The dialog on top must be a DatePickerDialog. The month argument is 1-based and the
     * DatePicker's is 0-based, so month 2 is passed on as 1.
     */
    private fun pickDate(field: String, year: Int, month: Int, day: Int) {
        app.click(field)
        val picker = app.topDialog() as DatePickerDialog
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle()
    }

    /** Opens the type or cause picker and taps down its tree to a leaf. */
    private fun pickFromTree(field: String, vararg path: String) {
        // Each path element is tapped by its shown text, top level first; no settle follows the
        // last tap.
        app.click(field)
        path.forEach { app.clickText(it) }
    }

    /**
     * Sets the hour and minute pickers by value and confirms; J20 picks 19:00 and 20:30 this way
     * and later finds "19:00 - 20:30" on the home tab.
     */
    private fun pickTime(field: String, hour: Int, minute: Int) {
        app.click(field)
        (app.view("picker_hour") as NumberPicker).value = hour
        (app.view("picker_minute") as NumberPicker).value = minute
        app.click("btn_picker_confirm")
    }

    /** More of judge01's cases in the server's store than one page of 20 holds. */
    private fun seedCases(count: Int) {
        // Posts over HTTP in a session of its own; J15 calls it before openCaseTab, so the app's
        // first fetch already includes the new cases.
        val judge = OtherUser(server, "judge01", "Judge@123")
        // k goes into both the case number and the name so that the seeded rows differ; every
        // other field is the same for all of them.
        for (k in 1..count) {
            judge.call("rtpcase/insert.action", """{"ah":"(2024)批$k","ajMc":"批量案件$k","ajlxId":"11","ayId":"101",
                "larq":"2024-01-10","cbbmCode":"D01","cbrCode":"U1001","entCode":"F001","caseType":"1"}""")
        }
    }

    @Test
    fun J15_listSearchesByOwnerNameDateAndPagesWithLoadMore() {
        // 25 seeded plus the store's own 2 gives more than the page size of 20.
        seedCases(25)
        openCaseTab()
        // The first fetch returns only one page, even though 27 cases exist.
        assertEquals(20, cases().size)

        // Owner position 1 together with the name text leaves one case, and it has no parties, so
        // partyNames is null.
        select("spinner_case_belong", 1)
        app.type("edt_case_name", "交通")
        app.click("tv_query")
        assertEquals(listOf("机动车交通事故责任纠纷|民事审判庭|王法官|null"), rows())
        scrollToEnd()
        // The list already holds every match, so scrolling to its end adds no rows and answers
        // with a toast.
        assertEquals("没有更多数据", toast())

        // Resetting owner and name and querying again starts over from the first page, so the list
        // is back to 20.
        select("spinner_case_belong", 0)
        app.type("edt_case_name", "")
        app.click("tv_query")
        assertEquals(20, cases().size)
        scrollToEnd()
        // 20 from the first page plus the remaining 7 gives 27, that is 25 seeded and the store's
        // 2.
        assertEquals(27, cases().size)
        // The last row after loading is one of the store's own cases, so the seeded cases come
        // earlier in the order the server returns.
        assertEquals("陈原告诉刘被告买卖合同纠纷", cases().last().ajMc)

        pickDate("edt_start_date", 2024, 2, 1)
        pickDate("edt_end_date", 2024, 3, 1)
        app.click("tv_query")
        // The date range keeps just one of the store's own cases; it has two parties, joined by a
        // comma.
        assertEquals(listOf("陈原告诉刘被告借款合同纠纷|民事审判庭|张法官|陈原告,刘被告"), rows())
        app.click("iv_clear")
        // iv_clear empties both date fields, so their joined text is empty.
        assertEquals("", text("edt_start_date") + text("edt_end_date"))
    }

    @Test
    fun J15_endDateBeforeStartDateIsRefused() {
        // Without seeding, the store holds 2 of judge01's cases.
        openCaseTab()
        pickDate("edt_start_date", 2024, 3, 1)
        pickDate("edt_end_date", 2024, 2, 1)
        app.click("tv_query")
        assertEquals("结束日期不能小于开始日期", toast())
        // The reversed range is refused with a toast and the list keeps the 2 cases it loaded
        // first.
        assertEquals(2, cases().size)
    }

    @Test
    fun J16_addCaseShowsInTheList() {
        // The form is filled from top to bottom; user spinner position 2 picks the third handler
        // entry.
        openCaseTab()
        app.click("tv_add")
        app.type("edt_case_no", "(2024)川0101民初9号")
        app.type("edt_case_name", "孙某诉周某借款合同纠纷")
        pickFromTree("edt_case_type", "民事案件", "民事一审")
        pickFromTree("edt_case_reason", "合同纠纷", "借款合同纠纷")
        select("spinner_belong_court", 1)
        select("spinner_belong_dep", 1)
        select("spinner_belong_user", 2)
        app.click("btn_confirm")
        assertEquals("已添加", toast())
        // No dialog is left on top, so the add dialog closed after the server accepted the case.
        assertNull(app.topDialog())
        // Court position 1 filters the list to that court, where the new case is the only one, as
        // rows().single() requires.
        select("spinner_belong_court", 1)
        app.click("tv_query")
        assertEquals("孙某诉周某借款合同纠纷|刑事审判庭|王法官|null", rows().single())
        // A case with no parties shows the add label in its party cell instead of names.
        assertEquals("添加", row(R.id.rv_list, "孙某诉周某借款合同纠纷", 1).findViewById<TextView>(R.id.tv_case_party).text.toString())
        assertEquals("(2024)川0101民初9号", cases().first().ah)
        assertEquals("借款合同纠纷", cases().first().ayMs)
        // The court code and name saved with the case come from court spinner position 1.
        assertEquals("F002 第二人民法院", cases().first().let { "${it.entCode} ${it.fymc}" })

        caseAction("孙某诉周某借款合同纠纷", R.id.tv_edit)
        // Confirming the edit dialog without changes must keep the court the case already had, so
        // the dialog is filled from the saved case.
        app.click("btn_confirm")
        assertEquals("修改成功", toast())
        assertEquals("F002 第二人民法院", cases().single().let { "${it.entCode} ${it.fymc}" })
    }

    @Test
    fun J16_addCaseChecksNumberNameTypeAndCause() {
        openCaseTab()
        app.click("tv_add")
        app.click("btn_confirm")
        assertEquals("请输入案件编号", toast())
        app.type("edt_case_no", "(2024)川0101民初9号")
        app.click("btn_confirm")
        assertEquals("请输入案件名称", toast())
        app.type("edt_case_name", "孙某诉周某借款合同纠纷")
        app.click("btn_confirm")
        assertEquals("请选择案件类型", toast())
        pickFromTree("edt_case_type", "民事案件", "民事一审")
        app.click("btn_confirm")
        assertEquals("请选择案由类型", toast())
        // None of the refused confirms added a case; the list still holds the store's 2.
        assertEquals(2, cases().size)
    }

    @Test
    fun J17_editCaseIsBlockedWhileItsHearingRuns() {
        openCaseTab()
        // This case has a hearing running in the store, so editing it is refused with a toast and
        // no dialog opens.
        caseAction("陈原告诉刘被告买卖合同纠纷", R.id.tv_edit)
        assertEquals("此庭审正在进行中，不允许编辑！", toast())
        assertNull(app.topDialog())

        caseAction("陈原告诉刘被告借款合同纠纷", R.id.tv_edit)
        // The other case opens the edit dialog with its saved cause filled in.
        assertEquals("编辑案件", text("title"))
        assertEquals("借款合同纠纷", text("edt_case_reason"))
        app.type("edt_case_name", "陈原告诉刘被告民间借贷纠纷")
        select("spinner_belong_user", 2)
        app.click("btn_confirm")
        assertEquals("修改成功", toast())
        // After saving, the renamed case comes first in rows, and its handler is the one at
        // spinner position 2.
        assertEquals("陈原告诉刘被告民间借贷纠纷|民事审判庭|王法官|陈原告,刘被告", rows().first())
    }

    @Test
    fun J17_editOfACaseDeletedMeanwhile_keepsTheDialogOpen() {
        openCaseTab()
        caseAction("陈原告诉刘被告借款合同纠纷", R.id.tv_edit)
        // The clerk deletes the case on another device while the dialog is open.
        val id = cases().first { it.ajMc == "陈原告诉刘被告借款合同纠纷" }.id
        // The body is a JSON array of id objects, here with a single entry.
        OtherUser(server, "clerk01", "Clerk@123").call("rtpcase/deleteBatch.action", """[{"id":$id}]""")
        // The server answers that the case is gone: that reply appears as a toast and the dialog
        // stays open with its edit title.
        app.click("btn_confirm")
        assertEquals("案件不存在", toast())
        assertEquals("编辑案件", text("title"))
    }

    @Test
    fun J18_deleteCaseAfterConfirmation() {
        openCaseTab()
        caseAction("陈原告诉刘被告借款合同纠纷", R.id.tv_delete)
        // app.text requires the confirmation question to be shown before the confirm button is
        // tapped.
        app.text("是否要删除此案件？")
        app.clickText("确定")
        assertEquals("删除成功", toast())
        // Only the other case remains after the delete.
        assertEquals(listOf("陈原告诉刘被告买卖合同纠纷"), cases().map { it.ajMc })
    }

    @Test
    fun J19_addEditAndDeleteParties() {
        openCaseTab()
        caseAction("陈原告诉刘被告借款合同纠纷", R.id.tv_case_party)
        // Role spinner position 2 gives the role that tv_role shows after the add.
        select("spinner", 2)
        app.type("edt_real_name", "孙第三人")
        app.type("edt_phone", "13900000009")
        app.click("btn_confirm")
        assertEquals("已添加", toast())
        assertEquals("第三人", text("tv_role"))

        partyAction("陈原告", R.id.tv_edit)
        app.type("edt_real_name", "陈原告人")
        // Confirming this edit shows tv_old with the party's stored name, ID number and phone, and
        // the test then chooses the typed values over them.
        app.click("btn_confirm")
        assertEquals("姓名：陈原告， 身份证号：510101199001010021， 手机号：13900000001", text("tv_old"))
        app.clickText("用输入的")
        assertEquals("已修改", toast())
        app.text("陈原告人")

        partyAction("孙第三人", R.id.tv_delete)
        app.text("是否要删除此当事人？")
        app.clickText("确定")
        assertEquals("删除成功", toast())
        // partyNames joins the remaining names with a comma: the renamed plaintiff and the
        // defendant, without the deleted third party.
        assertEquals("陈原告人,刘被告", cases()[0].partyNames)
    }

    @Test
    fun J19_partyChecksNameAndPhone() {
        openCaseTab()
        caseAction("陈原告诉刘被告借款合同纠纷", R.id.tv_case_party)
        // The name is checked before the phone.
        app.click("btn_confirm")
        assertEquals("请输入真实姓名", toast())
        app.type("edt_real_name", "孙第三人")
        app.click("btn_confirm")
        assertEquals("请输入手机号", toast())
    }

    @Test
    fun J20_scheduleTrialShowsOnTheHomeTab() {
        openCaseTab()
        caseAction("陈原告诉刘被告借款合同纠纷", R.id.tv_trial)
        // The trial dialog opens with the case's name already filled in.
        assertEquals("陈原告诉刘被告借款合同纠纷", text("edt_case_name"))
        pickTime("tv_start_time", 19, 0)
        pickTime("tv_end_time", 20, 30)
        app.type("edt_member", "王陪审员")
        app.click("btn_confirm")
        assertEquals("已添加", toast())
        // The add dialog closes once the trial is saved.
        assertNull(app.topDialog())

        app.clickText("庭审")
        val trials = app.view("rv_trial") as RecyclerView
        // The test looks for the new trial at the end of the home tab's list, so it scrolls there
        // before searching for its time text.
        trials.scrollToPosition(trials.adapter!!.itemCount - 1)
        app.settle()
        app.text("19:00 - 20:30")
    }

    @Test
    fun J20_scheduleChecksStartAndEndTime() {
        openCaseTab()
        caseAction("陈原告诉刘被告借款合同纠纷", R.id.tv_trial)
        app.click("btn_confirm")
        assertEquals("请选择开庭开始时间", toast())
        pickTime("tv_start_time", 10, 0)
        app.click("btn_confirm")
        assertEquals("请选择开庭结束时间", toast())
        // Equal start and end times of 10:00 fail the check that the end is after the start, and
        // the AddTrialDialog stays open.
        pickTime("tv_end_time", 10, 0)
        app.click("btn_confirm")
        assertEquals("结束时间需大于开始时间", toast())
        assertTrue(app.topDialog() is AddTrialDialog)
    }
}
