package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application
import android.content.Context
import android.location.LocationManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.zalvelio.www.database.DatabaseManager
import cn.zalvelio.www.database.dao.DBDaoFactory
import cn.zalvelio.www.database.DeviceListListener
import cn.zalvelio.www.database.entity.DeviceEntity
import cn.zalvelio.www.database.entity.HRDayDataEntity
import cn.zalvelio.www.ezonrunning.archmvvm.entity.BleDeviceState
import cn.zalvelio.www.ezonrunning.archmvvm.entity.ConnectStatusData
import cn.zalvelio.www.ezonrunning.archmvvm.entity.DeviceBattery
import cn.zalvelio.www.ezonrunning.archmvvm.entity.LocationData
import cn.zalvelio.www.ezonrunning.archmvvm.entity.NewDeviceData
import cn.zalvelio.www.ezonrunning.archmvvm.entity.RecoveryTimeData
import cn.zalvelio.www.ezonrunning.archmvvm.entity.ScanResultData
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.RunSportItemFragment
import cn.zalvelio.www.ezonrunning.app.launchJob
import cn.zalvelio.www.ezonrunning.app.ui
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes
import cn.zalvelio.www.ezonrunning.migrate.MigrateManager
import cn.zalvelio.www.http.HttpManager
import cn.zalvelio.www.http.UserCacheManager
import cn.zalvelio.www.http.UserManager
import com.elbevik.android4g2.extcmd.weather.WeatherEntity
import com.elbevik.android4g2.extcmd.weather.WeatherManager
import com.elbevik.android4g2.service.BLEManagerProxy
import com.elbevik.android4g2.service.BluetoothLERequestProxy
import com.elbevik.android4g2.service.CallbackService
import com.elbevik.android4g2.service.OnWatchPerformSyncListener
import com.zalvelio.protocbuf.entity.EzonMsg
import com.zalvelio.protocbuf.entity.Movement
import com.zalvelio.protocbuf.entity.Trainingplan
import com.zalvelio.protocbuf.entity.User
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener
import java.util.Calendar

/**
 * The main screen's state, shared by MainActivity, its pages and its drawer: the user's watches
 * from the database with the connection of the watch service, the cover over the home page that
 * shows them, the drawer, and the data of the home cards.
 */
class MainViewModel(application: Application) : BaseViewModel(application), DeviceListListener, OnDeviceConnectListener {

    val deviceListLiveData = MutableLiveData<List<DeviceEntity>>()
    val connectStatusLiveData = MutableLiveData<ConnectStatusData>()
    val coverShowLiveData = MutableLiveData<Boolean>()
    val drawerLiveData = MutableLiveData<Any>()
    val scanResultLiveData = MutableLiveData<ScanResultData>()
    val progressLiveData = MutableLiveData<Int>()
    val newDeviceLiveData = MutableLiveData<DeviceEntity>()
    val webUrlLiveData = MutableLiveData<String>()
    val pageIndexLiveData = MutableLiveData<Int>()
    val routeLiveData = MutableLiveData<String>()
    val searchDeviceLiveData = MutableLiveData<Any>()
    val gpsDialogLiveData = MutableLiveData<Boolean>()
    val bindServiceLiveData = MutableLiveData<Any>()
    val userInfoLiveData = MutableLiveData<User.GetUserInfoResponse?>()
    val unreadMsgLiveData = MutableLiveData<EzonMsg.MsgExistUnreadResponse>()
    val descriptionLiveData = MutableLiveData<String>()
    val refreshingLiveData = MutableLiveData<Boolean>()

    private val showDevice = MutableLiveData<Boolean>()
    private val syncingAgps = MutableLiveData<Boolean>()
    private val battery = MutableLiveData<DeviceBattery>()
    private val searching = MutableLiveData<Boolean>()
    private val login = MutableLiveData<Boolean>()
    private val activities = MutableLiveData<List<Any>>()
    private val newDevice = MutableLiveData<NewDeviceData>()
    private val trainingStatus = MutableLiveData<Any?>()
    private val trainPlanProcess = MutableLiveData<Trainingplan.TrainPlanProcessResponse?>()
    private val recoveryTime = MutableLiveData<RecoveryTimeData>()
    private val hrDay = MutableLiveData<HRDayDataEntity?>()
    private val oxygen = MutableLiveData<Any?>()
    private val bp = MutableLiveData<Any?>()
    private val summary = MutableLiveData<Movement.MovementVolumeResponse>()
    private val lastSport = MutableLiveData<Any>()
    private val vo2 = MutableLiveData<User.UserIndicatorResponse>()
    private val setting = MutableLiveData<Any>()
    private val tabLayoutOpen = MutableLiveData<Boolean>()

    private var inited = false

    fun deviceListLiveData(): LiveData<List<DeviceEntity>> = deviceListLiveData
    fun connectStatusLiveData(): LiveData<ConnectStatusData> = connectStatusLiveData
    fun progressLiveData(): LiveData<Int> = progressLiveData
    fun showDeviceLiveData(): LiveData<Boolean> = showDevice
    fun syncingAgpsLiveData(): LiveData<Boolean> = syncingAgps
    fun batteryLiveData(): LiveData<DeviceBattery> = battery
    fun searchingLiveData(): LiveData<Boolean> = searching
    fun loginLiveData(): LiveData<Boolean> = login
    fun activitiesLiveData(): LiveData<List<Any>> = activities
    fun newDeviceLiveData(): LiveData<NewDeviceData> = newDevice
    fun trainingStatusLiveData(): LiveData<Any?> = trainingStatus
    fun trainPlanProcessLiveData(): LiveData<Trainingplan.TrainPlanProcessResponse?> = trainPlanProcess
    fun recoveryTimeLiveData(): LiveData<RecoveryTimeData> = recoveryTime
    fun hrDayLiveData(): LiveData<HRDayDataEntity?> = hrDay
    fun oxygenLiveData(): LiveData<Any?> = oxygen
    fun bpLiveData(): LiveData<Any?> = bp
    fun summaryLiveData(): LiveData<Movement.MovementVolumeResponse> = summary
    fun lastSportLiveData(): LiveData<Any> = lastSport
    fun vo2LiveData(): LiveData<User.UserIndicatorResponse> = vo2
    fun settingLiveData(): LiveData<Any> = setting

    /**
     * Starts following the stored watches and the watch service's connection, and loads the
     * cards. Called once by MainActivity after injection; later calls do nothing.
     */
    fun init() {
        if (inited) return
        inited = true
        DatabaseManager.getInstance().addDeviceListListener(this)
        BLEManagerProxy.getInstance().registerGlobalListener(this)
        refreshMainData()
        setting.value = Unit
    }

    override fun onDevicesLoaded(list: List<DeviceEntity>?) {
        val devices = list ?: emptyList()
        deviceListLiveData.value = devices
        // The watch service runs for a signed-in user with watches; the screen binds to it.
        if (devices.isNotEmpty() && UserCacheManager.getInstance().isLoggedIn()) {
            bindServiceLiveData.value = Unit
        }
    }

    override fun onConnect(state: Int, result: BluetoothDeviceSearchResult?) {
        val connected = state == 0
        connectStatusLiveData.value = ConnectStatusData(connected, result)
        if (connected) {
            searching.value = false
        }
    }

    /** Reloads the data of the home cards and the user. */
    fun refreshMainData() {
        val loggedIn = UserCacheManager.getInstance().isLoggedIn()
        login.value = loggedIn
        userInfoLiveData.value = if (loggedIn) UserManager.getInstance().userInfo else null
        hrDay.value = DatabaseManager.getInstance().hrEntities.lastOrNull()
        // The sports the phone recorded and those a sync or the migration brought over: today's
        // make the summary card (run and ride metres, indoor-run seconds, all kcal; a sport counts
        // on the part of the sport page that names it), the newest the last-sport card.
        val sports = DBDaoFactory.getSportMovementDao().queryAll(UserManager.getInstance().userId)
        sports.firstOrNull()?.let { lastSport.value = it }
        val now = Calendar.getInstance()
        val today = sports.filter {
            it.year == now.get(Calendar.YEAR) && it.month == now.get(Calendar.MONTH) + 1 && it.day == now.get(Calendar.DAY_OF_MONTH)
        }
        fun metres(page: Int) = today.filter { RunSportItemFragment.pageOf(it.sportType) == page }.sumOf { it.totalMetres }.toFloat()
        summary.value = Movement.MovementVolumeResponse.newBuilder()
            .setOutdoorTotal(metres(RunSportItemFragment.RUN_OUT_DOOR)).setOutdoorRide(metres(RunSportItemFragment.RUN_RIDE))
            .setIndoorTotal(today.filter { it.sportType == SportTypes.SPORT_TYPE_INDOOR_RUN }.sumOf { it.duration })
            .setOutdoorTotalKcals(today.sumOf { it.totalKcals }).build()
    }

    /**
     * Once a watch sync is done, the step and heart-rate days and the sports it stored in the older
     * tables come over as the migration copies them and the cards reload; the sports go to the
     * server, and the newest one's result shows (newDevice).
     */
    private val syncListener = object : OnWatchPerformSyncListener() {
        override fun onSync(state: Int, progress: Int, msg: String?) {
            // The home row shows the sync running (1 to 100) until it is done (0).
            progressLiveData.postValue(if (state == OnSyncProgressListener.SYNC_STATE_DONE) 0 else progress)
            if (state != OnSyncProgressListener.SYNC_STATE_DONE) return
            launchJob {
                MigrateManager.Instance.performMigrateCountData(deviceListLiveData.value.orEmpty()).join()
                val sports = MigrateManager.Instance.performMigrateGpsLocus()
                ui { refreshMainData() }
                val sport = sports.maxByOrNull { it.startTimestamp } ?: return@launchJob
                HttpManager.getInstance().syncSportMovements {
                    sport.serverIdd = DBDaoFactory.getSportMovementDao().query(sport.flowId)?.serverIdd ?: return@syncSportMovements
                    HttpManager.getInstance().retrySportRecord(sport.serverIdd!!) { code, _, data ->
                        if (code == 0) newDevice.postValue(NewDeviceData(sport, data))
                    }
                }
            }
        }

        override fun onSyncFail(type: Int, msg: String?) {
            progressLiveData.postValue(0)
        }
    }

    /** The sync control of a connected watch: the watch service reads the watch's new data. */
    fun startSync() {
        CallbackService.getInstance()?.registerOnWatchSyncListener(syncListener)
        CallbackService.getInstance()?.startSync()
    }

    /** The pull on the home page: the account's watches from the server, then the cards. */
    fun refreshData() {
        if (UserCacheManager.getInstance().isLoggedIn()) {
            UserCacheManager.getInstance().fetchDeviceId(null)
        }
        refreshMainData()
    }

    /** The pull in the drawer: the user and the cards again. */
    fun refresh() {
        refreshMainData()
        refreshingLiveData.value = false
    }

    fun toggleCover() {
        setCoverShow(coverShowLiveData.value != true)
    }

    /** Shows or hides the cover of the main screen together with the watches on the home page. */
    fun setCoverShow(show: Boolean) {
        if ((coverShowLiveData.value == true) == show) return
        coverShowLiveData.value = show
        showDevice.value = show
    }

    fun onCoverClick() {
        setCoverShow(false)
    }

    /** Once the watches show and none is connected, they are searched for. */
    fun onCoverShown() {
        if (!BLEManagerProxy.getInstance().isConnected && !deviceListLiveData.value.isNullOrEmpty()) {
            searching.value = true
            BLEManagerProxy.getInstance().startScan()
        }
    }

    fun addDevice() {
        searchDeviceLiveData.value = Unit
    }

    fun onAddDeviceClick() {
        addDevice()
    }

    fun toggleDrawer() {
        drawerLiveData.value = Unit
    }

    fun onMapTypeChanged() {
        refreshMainData()
    }

    /** A phone sport holds the watch connection: no search starts meanwhile. */
    fun isSearchPaused(): Boolean = BLEManagerProxy.getInstance().isSporting

    /** The connect button works while no sync runs. */
    fun isOperable(): Boolean = !BLEManagerProxy.getInstance().isBluetoothSyncing

    /** Sends the satellite data to the connected watch; its row animates meanwhile. */
    fun openAgps() {
        syncingAgps.value = true
        BluetoothLERequestProxy.syncAgps { _, _ -> syncingAgps.postValue(false) }
    }

    /** Sends the weather of the phone's place to the connected watch. */
    fun openWeather() {
        WeatherManager.getInstance().startSyncWeather()
    }

    fun setTabLayoutOpen(open: Boolean) {
        tabLayoutOpen.value = open
    }

    override fun onCleared() {
        DatabaseManager.getInstance().removeDeviceListListener(this)
        BLEManagerProxy.getInstance().removeGlobalListener(this)
        CallbackService.getInstance()?.removeOnWatchSyncListener(syncListener)
        super.onCleared()
    }

    // The start-sport page (RunDataFragment): the home data and last sport it shows, the state of
    // a sport, the phone's position, the heart rate and the weather place.
    private val statusEntity = MutableLiveData<Any>()
    private val movement = MutableLiveData<Any>()
    private val lap = MutableLiveData<Any>()
    private val heartRate = MutableLiveData<BleDeviceState>()
    private val location = MutableLiveData<LocationData?>()
    private val address = MutableLiveData<WeatherEntity?>()

    fun getResponseLiveData(): LiveData<Movement.MovementVolumeResponse> = summary
    fun getEntityLiveData(): LiveData<Any> = lastSport
    fun getStatusEntityLiveData(): LiveData<Any> = statusEntity
    fun getMovementLiveData(): LiveData<Any> = movement
    fun getLapLiveData(): LiveData<Any> = lap
    fun getHeartRateLiveData(): LiveData<BleDeviceState> = heartRate
    fun getLocationLiveData(): LiveData<LocationData?> = location
    fun getAddressLiveData(): LiveData<WeatherEntity?> = address

    /** Forgets the weather place, so the next position looks it up again. */
    fun resetWeather() {
        address.value = null
    }

    /** The heart rate comes from the connected watch: online while one is connected. */
    fun requestHeartRate() {
        heartRate.value = BleDeviceState(BLEManagerProxy.getInstance().isConnected, 0)
    }

    /** The phone's last known GPS position, or null without one (or without the permission). */
    fun requestLocation() {
        val manager = getApplication<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        location.value = try {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { LocationData(it.latitude, it.longitude, it.accuracy) }
        } catch (e: SecurityException) {
            null
        }
    }
}
