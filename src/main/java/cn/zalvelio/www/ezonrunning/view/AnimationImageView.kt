/*
 * Cycles an ImageView through a list of drawable resources, one frame every 400 ms, using a
 * main-looper Handler that reposts itself after each frame. animation(true) restarts from the
 * first frame and animation(false) stops it. The isStart flag lets a reattached view resume, and
 * detaching cancels pending frames.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.widget.ImageView

class AnimationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (imgResList.isNotEmpty()) {
                // The modulo wraps the counter so the frames loop; with three images, picIndex 4
                // shows index 1.
                val imgIndex = (picIndex) % imgResList.size
                setImageResource(imgResList[imgIndex])
                picIndex++
                sendEmptyMessageDelayed(0, 400)
            }
        }
    }

    private val imgResList = arrayListOf<Int>()
    private var picIndex = 0
    private var isStart = false

    fun animation(start: Boolean) {
        if (start) {
            // With no frames there is nothing to post, so this returns before isStart is set.
            if (imgResList.isEmpty()) return
            picIndex = 0
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendEmptyMessageDelayed(0, 400)
        } else {
            picIndex = 0
            mHandler.removeCallbacksAndMessages(null)
        }
        isStart = start
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isStart) {
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendEmptyMessageDelayed(0, 400)
        }
    }

    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun setImageResList(list: List<Int>) {
        imgResList.clear()
        imgResList.addAll(list)
        // Cancels pending frames; the loop restarts on animation(true), or on reattach while
        // isStart is set.
        mHandler.removeCallbacksAndMessages(null)
    }

}
