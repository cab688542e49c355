package cn.zalvelio.www.ezonrunning.archmvvm.widget.cardv

/** The data of one home card, addressed by the card's name. */
data class CardData(val cardName: String, val data: Any? = null)
