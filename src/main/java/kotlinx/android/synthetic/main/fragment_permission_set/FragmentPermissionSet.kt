// What the Kotlin Android Extensions plugin generated for layout fragment_permission_set: each
// view of the layout, found by its id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_permission_set

import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.view.LineItemView
import cn.zalvelio.www.ezonrunning.view.PermissionItemView

val Fragment.permission_search: PermissionItemView get() = requireView().findViewById(R.id.permission_search)
val Fragment.permission_gps: PermissionItemView get() = requireView().findViewById(R.id.permission_gps)
val Fragment.permission_battary: PermissionItemView get() = requireView().findViewById(R.id.permission_battary)
val Fragment.permission_keep_battary: PermissionItemView get() = requireView().findViewById(R.id.permission_keep_battary)
val Fragment.permission_autorun: PermissionItemView get() = requireView().findViewById(R.id.permission_autorun)
val Fragment.permission_notify_center: PermissionItemView get() = requireView().findViewById(R.id.permission_notify_center)
val Fragment.permission_contact: PermissionItemView get() = requireView().findViewById(R.id.permission_contact)
val Fragment.permission_phone_call: PermissionItemView get() = requireView().findViewById(R.id.permission_phone_call)
val Fragment.permission_sms: PermissionItemView get() = requireView().findViewById(R.id.permission_sms)
val Fragment.ll_special: LinearLayout get() = requireView().findViewById(R.id.ll_special)
val Fragment.item_question: LineItemView get() = requireView().findViewById(R.id.item_question)
val Fragment.nsv_parent: NestedScrollView get() = requireView().findViewById(R.id.nsv_parent)
