package cn.zalvelio.www.ezonrunning.view.utils

/**
 * Told when a track map has worked out its points and bounds and can be drawn.
 */
interface OnCalEndListener {
    fun onCalEnd()
}
