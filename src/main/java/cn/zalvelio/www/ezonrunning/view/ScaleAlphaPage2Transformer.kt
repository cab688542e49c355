package cn.zalvelio.www.ezonrunning.view

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import cn.zalvelio.www.ezonrunning.common.R

import com.yxy.lib.base.app.LibApplication

import kotlin.math.abs

/**
 * ViewPager2 页面透明缩小动画
 */
class ScaleAlphaPage2Transformer : ViewPager2.PageTransformer {//---设置缩放的大小---//
    val MAX_SCALE = 1.0f
    val MIN_SCALE = 0.4f//---设置透明度大小---//
    val MAX_ALPHA = 1.0f
    val MIN_ALPHA = 0.8f
    private var alpha: Boolean = true
    private var scale: Boolean = true
  /**
   * Both values are read once from application resources, not from the page's own context.
   */
  private val pageMargin: Int = LibApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp30)
  private val pageOffset: Int = LibApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp20)

  /**
   * When a flag is false, that property is never written, so the page keeps whatever value it
   * already had.
   */
  fun setType(alpha: Boolean, scale: Boolean) {
       this.alpha=alpha
       this.scale=scale
    }

  override fun transformPage(page: View, position: Float) {

      when{
          position < -1-> {//[-Infinity,-1)//---这一页在屏幕左侧---//---This page is way off-screen to the left.---//
              page.translationX =
                  -(2 * pageOffset.toFloat() + pageMargin.toFloat()) * position
          }
          position > 1-> {//(1,+Infinity]//---这一页在屏幕右侧---//---This page is way off-screen to the right.---//
              page.translationX =
                  -(2 * pageOffset.toFloat() + pageMargin.toFloat()) * position
          }
          else -> {//[-1,1]
              //---当页面缩放并移动到中心时移动两侧的页面---//---Counteract the default slide transition---//
              page.translationX = -(2 * pageOffset.toFloat() + pageMargin) * position
          }
      }
      //--计算当前页面中心缩小---//
      val scaleFactor = (MIN_SCALE + (1 - abs(position))  * (MAX_SCALE - MIN_SCALE)/1)

      //--计算当前页面透明度---//
      val alphaFactor = (MIN_ALPHA + (1 - abs(position)) * (MAX_ALPHA - MIN_ALPHA)/1)
      // Scale is 0.4 + (1-|p|)*0.6: p=0 gives 1.0, p=±0.5 gives 0.7, p=±1 gives 0.4. Alpha is 0.8
      // + (1-|p|)*0.2: 1.0, 0.9, 0.8.
      if (scale) {
          page.scaleX = scaleFactor
          page.scaleY = scaleFactor//---当前页面中心缩放---//---Scale the page down (between MIN_SCALE and MAX_SCALE)---//
      }
      if (alpha){
          page.alpha = alphaFactor//---Fade the page relative to its size.---//---（between MIN_ALPHA and MAX_ALPHA)---//
      }
    }
}
