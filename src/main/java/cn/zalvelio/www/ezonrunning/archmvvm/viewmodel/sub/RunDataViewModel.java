package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.zalvelio.www.ezonrunning.archmvvm.entity.LocationData;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.BaseViewModel;

import com.elbevik.android4g2.extcmd.weather.WeatherEntity;

/**
 * The start-sport page's state: what the main screen hands on to it (the home data, the last
 * sport, the phone's position, the heart rate, the weather place), which status it is loading
 * (1 location, 2 heart rate), and whether a sport runs.
 */
public class RunDataViewModel extends BaseViewModel {

    private final MutableLiveData<Integer> sportTypeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> statusViewLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object> sportEntityLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object> statusEntityLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object> movementLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object> lapLiveData = new MutableLiveData<>();
    private final MutableLiveData<LocationData> locationLiveData = new MutableLiveData<>();
    private final MutableLiveData<WeatherEntity> addressLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> heartRateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> loadingStateLiveData = new MutableLiveData<>();
    private boolean sporting;

    public RunDataViewModel(Application application) {
        super(application);
    }

    /** A sport type whose data is to be shown. */
    public LiveData<Integer> getSportTypeLiveData() {
        return sportTypeLiveData;
    }

    /** A tapped status: 1 GPS, 2 heart rate, 3 weather. */
    public LiveData<Integer> getStatusViewLiveData() {
        return statusViewLiveData;
    }

    public void setResponse(Object response) {
        responseLiveData.setValue(response);
    }

    public void setSportEntity(Object entity) {
        sportEntityLiveData.setValue(entity);
    }

    public void setStatusEntity(Object entity) {
        statusEntityLiveData.setValue(entity);
    }

    public void setMovement(Object movement) {
        movementLiveData.setValue(movement);
    }

    public void setLapEntity(Object lap) {
        lapLiveData.setValue(lap);
    }

    /** The phone's position; null when none could be had. */
    public void setLocation(LocationData location) {
        locationLiveData.setValue(location);
    }

    public void setAddress(WeatherEntity address) {
        addressLiveData.setValue(address);
    }

    /** The heart rate: above 0 a reading, 0 online without one, -1 offline. */
    public void setHeartRate(int heartRate) {
        heartRateLiveData.setValue(heartRate);
    }

    public void setLoadingState(int state) {
        loadingStateLiveData.setValue(state);
    }

    public boolean isSporting() {
        return sporting;
    }

    public void setSporting(boolean sporting) {
        this.sporting = sporting;
    }
}
