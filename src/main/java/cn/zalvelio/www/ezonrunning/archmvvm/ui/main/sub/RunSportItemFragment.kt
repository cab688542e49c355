package cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.zalvelio.www.database.dao.DBDaoFactory
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog
import cn.zalvelio.www.ezonrunning.manager.sport.SportController
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes2
import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.common.CommonUtils
import com.yxy.lib.base.ui.base.BaseFragment
import com.yxy.lib.base.utils.GpsStatusUtils
import com.yxy.lib.base.utils.NumberUtils
import com.yxy.lib.base.utils.SPUtils

/**
 * A page of the sport page: one kind of sport (outdoor run, walk, indoor run, ride, rope jumping)
 * with the distance done so far and the button that starts it. Outdoor kinds ask for GPS first.
 */
class RunSportItemFragment : BaseFragment() {

    private var sportType = SportTypes.SPORT_TYPE_OUTDOOR_RUN

    override fun fragmentResId(): Int = R.layout.fragment_run_sport_item

    override fun initView(savedInstanceState: Bundle?) {
        sportType = sportTypeOf(arguments?.getInt(KEY_TYPE) ?: RUN_OUT_DOOR)
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_sport_type).text = getString(titleOf(arguments?.getInt(KEY_TYPE) ?: RUN_OUT_DOOR))
        root.findViewById<TextView>(R.id.btn_start).setOnClickListener { readyToStart() }
    }

    override fun onResume() {
        super.onResume()
        val metres = DBDaoFactory.getSportMovementDao().queryAll(UserManager.getInstance().userId).filter { it.sportType == sportType }.sumOf { it.totalMetres }
        view?.findViewById<TextView>(R.id.tv_distance)?.text = NumberUtils.formatKMKeepTwoNumber(metres)
    }

    private fun readyToStart() {
        if (SportTypes2.sportStopChecker.isIndoorType(sportType) || GpsStatusUtils.isEnable(requireContext())) {
            startSport()
            return
        }
        val dialog = MessageDialog(requireContext())
        dialog.setTitle(getString(R.string.open_gps))
        dialog.setMessage(getString(R.string.open_gps) + getString(R.string.start_run))
        dialog.setListener(object : EnterCancelListener {
            override fun onCancel() {
            }

            override fun onEnter() {
                GpsStatusUtils.showGpsSetting(requireActivity())
            }
        })
        dialog.show()
    }

    private fun startSport() {
        if (SPUtils.isSportStatus()) {
            startActivity(Intent(requireContext(), SportActivity::class.java))
            return
        }
        CommonUtils.reset()
        SportController.getInstance().release()
        val intent = Intent(requireContext(), SportActivity::class.java)
        intent.putExtra(SportActivity.KEY_SPORT_TYPE, sportType)
        // On the hosting activity, whose sport page takes the result (request 888).
        requireActivity().startActivityForResult(intent, SPORT_REQUEST)
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val SPORT_REQUEST = 888

        @JvmStatic
        val RUN_OUT_DOOR = 0

        @JvmStatic
        val RUN_WALK = 1

        @JvmStatic
        val RUN_IN_DOOR = 2

        @JvmStatic
        val RUN_RIDE = 3

        @JvmStatic
        val RUN_ROPE_JUMP = 4

        @JvmStatic
        fun newInstance(type: Int): RunSportItemFragment {
            val fragment = RunSportItemFragment()
            fragment.arguments = Bundle().apply { putInt(KEY_TYPE, type) }
            return fragment
        }

        private fun sportTypeOf(type: Int): Int = when (type) {
            RUN_WALK -> SportTypes.SPORT_TYPE_OUTDOOR_WALK
            RUN_IN_DOOR -> SportTypes.SPORT_TYPE_INDOOR_RUN
            RUN_RIDE -> SportTypes.SPORT_TYPE_CYCLING
            RUN_ROPE_JUMP -> SportTypes.SPORT_TYPE_JUMP_ROPE
            else -> SportTypes.SPORT_TYPE_OUTDOOR_RUN
        }

        /** The page of a sport type, where the sport page and the sport's own page name it. */
        @JvmStatic
        fun pageOf(sportType: Int): Int = when (sportType) {
            SportTypes.SPORT_TYPE_OUTDOOR_WALK, SportTypes.SPORT_TYPE_INDOOR_WALK -> RUN_WALK
            SportTypes.SPORT_TYPE_INDOOR_RUN -> RUN_IN_DOOR
            SportTypes.SPORT_TYPE_CYCLING -> RUN_RIDE
            SportTypes.SPORT_TYPE_JUMP_ROPE -> RUN_ROPE_JUMP
            else -> RUN_OUT_DOOR
        }

        internal fun titleOf(type: Int): Int = when (type) {
            RUN_WALK -> R.string.walk
            RUN_IN_DOOR -> R.string.indoor_sport_title
            RUN_RIDE -> R.string.out_ride_title
            RUN_ROPE_JUMP -> R.string.text_sport_rope_jump
            else -> R.string.out_sport_title
        }
    }
}
