package com.syrino.ecs_c04.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 笔录页底部的网页视图
 */
class BottomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
