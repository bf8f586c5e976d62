/*
 * Lists one folder of external storage at a time in a RecyclerView and returns a tapped file's
 * path to the caller. The ViewModel holds both the current path and the entries shown. This lets
 * initView reopen viewModel.path when it is set, and fall back to the storage root otherwise.
 * open() is the only code that writes either value. The adapter reads storageList and calls open()
 * when a folder row is tapped.
 */
package com.syrino.ecs_c04.ui.storage

import android.content.Intent
import android.os.Environment
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.model.FileBean
import com.syrino.ecs_c04_hlwft.R
import java.io.File

/**
 * Picks one file from the device's storage for the hearing's chat: a folder opens, a file goes
 * back as result 6002 with its "path" (MeetLiveActivity asks with request 6001); Back goes up.
 */
class StorageActivity : BaseActivity() {
    private lateinit var viewModel: StorageFragmentViewModel
    /**
     * The highest folder Back can reach; onBackPressed stops climbing here.
     */
    private val root = Environment.getExternalStorageDirectory().path

    override fun initView() {
        setContentView(R.layout.activity_storage)
        viewModel = ViewModelProvider(this).get(StorageFragmentViewModel::class.java)
        val list = findViewById<RecyclerView>(R.id.rv_storage)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = viewModel.storageList.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_storage, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The row's root view is the TextView itself. A folder's label adds its entry
                // count, e.g. "Docs (3)".
                val item = viewModel.storageList[position]
                (holder.itemView as TextView).text = if (item.isDirectory) "${item.name} (${item.fileNum})" else item.name
                holder.itemView.setOnClickListener {
                    if (item.isDirectory) {
                        open(item.path)
                    } else {
                        setResult(6002, Intent().putExtra("path", item.path))
                        finish()
                    }
                }
            }
        }
        open(viewModel.path ?: root)
    }

    /** Folders first, then files, each by name. */
    private fun open(path: String) {
        viewModel.path = path
        findViewById<TextView>(R.id.tv_path).text = path
        viewModel.storageList.clear()
        // listFiles() is null for an unreadable folder, which leaves the list empty. Sorting on
        // !isDirectory puts false (folders) before true (files).
        File(path).listFiles()?.sortedWith(compareBy({ !it.isDirectory }, { it.name }))?.forEach {
            // fileNum is the child's own entry count, or 0 for a file or an unreadable folder.
            viewModel.storageList.add(FileBean(it.name, it.path, it.isDirectory, it.listFiles()?.size ?: 0))
        }
        // The whole list was replaced, so every row is rebound.
        findViewById<RecyclerView>(R.id.rv_storage).adapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        val path = viewModel.path
        // Below the root, Back opens the parent folder. At the root, or before any path is set, it
        // closes the screen without a result.
        if (path != null && path != root) open(File(path).parent!!) else super.onBackPressed()
    }
}
