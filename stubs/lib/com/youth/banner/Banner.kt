// Stand-in for the Banner library, which no registry serves: only the members this app calls,
// written from its callers.
package com.youth.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * An image carousel: one page per image, paged by hand or, after start(), every delay
 * milliseconds, with an optional row of dots showing the current page.
 */
class Banner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewPager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private val pageHandler = Handler(Looper.getMainLooper())
    private val density = context.resources.displayMetrics.density

    private var bannerStyle = 1
    private var indicatorGravity = 6
    private var delayTime = 2000
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var images: List<*> = emptyList<Any>()
    private var started = false
    private var dragging = false

    private val advance = object : Runnable {
        override fun run() {
            val count = images.size
            if (count > 1) {
                val next = viewPager.currentItem + 1
                // Back to the first page without sliding across every page in between.
                viewPager.setCurrentItem(next % count, next < count)
                pageHandler.postDelayed(this, delayTime.toLong())
            }
        }
    }

    init {
        viewPager.id = View.generateViewId()
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.orientation = LinearLayout.HORIZONTAL
        val margin = dp(10)
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(margin, margin, margin, margin)
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectDot(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // The user's swipe restarts the wait for the next automatic page.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true
                    pageHandler.removeCallbacks(advance)
                } else if (state == ViewPager.SCROLL_STATE_IDLE && dragging) {
                    dragging = false
                    schedule()
                }
            }
        })
        layoutIndicator()
    }

    /** 1 shows the dots indicator, 0 shows none. */
    fun setBannerStyle(bannerStyle: Int): Banner {
        this.bannerStyle = bannerStyle
        layoutIndicator()
        return this
    }

    /** 5, 6 and 7 put the dots at the bottom left, centre or right. */
    fun setIndicatorGravity(indicatorGravity: Int): Banner {
        this.indicatorGravity = indicatorGravity
        layoutIndicator()
        return this
    }

    /** Milliseconds between automatic pages. */
    fun setDelayTime(delayTime: Int): Banner {
        this.delayTime = delayTime
        return this
    }

    fun setImageLoader(imageLoader: ImageLoader): Banner {
        this.imageLoader = imageLoader
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener): Banner {
        this.listener = listener
        return this
    }

    /** One page per entry, each handed to the ImageLoader as its path. Shown by start(). */
    fun setImages(images: List<*>): Banner {
        this.images = ArrayList(images)
        return this
    }

    /** Shows the pages from the first one and starts paging automatically. */
    fun start(): Banner {
        viewPager.adapter = BannerPagerAdapter(images)
        viewPager.setCurrentItem(0, false)
        indicator.removeAllViews()
        val size = dp(8)
        val gap = dp(3)
        for (i in images.indices) {
            val dot = View(context)
            dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            indicator.addView(dot, LinearLayout.LayoutParams(size, size).apply { setMargins(gap, 0, gap, 0) })
        }
        selectDot(0)
        layoutIndicator()
        started = true
        schedule()
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        pageHandler.removeCallbacks(advance)
        super.onDetachedFromWindow()
    }

    private fun schedule() {
        pageHandler.removeCallbacks(advance)
        if (started && images.size > 1 && delayTime > 0) {
            pageHandler.postDelayed(advance, delayTime.toLong())
        }
    }

    private fun selectDot(position: Int) {
        for (i in 0 until indicator.childCount) {
            val dot = indicator.getChildAt(i).background as GradientDrawable
            dot.setColor(if (i == position) Color.WHITE else Color.argb(128, 255, 255, 255))
        }
    }

    private fun layoutIndicator() {
        indicator.visibility = if (bannerStyle == 1 && images.size > 1) View.VISIBLE else View.GONE
        val horizontal = when (indicatorGravity) {
            5 -> Gravity.START
            7 -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
        val params = indicator.layoutParams as LayoutParams
        params.gravity = Gravity.BOTTOM or horizontal
        indicator.layoutParams = params
    }

    private fun dp(value: Int): Int = (value * density + 0.5f).toInt()

    private inner class BannerPagerAdapter(private val pages: List<*>) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, page: Any): Boolean = view === page

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener { listener?.OnBannerClick(position) }
            imageLoader?.displayImage(context, pages[position], imageView)
            container.addView(imageView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
            container.removeView(page as View)
        }
    }
}
