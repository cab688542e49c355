package cn.zalvelio.www.ezonrunning.ui.adapter

/** A tap on the item at a position of a list. */
interface OnItemClickListener {
    fun onItemClick(position: Int)
}
