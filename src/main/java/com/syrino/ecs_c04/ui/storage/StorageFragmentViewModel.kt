/*
 * Keeps storage screen state in a ViewModel: a FileBean list, a fixed maxNum of 1, and an optional
 * path.
 */
package com.syrino.ecs_c04.ui.storage

import androidx.lifecycle.ViewModel

import com.syrino.ecs_c04.logic.model.FileBean

class StorageFragmentViewModel: ViewModel() {
    val storageList = ArrayList<FileBean>()
    val maxNum = 1
    var path:String? = null
}
