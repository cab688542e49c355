package cn.zalvelio.www.ezonrunning.utils.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import cn.zalvelio.www.database.entity.SportMovementEntity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.zalvelio.protocbuf.entity.Movement

/**
 * A sport's track on Google's map, drawn up to `progress` (0 to 1) of its points. Google's map
 * draws the app's overlay: the track view goes over the map and places the points through the
 * map's projection; the line breaks at pauses.
 */
class GoogleMovementMap(context: Context, movementData: Movement.MovementData?, entity: SportMovementEntity,
                        private val map: GoogleMap) : BaseMovementMap<LatLng>(context, movementData, entity) {

    /** The view to lay over the map. */
    val trackView: View = TrackView(context)

    init {
        movementData?.locListList?.forEach { items.add(MapItem(LatLng(it.lat, it.lng), it.isSupend)) }
        if (items.isNotEmpty()) {
            valueA = items.minOf { it.latLng.latitude }
            valueB = items.maxOf { it.latLng.latitude }
            valueC = items.minOf { it.latLng.longitude }
            valueD = items.maxOf { it.latLng.longitude }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng((valueA + valueB) / 2, (valueC + valueD) / 2), 15f))
        }
        map.setOnMapLoadedCallback { callback?.onMapLoaded() }
        calEndListener?.onCalEnd()
    }

    override fun refresh() {
        trackView.invalidate()
        if (items.isNotEmpty() && progress >= 1f && started) {
            started = false
            ended = true
            callback?.onAnimDone()
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        setStartedState(isPlaying)
    }

    private inner class TrackView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 12f
            color = Color.rgb(93, 154, 255)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (items.isEmpty()) {
                return
            }
            val projection = map.projection
            val count = (items.size * progress.coerceIn(0f, 1f)).toInt().coerceAtLeast(1)
            var last: android.graphics.Point? = null
            for (item in items.take(count)) {
                val p = projection.toScreenLocation(item.latLng)
                if (item.suspend) {
                    last = null
                    continue
                }
                last?.let { canvas.drawLine(it.x.toFloat(), it.y.toFloat(), p.x.toFloat(), p.y.toFloat(), paint) }
                last = p
            }
        }
    }
}
