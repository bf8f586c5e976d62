/*
 * Receives the LiveData result of a court-list request and turns it into the account fragment's
 * court spinner. A response with code 0 has its result passed through AppUtils.jiemi, parsed as a
 * JSON array into viewModel.courtList, and shown by entName, and selecting an item copies that
 * court's entCode and entName into the fragment. The court code saved in LoginDao preferences is
 * then preselected when the list contains it. A non-zero code shows the response's desc, and a
 * failed Result shows a fixed toast.
 */
package com.syrino.ecs_c04.ui.login

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.CourtListResponse
import com.syrino.ecs_c04.logic.model.ListextResponse
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.LogUtil
import com.syrino.ecs_c04_hlwft.R
import kotlin.Result

internal class CourtListLiveObserver<T>(private val fragment: AccountFragment) : Observer<Result<CourtListResponse>> {
    override fun onChanged(result: Result<CourtListResponse>) {
        Log.d("FXT", "获取庭列表返回")
        // apply returns its receiver, so the run branch below runs only when the Result is a
        // failure or holds null.
        result.getOrNull()?.apply {
            if (code == 0) {
                Log.d("FXT", "获取庭列表成功设置")
                var res = AppUtils.jiemi(this.result)
                LogUtil.d("FXT", "解密：${res}")
                // Cleared before refilling so a repeated response replaces the list instead of
                // appending duplicates.
                fragment.viewModel.courtList.clear()
                val el: JsonElement = JsonParser().parse(res)
                // asJsonArray throws if the decoded text is not a JSON array, and that exception
                // propagates out of onChanged.
                var array: JsonArray = el.asJsonArray
                var gson = Gson()
                array.forEach {
                    fragment.viewModel.courtList.add(
                        gson.fromJson(
                            it,
                            ListextResponse.Result::class.java
                        )
                    )
                }

                // The names array is parallel to courtList, so spinner position i maps to
                // courtList[i]; with an empty list the spinner gets no items.
                var index: Array<String?> = arrayOfNulls(fragment.viewModel.courtList.size)
                // Defaults to the first court; on an empty list entCode and entName keep their
                // previous values.
                if (fragment.viewModel.courtList.isNotEmpty()) {
                    fragment.entCode = fragment.viewModel.courtList[0].entCode
                    fragment.entName = fragment.viewModel.courtList[0].entName
                }
                for (i in 0 until fragment.viewModel.courtList.size) {
                    index[i] = fragment.viewModel.courtList[i].entName
                }

                val adapter = ArrayAdapter(
                    fragment.requireActivity(),
                    android.R.layout.simple_spinner_item,
                    index
                )
                adapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
                )
                val spinner = fragment.requireView().findViewById<Spinner>(R.id.spinner)
                spinner.adapter = adapter
                fragment.requireView().findViewById<Spinner>(R.id.spinner)
                    .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        fragment.entCode = fragment.viewModel.courtList[position].entCode
                        fragment.entName = fragment.viewModel.courtList[position].entName
                    }


                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        fragment.entCode = ""
                        fragment.entName = ""
                    }
                }

                Log.d("FXT", "法院entcode:${LoginDao.sharedPreferences().getString("entCode", "")}")
                // Preselect the court stored from the last login
                if (LoginDao.sharedPreferences().getString("entCode", "")!!.isNotEmpty()
                    && fragment.viewModel.courtList.isNotEmpty()
                ) {
                    // The loop does not stop at a match, so if several courts share the stored
                    // code the last one wins; for example, a stored code matching only index 2 of
                    // three courts selects position 2 and copies that court's code and name.
                    for (i in 0 until fragment.viewModel.courtList.size) {
                        if (fragment.viewModel.courtList[i].entCode == LoginDao.sharedPreferences().getString(
                                "entCode",
                                ""
                            )
                        ) {

                            fragment.requireView().findViewById<Spinner>(R.id.spinner).setSelection(i)
                            fragment.entCode = fragment.viewModel.courtList[i].entCode
                            fragment.entName = fragment.viewModel.courtList[i].entName
                            Log.d("FXT", "选择spinner:${i} name:${fragment.entName} code:${fragment.entCode}")
                        }
                    }
                }
            } else {
                Log.d("FXT", "获取庭列表错误描述")
                fragment.showToast(desc)
            }
        } ?: kotlin.run {
            Log.d("FXT", "获取庭列表失败")
            fragment.showToast("获取法庭列表失败")
        }
    }
}
