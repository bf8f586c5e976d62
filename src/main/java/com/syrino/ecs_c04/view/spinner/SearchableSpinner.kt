package com.syrino.ecs_c04.view.spinner

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/**
 * 下拉框（承办部门、承办人、法庭等选择）
 */
class SearchableSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Spinner(context, attrs)
