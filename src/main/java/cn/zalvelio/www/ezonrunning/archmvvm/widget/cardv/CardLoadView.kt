package cn.zalvelio.www.ezonrunning.archmvvm.widget.cardv

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.zalvelio.www.ezonrunning.archmvvm.widget.BaseHomeCard
import cn.zalvelio.www.ezonrunning.archmvvm.widget.HomeCardManager

/**
 * The column of home cards. addCard shows (or updates) the card of a name in the order of
 * HomeCardManager; removeCard takes it away. While paused, the cards are told to stop their
 * timers.
 */
class CardLoadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val cards = LinkedHashMap<String, BaseHomeCard>()
    private val cardData = LinkedHashMap<String, CardData>()
    private var paused = false

    init {
        orientation = VERTICAL
    }

    fun addCard(data: CardData) {
        cardData[data.cardName] = data
        val existing = cards[data.cardName]
        if (existing != null) {
            existing.setData(data.data)
            return
        }
        val card = HomeCardManager.createCard(data) ?: return
        cards[data.cardName] = card
        val view = card.attach(this)
        addView(view, indexFor(data.cardName), card.createLayoutParams())
        card.setData(data.data)
        if (paused) card.onPause()
    }

    fun removeCard(cardName: String) {
        cardData.remove(cardName)
        cards.remove(cardName)?.let {
            it.onPause()
            removeView(it.view)
        }
    }

    fun hasCard(cardName: String) = cards.containsKey(cardName)

    fun cardNames(): List<String> = (0 until childCount).mapNotNull { i ->
        cards.entries.firstOrNull { it.value.view === getChildAt(i) }?.key
    }

    /** Builds every card again from its last data, e.g. after the card settings changed. */
    fun refreshCards(animate: Boolean) {
        cards.values.forEach { it.onPause() }
        cards.clear()
        removeAllViews()
        val all = cardData.values.toList()
        cardData.clear()
        all.forEach { addCard(it) }
        if (animate) {
            alpha = 0f
            animate().alpha(1f).setDuration(300).start()
        }
    }

    fun setPaused(pause: Boolean) {
        if (paused == pause) return
        paused = pause
        cards.values.forEach { if (pause) it.onPause() else it.onResume() }
    }

    private fun indexFor(cardName: String): Int {
        val rank = HomeCardManager.order.indexOf(cardName).let { if (it < 0) Int.MAX_VALUE else it }
        var index = 0
        for (i in 0 until childCount) {
            val name = cards.entries.firstOrNull { it.value.isAttached && it.value.view === getChildAt(i) }?.key ?: continue
            val otherRank = HomeCardManager.order.indexOf(name).let { if (it < 0) Int.MAX_VALUE else it }
            if (otherRank <= rank) index = i + 1
        }
        return index
    }
}
