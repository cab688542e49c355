/*
 * Fetches the weather for the phone's current location and pushes it to a connected watch.
 * startSyncWeather marks a sync as running and waits one second on the main looper. It then uses
 * the last known AMap location, or starts locating. A usable fix goes to getWeatherInfo, which
 * resolves the city through WeatherCityPickerUtils. onCompleted then requests the forecast, builds
 * a WeatherEntity, caches it to a file and sends it over BLE and as a DaFit action. The isSyncing
 * flag links every step: the failure branches and the BLE send callback clear it through endSync
 * so a later start can run.
 */
package com.elbevik.android4g2.extcmd.weather;

import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zalvelio.sportwatch.ble.BluetoothLERequest;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.entity.WeatherInfo;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.broadcast.AMapLocationManager;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 同步天气信息
 */
public class WeatherManager implements WeatherCityPickerUtils.OnCityLoadCompletedListener {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static WeatherManager mInstance;
    private static final Object mInstanceSyncObj = new Object();

    /**
     * Bound to the application's main looper, so the delayed startLocation call runs on the main
     * thread whichever thread called startSyncWeather.
     */
    private Handler mHandler;
    /**
     * Picks the BLE sender in sendWeatherInfo: BluetoothLERequest when true, which is the default,
     * and BluetoothLERequestProxy when false.
     */
    private boolean isService = true;

    //同步锁
    private final Object mSyncObj = new Object();
    /**
     * True from startSync until endSync; while it is set, startSyncWeather ignores new requests,
     * so only one location-to-send chain runs at a time.
     */
    private boolean isSyncing = false;
    /**
     * Location used for the city lookup, taken either from the cached last location or from a
     * successful listener callback.
     */
    private AMapLocation amapLocation;
    /**
     * Counts failed location callbacks; reaching 3 abandons the sync.
     */
    private int locationRetry = 0;

    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Success needs a non-null fix with error code 0; locating is stopped before the
            // weather request so no further callbacks start a second lookup.
            boolean isSuccess = (aMapLocation != null && aMapLocation.getErrorCode() == 0);
            if (isSuccess) {
                AMapLocationManager.getInstance().stopLocation();
                amapLocation = aMapLocation;
                getWeatherInfo();
            } else {
                retryLocation();
            }
        }

        /**
         * 再次尝试定位
         */
        private void retryLocation() {
            // Earlier failures leave locating running so another fix can arrive; on the third
            // failed callback the sync is released and locating stops.
            locationRetry++;
            if (locationRetry >= 3) {
                endSync();
                AMapLocationManager.getInstance().stopLocation();
            }
        }
    };
    /**
     * Receives the code and result of the BLE weather send unchanged; may be null, in which case
     * nothing is forwarded.
     */
    private OnBleRequestCallback<Boolean> outerCallback;
    /**
     * Time of the last weather request in milliseconds, used by getWeatherInfo to drop requests
     * that come less than 3 seconds apart.
     */
    private long lastGetTime = 0;

    private WeatherManager() {
        mHandler = new Handler(AppStudio.getInstance().getMainLooper());
    }

    /**
     * Creates the instance on first call while holding mInstanceSyncObj, so concurrent callers all
     * receive the same object.
     */
    public static WeatherManager getInstance() {
        synchronized (mInstanceSyncObj) {
            if (mInstance == null) {
                synchronized (mInstanceSyncObj) {
                    if (mInstance == null) {
                        mInstance = new WeatherManager();
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so it can be chained with setOnBleRequestCallback before startSyncWeather.
     */
    public WeatherManager setIsService(boolean isService) {
        this.isService = isService;
        return this;
    }

    /**
     * 开始同步天气信息
     */
    public synchronized void startSyncWeather() {

        // A request that arrives during a running sync is dropped, not queued, and the outer
        // callback is not called for it.
        if (isSyncing)
            return;

        // The flag is set before the delayed post, so a second call during the one-second wait is
        // also ignored.
        startSync();

        //runOnUiThread
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLocation();
            }
        }, 1000);

    }

    private void startSync() {
        synchronized (mSyncObj) {
            isSyncing = true;
        }
    }

    private void endSync() {
        synchronized (mSyncObj) {
            isSyncing = false;
        }
    }

    private void startLocation() {
        // The listener is registered before any locating starts, so a fresh fix reaches
        // mAMapLocationListener.
        AMapLocationManager.getInstance().setAMapLocationListener(mAMapLocationListener);
        // A cached fix skips locating entirely; only when there is none does a new location
        // request start, and its result arrives through the listener.
        amapLocation = AMapLocationManager.getInstance().getLastAMapLocation();
        if (amapLocation == null) {
            AMapLocationManager.getInstance().startLocation();
        } else {
            getWeatherInfo();
        }
    }

    /**
     * 获取天气信息
     */
    private void getWeatherInfo() {
        if (amapLocation == null) {
            endSync();
            return;
        }

        // Example: a call 2000 ms after the previous request ends the sync and returns; a call at
        // 3000 ms or later proceeds. The timestamp is recorded before the lookup, so the window
        // counts from when the request began.
        if (System.currentTimeMillis() - lastGetTime < 3000) {
            endSync();
            return;
        }
        lastGetTime = System.currentTimeMillis();
        String city = amapLocation.getCity();
        // A trailing 市 is removed so the bare city name is used for the lookup.
        if (city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }

        LogPrinter.i("定位信息  amapLocation = " + amapLocation.toStr() + ", ==== city = " + city + " ===");
        LogPrinter.i("WeatherManager", "不存在 需要读取");
        // The lookup is asynchronous and reports back to onCompleted, which continues the chain.
        WeatherCityPickerUtils.loadCity(AppStudio.getInstance(), city, amapLocation.getCountry(), this);

    }

    private void sendWeatherInfo(WeatherEntity weatherEntity) {
        // Both branches log, release the sync and forward to the outer callback in the same way;
        // they differ only in which sender carries the entity.
        if (isService) {
            BluetoothLERequest.setWeatherInfo(weatherEntity, new OnBleRequestCallback<Boolean>() {
                @Override
                public void onCallback(int code, Boolean result) {

                    if (code == 0) {
                        LogPrinter.i("WeatherManager 设置天气成功 result :" + result);
                    } else {
                        LogPrinter.i("WeatherManager", "设置天气失败");
                    }

                    // The sync is released on success and on failure, and before the outer
                    // callback runs, so that callback can start a new sync.
                    endSync();
                    //回传至外部
                    if (outerCallback != null) {
                        outerCallback.onCallback(code, result);
                    }
                }
            });
        } else {
            BluetoothLERequestProxy.setWeatherInfo(weatherEntity, new OnBleRequestCallback<Boolean>() {
                @Override
                public void onCallback(int code, Boolean result) {
                    if (code == 0) {

                        LogPrinter.i("WeatherManager", "设置天气成功 result :" + result);
                    } else {
                        LogPrinter.i("WeatherManager", "设置天气失败");
                    }
                    endSync();

                    //回传至外部
                    if (outerCallback != null) {
                        outerCallback.onCallback(code, result);
                    }
                }
            });
        }
    }

    /**
     * 设置回调
     */
    public WeatherManager setOnBleRequestCallback(OnBleRequestCallback<Boolean> callback) {
        // Replaces any earlier callback; the single instance keeps it for all later syncs.
        this.outerCallback = callback;
        return this;
    }

    @Override
    public void onCompleted(CityCode cityCode) {
        if (cityCode == null) {
            LogPrinter.i("WeatherManager", "cityCode 为空,返回");
            endSync();
            return;
        }
        LogPrinter.i("WeatherManager", "cityCode :" + cityCode);
        // The Chinese name is used only when the default locale equals Locale.CHINA exactly; every
        // other locale, including other Chinese variants, uses the English name.
        boolean isChinese = Locale.getDefault().equals(Locale.CHINA);
        InterfaceFactory.getWeather(
                AppStudio.getInstance(),
                //中文
                isChinese ? cityCode.getCityZh() : cityCode.getCityEn(),
                new OnRequestListener<WeatherInfo>() {
                    @Override
                    public void onResult(int code, String msg, WeatherInfo weatherInfo) {
                        LogPrinter.i("WeatherManager", "getWeather state:" + code);
                        if (code == 0) {
                            final WeatherEntity weatherEntity = createWeatherEntity(cityCode, weatherInfo);
                            if (weatherEntity != null) {
                                LogPrinter.i("WeatherManager", "save Weather");
                                // The cache file name always uses the Chinese city name; the
                                // locale only changes the suffix added in getFileName.
                                StringUtils.saveSerializableEntity(getFileName(cityCode.getCityZh()), weatherEntity);
                                // sendWeatherInfo ends the sync in its BLE callback, and the DaFit
                                // send starts right after without waiting for that callback.
                                sendWeatherInfo(weatherEntity);

                                //发送给DaFit设备
                                sendToDaFitDevice(weatherEntity);
                            } else {
                                endSync();
                            }
                        } else {
                            endSync();
                        }

                    }
                }
        );

    }

    /**
     * 发送给Dafit设备
     */
    private void sendToDaFitDevice(WeatherEntity weatherEntity) {
        // Wraps the entity as a set_weather operation carrying the current temperature from
        // getDayTemp, the PM2.5 value and the mapped weather type, with the festival left empty.
        DaFitData daFitData = new DaFitData();
        daFitData.setOperation("set_weather");

        DaFitDeviceWeatherInfo daFitDeviceWeatherInfo = new DaFitDeviceWeatherInfo();
        daFitDeviceWeatherInfo.setCity(weatherEntity.getCityName());
        //暂时不传
        daFitDeviceWeatherInfo.setFestival("");
        daFitDeviceWeatherInfo.setPm25(weatherEntity.getPm25());
        daFitDeviceWeatherInfo.setTemp(weatherEntity.getDayTemp());
        daFitDeviceWeatherInfo.setWeatherId(getCrpWeatherType(weatherEntity.getCondId()));
        daFitData.setWeatherInfo(daFitDeviceWeatherInfo);

        BluetoothLERequestProxy.userSetDaFitAction(daFitData);
    }

    /**
     * 根据和风中的类型，转成CRP协议中的类型
     */
    private int getCrpWeatherType(Integer condId) {
        // Starts at 5, which covers code 100 and any code not matched below, including the 999
        // placeholder from createWeatherEntity. For example, 305 falls in 300–313 and gives 3, and
        // 502 is checked apart from 500–501 and 503–508 and gives 7.
        int type = 5;
        if (condId == 100) {
            //晴
            type = 5;
        } else if (condId >= 101 && condId <= 103) {
            //多云
            type = 0;
        } else if (condId >= 500 && condId <= 501) {
            //雾霾
            type = 1;
        } else if (condId == 104) {
            //阴
            type = 2;
        } else if (condId >= 300 && condId <= 313) {
            //雨
            type = 3;
        } else if (condId >= 400 && condId <= 407) {
            //雪
            type = 4;
        } else if (condId >= 503 && condId <= 508) {
            //沙尘
            type = 6;
        } else if (condId == 502) {
            //阴霾
            type = 7;
        }
        return type;
    }

    /**
     * Needs at least 24 hourly entries and 6 daily entries, since index 0 is today and indices 1–5
     * are the next five days. Fewer entries, a missing nested object, or a non-numeric temperature
     * passed to Integer.parseInt throws; the catch then returns null, which onCompleted treats as
     * failure and ends the sync.
     */
    private WeatherEntity createWeatherEntity(CityCode cityCode, WeatherInfo weatherInfo) {

        WeatherEntity weatherEntity = null;
        try {
            weatherEntity = new WeatherEntity();
            boolean isChinese = Locale.getDefault().equals(Locale.CHINA);
            weatherEntity.setCityName(isChinese ? cityCode.getCityZh() : cityCode.getCityEn());
            weatherEntity.setDayTemp(Integer.parseInt(weatherInfo.getNow().getTmp()));
            WeatherInfo.DailyForecastBean currDay = weatherInfo.getDaily_forecast().get(0);
            weatherEntity.setDayMaxTemp(Integer.parseInt(currDay.getTmp().getMax()));
            weatherEntity.setDayMinTemp(Integer.parseInt(currDay.getTmp().getMin()));
            weatherEntity.setAirQuality(weatherInfo.getAqi().getCity().getQlty());
            weatherEntity.setWeatherState(weatherInfo.getNow().getCond().getTxt());
            // Icons and hourly temperatures go through NumberUtils.getInt with 0 as the second
            // argument, while day and forecast temperatures use Integer.parseInt, so bad values
            // there fail the whole entity.
            weatherEntity.setIcon(NumberUtils.getInt(weatherInfo.getNow().getCond().getCode(),0));
            String pm25 = weatherInfo.getAqi().getCity().getPm25();
            String condId = weatherInfo.getNow().getCond().getCode();
            // An empty PM2.5 value becomes 0 and an empty condition code becomes 999, which
            // getCrpWeatherType maps to its default type 5.
            if(TextUtils.isEmpty(pm25)){
                pm25 = "0";
            }
            weatherEntity.setPm25(Integer.parseInt(pm25));
            if(TextUtils.isEmpty(condId)){
                condId = "999";
            }
            weatherEntity.setCondId(Integer.parseInt(condId));

            List<String> hoursWeatherState = new ArrayList<>();
            List<Integer> hoursTemp = new ArrayList<>();
            List<Integer> hoursIcon = new ArrayList<>();
            //24小时的
            List<WeatherInfo.HourlyForecastBean> hourlyForecastBeanList = weatherInfo.getHourly_forecast();
            for (int i = 0; i < 24; i++) {
                WeatherInfo.HourlyForecastBean data = hourlyForecastBeanList.get(i);
                hoursTemp.add(NumberUtils.getInt(data.getTmp(),0));
                hoursWeatherState.add(data.getCond().getTxt());
                hoursIcon.add(NumberUtils.getInt(data.getCond().getCode(),0));
            }
            weatherEntity.setHoursTemp(hoursTemp);
            weatherEntity.setHoursWeatherState(hoursWeatherState);

            List<String> future5DayWeatherState = new ArrayList<>();
            List<Integer> future5DayWeatherStateIcon = new ArrayList<>();
            List<Integer> future5DayMaxTemp = new ArrayList<>();
            List<Integer> future5DayMinTemp = new ArrayList<>();
            List<WeatherInfo.DailyForecastBean> dailyForecastBeanList = weatherInfo.getDaily_forecast();
            // Index 0 already supplied today's max and min, so the loop takes indices 1 through 5
            // as the next five days.
            for (int i = 1; i < 6; i++) {
                WeatherInfo.DailyForecastBean data = dailyForecastBeanList.get(i);
                future5DayWeatherState.add(data.getCond().getTxt_d());
                future5DayWeatherStateIcon.add(NumberUtils.getInt(data.getCond().getCode_d(),0));
                future5DayMaxTemp.add(Integer.parseInt(data.getTmp().getMax()));
                future5DayMinTemp.add(Integer.parseInt(data.getTmp().getMin()));
            }

            weatherEntity.setFuture5DayMaxTemp(future5DayMaxTemp);
            weatherEntity.setFuture5DayMinTemp(future5DayMinTemp);
            weatherEntity.setFuture5DayWeatherState(future5DayWeatherState);

            weatherEntity.setHoursIcon(hoursIcon);
            weatherEntity.setFuture5DayWeatherStateIcon(future5DayWeatherStateIcon);

        } catch (Exception e) {
            e.printStackTrace();
            weatherEntity = null;
        }

        return weatherEntity;
    }

    /**
     * 生成文件名字
     */
    private String getFileName(String cityName) {
        // The pattern stops at the hour, so requests for the same city and locale within one clock
        // hour give the same path. Any locale other than Locale.CHINA gets "en" appended directly
        // after "_v1".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH");
        String date = simpleDateFormat.format(new Date());
        return ConstantValue.DIR_WEATHER_CACHES + File.separator + date + "_" + cityName + "_v1" + (Locale.getDefault().equals(Locale.CHINA) ? "" : "en");
    }
}
