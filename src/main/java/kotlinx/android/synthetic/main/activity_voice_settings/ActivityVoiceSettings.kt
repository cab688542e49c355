// What the Kotlin Android Extensions plugin generated for layout activity_voice_settings: each
// view of the layout, found by its id in the activity.
package kotlinx.android.synthetic.main.activity_voice_settings

import android.app.Activity
import android.widget.LinearLayout
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.view.LineItemView

val Activity.ll_sport: LinearLayout get() = findViewById(R.id.ll_sport)
val Activity.ll_rope_jump: LinearLayout get() = findViewById(R.id.ll_rope_jump)
val Activity.v_whole_km: LineItemView get() = findViewById(R.id.v_whole_km)
val Activity.v_train: LineItemView get() = findViewById(R.id.v_train)
val Activity.v_duration: LineItemView get() = findViewById(R.id.v_duration)
val Activity.v_number: LineItemView get() = findViewById(R.id.v_number)
