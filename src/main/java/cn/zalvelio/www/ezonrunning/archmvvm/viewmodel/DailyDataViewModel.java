package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.HRDayDataEntity;
import cn.zalvelio.www.database.entity.HistoryPhoneDayStepEntity;
import cn.zalvelio.www.database.entity.IValueGetable;
import cn.zalvelio.www.database.entity.StepDayDataEntity;

/**
 * The day records of the daily data page, read from the database and keyed by their date
 * (yyyyMMdd), from start to end inclusive. The day tables hold the signed-in user's days, so
 * userId only names whose days are asked for.
 */
public class DailyDataViewModel extends BaseViewModel {

    public DailyDataViewModel(Application application) {
        super(application);
    }

    public LiveData<Map<String, HistoryPhoneDayStepEntity>> queryPhoneStepData(String start, String end, String userId) {
        Map<String, HistoryPhoneDayStepEntity> map = new HashMap<>();
        for (HistoryPhoneDayStepEntity entity : DBDaoFactory.getDayStepDao().queryPhoneDays(start, end)) {
            map.put(entity.getDate(), entity);
        }
        return new MutableLiveData<>(map);
    }

    public LiveData<Map<String, StepDayDataEntity>> queryDeviceStepData(String start, String end, String userId) {
        Map<String, StepDayDataEntity> map = new HashMap<>();
        for (StepDayDataEntity entity : DBDaoFactory.getDayStepDao().queryDeviceDays(start, end)) {
            map.put(entity.getDate(), entity);
        }
        return new MutableLiveData<>(map);
    }

    public LiveData<Map<String, IValueGetable>> queryHrData(String start, String end, String userId) {
        Map<String, IValueGetable> map = new HashMap<>();
        for (HRDayDataEntity entity : DBDaoFactory.getHrDayDataDao().queryRange(start, end)) {
            map.put(entity.getDate(), entity);
        }
        return new MutableLiveData<>(map);
    }
}
