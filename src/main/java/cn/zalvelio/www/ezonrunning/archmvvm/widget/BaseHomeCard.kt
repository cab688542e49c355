package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * One card of the home page, known by its name. The card container creates its view once
 * (createView, then bindViews), hands it each new data (bindData) and tells it when the page
 * pauses or resumes.
 */
abstract class BaseHomeCard(val name: String) {
    lateinit var context: Context
        private set
    lateinit var view: View
        private set
    var data: Any? = null
        private set

    val layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)

    val resources: Resources
        get() = context.resources

    val isAttached: Boolean
        get() = this::view.isInitialized

    /** Creates the view inside the container; called once. */
    fun attach(parent: ViewGroup): View {
        context = parent.context
        view = createView(parent)
        bindViews(view)
        return view
    }

    fun setData(data: Any?) {
        this.data = data
        bindData()
    }

    abstract fun createView(parent_card: ViewGroup): View

    open fun bindViews(view: View) {}

    open fun createLayoutParams(): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    abstract fun bindData()

    open fun onPause() {}

    open fun onResume() {}
}
