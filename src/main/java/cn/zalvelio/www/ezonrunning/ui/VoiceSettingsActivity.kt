/*
 * Lets the user turn spoken announcements on or off, with one section for jump rope and another
 * for all other sports. initView reads the sport type (outdoor run by default) and the speak-mode
 * params from the intent. setupView then picks a section whose switches load their states from
 * SPUtils. Each later tap goes to onCheckedChanged, which flips the matching flag and writes it
 * back through SPUtils.
 */
package cn.zalvelio.www.ezonrunning.ui

import android.os.Bundle
import android.view.View
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.ezonrunning.manager.SportTrainningModeParams
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes
import cn.zalvelio.www.ezonrunning.view.LineItemView
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.utils.SPUtils
import kotlinx.android.synthetic.main.activity_voice_settings.*

class VoiceSettingsActivity : BaseActivity(), LineItemView.OnSwitchCheckedChangeListener {


    private var sportType: Int? = null

    // Only checked for null; when it is absent, the sport section's switches stay off.
    private var speakModeParams: SportTrainningModeParams? = null
    private fun setupRopeJumpView() {
        ll_sport.visibility = View.GONE
        ll_rope_jump.visibility = View.VISIBLE
        durationEnabled = SPUtils.openDurationBroadcast()
        numberEnabled = SPUtils.openNumberBroadcast()
        v_duration.setSwitch(durationEnabled)
        v_number.setSwitch(numberEnabled)

    }

    private fun setupSportView() {
        ll_sport.visibility = View.VISIBLE
        ll_rope_jump.visibility = View.GONE
        if(speakModeParams!=null){
            // Trail run forces the training switch off, and target-time or trail run forces the
            // whole-kilometre switch off. These forced values are only shown and are not saved to
            // SPUtils.
            trainingEnabled = if(sportType !=null&&sportType == SportTypes.SPORT_TYPE_TRAIL_RUN){
                false
            }else{
                SPUtils.openSpeekTraining()
            }
            wholeKmEnabled = if(sportType == SportTypes.SPORT_TYPE_TARGET_TIME||sportType == SportTypes.SPORT_TYPE_TRAIL_RUN){
                false
            }else{
                SPUtils.openSpeek()
            }
        }
        v_whole_km.setSwitch(wholeKmEnabled)
        v_train.setSwitch(trainingEnabled)
    }


    // Mirror the switch states. Each tap inverts its flag instead of reading isChecked, so a flag
    // must match its switch before the listener is attached.
    private var trainingEnabled = false
    private var wholeKmEnabled = false
    private var durationEnabled = false
    private var numberEnabled = false

    private fun setupView() {
        //整公里开关使用空的切换监听
        v_whole_km.setOnSwitchCheckedChangeListener { _, _ -> }
        // Rope jump shows the rope-jump section. Every other type shows the sport section.
        when (sportType) {
            SportTypes.SPORT_TYPE_JUMP_ROPE ->  {
                setupRopeJumpView()
            }
            else -> setupSportView()
        }
        // Registered after the switches took their saved states, so only the user's taps flip
        // and save a flag.
        v_train.setOnSwitchCheckedChangeListener(this)
        v_duration.setOnSwitchCheckedChangeListener(this)
        v_number.setOnSwitchCheckedChangeListener(this)

    }


    override fun onLeftClick() {
        super.onLeftClick()
    }

    override fun activityResId(): Int {
        return R.layout.activity_voice_settings
    }

    override fun initView(savedInstanceState: Bundle?) {
        sportType = intent.getIntExtra("SPORT_TYPE_KEY", SportTypes.SPORT_TYPE_OUTDOOR_RUN)
        speakModeParams =  intent.getParcelableExtra("SPORT_SPEAK_MODE_TYPE_KEY")

        setupView()
    }

    // Ignores a null view. The saved value is the inverted flag: for example, a training flag of
    // false becomes true, and true is saved.
    override fun onCheckedChanged(lineItemView: LineItemView?, isChecked: Boolean) {
        if (lineItemView == null) return
        when (lineItemView.id) {
            R.id.v_whole_km -> {
                wholeKmEnabled = !wholeKmEnabled
            }
            R.id.v_train -> {
                trainingEnabled = !trainingEnabled
                SPUtils.setOpenSpeekTraining(trainingEnabled)
            }
            R.id.v_duration -> {
                durationEnabled = !durationEnabled
                SPUtils.setOpenDurationBroadcast(durationEnabled)
            }
            R.id.v_number -> {
                numberEnabled = !numberEnabled
                SPUtils.setOpenNumberBroadcast(numberEnabled)
            }
        }
    }


    // Title bar id supplied to BaseActivity.
    override fun topBarId() = R.id.title_bar
}
