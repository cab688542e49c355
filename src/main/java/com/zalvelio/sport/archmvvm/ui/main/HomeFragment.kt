/*
 * Hosts the home screen, which turns view-model and event-bus data into a stack of named cards
 * inside a CardLoadView, along with a sync status line, an unread-message icon and
 * pull-to-refresh. In initView, injection runs first, then the views are set up, then every
 * LiveData source gets an observer. Each observer maps its value to attachDataCard with a card
 * name and payload, or to detachCard by name. Both helpers, and the lifecycle callbacks that pause
 * or resume the card container, do nothing until the container binding exists. The card container
 * is paused whenever the fragment is paused or hidden.
 */
package com.zalvelio.sport.archmvvm.ui.main

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import cn.zalvelio.www.http.HttpManager
import com.zalvelio.protocbuf.entity.Trainingplan
import com.zalvelio.sport.R
import com.zalvelio.sport.app.refreshScope
import com.zalvelio.sport.archmvvm.ui.training.TrainingDirectActivity
import com.zalvelio.sport.archmvvm.viewmodel.MainViewModel
import com.zalvelio.sport.archmvvm.viewmodel.MensesViewModel
import com.zalvelio.sport.archmvvm.viewmodel.UserDefinedPlanViewModel
import com.zalvelio.sport.archmvvm.widget.cardv.CardLoadView
import com.zalvelio.sport.utils.DateUtils
import com.zalvelio.sport.view.DeviceStateView
import com.zalvelio.sport.view.UnReadImageView
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.eventbus.ChannelEvent
import com.yxy.lib.base.eventbus.LiveDataEventBus
import com.yxy.lib.base.ui.base.BaseFragment
import com.yxy.lib.base.ui.base.FragmentLoaderActivity
import com.yxy.lib.base.utils.EZLog
import component.AppComponent
import module.HomeFragmentModule
import card.CardData
import manager.HomeDataManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 显示卡片状态
 */
class HomeFragment : BaseFragment() {
    @BindView(R.id.deviceStateView)
    lateinit var deviceStateView: DeviceStateView

    @BindView(R.id.tv_syncing_tip)
    lateinit var tvSyncingTip: TextView

    @BindView(R.id.iv_msg)
    lateinit var ivMsg: UnReadImageView


    @Inject
    lateinit var userDefinedPlanViewModel: UserDefinedPlanViewModel

    @Inject
    lateinit var mainViewModel: MainViewModel

    @Inject
    lateinit var mensesViewModel: MensesViewModel


    @BindView(R.id.swipeRefreshLayout)
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @BindView(R.id.parentCard)
    lateinit var parentCard: CardLoadView

    @BindView(R.id.view_top_fit)
    lateinit var view_TopFit: View

    // 仅在首次收到设备列表时启动蓝牙服务
    private var isFirst = false

    override fun fragmentResId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Injection must come before observeLiveData, because every observer reads one of the
        // injected view models.
        AppComponent.builder().homeFragmentModule(HomeFragmentModule(this)).build().inject(this)
        // The top spacer is shown only when isKitkatVersionUp returns true and is removed from
        // layout otherwise.
        view_TopFit.visibility = if (isKitkatVersionUp()) View.VISIBLE else View.GONE
        initSubView()
        observeLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EZLog.d("HomeFragment onDestroy")
    }

    override fun onResume() {
        super.onResume()
        EZLog.d("HomeFragment onResume")
        // Lifecycle callbacks can run before the container is bound, and reading an unset lateinit
        // would throw, hence the guard here and in the callbacks below.
        if (::parentCard.isInitialized) {
            parentCard.setPause(false)
        }
    }

    override fun onStart() {
        super.onStart()
        EZLog.d("lyq onStart result:${::parentCard.isInitialized}")
        // Waits 500 ms on the main thread before refreshing the device indicator. The job runs in
        // GlobalScope, so it is not cancelled when the fragment stops.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            mainViewModel.refreshDeviceIndicator()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::parentCard.isInitialized) {
            parentCard.setPause(true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::parentCard.isInitialized) {
            // A hidden fragment pauses the cards and a shown one resumes them, mirroring onPause
            // and onResume.
            parentCard.setPause(hidden)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && ::deviceStateView.isInitialized) {
            deviceStateView?.refreshState()
        }
    }

    private fun observeLiveData() {
        // The shared HomeDataManager singleton is initialised before any observer is registered.
        HomeDataManager.getInstance().init()
        // 移除卡片事件
        LiveDataEventBus.get().with("detachCard", String::class.java).observeEvent(this) {
            it?.let {
                detachCard(it)
            }
        }

        // 卡片配置修改事件
        LiveDataEventBus.get().with("CardSettingChangedChannel", Boolean::class.java).observeEvent(this) {
            // Cards are reset first, then replayLiveData re-emits the view-model values so the
            // observers below attach the cards again under the new configuration.
            if (::parentCard.isInitialized) {
                parentCard.resetCards(false)
            }
            mainViewModel.replayLiveData()
            mensesViewModel.refreshMenses()
        }

        LiveDataEventBus.get().with("OpenActivityPageChannel", ChannelEvent::class.java).observeEvent(this) {
            // Only the EVENT_BUS_KEY_OPEN_TRAINING_DIRECT key opens the training screen; other
            // keys on this channel are ignored.
            if (it != null && it.getKey() == "EVENT_BUS_KEY_OPEN_TRAINING_DIRECT") {
                TrainingDirectActivity.show(context)
            }
        }

        // 设备信息发生改变需要同步
        mainViewModel.getBatteryLive().observe(this) {
            // 电量变化时直接触发同步
            EZLog.d("需要更新同步数据 开始同步")
            // The true argument is passed here, while the pull-to-refresh path calls the same
            // method with no argument.
            mainViewModel.pullRefreshSyncData(true)
        }

        // 设备同步状态
        mainViewModel.getSyncStateLive().observe(this) {
            EZLog.dFile("HomeFragment syncData result: $it")
            // -1 and 1 set their own text and fall through to show the tip. 0 and 101 hide it and
            // return early. Any other value keeps the current text if the tip is already visible,
            // and otherwise sets the syncing text and shows it.
            when (it) {
                -1 -> {
                    tvSyncingTip.text = LibApplication.getString(R.string.data_ble_nowrite)
                }
                1 -> {
                    tvSyncingTip.text = LibApplication.getString(R.string.data_synchronization)
                }
                0, 101 -> {
                    tvSyncingTip.visibility = View.GONE
                    return@observe
                }
                else -> {
                    if (tvSyncingTip.visibility == View.VISIBLE) {
                        return@observe
                    }
                    tvSyncingTip.text = LibApplication.getString(R.string.data_synchronization)
                }
            }
            tvSyncingTip.visibility = View.VISIBLE
        }

        // Shares the same TextView with the sync-state observer, so whichever of the two emits
        // last decides its text and visibility.
        mainViewModel.getSyncingAgpsLive().observe(this) {
            EZLog.dFile("lyq 同步 HomeFragment syncAgps result: $it")
            if (it) {
                tvSyncingTip.text = LibApplication.getString(R.string.agps_synchronization)
                tvSyncingTip.visibility = View.VISIBLE
            } else {
                tvSyncingTip.visibility = View.GONE
            }
        }

        //经期卡片的显示管控
        mensesViewModel.getMensesScopeLive().observe(this) {
            // A null value leaves any existing menses card in place; only a non-null value
            // attaches one.
            it?.let { it1 -> attachDataCard(CardData("MensesDataCard", it1)) }
        }

        // 未读消息
        mainViewModel.getUnreadMsgLive().observe(this) {
            ivMsg.setHaveUnRead(it?.isUnreadMsg == true)
        }

        //拉取预规划训练计划  目前没有发现需要处理数据的情况
        userDefinedPlanViewModel.getPreCommitPlanLiveData().observe(this) {
            EZLog.d("getPreCommitPlanLiveData $it" )
        }

        //登录的控制
        mainViewModel.getLoginStatusLive().observe(this) {
            EZLog.d("reorganizeLayout   .. hasLogin :$it")
            if (it != null) {
                // A null login state changes nothing. Once logged in, the login card is removed
                // and menses data is reloaded.
                if (!it) {
                    attachDataCard(CardData("LoginCard", true))
                } else {
                    detachCard("LoginCard")
                    mensesViewModel.refreshMenses()
                }
            }
        }

        // 活动
        mainViewModel.getAdListLive().observe(this) {
            if (it != null) {
                // A non-empty list attaches the card and an empty list removes it; null is
                // ignored.
                if (!it.isEmpty()) {
                    attachDataCard(CardData("ActivitiesCard", it))
                } else {
                    detachCard("ActivitiesCard")
                }
            }
        }

        // 当前的数据显示样式
        mainViewModel.getHeartRateDailyLive().observe(this) {
            if (it != null) {
                // The payload is the fixed number 1, not the observed value, so the emission only
                // triggers the attach.
                attachDataCard(CardData("DataShowCard", 1))
            }
        }

        mainViewModel.getHeartRateLastLive().observe(this) {
            if (it != null) {
                // As above, with the fixed payload 2.
                attachDataCard(CardData("DataDayCard", 2))
            }
        }

        // 睡眠
        mainViewModel.getLastSleepLive().observe(this) {
            if (it != null) {
                EZLog.d("lyq 睡眠 首页获取最近一条睡眠数据 ---")
                attachDataCard(CardData("SleepDataCard", it))
            }
        }

        // 温度
        mainViewModel.getTemperatureLive().observe(this) {
            if (it != null) {
                attachDataCard(CardData("TemperatureCard", it))
            }
        }

        mainViewModel.getActivityListLive().observe(this) {
            if (it != null) {
                if (!it.isEmpty()) {
                    attachDataCard(CardData("MonthReportCard", it))
                } else {
                    detachCard("MonthReportCard")
                }
            }
        }

        mainViewModel.getTrainingStatusLive().observe(this) {
            EZLog.d("lyq home time TodayTrainingStatus")
        }

        mainViewModel.getTrainPlanProcessLive().observe(this) {
            it?.let { mTrainPlanProcess->
                when (mTrainPlanProcess.status) {
                    Trainingplan.userTrainPlanProcess.utpp_plan_end -> {
                        detachCard("RecommendTrainingCard")  //今日训练详情、推荐训练（联动）
                        EZLog.d("lyq TrainingPlan plan_end")
                        attachDataCard(CardData("TrainingPlanCompletedCard", mTrainPlanProcess))
                    }
                    Trainingplan.userTrainPlanProcess.utpp_current_mission, Trainingplan.userTrainPlanProcess.utpp_next_mission ->{
                        EZLog.d("lyq TrainingPlan current next mission")
                        detachCard("RecommendTrainingCard")  //今日训练详情、推荐训练（联动）

                        attachDataCard(CardData("TodayTrainingCard", mTrainPlanProcess))
                    }
                    Trainingplan.userTrainPlanProcess.utpp_current_end -> {
                        detachCard("RecommendTrainingCard")  //今日训练详情、推荐训练（联动）

                        EZLog.d("lyq TrainingPlan current_end")
                        attachDataCard(CardData("TodayTrainingCompletedCard", mTrainPlanProcess))
                    }
                   else -> {
                       EZLog.d("lyq TrainingPlan else")
                       attachDataCard(CardData("RecommendTrainingCard"))  //今日训练详情、推荐训练（联动）
                       detachCard("TodayTrainingCard")
                       detachCard("TodayTrainingCompletedCard")
                       detachCard("TrainingPlanCompletedCard")
                   }
                }
            }?:run {
                attachDataCard(CardData("RecommendTrainingCard"))  //今日训练详情、推荐训练（联动）
                detachCard("TodayTrainingCard")
                detachCard("TodayTrainingCompletedCard")
                detachCard("TrainingPlanCompletedCard")
            }
        }

        mainViewModel.getRecoveryLive().observe(this) {
            it?.let {
                attachDataCard(CardData("NewStaminaCard", it))
            }
        }

        mainViewModel.getHeartRateTodayLive().observe(this) {
            // The null-or-value pattern from here on keeps each card in step with its source: a
            // value attaches it and null removes it.
            it?.let {
                attachDataCard(CardData("HRDataCard", it))
            } ?: run {
                detachCard("HRDataCard")
            }
        }

        mainViewModel.getFitnessIndexLive().observe(this) {
            EZLog.d("Gomore- 呼吸率卡片")
            it?.let { it1 ->
                attachDataCard(CardData("BreathCard", it1))
            }?:run {
                detachCard("BreathCard")
            }
        }

        mainViewModel.getGoMoreIndexLive2().observe(this) {
            EZLog.d("Gomore- 压力卡片")
            it?.let { it1 ->
                attachDataCard(CardData("StressCard", it1))
            }?:run {
                detachCard("StressCard")
            }
        }

        mainViewModel.getGoMoreIndexLive3().observe(this) {
            EZLog.d("Gomore- 身体电量卡片")
            it?.let { it1 ->
                attachDataCard(CardData("StaminaCard", it1))
            }?:run {
                detachCard("StaminaCard")
            }
        }

        mainViewModel.getSleepTodayLive().observe(this) {
            EZLog.d("Gomore- 静息心率卡片：$it")
            it?.let { it1 ->
                attachDataCard(CardData("SilenceHrCard", it1))
            }?:run {
                detachCard("SilenceHrCard")
            }
        }

        mainViewModel.getSleepLatestLive().observe(this) {
            it?.let { it1 ->
                attachDataCard(CardData("HrvCard", it1))
            }?:run {
                detachCard("HrvCard")
            }
        }

        mainViewModel.getTrainLoadLive().observe(this) {
            EZLog.d("Gomore- 训练负荷卡片")
            it?.let { it1 ->
                attachDataCard(CardData("TrainingLoadCard", it1))
            }?:run {
                detachCard("TrainingLoadCard")
            }
        }

        mainViewModel.getTrainingLive().observe(this) {
            EZLog.d("Gomore- 训练状态卡片")
            it?.let { it1 ->
                attachDataCard(CardData("TrainingStatusCard", it1))
            }?:run {
                detachCard("TrainingStatusCard")
            }
        }

        // 血氧
        mainViewModel.getOxygenBpLive().observe(this) {
            it?.let {
                attachDataCard(CardData("OxygenDataCard", it))
            }?:run{
                detachCard("OxygenDataCard")
            }
        }

        // 血压
        mainViewModel.getOxygenDailyLive().observe(this) {
            it?.let {
                attachDataCard(CardData("BPDataCard", it))
            }?:run{
                detachCard("BPDataCard")
            }
        }

        mainViewModel.getHomeSummaryLive().observe(this) {
            it?.let {
                EZLog.d("lyq 首页UI 步数 卡路里 时长：$it")
                attachDataCard(CardData("SportTodayDataCardNew", it))
            }
        }

        // 运动
        mainViewModel.getSportFullLive().observe(this) {
            it?.let {
                attachDataCard(CardData("LastSportDataCard", it))
            }
        }

        // 运动能力
        mainViewModel.getSystemDataLive().observe(this) {
            it?.let {
                // The result of this getUserTotalIndicator call is discarded, and the card is
                // removed when more-info is disabled.
                if (HttpManager.getInstance().isMoreInfoDisabled()){
                    it.getUserTotalIndicator()
                    detachCard("MoreInfoCard")
                }

                // abilityUpdateTime is multiplied by 1000, which treats it as seconds and converts
                // it to milliseconds before formatting as yyyyMMdd. The non-null assertions throw
                // if the indicator is missing.
                val dayDateString = DateUtils.format(it.getUserTotalIndicator()!!.abilityUpdateTime * 1000L, "yyyyMMdd")
                // The payload is "level=day". For example, finessLevel 3 gives "3=" followed by
                // the eight-digit day. If both level and fitness age are 0 or below, the level
                // part becomes "-1".
                val rank = if(it.getUserTotalIndicator()!!.finessLevel>0||it.getUserTotalIndicator()!!.fitnessAge>0){
                    it.getUserTotalIndicator()!!.finessLevel.toString()+"="+dayDateString
                }else{
                    "-1"+"="+dayDateString
                }
                attachDataCard(CardData("SportAbilityCard", rank))
            }
        }

        // 是否可以同步
        mainViewModel.getSyncEnabledLive().observe(this) {
            // The emitted value is ignored; every emission attaches the settings card with no
            // payload.
            attachDataCard(CardData("SettingCard"))
        }
        mainViewModel.getDevicesLive().observe(this) {
            // Only the first emission is acted on. The BLE service starts only if that list is
            // non-empty.
            if (!isFirst) {
                isFirst = true
                if (!it.isNullOrEmpty()) {
                    EZLog.d("HomeFragment", "lyq startBLEService devicesList.isNotEmpty")
                    mainViewModel.startBleService()
                }
            }
        }
    }

    private fun attachDataCard(dataHolder: CardData) {
        // Card updates that arrive before binding are dropped rather than queued.
        if (::parentCard.isInitialized) {
            parentCard.attachCard(dataHolder)
        }
    }

    private fun detachCard(cardName: String) {
        if (::parentCard.isInitialized) {
            parentCard.detachCard(cardName)
        }
    }

    private fun initSubView() {
        // The icon is looked up again through view!!, so this must run after the fragment's view
        // exists. INVISIBLE hides the icon but keeps its space in the layout.
        if (LibApplication.shouldHideMessage()) view!!.findViewById<UnReadImageView>(R.id.iv_msg).visibility = View.INVISIBLE
        ivMsg.setOnClickListener {
            FragmentLoaderActivity.show(context, "FRAGMENT_NOTIFY_CENTER")
        }
        // The listen type is the value 6 passed to DeviceStateView.
        deviceStateView.setListenType(6)
        initRefresh(true)
    }

    private fun initRefresh(enabled: Boolean) {
        swipeRefreshLayout.isEnabled = enabled
        swipeRefreshLayout.setOnRefreshListener {
            // refreshScope is given only the block that clears the spinner. The two refresh calls
            // below start right away and do not wait for it.
            refreshScope {
                swipeRefreshLayout.isRefreshing = false
            }
            mainViewModel.pullRefreshSyncData()
            mensesViewModel.refreshMenses()
        }
    }

    /**
     * Ticks counted by mTipAnimRunnable. Dividing by 3 chooses the number of dots.
     */
    private var mTipAnimCount = 0
    private var mTipAnimRunnable = object : Runnable {
        override fun run() {
            val dotBuilder = StringBuilder()
            dotBuilder.append(LibApplication.getString(R.string.data_synchronization))
            // Counts 0–2 append one dot, 3–5 two dots and 6–8 three dots. From 9 on, no branch
            // matches and only the base text is shown, because the count keeps growing.
            when (mTipAnimCount / 3) {
                0 -> {
                    dotBuilder.append(".")
                }
                1 -> {
                    dotBuilder.append("..")
                }
                2 -> {
                    dotBuilder.append("...")
                }
            }
            // Reads the tip through view!!, which throws if the fragment's view is gone while the
            // runnable is still posted.
            view!!.findViewById<TextView>(R.id.tv_syncing_tip).text = dotBuilder.toString()
            mTipAnimCount++
            startTipAnim()
        }
    }

    private fun startTipAnim() {
        // Each run posts itself again 500 ms later, so the animation repeats until endTipAnim
        // removes the pending callback.
        mHandler.postDelayed(mTipAnimRunnable, 500)
    }

    private fun endTipAnim() {
        mHandler.removeCallbacks(mTipAnimRunnable)
    }

    private fun listenerPlayer(con: Context) {
        // Collects lifecycle events from the PlayerProvider singleton on a fresh MainScope not
        // tied to this fragment. Whenever playWhenReady is false, it sends the pause action to
        // SongService.
        MainScope().launch {
            PlayerProvider.getInstance().lifecycleEvent.collect {
                val state = PlayerProvider.getInstance().playWhenReady
                EZLog.d("EVENT_SONG $state")
                if (!state) {
                    SongService.sendAction(con, SongService.ACTION_PAUSE)
                }
            }
        }
    }
}
