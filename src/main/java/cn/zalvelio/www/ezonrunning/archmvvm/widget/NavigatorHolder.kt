package cn.zalvelio.www.ezonrunning.archmvvm.widget

/** Holds the navigator that MainActivity sets for the home cards. */
object NavigatorHolder {
    lateinit var navigator: Navigator

    fun isSet() = this::navigator.isInitialized
}
