/*
 * Shows picture addresses in a ViewPager, one full-size ImageView per page loaded by Glide, with a
 * position counter such as 3/5. The PagerAdapter builds pages when the pager asks for them and
 * removes them when the pager drops them. onPageSelected keeps the counter current.
 */
package com.syrino.ecs_c04.ui.meet

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04_hlwft.R

/**
 * Full-screen pictures ("photos", addresses), swiped one by one from "index"; a tap closes.
 */
class ImageViewPreviewActivity : BaseActivity() {

    override fun initView() {
        setContentView(R.layout.activity_image_view_preview)
        // A missing list gives no pages and a counter that reads 1/0.
        val photos = intent.getStringArrayListExtra("photos") ?: arrayListOf()
        val tvIndex = findViewById<TextView>(R.id.tv_index)
        val pager = findViewById<ViewPager>(R.id.vp_photos)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = photos.size

            // The page object returned by instantiateItem is the view itself, so identity is the
            // test.
            override fun isViewFromObject(view: View, `object`: Any) = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.setOnClickListener { finish() }
                Glide.with(this@ImageViewPreviewActivity).load(photos[position]).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${photos.size}"
            }
        })
        // Moving to index 0 before the first layout reports no selection, so the counter is also
        // set here; index 2 of 5 pictures shows 3/5.
        val index = intent.getIntExtra("index", 0)
        pager.currentItem = index
        tvIndex.text = "${index + 1}/${photos.size}"
    }
}
