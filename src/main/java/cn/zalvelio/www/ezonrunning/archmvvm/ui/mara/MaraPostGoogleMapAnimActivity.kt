package cn.zalvelio.www.ezonrunning.archmvvm.ui.mara

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.utils.map.BaseMovementMap
import cn.zalvelio.www.ezonrunning.utils.map.GoogleMovementMap
import com.google.android.gms.maps.SupportMapFragment
import com.zalvelio.protocbuf.entity.Movement

/**
 * The track replay of MaraPostAnimActivity on Google's map.
 */
class MaraPostGoogleMapAnimActivity : MaraPostAnimActivity() {

    override fun createMap(container: FrameLayout, data: Movement.MovementData, ready: (BaseMovementMap<*>) -> Unit) {
        val fragment = SupportMapFragment()
        supportFragmentManager.beginTransaction().replace(R.id.parent_map, fragment).commitNow()
        fragment.getMapAsync { googleMap ->
            val map = GoogleMovementMap(this, data, entity, googleMap)
            container.addView(map.trackView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            ready(map)
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context, serverIdd: Long, entity: SportMovementEntity) {
            context.startActivity(intent(context, MaraPostGoogleMapAnimActivity::class.java, serverIdd, entity))
        }
    }
}
