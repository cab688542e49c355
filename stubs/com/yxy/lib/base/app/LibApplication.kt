// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * The application base class. Its statics read strings, colours and the build's flavour switches
 * through the running application, so they work only once the application object exists.
 *
 * The flavour switches come from the application's manifest meta-data (`isRunnerKit`,
 * `isOverseas`, `isLiteVersion`, `shouldHideMessage`); a switch the manifest does not set is off.
 */
open class LibApplication : RunningApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        RunningApplication.running = this
    }

    override fun onCreate() {
        RunningApplication.running = this
        super.onCreate()
    }

    companion object {
        /** Java callers reach the static of [RunningApplication] under the same name. */
        fun getInstance(): LibApplication = RunningApplication.getInstance()

        @JvmStatic
        fun getApplication(): Application = getInstance()

        @JvmStatic
        fun getAppContext(): Context = getInstance().applicationContext

        @JvmStatic
        fun getContext(): Context = getAppContext()

        fun getString(resId: Int): String = getInstance().getString(resId)

        @JvmStatic
        fun getAppString(resId: Int): String = getInstance().getString(resId)

        @JvmStatic
        fun getResString(resId: Int, vararg args: Any?): String =
            if (args.isEmpty()) getInstance().getString(resId) else getInstance().getString(resId, *args)

        @JvmStatic
        fun getFormatString(resId: Int, vararg args: Any?): String = getInstance().getString(resId, *args)

        @JvmStatic
        fun getStringFormat(resId: Int, vararg args: Any?): String = getInstance().getString(resId, *args)

        @JvmStatic
        fun formatResString(resId: Int, vararg args: Any?): String = getInstance().getString(resId, *args)

        fun getColor(colorRes: Int): Int = ContextCompat.getColor(getInstance(), colorRes)

        @JvmStatic
        fun isRunnerKit(): Boolean = flavourSwitch("isRunnerKit")

        @JvmStatic
        fun isOverseas(): Boolean = flavourSwitch("isOverseas")

        @JvmStatic
        fun isLiteVersion(): Boolean = flavourSwitch("isLiteVersion")

        @JvmStatic
        fun shouldHideMessage(): Boolean = flavourSwitch("shouldHideMessage")

        private fun flavourSwitch(name: String): Boolean {
            val app = getInstance()
            val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            return info.metaData?.getBoolean(name, false) ?: false
        }
    }
}
