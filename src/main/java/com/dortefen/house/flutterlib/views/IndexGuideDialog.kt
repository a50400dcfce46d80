/*
 * Shows a full-screen, transparent step-by-step guide anchored to the top of the window. initGuide
 * turns the given list into showList: known ids get their drawables, entries without a picture are
 * dropped, then a publish step ("-1") and, when asked for, a broker tag step ("-2") are appended.
 * currentIndex is the shared cursor; each tap on the root advances it and changeGuide moves and
 * swaps the guide images for that step, dismissing once the cursor passes the end. The "-2" step
 * ignores root taps and ends only through its close or book button.
 */
package com.dortefen.house.flutterlib.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lzf.easyfloat.utils.DisplayUtils
import com.dortefen.house.flutterlib.R
import com.dortefen.house.flutterlib.beans.IndexGuideListBean
import com.dortefen.house.flutterlib.beans.IndexGuideParamsBean
import com.dortefen.house.jumpcenterlib.PageTransferManager

class IndexGuideDialog(context: Context, private val guideBean: IndexGuideListBean) :
    Dialog(context, R.style.DialogFragmentStyle) {

    // 引导默认从第一个开始展示
    private var currentIndex = 0

    private var showList: MutableList<IndexGuideParamsBean>? = null

    /**
     * Deep link opened by the book button after dismissal; it is handed to
     * PageTransferManager.jump unchanged.
     */
    private val brokersContactsUrl = "wbHouseCommercial://jump/house/flutter?params=%7B%22container_name%22%3A%22brokerContactsPage%22%2C%22search_url%22%3A%22%2Fapp%2FbrokerCallList%22%2C%22data_url%22%3A%22%2Fapp%2FbrokerCallList%22%7D"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a window nothing is inflated and no listeners are set.
        val window = window ?: return
        setContentView(R.layout.layout_dialog_guide)
        val attributes = window.attributes
        attributes.gravity = Gravity.TOP
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.attributes = attributes
        val view = findViewById<RelativeLayout>(R.id.rl_root_view)
        initData(view)
    }

    private fun initData(view: View) {
        initGuide()
        view.setOnClickListener {
            // On the broker tag step root taps do nothing, so only the close or book buttons leave
            // it.
            if (!showList.isNullOrEmpty() && showList!![currentIndex].id == "-2") {
                return@setOnClickListener
            }
            // Pre-increment keeps currentIndex equal to the step shown; with 3 steps, the tap on
            // the third sets it to 3 and changeGuide dismisses.
            changeGuide(++currentIndex)
        }
        findViewById<ImageView>(R.id.iv_broker_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_broker_book).setOnClickListener {
            dismiss()
            PageTransferManager.jump(context, brokersContactsUrl)
        }
    }

    private fun initGuide() {
        val builder = SpannableStringBuilder()
        val blueSpan = SpannableString("5km")
        // Only the "5km" part of the sentence is coloured.
        blueSpan.setSpan(ForegroundColorSpan(Color.parseColor("#1B81EA")), 0, blueSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append("该经纪人曾查看过距我")
        builder.append(blueSpan)
        builder.append("范围内的其他楼盘动态，也可能对您的房源感兴趣，可尝试联系哦！")
        findViewById<TextView>(R.id.tv_broker_tag4).text = builder

        // Ids outside "1".."6" keep whatever picture resource they arrived with.
        guideBean.guideList?.forEach {
            when (it.id) {
                "1" -> {
                    it.imagePicResId = R.drawable.ic_guide_clue
                    it.imageTextResId = R.drawable.ic_guide_clue_text
                }
                "2" -> {
                    it.imagePicResId = R.drawable.ic_guide_broker
                    it.imageTextResId = R.drawable.ic_guide_broker_text
                }
                "3" -> {
                    it.imagePicResId = R.drawable.ic_guide_trends
                    it.imageTextResId = R.drawable.ic_guide_trends_text
                }
                "4" -> {
                    it.imagePicResId = R.drawable.ic_guide_book
                    it.imageTextResId = R.drawable.ic_guide_book_text
                }
                "5" -> {
                    it.imagePicResId = R.drawable.ic_guide_competitor
                    it.imageTextResId = R.drawable.ic_guide_competitor_text
                }
                "6" -> {
                    it.imagePicResId = R.drawable.ic_guide_phone
                    it.imageTextResId = R.drawable.ic_guide_phone_text
                }
            }
        }

        // Keeps only entries with a positive picture resource; for ids "1", "3" and an unknown "9"
        // without one, showList becomes ["1", "3"].
        showList = ArrayList<IndexGuideParamsBean>().apply {
            guideBean.guideList?.forEach {
                if ((it.imagePicResId ?: 0) > 0) {
                    add(it)
                }
            }
        }.toMutableList()

        // The publish step is added only after at least one listed step, e.g. ["1", "3"] becomes
        // ["1", "3", "-1"].
        if (showList?.isNotEmpty() == true) {
            // 添加发布入口
            showList?.add(IndexGuideParamsBean(0, 0, 63, 50, "-1", R.drawable.ic_guide_publish, R.drawable.ic_guide_publish_text))
        }
        // Added even when showList is empty, so "-2" can be the only step and is always the last
        // one.
        if (guideBean.showBrokerTagGuide == true) {
            // 添加经纪人标签引导
            showList?.add(IndexGuideParamsBean(0, 0, 0, 0, "-2", 0, 0))
        }

        if (showList.isNullOrEmpty()) {
            // Dismisses from inside onCreate when there is nothing to show.
            dismiss()
        } else {
            changeGuide(currentIndex)
        }
    }

    private fun changeGuide(index: Int) {
        // Guards the cursor; an index at or past the size ends the guide.
        if (index >= (showList?.size ?: 0) || showList.isNullOrEmpty()) {
            dismiss()
            return
        }
        // Resets both images to visible for each step before placing them.
        findViewById<ImageView>(R.id.iv_guide).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_guide_text).visibility = View.VISIBLE
        showList?.let {
            it[index]?.let { bean ->
                val layoutParams = findViewById<ImageView>(R.id.iv_guide).layoutParams as RelativeLayout.LayoutParams
                // "-1" sits bottom centre with a 10dp margin; other steps use x as the left margin
                // and y plus 4dp as the top margin, so y = 120 gives 124dp, converted to pixels.
                val bottomGuide = bean.id == "-1"
                if (bottomGuide) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.bottomMargin = DisplayUtils.dp2px(context, 10f)
                } else {
                    layoutParams.topMargin = DisplayUtils.dp2px(context, 4f + (bean.y?.toFloat() ?: 0f))
                    layoutParams.leftMargin = DisplayUtils.dp2px(context, bean.x?.toFloat() ?: 0f)
                    // The same LayoutParams object is reused for every step, so the bottom-centre
                    // rules must be removed after they were set for an earlier step.
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                when {
                    bean.id == "-1" -> {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        layoutParams.bottomMargin = DisplayUtils.dp2px(context, 10f)
                    }
                    // Hides the guide images, shows the broker tag view and returns before the
                    // size or images are changed.
                    bean.id == "-2" -> {
                        findViewById<ImageView>(R.id.iv_guide).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_guide_text).visibility = View.GONE
                        findViewById<View>(R.id.view_broker_tag).visibility = View.VISIBLE
                        return
                    }
                    else -> {
                        layoutParams.topMargin = DisplayUtils.dp2px(context, 4f + (bean.y?.toFloat() ?: 0f))
                        layoutParams.leftMargin = DisplayUtils.dp2px(context, bean.x?.toFloat() ?: 0f)
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                }
                // Width and height come from the bean in dp; a null value gives 0.
                layoutParams.width = DisplayUtils.dp2px(context, bean.width?.toFloat() ?: 0f)
                layoutParams.height = DisplayUtils.dp2px(context, bean.height?.toFloat() ?: 0f)
                findViewById<ImageView>(R.id.iv_guide).layoutParams = layoutParams
                findViewById<ImageView>(R.id.iv_guide).setImageResource(bean.imagePicResId ?: 0)
                findViewById<ImageView>(R.id.iv_guide_text).setImageResource(bean.imageTextResId ?: 0)
            }
        }
    }
}
