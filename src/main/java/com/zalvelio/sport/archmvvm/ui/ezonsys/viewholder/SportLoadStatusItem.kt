/*
 * Shows the recent sport-load status for one user as a title, a description and an icon. bindData
 * reads recentlySportLoadChangeValue and picks one of five string and image combinations. Codes 1,
 * 2 and 3 each have their own set, 5 has its own description, and any other code shares the 5
 * title and icon with a different description.
 */
package com.zalvelio.sport.archmvvm.ui.ezonsys.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalvelio.protocbuf.entity.Movement
import com.elbevik.android4g2.R
import com.yxy.lib.base.app.LibApplication

/**
 *
 * 运动负荷状态
 */
class SportLoadStatusItem(parent: ViewGroup) : ItemViewHolder(LayoutInflater.from(parent.context).inflate(com.zalvelio.sport.R.layout.item_ezonsys_sport_load_status, parent, false)) {

    /**
     * The three views are looked up lazily on the first bindData call.
     */
    private val tv_status by lazy { itemView.findViewById<TextView>(R.id.tv_status) }
    private val tv_status_des by lazy { itemView.findViewById<TextView>(com.zalvelio.sport.R.id.tv_status_des) }
    private val iv_status by lazy { itemView.findViewById<ImageView>(com.zalvelio.sport.R.id.iv_status) }

    /**
     * A null indicator returns without touching the views, so a recycled holder keeps whatever it
     * showed before.
     */
    override fun bindData(userTotalIndicator: Movement.UserTotalIndicator?) {
        userTotalIndicator?.run {
            when (this.sportLoadData.recentlySportLoadChangeValue) {
                1 -> {
                    tv_status.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.smaller)
                    tv_status_des.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.tip_train)
                    iv_status.setImageResource(com.zalvelio.sport.R.mipmap.ic_sport_load_less)
                }
                2 -> {
                    tv_status.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.suitable)
                    tv_status_des.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.best_train_state)
                    iv_status.setImageResource(com.zalvelio.sport.R.mipmap.ic_sport_load_nice)
                }
                3 -> {
                    tv_status.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.larger)
                    tv_status_des.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.care_injure)
                    iv_status.setImageResource(com.zalvelio.sport.R.mipmap.ic_sport_load_larger)
                }
                // Uses the same title and icon as the fallback branch and differs only in the
                // description string.
                5 -> {
                    tv_status.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.text_no)
                    tv_status_des.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.cal_one_sport)
                    iv_status.setImageResource(com.zalvelio.sport.R.mipmap.ic_sport_load_nodata)
                }
                else -> {
                    tv_status.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.text_no)
                    tv_status_des.text = LibApplication.Companion.getString(com.zalvelio.sport.R.string.cal_two_sport)
                    iv_status.setImageResource(com.zalvelio.sport.R.mipmap.ic_sport_load_nodata)
                }
            }
        }
    }

}
