/*
 * Abstract base for a map that draws one movement record, holding its data, database entity and
 * scale, with started/ended flags and listener hooks for subclasses to use. Subclasses supply
 * refresh and react to playback changes.
 */
package cn.zalvelio.www.ezonrunning.utils.map

import android.content.Context
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.view.utils.OnCalEndListener
import com.zalvelio.protocbuf.entity.Movement

abstract class BaseMovementMap<T>(val mContext: Context, var movementData: Movement.MovementData?, var entity: SportMovementEntity,var scale: Float = 0f) {


    protected var ended = false
    protected var started = true

    var valueA: Double = -999.0
    var valueB: Double = -999.0
    var valueC: Double = -999.0
    var valueD: Double = -999.0

    var progress: Float = 0f

    protected var callback: MapLoadListener? = null

    var calEndListener: OnCalEndListener? = null

    fun setMapLoadListener(listener: MapLoadListener?) {
        callback = listener
    }

    fun setEndedState(ended: Boolean) {
        this.ended = ended
    }

    open fun setStartedState(started: Boolean) {
        this.started = started
    }

    abstract fun refresh()


    /**
     * True only when movementData and its location list exist and at least one location has
     * isSupend set; null data or an empty list give false.
     */
    fun hasSuspend(): Boolean = movementData?.locListList?.any { it.isSupend } == true


    protected val items = mutableListOf<MapItem<T>>()

    fun reset(hasCallback: Boolean) {

    }

    interface MapLoadListener {
        fun onMapLoaded()
        fun onAnimDone()
    }


    abstract fun onPlayingChanged(isPlaying: Boolean)
}
