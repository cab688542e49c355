package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.data

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.zalvelio.www.database.dao.DBDaoFactory
import cn.zalvelio.www.database.entity.LocationEntity
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity
import cn.zalvelio.www.http.HttpManager
import cn.zalvelio.www.http.UserCacheManager
import com.yxy.lib.base.ui.base.mvvm.LibViewModel
import com.zalvelio.protocbuf.entity.Movement

/**
 * The data of one sport for its detail screens: the server's result when the sport is on the
 * server (movementLiveData), else offlineLiveData gets false and the screens show what the phone
 * keeps (the sport itself, its points and laps). A user who is not logged in is asked to
 * (firstInLiveData).
 */
class SportDataViewModel(application: Application) : LibViewModel(application) {

    private val loading = MutableLiveData<Boolean>()
    private val offline = MutableLiveData<Boolean>()
    private val firstIn = MutableLiveData<Boolean>()
    private val movement = MutableLiveData<Movement.MovementData>()

    var sportMovementEntity: SportMovementEntity? = null
        private set
    var isStudentData = false
        private set

    fun loadingLiveData(): LiveData<Boolean> = loading

    fun offlineLiveData(): LiveData<Boolean> = offline

    fun firstInLiveData(): LiveData<Boolean> = firstIn

    fun movementLiveData(): LiveData<Movement.MovementData> = movement

    fun setSportData(entity: SportMovementEntity, studentData: Boolean) {
        sportMovementEntity = entity
        isStudentData = studentData
        if (!studentData && !UserCacheManager.getInstance().isLoggedIn) {
            firstIn.value = true
        }
        loadData()
    }

    /** Asks the server for the sport's result; a sport not on the server is shown offline. */
    fun loadData() {
        val serverIdd = sportMovementEntity?.serverIdd
        if (serverIdd == null || !UserCacheManager.getInstance().isLoggedIn) {
            offline.value = false
            return
        }
        loading.value = true
        HttpManager.getInstance().retrySportRecord(serverIdd) { code, _, data ->
            if (code == 0 && data != null) {
                movement.postValue(data)
            } else {
                offline.postValue(false)
            }
        }
    }

    /** The sport's points as the phone kept them, in time order. */
    fun getLocations(): List<LocationEntity> {
        val flowId = sportMovementEntity?.flowId ?: return emptyList()
        return DBDaoFactory.getLocationDao().queryByFlowId(flowId)
    }

    /** The sport's laps as the phone kept them: auto ones each kilometre, others by hand. */
    fun getLaps(): List<GPSLapInfoEntity> {
        val flowId = sportMovementEntity?.flowId ?: return emptyList()
        return DBDaoFactory.getGpsLapInfoDao().queryByFlowId(flowId)
    }
}
