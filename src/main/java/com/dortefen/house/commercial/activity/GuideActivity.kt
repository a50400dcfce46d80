/*
 * Shows a swipeable run of four guide images, records that the guide has been seen, then routes
 * the user onward. GuidePageAdapter builds one ImageView per page from guidePicArray. A
 * page-change listener hides the skip text on the last page. The skip text and the pager's
 * boundary-slide callback both lead into jumpNextPage. That method sends the user to the
 * permission screen if it has not been shown yet. Otherwise it asks the login service off the main
 * thread and opens the main or login screen.
 */
package com.dortefen.house.commercial.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dortefen.house.base.mvp.BaseSimpleActivity
import com.dortefen.house.commercial.R
import com.dortefen.house.commercial.login.LoginActivity
import com.dortefen.house.commercial.main.MainActivity
import com.dortefen.house.commercial.view.GuideViewPager
import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.ILoginService
import com.dortefen.house.commonlib.util.SPUtils
import com.dortefen.house.commonlib.util.StatusBarUtil
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description: 引导页
 */
class GuideActivity : BaseSimpleActivity() {

    /**
     * Page order and page count both come from this array, so adding a drawable here adds a page
     * and moves the "last page" check.
     */
    private val guidePicArray = arrayOf(R.drawable.ic_guide_1, R.drawable.ic_guide_2,
            R.drawable.ic_guide_3, R.drawable.ic_guide_4)

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.fitSystemBar(this)
        super.onCreate(savedInstanceState)
        // The flag is saved as soon as the guide opens, so it stays set even if the user leaves
        // before reaching the end.
        SPUtils.saveGuideStatus(true)
        setContentView(R.layout.activity_guide)
        findViewById<GuideViewPager>(R.id.vp_guide).adapter = GuidePageAdapter()
        // The skip button uses the same routing, so both exits behave the same.
        findViewById<GuideViewPager>(R.id.vp_guide).onBoundarySlidingListener = object : GuideViewPager.BoundarySlidingListener {
            override fun onSlide() {
                jumpNextPage()
            }
        }
        findViewById<GuideViewPager>(R.id.vp_guide).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With four images, only position 3 hides the skip text. This runs only when a
                // page is selected, so before the first swipe the text keeps its layout
                // visibility.
                findViewById<TextView>(R.id.tv_guide_skip).visibility = if (position == guidePicArray.size - 1) View.GONE else View.VISIBLE
            }
        })
        findViewById<TextView>(R.id.tv_guide_skip).setOnClickListener { jumpNextPage() }
    }

    /**
     * Every branch finishes this activity after starting the next one, so Back never returns to
     * the guide.
     */
    private fun jumpNextPage() {
        // The permission screen takes priority, and the login check is skipped entirely until it
        // has been shown.
        if (!SPUtils.hasShownPermission()) {
            startActivity(Intent().apply {
                setClass(this@GuideActivity, PermissionActivity::class.java)
            })
            finish()
            return
        }

        // The login lookup runs on the io scheduler, and its result is delivered on the main
        // thread so startActivity and finish run there.
        CommercialServicesManager.getInstance().getService(ILoginService::class.java).isLogin
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<Boolean>() {
                    override fun onNext(isLogin: Boolean) {
                        if (isLogin) {
                            startActivity(Intent().apply {
                                setClass(this@GuideActivity, MainActivity::class.java)
                            })
                            finish()
                        } else {
                            startActivity(Intent().apply {
                                setClass(this@GuideActivity, LoginActivity::class.java)
                            })
                            finish()
                        }

                    }
                })
    }

    /**
     * Each page's ImageView is also its key object, which is why isViewFromObject compares the
     * view with the key and destroyItem casts the key back to View.
     */
    private inner class GuidePageAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imgV = ImageView(this@GuideActivity)
            imgV.setImageResource(guidePicArray[position])
            imgV.scaleType = ImageView.ScaleType.FIT_CENTER
            // The image fills the full height but only as much width as it needs, and FIT_CENTER
            // scales it without cropping.
            container.addView(imgV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Consumes clicks on the page image
            imgV.setOnClickListener {

            }
            return imgV
        }

        override fun getCount(): Int {
            return guidePicArray.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj

        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }


}
