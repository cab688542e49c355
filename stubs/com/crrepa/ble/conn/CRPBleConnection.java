// Stand-in for the CRP band SDK (com.crrepa.ble, not served by any registry). The band is a device
// that is not rebuilt: this plain stand-in takes the calls of the app's EZ918 code and answers none.
package com.crrepa.ble.conn;

import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPTodayWeatherInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.callback.CRPDeviceBatteryCallback;
import com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.crrepa.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener;
import com.crrepa.ble.conn.listener.CRPSleepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepChangeListener;

/** The connection to one band, by its address. No band answers: requests go nowhere. */
public class CRPBleConnection {
    private final String address;

    public CRPBleConnection(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setStepChangeListener(CRPStepChangeListener listener) {
    }

    public void setSleepChangeListener(CRPSleepChangeListener listener) {
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
    }

    public void sendDeviceVersion(byte version) {
    }

    public void sendDeviceLanguage(byte language) {
    }

    public void syncPastSleep(byte day) {
    }

    public void syncSleep() {
    }

    public void queryPastHeartRate() {
    }

    public void queryTodayHeartRate(int type) {
    }

    public void syncPastStep(byte day) {
    }

    public void syncStep() {
    }

    public void openTimingMeasureHeartRate(int interval) {
    }

    public void closeTimingMeasureHeartRate() {
    }

    public void sendUserInfo(CRPUserInfo info) {
    }

    public void sendGoalSteps(int steps) {
    }

    public void sendSedentaryReminder(boolean enable) {
    }

    public void sendTimeSystem(byte system) {
    }

    public void sendAlarmClock(CRPAlarmClockInfo info) {
    }

    public void sendMessage(String message, int type, int version) {
    }

    public void queryFrimwareVersion(CRPDeviceFirmwareVersionCallback callback) {
    }

    public void sendTodayWeather(CRPTodayWeatherInfo info) {
    }

    public void queryDeviceBattery(CRPDeviceBatteryCallback callback) {
    }

    public void sendWatchFaces(byte type) {
    }

    public void startFirmwareUpgrade(CRPBleFirmwareUpgradeListener listener, String file) {
    }

    public void abortFirmwareUpgrade() {
    }
}
