package cn.zalvelio.www.ezonrunning.view.adbanner

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.ezonrunning.ui.adapter.OnItemClickListener
import cn.zalvelio.www.ezonrunning.view.activities.ActivitiesEntity
import cn.zalvelio.www.http.ImageLoader2

/**
 * The pages of a banner: each shows an activity's picture with its title (a month report also
 * shows its description). With more than one page it goes round without end, so position p shows
 * item p modulo the count.
 */
class BannerAdapter(
    private val context: Context,
    private val data: List<ActivitiesEntity>,
    private val showDescription: Boolean
) : RecyclerView.Adapter<BannerAdapter.Holder>() {

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = if (data.size > 1) Int.MAX_VALUE else data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val frame = FrameLayout(context)
        frame.layoutParams = RecyclerView.LayoutParams(parent.width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val title = TextView(context)
        title.setTextColor(0xFFFFFFFF.toInt())
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        title.setPadding(pad, pad, pad, pad)
        frame.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        return Holder(frame, image, title)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val index = position % data.size
        val entity = data[index]
        holder.title.text = if (showDescription && !entity.activitiesDescription.isNullOrEmpty())
            "${entity.activitiesTitle.orEmpty()}\n${entity.activitiesDescription}" else entity.activitiesTitle.orEmpty()
        ImageLoader2.loadImage(entity.activitiesImgUrl, holder.image)
        holder.itemView.setOnClickListener { listener?.onItemClick(index) }
    }

    class Holder(itemView: FrameLayout, val image: ImageView, val title: TextView) : RecyclerView.ViewHolder(itemView)
}
