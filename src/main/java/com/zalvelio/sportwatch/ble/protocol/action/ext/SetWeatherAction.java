/*
 * Builds the whole weather packet itself in onBodyData and reports whether the watch answered
 * WEATHEROK. The packet starts with a 7-byte WEATHER header and a 2-byte total length.
 * Comma-terminated text fields and fixed-size temperature blocks follow, then three icon blocks
 * unless the S6 layout is chosen, and finally a 2-byte CRC over everything before it.
 * onPrepareBodyData is left empty because the body is not built in the base class buffer.
 */
package com.zalvelio.sportwatch.ble.protocol.action.ext;

import android.util.Log;

import com.zalvelio.sportwatch.ble.protocol.action.BaseAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.extcmd.weather.WeatherEntity;

import java.util.List;

public class SetWeatherAction extends BaseAction<Boolean> {

    private WeatherEntity weatherEntity;
    /**
     * Seven ASCII characters, which exactly fill the 7-byte header array.
     */
    private String header = "WEATHER";
    private boolean isS6Type = false;
    /**
     * Write cursor for copy; it is reset to 0 before each packet is assembled.
     */
    int index = 0;

    private SetWeatherAction() {
    }

    /**
     * Passing isS6 as true drops the three icon blocks and their commas from both the length and
     * the body.
     */
    public static SetWeatherAction newInstance(WeatherEntity weatherEntity, boolean isS6) {
        SetWeatherAction action = new SetWeatherAction();
        action.weatherEntity = weatherEntity;
        action.isS6Type = isS6;
        return action;
    }

    @Override
    public byte[] onBodyData() {
        // 包头占用7个字节
        byte[] headerData = new byte[7];
        for (int i = 0; i < header.length(); i++) {
            headerData[i] = (byte) header.charAt(i);
        }

        // 总字节长度（包含crc校验），占用2个字节
        byte[] allLenByte = new byte[2];

        byte[] cityNameByte;
        byte[] weatherStateByte;
        byte[] airQualityByte;
        try {
            // 城市,占用 （cityName + ","）.length() 个字节
            String cityName = weatherEntity.getCityName();
            // A null city name is concatenated as the text null rather than causing a failure.
            cityNameByte = (cityName + ",").getBytes("UTF-8");
            // 当前天气状态 ,占用 len + ","(逗号) 个字节
            weatherStateByte = (weatherEntity.getWeatherState() + ",").getBytes("UTF-8");

            // 空气质量,占用 ((空气质量,) len + 逗号),"(逗号)个字节
            airQualityByte = (weatherEntity.getAirQuality() + ",").getBytes("UTF-8");

            // 今天的最高、最低和当前温度，固定占用3个字节
            byte[] todayTempByte = new byte[3];
            todayTempByte[0] = BleUtils.int2Byte(weatherEntity.getDayMaxTemp());
            todayTempByte[1] = BleUtils.int2Byte(weatherEntity.getDayMinTemp());
            todayTempByte[2] = BleUtils.int2Byte(weatherEntity.getDayTemp());

            // 未来24小时的天气状态, 占用(“逗号”+len) + 逗号”,“ 个字节，一共占用 24 * (1+ len) +1 个字节
            StringBuffer hours24WeatherState = new StringBuffer();
            List<String> hoursWeatherState = weatherEntity.getHoursWeatherState();
            // Reads exactly 24 entries; a shorter list throws, and the catch turns that into a
            // null body.
            for (int i = 0; i < 24; i++) {
                hours24WeatherState.append(",");
                hours24WeatherState.append(hoursWeatherState.get(i));
            }
            hours24WeatherState.append(",");
            byte[] hours24WeatherStateByte = hours24WeatherState.toString().getBytes("UTF-8");

            // 未来24小时的天气温度，固定占用24个字节(一天24小时，占用24个字节来表示)
            List<Integer> hoursTemp = weatherEntity.getHoursTemp();
            byte[] hoursTempByte = new byte[24];
            // Fewer than 24 temperatures leave the remaining bytes as zero; more than 24 overflow
            // the array and end in the same null return. The 5-day and icon loops below behave the
            // same way against their fixed sizes.
            for (int i = 0; i < hoursTemp.size(); i++) {
                hoursTempByte[i] = BleUtils.int2Byte(hoursTemp.get(i));
            }

            // 未来5天的天气状态,占用(“逗号”+len) + 逗号”,“ 个字节，一共占用 5 * (1+ len) + 1 个字节
            StringBuffer futurn5DayWeatherState = new StringBuffer();
            List<String> future5DayWeatherState = weatherEntity.getFuture5DayWeatherState();
            // Unlike the hourly loop, this one uses the list's own size, so the block is one comma
            // plus the text for each entry, plus a final comma.
            for (int i = 0; i < future5DayWeatherState.size(); i++) {
                futurn5DayWeatherState.append(",");
                futurn5DayWeatherState.append(future5DayWeatherState.get(i));
            }
            futurn5DayWeatherState.append(",");
            byte[] futurn5DayWeatherStateByte = futurn5DayWeatherState.toString().getBytes("UTF-8");

            // 未来5天的最高温度，固定占用5个字节
            List<Integer> future5DayMaxTemp = weatherEntity.getFuture5DayMaxTemp();
            byte[] future5DayMaxTempByte = new byte[5];
            for (int i = 0; i < future5DayMaxTemp.size(); i++) {
                future5DayMaxTempByte[i] = BleUtils.int2Byte(future5DayMaxTemp.get(i));
            }

            // 逗号,占用一个字节
            byte[] commaByte = new byte[] {
                    0x2C
            };

            // 未来5天的最低温度，固定占用5个字节
            List<Integer> future5DayMinTemp = weatherEntity.getFuture5DayMinTemp();
            byte[] future5DayMinTempByte = new byte[5];
            for (int i = 0; i < future5DayMinTemp.size(); i++) {
                future5DayMinTempByte[i] = BleUtils.int2Byte(future5DayMinTemp.get(i));
            }

            // 当前天气状态图标,短整型显示,占用2个字节
            byte[] weatherStateIconByte = new byte[2];
            // 逐小时天气状态图标,短整型显示,占用48个字节
            byte[] hourWeatherStateIconByte = new byte[48];
            // 未来5天天气状态图标,短整型显示,占用10个字节
            byte[] future5DayWeatherStateIconByte = new byte[10];

            // The icon arrays always exist, but they are filled only here and sent only under the
            // same condition below.
            if (!isS6Type) {
                // 当前天气状态图标,短整型显示,占用2个字节
                int icon = weatherEntity.getIcon();
                ByteUtil.putShort(weatherStateIconByte, (short) icon, 0);

                // 逐小时天气状态图标,短整型显示,占用48个字节
                List<Integer> hourWeatherStateIcon = weatherEntity.getHoursIcon();
                for (int i = 0; i < hourWeatherStateIcon.size(); i++) {
                    ByteUtil.putShort(hourWeatherStateIconByte, (short) (int) hourWeatherStateIcon.get(i), i * 2);
                }
                // 未来5天天气状态图标,短整型显示,占用10个字节
                List<Integer> future5DayWeatherStateIcon = weatherEntity.getFuture5DayWeatherStateIcon();
                for (int i = 0; i < future5DayWeatherStateIcon.size(); i++) {
                    ByteUtil.putShort(future5DayWeatherStateIconByte, (short) (int) future5DayWeatherStateIcon.get(i), i * 2);
                }
            }

            // 固定占用2个字节,前面所有字节的CRC校验码,不包含CRC自身
            byte[] crcByte = new byte[2];

            // 计算总长度
            int allLong = headerData.length
                    + allLenByte.length
                    + cityNameByte.length
                    + weatherStateByte.length
                    + airQualityByte.length
                    + todayTempByte.length
                    + hours24WeatherStateByte.length
                    + hoursTempByte.length
                    + futurn5DayWeatherStateByte.length
                    + future5DayMaxTempByte.length
                    + commaByte.length
                    + future5DayMinTempByte.length
                    + commaByte.length;
            // Must match the condition and order of the copies below; otherwise bodyData is too
            // short for the copies or ends with unused zero bytes.
            if (!isS6Type) {
                allLong = allLong
                        + weatherStateIconByte.length
                        + commaByte.length
                        + hourWeatherStateIconByte.length
                        + commaByte.length
                        + future5DayWeatherStateIconByte.length
                        + commaByte.length;
            }
            // Example with a one-character city, weather state, air quality and every hourly and
            // daily state: header and length give 9, the text fields 2 + 2 + 2, today's
            // temperatures 3, hourly states 49, hourly temperatures 24 and daily states 11. Adding
            // 5 + 1 + 5 + 1 gives 114. The icons add 63 for 177, and the CRC brings the totals to
            // 116 or 179.
            allLong = allLong + crcByte.length;
            // The length counts the header, itself and the CRC. It is written with putShort, while
            // the CRC below uses putShortReverse.
            ByteUtil.putShort(allLenByte, (short) allLong, 0);
            LogPrinter.i("SetWeatherAction allLong :" + allLong);
            index = 0;
            // bodyData holds everything except the CRC, which is computed from it and then
            // appended.
            byte[] bodyData = new byte[allLong - 2];
            copy(headerData, bodyData);
            copy(allLenByte, bodyData);
            copy(cityNameByte, bodyData);
            copy(weatherStateByte, bodyData);
            copy(airQualityByte, bodyData);
            copy(todayTempByte, bodyData);
            copy(hours24WeatherStateByte, bodyData);
            copy(hoursTempByte, bodyData);
            copy(futurn5DayWeatherStateByte, bodyData);
            copy(future5DayMaxTempByte, bodyData);
            copy(commaByte, bodyData);
            copy(future5DayMinTempByte, bodyData);
            copy(commaByte, bodyData);
            if (!isS6Type) {
                copy(weatherStateIconByte, bodyData);
                copy(commaByte, bodyData);
                copy(hourWeatherStateIconByte, bodyData);
                copy(commaByte, bodyData);
                copy(future5DayWeatherStateIconByte, bodyData);
                copy(commaByte, bodyData);
            }
            // The CRC also covers the header and the length field, so any change to the body
            // layout changes it.
            short genCrcByte = BleUtils.genCrc(bodyData);
            BleUtils.putShortReverse(crcByte, genCrcByte, 0);

            byte[] data = new byte[allLong];
            System.arraycopy(bodyData, 0, data, 0, bodyData.length);
            System.arraycopy(crcByte, 0, data, bodyData.length, 2);
            return data;
        } catch (Exception e) {
            // Any failure while encoding or assembling, such as the list-size cases above, ends
            // here, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends src at the cursor and advances the cursor by src.length, so the calls must follow
     * the layout order.
     */
    private void copy(byte[] src, byte[] dst) {
        System.arraycopy(src, 0, dst, index, src.length);
        index += src.length;
        Log.d("SetWeatherAction", "index :" + index + ",src.length :" + src.length);
    }

    @Override
    public void onPrepareBodyData(byte[] data) {

    }

    @Override
    public void onParserResultData(byte[] data) {
        // Success requires the first nine reply bytes to read WEATHEROK; isValidResultCode applies
        // the same test.
        if (BleUtils.byteArrayToString(data, 9).equals("WEATHEROK")) {
            isSetOk = true;
        }
    }

    @Override
    public boolean isValidResultCode(byte[] data) {
        return BleUtils.byteArrayToString(data, 9).equals("WEATHEROK");
    }

    @Override
    protected void notifyResult() {
        callbackResultSuccess(isSetOk);
    }

    /**
     * Stays false unless a WEATHEROK reply is parsed.
     */
    private boolean isSetOk = false;
}
