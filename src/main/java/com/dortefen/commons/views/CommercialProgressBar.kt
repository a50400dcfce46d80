/*
 * Draws a horizontal progress bar: a rounded filled track up to the current position, a rounded
 * remaining track after it, a node at the boundary, and a "progress%" label above the node. The
 * node is drawn as two concentric circles or as a drawable. The three-argument constructor reads
 * XML attributes, which also rewrite the padding. onMeasure takes the parent's width, computes the
 * height and, through setMRealWidth, the distance the node can travel; onDraw combines those with
 * progress and max from ProgressBar. One Paint is shared, so every draw step sets its color first.
 */
package com.dortefen.commons.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.dortefen.house.commonlib.R

class CommercialProgressBar: ProgressBar {

    constructor(context: Context?) :this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) :this(context,attrs,0)

    /**
     * Default sizes are in dp, with the text size in sp; the fields below convert them to pixels
     * for the current display.
     */
    companion object{
        //字体的颜色
        private val DEFAULT_TEXT_COLOR: Int = -0x3FF2F
        //字体的大小
        private val DEFAULT_TEXT_SIZE = 12
        //字体与进度条的间距
        private val DEFAULT_TEXT_PADDING = 4
        //红色进度条高度
        private val DEFAULT_HEIGHT_REACHED_PROGRESS_BAR: Int = 10
        //节点大小
        private val DEFAULT_NODE_SIZE: Int = 25
        //灰色进度条高度
        private val DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 10
        //灰色进度条颜色
        private val DEFAULT_COLOR_UNREACHED_COLOR: Int = -0x2C2926
        //节点圆圈颜色
        private val DEFAULT_CIRCLE_COLOR: Int = -0x1B81EA
    }

    private var mPaint = Paint()
    private var mTextColor: Int = DEFAULT_TEXT_COLOR                   //字体的颜色
    private var mTextSize = sp2px(DEFAULT_TEXT_SIZE)                   //字体的大小
    private var mTextPadding = dp2px(DEFAULT_TEXT_PADDING)             //字体与进度条的间距
    private var mReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR)  //红色进度条高度
    private var mReachedBarColor: Int = DEFAULT_TEXT_COLOR             //红色进度条颜色，默认跟字体颜色一致
    private var mProgressNodeSize = dp2px(DEFAULT_NODE_SIZE)           //节点大小
    private var mUnReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR)   //灰色进度条高度
    private var mUnReachedBarColor: Int = DEFAULT_COLOR_UNREACHED_COLOR  //灰色进度条颜色
    private var mCircleColor: Int = DEFAULT_CIRCLE_COLOR               //节点圆圈颜色

    private var mIfDrawText = true       //是否显示文字
    private var mIfDrawCircle = true       //是否显示圆圈
    private var mNodeDrawable: Drawable? = null  //节点图片

    /**
     * Extra pixels added to the right end of the remaining track in onDraw.
     */
    private val buffer = dp2px(3)

    //真实的view宽度,去掉padding的宽度
    private var mRealWidth = 0

    //节点的运动距离，view宽度减去圆的位置
    private var nodeMoveLength = 0

    //节点位置，最小值为圆圈的半径
    private var nodeStartPos = 0

    //文字height
    private var topTextHeight = 0

    /**
     * Both rects are reused on every draw instead of being allocated in onDraw.
     */
    private var filledRectF: RectF = RectF()

    private var otherRectF: RectF = RectF()

    private var visible = 0

    /**
     * Without attrs the attribute step is skipped, so topTextHeight and nodeStartPos stay 0 and
     * the padding is left unchanged. The paint is set up after that step so that the XML text size
     * and color reach it.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attrs?.run {
            obtainStyledAttributes(this)
        }
        mPaint.run {
            textSize = mTextSize.toFloat()
            color = mTextColor
            isAntiAlias = true
        }

    }

    /**
     * The node center travels from nodeStartPos over nodeMoveLength, keeping half a node from each
     * edge; for example, width 500 and node size 75 give 425, so the center runs from 37 to 462.
     */
    private fun setMRealWidth(mRealWidth: Int) {
        this.mRealWidth = mRealWidth
        this.nodeMoveLength = mRealWidth - mProgressNodeSize
    }

    /**
     * @param attrs
     * 获得自定义的样式属性
     */
    private fun obtainStyledAttributes(attrs: AttributeSet) {
        // init values from custom attributes
        val attributes: TypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalProgressBarWithNumber)

        //底部文字颜色
        mTextColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_color,
                DEFAULT_TEXT_COLOR)
        //底部文字大小
        mTextSize = attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_size, mTextSize
                .toFloat()).toInt()
        //底部文字padding
        mTextPadding = attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_padding,
                dp2px(DEFAULT_TEXT_PADDING).toFloat()).toInt()
        //节点圆圈颜色
        mCircleColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_circle_color,
                DEFAULT_CIRCLE_COLOR)
        //渐变红色条颜色
        mReachedBarColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, mTextColor)
        //节点大小
        mProgressNodeSize = attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_node_size,
                dp2px(DEFAULT_NODE_SIZE).toFloat()).toInt()
        //未到达的进度条颜色
        mUnReachedBarColor = attributes.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color,
                DEFAULT_COLOR_UNREACHED_COLOR)
        //节点图片
        mNodeDrawable = attributes
                .getDrawable(R.styleable.HorizontalProgressBarWithNumber_progress_node_drawable)
        //渐变红色条高度
        mReachedProgressBarHeight = attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height,
                mReachedProgressBarHeight.toFloat()).toInt()
        //灰色条高度
        mUnReachedProgressBarHeight = attributes.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height,
                mUnReachedProgressBarHeight.toFloat()).toInt()
        // 顶部文字高度
        topTextHeight = mTextSize + mTextPadding
        // Any value other than VISIBLE, including INVISIBLE and GONE, hides the label.
        val textVisible = attributes.getInt(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility,
                VISIBLE)
        if (textVisible != VISIBLE) {
            mIfDrawText = false
        }
        //资源回收
        attributes.recycle()
        // 设置左右上下的padding
        val leftPadding = (mReachedProgressBarHeight * 0.3 + dp2px(1)).toInt()
        val rightPadding = (mReachedProgressBarHeight * 0.3 + dp2px(1)).toInt()
        // leftPadding becomes extra top padding above the label band and rightPadding the bottom
        // padding, each 0.3 times the filled-bar height plus 1dp; the old top and bottom padding
        // are replaced and the right padding grows by 3dp. At density 1 and default font scale
        // with default values: topTextHeight 16, top 20, bottom 4.
        setPadding(paddingLeft, topTextHeight + leftPadding, paddingRight + dp2px(3), rightPadding)
        //最小节点位置
        nodeStartPos = mProgressNodeSize / 2

    }


    /**
     * 宽度取父布局给定的大小，高度由 [measureHeight] 计算。
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec))
        setMRealWidth(measuredWidth - paddingRight - paddingLeft)
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        var specSize = MeasureSpec.getSize(measureSpec)
        // EXACTLY keeps the given size. Otherwise the needed height is both paddings plus
        // topTextHeight plus the taller bar, capped by the spec size under AT_MOST; with the
        // defaults above that is 20 + 4 + 16 + 10 = 50.
        if (specMode != MeasureSpec.EXACTLY) {
            val descent = mPaint.descent() - mPaint.ascent()
            var result = paddingTop + paddingBottom + topTextHeight +
                    Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight)

            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(result, specSize)
            } else {
                specSize = result
            }
        }
        return specSize
    }

    /**
     * 绘制进度条、节点和进度文字。
     *
     * @param canvas the Canvas the View is drawn on.
     */
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Moves the origin to the left padding and to the vertical middle of the area below the
        // label band, so the bars, node and label are placed around y = 0.
        canvas.translate(paddingLeft.toFloat(), (height - topTextHeight) / 2f + topTextHeight)

        //进度文字
        val text = "$progress%"
        //进度文字宽度
        val textWidth = mPaint.measureText(text)
        //当前进度百分比
        val ratio = progress * 1.0f / max
        //已到达的进度宽度
        val offX = mRealWidth * ratio
        // Node center in px; with progress 40 of 100, move length 425 and start 37 it is 0.4 × 425
        // + 37 = 207.
        val progressPosX = (nodeMoveLength * ratio + nodeStartPos).toFloat()
        // Outer radius of the circle node; with the defaults it is (10 + 20 + 4) / 2 = 17.
        val radio = (mReachedProgressBarHeight
                + paddingBottom + paddingTop) / 2f


        // 绘制已经到达位置的ProgressBar
        if (offX > -1) {
            mPaint.color = mReachedBarColor
            // The filled track spans x from 0 to the node center. Its top is topTextHeight −
            // paddingTop − paddingBottom and its bottom is the filled-bar height minus
            // paddingBottom, so with the defaults y runs from −8 to 6.
            filledRectF.set(0f, (0 - paddingTop + topTextHeight - paddingBottom).toFloat(), progressPosX, (mReachedProgressBarHeight - paddingBottom).toFloat())
            canvas.drawRoundRect(filledRectF, 25f, 25f, mPaint)
        }
        // 绘制未到达位置的ProgressBar
        mPaint.color = mUnReachedBarColor
        // The remaining track runs from the node center to the real width plus right padding, less
        // half a node, plus buffer. It has the same vertical extent as the filled track, so the
        // unreached height only enters measuring.
        otherRectF.set(progressPosX, (0 - paddingTop + topTextHeight - paddingBottom).toFloat(), (mRealWidth + paddingRight
                - mProgressNodeSize / 2 + buffer).toFloat(), (mReachedProgressBarHeight - paddingBottom).toFloat())
        canvas.drawRoundRect(otherRectF, 25f, 25f, mPaint)

        if(mIfDrawCircle){
            // Without a drawable, a white disc of radius radio is drawn, then a disc 2dp smaller
            // in the circle color, leaving a 2dp white ring; with the defaults the radii are 17
            // and 15.
            if(mNodeDrawable == null){
                mPaint.color = ContextCompat.getColor(context, android.R.color.white)
                canvas.drawCircle(progressPosX, 0f, radio, mPaint)
                mPaint.color = mCircleColor
                canvas.drawCircle(progressPosX, 0f, radio - dp2px(2), mPaint)
            }else{
                // The drawable fills a node-sized square centered on the node center at y = 0.
                val left = progressPosX.toInt() - mProgressNodeSize / 2
                val top = 0 - mProgressNodeSize / 2
                val right: Int = left + mProgressNodeSize
                val bottom: Int = top + mProgressNodeSize
                mNodeDrawable?.run {
                    mNodeDrawable?.setBounds(left, top, right, bottom)
                    mNodeDrawable?.draw(canvas)
                }
            }

        }

        //底部文字
        if (mIfDrawText) {
            mPaint.color = mTextColor
            // The label is centered on the node. Its baseline is −nodeSize/2 − topTextHeight +
            // textSize, which with the defaults is −37 − 16 + 12 = −41, above the node.
            canvas.drawText(text, progressPosX - textWidth / 2, (-mProgressNodeSize / 2 - topTextHeight + mTextSize).toFloat(), mPaint)
        }

        canvas.restore()
    }

    /**
     * Converts with the display metrics and truncates toward zero; at density 2.0, 3dp gives 6.
     */
    private fun dp2px(dpVal: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal.toFloat(), resources.displayMetrics).toInt()
    }

    private fun sp2px(spVal: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal.toFloat(), resources.displayMetrics).toInt()
    }
}
