package cn.zalvelio.www.ezonrunning.utils

import android.content.Context

/** Makes a saved picture visible to the gallery, through the older app's scanner helper. */
class MediaScanUtils private constructor() {
    companion object {
        fun scanFile(context: Context, path: String) {
            com.elbevik.android4g2.util.MediaScanUtils(context.applicationContext).connectAndScan(path)
        }
    }
}
