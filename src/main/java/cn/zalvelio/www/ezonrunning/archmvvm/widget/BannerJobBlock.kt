package cn.zalvelio.www.ezonrunning.archmvvm.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.ezonrunning.app.withMainContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** The auto-play of a banner card: every few seconds it moves the banner on by one page. */
class BannerJobBlock(private val card: ActivityCardViewHolder, private val view: RecyclerView) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive && ActivityCardViewHolder.isAutoPlaying(card)) {
            delay(4000L)
            withMainContext {
                val manager = view.layoutManager as? LinearLayoutManager ?: return@withMainContext
                val first = manager.findFirstVisibleItemPosition()
                if (first != RecyclerView.NO_POSITION) {
                    view.smoothScrollToPosition(first + 1)
                }
            }
        }
    }
}
