package com.zalvelio.sportwatch.entity;

import java.io.Serializable;

/**
 * The account's watch and sport settings. Field names are the server's keys and the names
 * modUserExtendField sets by reflection (InterfaceFactory.MOD_USER_EXTEND_*); switches are "1"
 * (on) or "0", times "HH:mm".
 */
public class UserExtend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sportType;
	private Integer targetStep;
	private Integer targetMetre;
	private Float autoLap;
	private Integer timePaceMin;
	private Integer timePaceMax;
	private Integer bpmMin;
	private Integer bpmMax;
	private Integer altitude;
	private String hasAutoLap;
	private String hasPaceRemind;
	private String hasBpmRemind;
	private String hasHourRemind;
	private String hasIncomingCall;
	private String hasLostRemind;
	private String hasMeasureHeart;
	private String hasSedentary;
	private String hasSportGoal;
	private String timeSedentaryStart;
	private String timeSedentaryEnd;
	private String hasBirthdayClock;
	private String timeBirthdayClock;
	private String hasAlarmClock;
	private String timeAlarmClock;
	private String hasSportPlan;
	private String timeSportPlan;

	public static boolean isOpen(String value) {
		return "1".equals(value);
	}

	/** The settings of a user not signed in. */
	public static UserExtend defaultUserExtend() {
		UserExtend extend = new UserExtend();
		extend.sportType = "0";
		extend.targetStep = 10000;
		extend.targetMetre = 5000;
		extend.autoLap = 1f;
		extend.timePaceMin = 240;
		extend.timePaceMax = 480;
		extend.bpmMin = 60;
		extend.bpmMax = 180;
		extend.altitude = 0;
		extend.hasAutoLap = "0";
		extend.hasPaceRemind = "0";
		extend.hasBpmRemind = "0";
		extend.hasHourRemind = "0";
		extend.hasIncomingCall = "0";
		extend.hasLostRemind = "0";
		extend.hasMeasureHeart = "0";
		extend.hasSedentary = "0";
		extend.hasSportGoal = "0";
		extend.timeSedentaryStart = "09:00";
		extend.timeSedentaryEnd = "18:00";
		extend.hasBirthdayClock = "0";
		extend.timeBirthdayClock = "01/01 08:00";
		extend.hasAlarmClock = "0";
		extend.timeAlarmClock = "07:00";
		extend.hasSportPlan = "0";
		extend.timeSportPlan = "18:00";
		return extend;
	}

	public String getSportType() {
		return sportType;
	}

	public Integer getTargetStep() {
		return targetStep;
	}

	public Integer getTargetMetre() {
		return targetMetre;
	}

	public Float getAutoLap() {
		return autoLap;
	}

	public Integer getTimePaceMin() {
		return timePaceMin;
	}

	public Integer getTimePaceMax() {
		return timePaceMax;
	}

	public Integer getBpmMin() {
		return bpmMin;
	}

	public Integer getBpmMax() {
		return bpmMax;
	}

	public Integer getAltitude() {
		return altitude;
	}

	public String getHasAutoLap() {
		return hasAutoLap;
	}

	public String getHasPaceRemind() {
		return hasPaceRemind;
	}

	public String getHasBpmRemind() {
		return hasBpmRemind;
	}

	public String getHasHourRemind() {
		return hasHourRemind;
	}

	public String getHasIncomingCall() {
		return hasIncomingCall;
	}

	public String getHasLostRemind() {
		return hasLostRemind;
	}

	public String getHasMeasureHeart() {
		return hasMeasureHeart;
	}

	public String getHasSedentary() {
		return hasSedentary;
	}

	public String getHasSportGoal() {
		return hasSportGoal;
	}

	public String getTimeSedentaryStart() {
		return timeSedentaryStart;
	}

	public String getTimeSedentaryEnd() {
		return timeSedentaryEnd;
	}

	public String getHasBirthdayClock() {
		return hasBirthdayClock;
	}

	public String getTimeBirthdayClock() {
		return timeBirthdayClock;
	}

	public String getHasAlarmClock() {
		return hasAlarmClock;
	}

	public String getTimeAlarmClock() {
		return timeAlarmClock;
	}

	public String getHasSportPlan() {
		return hasSportPlan;
	}

	public String getTimeSportPlan() {
		return timeSportPlan;
	}
}
