/*
 * Builds the home screen: a horizontal, page-snapping list of the user's watches with a tab strip
 * and a battery readout above it, plus a card area whose cards are added or removed by name as
 * data arrives. initView resolves the battery icons, injects the three view models, wires the
 * views, and then subscribes to event-bus channels and LiveData streams. Every later change
 * arrives through those observers. The device observers share deviceList and searchingDeviceList
 * with WatchAdapter and WatchViewHolder: they change the entries in place and then notify the
 * adapter so the rows rebind. Lifecycle callbacks pause and resume the card container, and they
 * cancel pending jobs when the view is destroyed.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import cn.zalvelio.www.ble.device.DeviceTypeNames
import cn.zalvelio.www.database.entity.DeviceEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.app.launchTask
import cn.zalvelio.www.ezonrunning.archmvvm.entity.DeviceStatus
import cn.zalvelio.www.ezonrunning.archmvvm.entity.NewDeviceData
import cn.zalvelio.www.ezonrunning.archmvvm.ui.device.NewDeviceSetActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.device.ScaleDeviceSetActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.training.TrainingDirectActivity
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.UserDefinedPlanViewModel
import cn.zalvelio.www.ezonrunning.archmvvm.widget.cardv.CardData
import cn.zalvelio.www.ezonrunning.di.component.DaggerInjectionComponent
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog
import cn.zalvelio.www.ezonrunning.dialog.SportEndDialog
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils
import cn.zalvelio.www.ezonrunning.view.AnimationImageView
import cn.zalvelio.www.ezonrunning.view.DeviceStateView
import cn.zalvelio.www.ezonrunning.view.ProgressImageView
import cn.zalvelio.www.http.ImageLoader2
import cn.zalvelio.www.http.UserCacheManager
import com.zalvelio.protocbuf.entity.Trainingplan.userTrainPlanProcess.utpp_current_end
import com.zalvelio.protocbuf.entity.Trainingplan.userTrainPlanProcess.utpp_current_mission
import com.zalvelio.protocbuf.entity.Trainingplan.userTrainPlanProcess.utpp_next_mission
import com.zalvelio.protocbuf.entity.Trainingplan.userTrainPlanProcess.utpp_plan_end
import com.zalvelio.sportwatch.ble.utils.SportTypeUtils
import com.elbevik.android4g2.service.BLEManagerProxy
import com.google.android.material.tabs.TabLayout
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.eventbus.BusEvent
import com.yxy.lib.base.eventbus.LiveDataEventBus
import com.yxy.lib.base.ui.base.BaseFragment
import com.yxy.lib.base.utils.EZLog
import com.yxy.lib.base.utils.NumberUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_home.view.*
import kotlinx.coroutines.Job
import org.jetbrains.anko.textColorResource

class HomeFragment : BaseFragment() {

    /**
     * The three view models are lateinit and are filled by the Dagger component in initView.
     * Reading any of them before inject runs throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mainViewModel: MainViewModel

    @Inject
    lateinit var userDefinedPlanViewModel: UserDefinedPlanViewModel

    @Inject
    lateinit var mensesViewModel: MensesViewModel

    /**
     * Kept so that a new result dialog can dismiss a previous one that is still showing.
     */
    private var sportEndDialog: SportEndDialog? = null

    /**
     * Non-null while a low-battery warning exists. showLowBatteryDialog builds a new dialog only
     * when this is null, and dismissLowBatteryDialog clears it, so the warning appears once until
     * it is dismissed through that method.
     */
    private var lowBatteryDialog: MessageDialog? = null

    /**
     * Backing list for WatchAdapter and the tab strip. A position in this list is both the adapter
     * position and the tab position that updateBatteryInfo uses. The list is cleared and rebuilt
     * on each device-list emission, and observers change its entries in place before notifying the
     * adapter.
     */
    internal val deviceList = mutableListOf<DeviceStatus>()

    /**
     * Holds keys of the form "type_uuid" for devices whose rows should show the searching
     * animation; WatchViewHolder.bind checks for membership. The device-list observer keeps at
     * most one key here, and stopSearchUITask empties the list.
     */
    internal val searchingDeviceList = mutableListOf<String>()

    /**
     * Cancelled in onDestroyView. It is internal, so other code in the module can assign it.
     */
    internal var scrollJob: Job? = null

    /**
     * Handle of the search-timeout coroutine started by pendingSearchUIFailTask.
     * cancelPendingFailTask cancels it and resets it to null.
     */
    private var failJob: Job? = null

    /**
     * Holds six drawable ids resolved from theme attributes in initView. Indices 0 to 4 are the
     * 10, 25, 50, 75 and 100 percent icons, and index 5 is the default icon. updateBatteryInfo
     * indexes into this array by position, so the order must stay as built.
     */
    private var batteryImg: Array<Int> = arrayOf()

    /**
     * With no job pending, this does nothing beyond assigning null again.
     */
    internal fun cancelPendingFailTask() {
        failJob?.cancel()
        failJob = null
    }

    /**
     * Hands the card to the parentCard container; passing the same name to detachCard removes it
     * later. view is force-unwrapped here, so this must run only while the fragment has a view.
     */
    private fun attachDataCard(card: CardData) {
        view!!.parentCard.addCard(card)
    }

    override fun fragmentResId(): Int {
        return R.layout.fragment_home
    }

    /**
     * The order matters here. batteryImg must be filled before any battery update indexes it, and
     * injection must come before observeLiveData, which reads the view models at once.
     */
    override fun initView(savedInstanceState: Bundle?) {
        batteryImg = arrayOf(
            getColorResIdFromAttr(R.attr.ic_home_battery_10),
            getColorResIdFromAttr(R.attr.ic_home_battery_25),
            getColorResIdFromAttr(R.attr.ic_home_battery_50),
            getColorResIdFromAttr(R.attr.ic_home_battery_75),
            getColorResIdFromAttr(R.attr.ic_home_battery_100),
            getColorResIdFromAttr(R.attr.ic_home_battery_default)
        )
        DaggerInjectionComponent.builder()
            .activityModule2(ActivityModule2(this))
            .build()
            .inject(this)
        initSubView()
        observeLiveData()
    }

    /**
     * Rebinds the tab strip to the watch list and refreshes the adapter. When devices are present,
     * the rebinding is posted with a 200 ms delay. With an empty list it happens right away, so
     * removing all devices shows up at once.
     */
    private fun checkDevice() {
        view!!.tab_layout_watch.setTabTextSize(
            resources.getDimension(R.dimen.size_text_selected),
            resources.getDimension(R.dimen.size_text_unselected)
        )
        if (deviceList.isNotEmpty()) {
            postRunable({
                view!!.tab_layout_watch.setupTabLayoutForWatchRecyclerView(
                    view!!.watch_recycler_view,
                    this.deviceList
                )
                view!!.watch_recycler_view.adapter?.notifyDataSetChanged()
            }, 200)
        } else {
            view!!.tab_layout_watch.setupTabLayoutForWatchRecyclerView(
                view!!.watch_recycler_view,
                this.deviceList
            )
            view!!.watch_recycler_view.adapter?.notifyDataSetChanged()
        }

    }

    private fun initSubView() {
        checkDevice()
        view!!.deviceStateView.setListenType(6)
        view!!.watch_recycler_view.run {
            // The horizontal layout, together with the PagerSnapHelper below, makes the watch rows
            // snap into place one at a time like pages.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = WatchAdapter()
        }
        PagerSnapHelper().attachToRecyclerView(view!!.watch_recycler_view)
        // Selecting a tab refreshes the battery readout for the device at the same index in
        // deviceList. Reselecting or unselecting a tab needs no action.
        view!!.tab_layout_watch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateBatteryInfo(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })

        //点击添加设备
        view!!.tvAddDevice.setOnClickListener {
            mainViewModel.onAddDeviceClick()
        }

        view!!.coverView.setOnClickListener {
            mainViewModel.onCoverClick()
        }
        initRefresh()
    }

    /**
     * Enables pull-to-refresh and hands refresh handling to RefreshListener, which receives this
     * fragment.
     */
    private fun initRefresh() {
        view!!.swipeRefreshLayout.isEnabled = true
        view!!.swipeRefreshLayout.setOnRefreshListener(RefreshListener(this))
    }

    /**
     * Fades the device panel and the cover overlay in or out together, depending on show.
     */
    private fun showDevice(show: Boolean) {
        showCoverView(view!!.parent_device, show)
        showCoverView(view!!.coverView, show)
    }

    /**
     * Animates alpha over 350 ms, from 0 to 1 when showing and from 1 to 0 when hiding. The start
     * callback forces the starting alpha and makes the view visible, so a view that is GONE can
     * still fade in. At the end, a shown view is pinned at full alpha and the view model is told
     * through onCoverShown. A hidden view is set to GONE, so it takes no layout space and receives
     * no touches.
     */
    private fun showCoverView(coverView: View, show: Boolean) {
        val alpha = ObjectAnimator.ofFloat(coverView, "alpha", if (show) 0f else 1f, if (show) 1f else 0f)
        alpha.duration = 350L
        alpha.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                coverView.alpha = if (show) 0f else 1f
                coverView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (show) {
                    coverView.alpha = 1f
                    coverView.visibility = View.VISIBLE
                    mainViewModel.onCoverShown()
                } else {
                    coverView.alpha = 0f
                    coverView.visibility = View.GONE
                }
            }
        })
        alpha.start()
    }

    /**
     * Shows the end-of-sport summary for a device result. Any summary dialog already showing is
     * dismissed first and replaced by a new one. Duration-based and no-distance sports show the
     * formatted duration at the dp60 text size; all other sports show the distance with two
     * decimals at dp80. sportType is force-unwrapped, along with whichever of totalMetres or
     * duration the chosen branch reads.
     */
    private fun onNewDeviceData(newDeviceData: NewDeviceData) {
        val dialog = sportEndDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }

        val entity = newDeviceData.entity
        sportEndDialog = SportEndDialog(activity)
        // The listener receives the dialog, this fragment, the entity and the full device data, so
        // the dialog's actions are handled outside this class.
        sportEndDialog!!.setActionListener(SportEndDialogListener(sportEndDialog!!, this, entity, newDeviceData))
        val showDuration = SportTypeUtils.isDurationSport(entity.sportType!!) ||
                SportTypeUtils.isNoDistanceSport(entity.sportType!!)
        val resultString = if (!showDuration) NumberUtils.formatKeepTwoNumber(entity.totalMetres!!)
        else PaceFormatUtils.formatDuration(false, entity.duration!!)
        sportEndDialog!!.setDistance(resultString)
        sportEndDialog!!.setDistanceTextSize(
            resources.getDimensionPixelSize(
                if (!showDuration) R.dimen.dp80
                else R.dimen.dp60
            )
        )
        sportEndDialog!!.setSportType(entity.sportType!!)
        sportEndDialog!!.setMovementData(newDeviceData.movementData)
        sportEndDialog!!.show()
    }


    /**
     * Subscribes to every event-bus channel and view-model stream, with this fragment as the
     * lifecycle owner. Most card observers follow one pattern: a non-null value attaches a named
     * card that carries the value, and for some streams a null value detaches that card.
     */
    private fun observeLiveData() {
        //更改地图类型
        LiveDataEventBus.getInstance().with("Event_Map_Type_Changed", Any::class.java)
            .observeEvent(this, Observer { mainViewModel.onMapTypeChanged() })

        // The payload is the name of the card to remove; a null payload is ignored.
        LiveDataEventBus.getInstance().with("detachCard", String::class.java)
            .observeEvent(this, Observer {
                it?.run {
                    detachCard(this)
                }
            })

        //卡片布局发生改变
        LiveDataEventBus.getInstance().with("CardSettingChangedChannel", Boolean::class.java)
            .observeEvent(this, Observer {
                // A change to the card layout rebuilds the cards, then asks both view models to
                // reload their data.
                view!!.parentCard.refreshCards(false)
                mainViewModel.refreshMainData()
                mensesViewModel.refresh()
            })

        //开启页面channel
        LiveDataEventBus.getInstance().with("OpenActivityPageChannel", BusEvent::class.java)
            .observeEvent(this, Observer {
                it?.run {
                    // Only this key is acted on; any other BusEvent key on the channel is ignored.
                    if (it.key == "EVENT_BUS_KEY_OPEN_TRAINING_DIRECT") {
                        TrainingDirectActivity.show(context)
                    }
                }
            })

        //生理周期
        mensesViewModel.scopeLiveData().observe(this, Observer {
            it?.run {
                attachDataCard(CardData("MensesDataCard", it))
            }
        })

        //MyDevice 展示打开
        mainViewModel.showDeviceLiveData().observe(this, Observer {
            showDevice(it)
        })

        //监听用户方案
        userDefinedPlanViewModel.planLiveData().observe(this, PreCommitPlanObserver)
        //______________________________________________________________________以下是设备

        //agps同步状态
        mainViewModel.syncingAgpsLiveData().observe(this, Observer { isSyncAgps ->
            deviceList.withIndex().lastOrNull {
                // Picks the last device in the list whose type and uuid match the current BLE scan
                // result. When there is no scan result nothing matches, and the AGPS flag is left
                // unchanged.
                val deviceEntity = it.value.deviceEntity
                val scanResult = BLEManagerProxy.getInstance().scanResult
                scanResult != null && scanResult.compare(deviceEntity?.type, deviceEntity?.uuid)
            }?.let {
                // Only the matching entry is flagged. notifyItemChanged, with the entry as
                // payload, rebinds just that row, and bind then switches the AGPS icon between the
                // animated frames and the static image.
                val deviceStatus = it.value
                deviceStatus.syncingAgps = isSyncAgps

                //仅仅刷新自己
                view!!.watch_recycler_view.adapter?.notifyItemChanged(
                    it.index,
                    deviceStatus
                )
            }
        })

        // Rebuilds deviceList from the stored devices, and each entry starts with progress 0. An
        // entry counts as connected only when the current connect status names a device with the
        // same type and uuid. It takes the last reported battery only when it is connected and the
        // battery report names the same device; otherwise battery is -1. A null or empty list
        // leaves deviceList empty.
        mainViewModel.deviceListLiveData()
            .observe(this, Observer<List<DeviceEntity>> { deviceEntityList ->

                deviceList.clear()
                val deviceStatuses = deviceEntityList?.takeIf { it.isNotEmpty() }?.let {
                    it.map {
                        var battery = -1
                        val batteryInfo = mainViewModel.batteryLiveData().value
                        val connectStatusData = mainViewModel.connectStatusLiveData().value
                        val connected = connectStatusData?.device?.compare(it.type, it.uuid) == true
                        if (batteryInfo != null) {
                            if (connected && batteryInfo.device.compare(it.type, it.uuid)) {
                                battery = batteryInfo.value
                            }
                        }
                        DeviceStatus(it, connected, 0, battery)
                    }
                }
                if (deviceStatuses != null) {
                    deviceList.addAll(deviceStatuses)
                }
                // When devices are present and searching is not paused, the first device becomes
                // the only searching key. For example, a first device of type 3 and uuid abc gives
                // the key "3_abc". If that key is already in searchingDeviceList nothing restarts;
                // otherwise the list is reset to that key and a fresh search timeout is scheduled.
                if (deviceList.isNotEmpty() && mainViewModel.isSearchPaused().not()) {
                    val head = deviceList[0]
                    val deviceEntity = head.deviceEntity!!
                    val searchKey = "${deviceEntity.type}_${deviceEntity.uuid}"
                    if (searchingDeviceList.contains(searchKey).not()) {
                        searchingDeviceList.clear()
                        searchingDeviceList.add(searchKey)
                        pendingSearchUIFailTask()
                    }
                }
                // Runs last so that the tab strip and the adapter see the rebuilt list.
                checkDevice()
            })

        // When searching stops, the searching keys and the timeout are cleared. For any non-null
        // value every row rebinds, so a row whose key is gone switches from the connecting label
        // back to the connect label. A null emission is ignored.
        mainViewModel.searchingLiveData().observe(this, Observer {
            if (it != null) {
                if (!it) {
                    stopSearchUITask()
                }
                view!!.watch_recycler_view.adapter?.notifyDataSetChanged()
            }

        })

        // Connection changes are handled by ConnectStatusObserver, which receives this fragment.
        mainViewModel.connectStatusLiveData()
            .observe(this, ConnectStatusObserver<Unit>(this))

        //同步进度只记在第一个已连接的设备上
        mainViewModel.progressLiveData().observe(this, Observer { progress ->
            deviceList.filter { !it.isConnect }.forEach { it.progress = 0 }
            // Sync progress is kept on the first connected device only. Every unconnected device
            // is reset to 0, and only the row that received the new value is notified.
            val target = deviceList.withIndex().firstOrNull {
                it.value.isConnect
            }?.let {
                it.value.progress = progress!!
                it
            }

            target?.let {
                view!!.watch_recycler_view.adapter?.notifyItemChanged(it.index, deviceList[it.index])
            }
        })

        // Stores the reported battery level on the matching connected device and checks whether
        // the low-battery warning is needed. The readout is refreshed only when the index found
        // equals the selected tab.
        mainViewModel.batteryLiveData().observe(this, Observer { battery ->
            battery?.let { bt ->

                val index = deviceList
                    .filter { it.deviceEntity != null }
                    .withIndex().firstOrNull {
                        // The index here counts positions within the list filtered to entries that
                        // have a device entity. When every entry has one, it equals the adapter
                        // position. When nothing matches, the index becomes -1.
                        it.value.isConnect && bt.device.compare(
                            it.value.deviceEntity!!.type,
                            it.value.deviceEntity!!.uuid
                        )
                    }?.let {
                        it.value.battery = bt.value
                        it.index
                    } ?: -1
                // The warning check runs for every report, whether or not a device matched.
                battery.value.let { batt ->
                    showLowBatteryDialog(batt)
                }

                // Suppose a report matches the device at index 1 while tab 1 is selected: the
                // readout updates. With no match the index is -1, which equals selectedTabPosition
                // only when no tab is selected. updateBatteryInfo then hides the readout, because
                // -1 fails its range check.
                if (index == view!!.tab_layout_watch.selectedTabPosition) {
                    updateBatteryInfo(index)
                }
            }
        })

        // A logged-out user gets the login card. After login the card is removed and the cycle
        // data is reloaded.
        mainViewModel.loginLiveData().observe(this, Observer {
            EZLog.d("reorganizeLayout   .. hasLogin :$it")
            it?.run {
                if (!it) {
                    //推荐登录
                    attachDataCard(CardData("LoginCard", true))
                } else {
                    detachCard("LoginCard")
                    mensesViewModel.refresh()
                }
            }

        })

        //月运动报告
        mainViewModel.activitiesLiveData().observe(this, Observer {
            // An empty activity list removes the monthly report card rather than showing an empty
            // one.
            it?.run {
                if (it.isNotEmpty()) {
                    attachDataCard(CardData("MonthReportCard", it))
                } else {
                    detachCard("MonthReportCard")
                }
            }
        })


        //新设备返回数据
        mainViewModel.newDeviceLiveData().observe(this, Observer {
            // Each non-null emission opens a new summary dialog through onNewDeviceData.
            it?.run {
                onNewDeviceData(this)
            }
        })

        // The training-status, training-plan and recovery streams are observed only when
        // LibApplication.isLiteVersion() is false.
        if (!LibApplication.isLiteVersion()) {
            mainViewModel.trainingStatusLiveData().observe(this, Observer {
                it?.run {
                    attachDataCard(CardData("TodayTrainingStatus", it))
                } ?: detachCard("TodayTrainingStatus")
            })

            //训练计划进度是否完成
            mainViewModel.trainPlanProcessLiveData().observe(this, Observer {
                // A current or next mission attaches TodayTrainingCard. A finished day attaches
                // TodayTrainingCompletedCard, and a finished plan attaches
                // TrainingPlanCompletedCard. Each of these branches removes only
                // RecommendTrainingCard.
                it?.run {
                    val status = this.status
                    when (status) {
                        utpp_current_mission, utpp_next_mission -> {
                            detachCard("RecommendTrainingCard")
                            attachDataCard(CardData("TodayTrainingCard", it))
                        }
                        //今日训练已完成
                        utpp_current_end -> {
                            detachCard("RecommendTrainingCard")
                            attachDataCard(
                                CardData(
                                    "TodayTrainingCompletedCard",
                                    it
                                )
                            )
                        }
                        //训练计划已完成
                        utpp_plan_end -> {
                            detachCard("RecommendTrainingCard")
                            attachDataCard(
                                CardData(
                                    "TrainingPlanCompletedCard",
                                    it
                                )
                            )
                        }
                        else -> {
                            // Any other status falls back to the recommendation card and removes
                            // all three plan cards. The null case below does the same.
                            attachDataCard(CardData("RecommendTrainingCard"))
                            detachCard("TodayTrainingCard")
                            detachCard("TodayTrainingCompletedCard")
                            detachCard("TrainingPlanCompletedCard")

                        }
                    }
                } ?: run {
                    attachDataCard(CardData("RecommendTrainingCard"))
                    detachCard("TodayTrainingCard")
                    detachCard("TodayTrainingCompletedCard")
                    detachCard("TrainingPlanCompletedCard")

                }
            })

            //活力指数和进阶指数
            mainViewModel.recoveryTimeLiveData().observe(this, Observer {
                // One recovery value feeds two cards.
                it?.run {
                    attachDataCard(CardData("StaminaCard", it))
                    attachDataCard(CardData("SportIntensity", it))
                }
            })
        }

        //心率
        mainViewModel.hrDayLiveData().observe(this, Observer {
            // Heart rate, blood oxygen and blood pressure each attach their card when a value
            // arrives and detach it on null.
            it?.run {
                attachDataCard(CardData("HRDataCard", it))
            } ?: detachCard("HRDataCard")
        })

        //血氧
        mainViewModel.oxygenLiveData().observe(this, Observer {
            it?.run {
                attachDataCard(CardData("OxygenDataCard", it))
            } ?: detachCard("OxygenDataCard")
        })

        //bp
        mainViewModel.bpLiveData().observe(this, Observer {
            it?.run {
                attachDataCard(CardData("BPDataCard", it))
            } ?: detachCard("BPDataCard")

        })

        //运动汇总当天
        mainViewModel.summaryLiveData().observe(this, Observer {
            // The summary and last-sport cards are only ever attached. A null emission does
            // nothing, so any card already shown stays.
            it?.run {
                attachDataCard(CardData("SportTodayDataCard", it))
            }
        })

        //最近一次运动
        mainViewModel.lastSportLiveData().observe(this, Observer {
            it?.run {
                attachDataCard(CardData("LastSportDataCard", it))
            }
        })

        //最大摄氧量
        if (!LibApplication.isLiteVersion()) {
            // These cards depend on login. When logged in and the value has an indicator,
            // VO2MAXCard and MarthonTimeCard get the total VO2max, and RusuanCard gets the
            // lactate-threshold heart rate data. MoreInfoCard is removed whenever the user is
            // logged in, even when the indicator is null. When logged out, the three cards are
            // removed.
            mainViewModel.vo2LiveData().observe(this, Observer {
                it?.run {
                    if (UserCacheManager.getInstance().isLogin) {
                        val indicator = it.indicator
                        indicator?.run {
                            val totalVo2Max = indicator.totalVo2Max
                            attachDataCard(
                                CardData(
                                    "VO2MAXCard",
                                    totalVo2Max
                                )
                            )
                            val lactateThresholdHeartRateData =
                                indicator.lactateThresholdHeartRateData
                            attachDataCard(
                                CardData(
                                    "RusuanCard",
                                    lactateThresholdHeartRateData
                                )
                            )
                            attachDataCard(
                                CardData(
                                    "MarthonTimeCard",
                                    totalVo2Max
                                )
                            )
                        }
                        detachCard("MoreInfoCard")
                    } else {
                        detachCard("VO2MAXCard")
                        detachCard("RusuanCard")
                        detachCard("MarthonTimeCard")
                    }
                }

            })
        }

        //更多设置
        mainViewModel.settingLiveData().observe(this, Observer {
            // Each emission attaches the setting card, whatever its value.
            attachDataCard(CardData("SettingCard"))
        })

    }

    /**
     * 等待找不到设备的超时任务
     */
    internal fun pendingSearchUIFailTask(isClick: Boolean = false) {
        // Cancelling first clears failJob, so the check below always passes and a new timeout
        // replaces any earlier one. PendingSearchUIFailTask receives this fragment and a flag
        // saying whether the search came from a click.
        cancelPendingFailTask()
        if (failJob == null) {
            failJob = launchTask(block = PendingSearchUIFailTask(this, isClick))
        }
    }

    /**
     * Ends the searching state. Rows rebound after this no longer show the connecting animation,
     * and no timeout remains pending.
     */
    internal fun stopSearchUITask() {
        this.searchingDeviceList.clear()
        cancelPendingFailTask()
    }

    /**
     * 更新选中设备的电量显示
     */
    internal fun updateBatteryInfo(position: Int) {
        val size = deviceList.size
        val deviceStatus = if (size > position && position >= 0) deviceList[position]
        else null
        if (deviceStatus != null && deviceStatus.isConnect && deviceStatus.battery > 0) {
            view!!.tv_battery.visibility = View.VISIBLE
            // Some device types show only the icon, with the text cleared.
            val hideText = DeviceTypeNames.isBatteryTextHidden(deviceStatus.deviceEntity?.type)
            view!!.tv_battery.text =
                if (hideText) "" else getString(R.string.watch_battery, deviceStatus.battery)
            // Picks the icon by range: below 10 gives index 0, below 25 index 1, below 50 index 2,
            // below 75 index 3, and anything else index 4. For example, 30 gives index 2 (the 50
            // icon) and 100 gives index 4. Values above 100 get the default icon at index 5.
            val iconIndex = when {
                deviceStatus.battery < 0 ||
                        deviceStatus.battery > 100 -> 5
                deviceStatus.battery < 10 -> 0
                deviceStatus.battery < 25 -> 1
                deviceStatus.battery < 50 -> 2
                deviceStatus.battery < 75 -> 3
                else -> 4
            }
            view!!.iv_battery_src.setImageResource(batteryImg[iconIndex])
        } else {
            view!!.tv_battery.visibility = View.INVISIBLE
            view!!.iv_battery_src.setImageResource(batteryImg[5])
        }
    }

    /**
     * Every row uses the same layout and is bound from deviceList at the same position. Any change
     * to deviceList must therefore be followed by a notify call.
     */
    private inner class WatchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = deviceList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is WatchViewHolder) {
                holder.bind(deviceList[position])
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
            return WatchViewHolder(layoutInflater.inflate(R.layout.item_home_watch_ehealth, parent, false))
        }
    }

    /**
     * The card container is paused and both coroutines are cancelled before super.onDestroyView,
     * while the view is still reachable through the force-unwrap.
     */
    override fun onDestroyView() {
        view!!.parentCard.setPaused(true)
        scrollJob?.cancel()
        cancelPendingFailTask()
        super.onDestroyView()
        EZLog.d("HomeFragment  ---------- onDestroyView")
    }

    /**
     * Keeps the card container paused whenever the fragment is hidden, and running whenever it is
     * shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        view!!.parentCard.setPaused(hidden)
    }

    /**
     * Pausing and resuming the card container follow onPause and onResume.
     */
    override fun onResume() {
        super.onResume()
        view!!.parentCard.setPaused(false)
    }

    override fun onPause() {
        super.onPause()
        view!!.parentCard.setPaused(true)
    }

    /**
     * Uses a safe call because the visibility hint can arrive before the view exists. The device
     * state is rechecked only when the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val stateView: DeviceStateView? = view?.deviceStateView
            if (stateView != null) {
                stateView.checkState()
            }
        }
    }

    /**
     * Binds one device row. The views are looked up once, in the constructor. Recycled holders
     * keep whatever state a previous device left, so bind sets the row's labels, images and
     * listeners again on each call.
     */
    inner class WatchViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val iv_watch = item.findViewById<ProgressImageView>(R.id.iv_watch)
        private val iv_watch_bg = item.findViewById<ProgressImageView>(R.id.iv_watch_bg)
        private val btn_watch_operate = item.findViewById<View>(R.id.btn_watch_operate)
        private val tv_btn_watch_operate = item.findViewById<TextView>(R.id.tv_btn_watch_operate)
        private val iv_btn_watch_operate = item.findViewById<ImageView>(R.id.iv_btn_watch_operate)

        private val parent_btn_watch_weather = item.findViewById<View>(R.id.parent_btn_watch_weather)
        private val tv_weather = item.findViewById<TextView>(R.id.tv_weather)
        private val iv_weather = item.findViewById<ImageView>(R.id.iv_weather)

        private val iv_agps = item.findViewById<AnimationImageView>(R.id.iv_agps)
        private val tv_agps = item.findViewById<TextView>(R.id.tv_agps)
        private val parent_btn_watch_agps = item.findViewById<View>(R.id.parent_btn_watch_agps)

        /**
         * Lets code that holds only this holder reach the enclosing fragment.
         */
        val fragment: HomeFragment get() = this@HomeFragment

        init {
            iv_watch.showSyncImg = true
        }

        fun bind(deviceStatus: DeviceStatus) {
            // Cleared first so that a row recycled from another device keeps no stale listener.
            // The branches below set a new one only when they load the device image.
            iv_watch.setOnClickListener(null)
            if (deviceStatus.isConnect) {
                iv_watch_bg.visibility = View.INVISIBLE
                iv_watch_bg.resetSearchStatus()
                iv_watch.resetSearchStatus()
                iv_watch.alpha = 1f
                // Progress from 1 to 100 shows the syncing label; anything else shows the sync
                // label.
                tv_btn_watch_operate.text = getString(
                    if (1 <= deviceStatus.progress && 100 >= deviceStatus.progress) R.string.syncing
                    else R.string.sync
                )

                val deviceEntity = deviceStatus.deviceEntity
                if (deviceEntity != null) {
                    //同步按钮是否可以点击：支持同步事件
                    btn_watch_operate.isEnabled = DeviceTypeNames.supportsSync(deviceEntity.type)
                    if (DeviceTypeNames.supportsSync(deviceEntity.type)) {
                        tv_btn_watch_operate.textColorResource = R.color.white
                        iv_btn_watch_operate.setImageResource(R.mipmap.night_ic_home_watch_sync)
                    } else {
                        tv_btn_watch_operate.setTextColor(getColorFromAttr(R.attr.ezon_text_gray))
                        iv_btn_watch_operate.setImageResource(getColorResIdFromAttr(R.attr.ic_home_watch_sync_disable))
                    }
                    //天气是否可以点击：支持天气
                    enableWeather(DeviceTypeNames.supportsWeather(deviceEntity.type))
                    //agps是否可以点击：支持agps
                    enableAgps(DeviceTypeNames.supportsAgps(deviceEntity.type))
                }

                // While syncingAgps is set, the AGPS icon cycles through three frames; otherwise
                // it shows a static image.
                if (deviceStatus.syncingAgps) {
                    iv_agps.setImageResList(
                        listOf(
                            getColorResIdFromAttr(R.attr.ic_home_agps_nor1),
                            getColorResIdFromAttr(R.attr.ic_home_agps_nor2),
                            getColorResIdFromAttr(R.attr.ic_home_agps_nor3)
                        )
                    )
                    iv_agps.animation(true)
                } else {
                    iv_agps.animation(false)
                    iv_agps.setImageResource(getColorResIdFromAttr(R.attr.home_watch_ope_agps_btn_img))
                }
                btn_watch_operate.setBackgroundResource(getColorResIdFromAttr(R.attr.bg_start_sport_btn))
                btn_watch_operate.setOnClickListener(OperateClickListener())

                // Negative progress is treated as 0. From 1 to 99 the device image is cleared
                // while syncing. At 0 or 100 the image is loaded, and tapping it opens the device
                // settings. For example, progress 100 shows the syncing label from above together
                // with the device image.
                val progress = Math.max(0, deviceStatus.progress)
                //同步中--不显示图片
                if (1 <= progress && 99 >= progress) {
                    ImageLoader2.clearImage(iv_watch)
                } else {//展示图片
                    deviceEntity?.run {
                        iv_watch.appendPadding()
                        ImageLoader2.loadDeviceImage(
                            this.type_id.toString(),
                            getColorResIdFromAttr(R.attr.img_default_device),
                            iv_watch
                        )
                        iv_watch.setOnClickListener(OpenDeviceSettingsListener(this@WatchViewHolder, this))
                    }

                }
                iv_watch.updateProgress(progress)

            } else {
                // An unconnected row is dimmed to half alpha, weather and AGPS are disabled, and
                // the button gets a SearchClickListener for this device.
                btn_watch_operate.isEnabled = true
                iv_watch_bg.visibility = View.INVISIBLE
                deviceStatus.deviceEntity?.run {
                    val key = "${this.type}_${this.uuid}"
                    // A device whose "type_uuid" key is in searchingDeviceList shows the searching
                    // animation and the connecting label. Otherwise the row shows the device image
                    // with the connect label, and taps are handled by
                    // OpenDeviceStatusSettingsListener.
                    if (searchingDeviceList.contains(key)) {
                        iv_watch_bg.startAlphaUp()
                        iv_watch_bg.visibility = View.VISIBLE
                        iv_watch.startSearch()
                        tv_btn_watch_operate.text = getString(R.string.connecting)
                    } else {
                        tv_btn_watch_operate.text = getString(R.string.connect)
                        iv_watch_bg.visibility = View.INVISIBLE
                        iv_watch_bg.resetSearchStatus()
                        iv_watch.resetSearchStatusPadding()
                        ImageLoader2.loadDeviceImage(this.type_id.toString(),
                            getColorResIdFromAttr(R.attr.img_default_device),
                            iv_watch
                        )
                        iv_watch.setOnClickListener(OpenDeviceStatusSettingsListener(this@WatchViewHolder, deviceStatus))
                    }
                }
                iv_watch.alpha = 0.5f
                enableWeather(false)
                enableAgps(false)
                btn_watch_operate.setBackgroundResource(R.drawable.bg_home_watch_connect_btn)
                btn_watch_operate.setOnClickListener(SearchClickListener(this, deviceStatus))
                // This overwrites the true set above, so the button's enabled and clickable state
                // follow mainViewModel.isOperable().
                btn_watch_operate.isEnabled = mainViewModel.isOperable()
                tv_btn_watch_operate.setTextColor(getColorFromAttr(R.attr.home_sync_btn_color))
                btn_watch_operate.isClickable = mainViewModel.isOperable()
                iv_btn_watch_operate.setImageResource(R.mipmap.ic_home_watch_connect)
                iv_watch.updateProgress(0)
            }
        }

        /**
         * The listener is always attached, and isClickable decides whether taps are delivered.
         * isClickable must be set after setOnClickListener, because setting a listener makes the
         * view clickable again.
         */
        fun enableAgps(enable: Boolean) {
            tv_agps.isEnabled = enable
            iv_agps.isEnabled = enable
            parent_btn_watch_agps.setOnClickListener(EnableAgpsClickListener(this))
            parent_btn_watch_agps.isClickable = enable
        }

        /**
         * Follows the same pattern as enableAgps, applied to the weather control.
         */
        fun enableWeather(enable: Boolean) {
            tv_weather.isEnabled = enable
            iv_weather.isEnabled = enable
            parent_btn_watch_weather.setOnClickListener(EnableWeatherClickListener(this))
            parent_btn_watch_weather.isClickable = enable
        }

        /**
         * 已经连接的手表点击
         */
        internal fun readyOpenDeviceSettings(device: DeviceEntity) {
            // When deviceId is 0, a loading indicator is shown and the id is fetched first, with
            // DeviceRefreshCallback receiving this holder and the device. Any other id opens the
            // settings directly.
            if (device.deviceId == 0L) {
                showLoading()
                UserCacheManager.getInstance().fetchDeviceId(DeviceRefreshCallback(this, device))
            } else {
                openDeviceSettings(device)
            }
        }

        /**
         * 已经连接的手表点击
         */
        internal fun openDeviceSettings(device: DeviceEntity) {
            // type_id 100 opens ScaleDeviceSetActivity and every other type opens
            // NewDeviceSetActivity. Both receive iv_watch along with the device, and activity is
            // force-unwrapped.
            if (device.type_id == 100) {
                ScaleDeviceSetActivity.show(activity!!, device, iv_watch)
            } else {
                NewDeviceSetActivity.show(activity!!, device, iv_watch)
            }
        }

    }

    /**
     * 显示设备电量不足提示(默认弹出一次)
     */
    private fun showLowBatteryDialog(battery: Int) {
        // Only readings from 0 to 19 trigger the warning, and only when no warning dialog is held;
        // the message includes the reading. For example, a reading of 15 shows the dialog once,
        // and a later reading of 10 does nothing until dismissLowBatteryDialog clears the field.
        if (battery < 20 && battery >= 0) {
            EZLog.d("onBattery ..... showLowBatteryDialog")
            if (lowBatteryDialog == null) {
                lowBatteryDialog = MessageDialog(activity)
                lowBatteryDialog!!.setTitle(getString(R.string.low_battery))
                lowBatteryDialog!!.setMessage(getString(R.string.low_battery_tip, battery))
                lowBatteryDialog!!.setHideCancel(true)
                lowBatteryDialog!!.show()
            }
        }
    }

    /**
     * Dismisses the warning and drops the reference, so the next low reading can show a new one.
     */
    internal fun dismissLowBatteryDialog() {
        EZLog.d("onBattery ..... dismissLowBatteryDialog")
        if (lowBatteryDialog != null) {
            lowBatteryDialog!!.dismiss()
            lowBatteryDialog = null
        }
    }

    /**
     * Removes the card with this name from parentCard. The names match those passed to CardData
     * when the card was attached.
     */
    private fun detachCard(cardName: String) {
        view!!.parentCard.removeCard(cardName)
    }
}
