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
		UserExtend e = new UserExtend();
		e.sportType = "0";
		e.targetStep = 10000;
		e.targetMetre = 5000;
		e.autoLap = 1f;
		e.timePaceMin = 240;
		e.timePaceMax = 480;
		e.bpmMin = 60;
		e.bpmMax = 180;
		e.altitude = 0;
		e.hasAutoLap = "0";
		e.hasPaceRemind = "0";
		e.hasBpmRemind = "0";
		e.hasHourRemind = "0";
		e.hasIncomingCall = "0";
		e.hasLostRemind = "0";
		e.hasMeasureHeart = "0";
		e.hasSedentary = "0";
		e.hasSportGoal = "0";
		e.timeSedentaryStart = "09:00";
		e.timeSedentaryEnd = "18:00";
		e.hasBirthdayClock = "0";
		e.timeBirthdayClock = "01/01 08:00";
		e.hasAlarmClock = "0";
		e.timeAlarmClock = "07:00";
		e.hasSportPlan = "0";
		e.timeSportPlan = "18:00";
		return e;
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
