/*
 * Pushes a user's settings to a connected watch over Bluetooth LE as a fixed sequence of requests,
 * with one public method per watch family or protocol. Each method hands a Runnable to
 * HttpEnvironment's executor and returns at once. The Runnable steps an action counter through a
 * switch, issuing one BluetoothLERequestProxy call per step, and blocks on a private latch
 * (waitThread) until that call's callback releases it through wakeupThread or callbackFail. A
 * failing callback sets isEnd so the loop stops after the current step, and running past the last
 * case sets isSuccess. Start, progress and end go to the OnBleProgressListener by posting to a
 * handler, so the listener is not called on the worker thread.
 */
package com.elbevik.android4g2.service;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.AlarmEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.util.DataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static entry points; the per-call state lives in each anonymous Runnable.
 */
public class BluetoothLERequestExtProxy {

	/**
	 * Written only by a successful device-type read in syncGseriseSportPlan step 0 and read in its
	 * step 4; being static, it is shared by every call and keeps the last holder read.
	 */
	private static WatchTypeHolder watchTypeHolder = null;

	/**
	 * Six steps: check and set the watch clock, then incoming-call alerts, alarm clock, sedentary
	 * reminder, birthday reminder and hourly chime. Progress is reported in sixths. The true
	 * return only means the job was queued; the real outcome arrives through listener.onEnd.
	 */
	public static boolean syncPersonRemind(final LoginEntity loginEntity, final OnBleProgressListener listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			// Set only by a successful readWatchTime callback, so it stays null when that read
			// fails, which step 0 uses to detect the failure.
			private TimeHolder timeHolder;

			// Lock and monitor for isWoken, the flag that carries one wakeup from a callback
			// thread to the worker.
			private Object syncObj = new Object();

			private boolean isSuccess = false;
			private boolean isEnd = false;
			private boolean isWoken = false;

			@Override
			public void run() {
				// onStart is posted before any request is sent, so it reaches the listener ahead
				// of every progress value.
				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}

				});

				final UserExtend userExtend = loginEntity.getUserExtend();

				int action = 0;

				// Each pass runs step `action`; after it the worker waits for that step's callback
				// unless the step set needWait to false because it sent nothing.
				while (!isEnd) {
					boolean needWait = true;
					switch (action) {
					case 0:
						// The callback wakes the worker on both outcomes (the failure path through
						// callbackFail as well), so the inline waitThread below always returns.
						BluetoothLERequestProxy.readWatchTime(new OnBleRequestCallback<TimeHolder>() {

							@Override
							public void onCallback(int resultStatus, TimeHolder t) {
								if (resultStatus == 0) {
									timeHolder = t;
								} else {
									callbackFail();
								}
								wakeupThread();
							}

						});

						// This wait is done inline because the watch time is needed here to decide
						// whether a set request is sent at all.
						waitThread();

						// Passed as a fraction of one step: 100 * 0.1 / 6 truncates to 1 percent.
						callbackProgress(0.1f);

						// A null holder means the read failed (isEnd is already set) or succeeded
						// with no value; either way the set is skipped without a wait, and the
						// loop then ends or moves on to step 1.
						if (timeHolder == null) {
							needWait = false;
							break;
						}

						boolean needSet = true;

						try {
							String time = timeHolder.getTime();

							Date date = BleUtils.getFormatter("yyMMddHHmmss").parse(time);

							// Absolute drift in milliseconds between the phone clock and the watch
							// clock; under one second counts as in sync.
							long err = Math.abs(Calendar.getInstance().getTimeInMillis() - date.getTime());

							if (err < 1000) {
								needSet = false;
							}

							// The seconds field of the watch's own time.
							Integer second = Integer.parseInt(BleUtils.getFormatter("ss").format(date));

							if (!timeHolder.isTimeNor() || needSet) {
								// The "ss" format yields only 50 to 59 here, and sleepTime is 62
								// minus that. For a watch at 55 seconds the worker sleeps 7
								// one-second ticks, after which the watch is about 2 seconds into
								// the next minute; progress climbs from 0.1 plus 1/7 of 0.5 up to
								// 0.6 of a step.
								if (second >= 50 && second <= 60) {
									int sleepTime = 60 - second + 2;

									for (int i = 0; i < sleepTime; i++) {
										callbackProgress(0.1f + (float) (i + 1) / sleepTime * 0.5f);
										Thread.sleep(1000);
									}
								}
							}

						} catch (Exception e) {
							// Any parse failure, number error or interrupted sleep forces the set
							// request.
							needSet = true;
						}

						callbackProgress(0.8f);

						// Sending is skipped only when the watch flags its time as normal and the
						// drift was under the tolerance; no request means no wait.
						if (timeHolder.isTimeNor() && !needSet) {
							needWait = false;
							break;
						}

						// Unlike the read above, this request is waited for by the common
						// waitThread after the switch.
						BluetoothLERequestProxy.userSetTime(new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});

						break;

					case 1:
						// Sends whether incoming-call alerts are on, taken from the user's stored
						// flag.
						BluetoothLERequestProxy.userOpenCall(UserExtend.isOpen(userExtend.getHasIncomingCall()), new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});
						break;

					case 2:
						// Sends the alarm flag together with the stored alarm time as is.
						BluetoothLERequestProxy.userSetClock(UserExtend.isOpen(userExtend.getHasAlarmClock()), userExtend.getTimeAlarmClock(),
								new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								});
						break;

					case 3:
						// Sends the sedentary flag with its start and end times.
						BluetoothLERequestProxy.setSeatNotify(UserExtend.isOpen(userExtend.getHasSedentary()), userExtend.getTimeSedentaryStart(),
								userExtend.getTimeSedentaryEnd(), new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								});
						break;

					case 4:
						// Fallback value sent when the stored birthday time cannot be parsed.
						String time = "00:00:00:00";
						SimpleDateFormat storedFormat = BleUtils.getFormatter("MM/dd HH:mm");
						SimpleDateFormat watchFormat = BleUtils.getFormatter("MM:dd:HH:mm");

						try {
							// Reformats the stored "MM/dd HH:mm" text into the watch's
							// "MM:dd:HH:mm" form, e.g. "03/14 08:30" becomes "03:14:08:30".
							time = watchFormat.format(storedFormat.parse(userExtend.getTimeBirthdayClock()));
							LogPrinter.i("birthday time :" + time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						BluetoothLERequestProxy.userSetBirthdayClock(UserExtend.isOpen(userExtend.getHasBirthdayClock()), time,
								new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								});
						break;

					case 5:
						// Last request of this sequence: the hourly-chime flag.
						BluetoothLERequestProxy.userOpenGiveTime(UserExtend.isOpen(userExtend.getHasHourRemind()), new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});
						break;

					// Reached when action is 6, i.e. every step has completed without a failing
					// callback.
					default:
						isSuccess = true;
						break;
					}

					// On failure isEnd was already set by callbackFail, so the else branch still
					// waits for the pending wakeup, advances the counter and the loop exits with
					// isSuccess false.
					if (isSuccess) {
						isEnd = true;
					} else {
						if (needWait) {
							waitThread();
						}
						action++;
					}
					// Reports whole steps finished; action 6 maps to 100 percent, and the success
					// pass reports 6 again.
					callbackProgress(action);
				}

				// isSuccess is false here when any callback failed, so onEnd tells the listener
				// whether every step went through.
				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onEnd(isSuccess);
						}
					}

				});
			}

			// Maps a step count to a percentage out of six, capped at 100 and truncated; e.g.
			// action 4 gives 66.
			private void callbackProgress(final float action) {
				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress((int) ((100 * action / (6.f)) > 100 ? 100 : (100 * action / (6.f))));
						}
					}
				});
			}

			// isEnd is set before the wakeup so the worker sees it as soon as waitThread returns.
			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}

			// Consumes exactly one wakeup: if wakeupThread already ran it returns at once,
			// otherwise it blocks until notified, then clears the flag so the next step needs a
			// new wakeup. An interrupt is logged and the method returns without clearing the flag.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						while (!isWoken) {
							syncObj.wait();
						}
						isWoken = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Records the wakeup and notifies the single worker thread, whether or not it is
			// already in waitThread.
			private void wakeupThread() {
				synchronized (syncObj) {
					isWoken = true;
					syncObj.notify();
				}
			}

		});

		// Returned as soon as the job is queued, before any request is sent.
		return true;
	}

	/**
	 * Five-step sequence for watches using the protobuf-style requests: clock, an empty step, the
	 * two E2 alarms, sedentary reminder and birthday reminder. Listener calls are posted to
	 * BLEManager's handler rather than the application handler, and progress is in fifths.
	 */
	public static boolean syncProtoBufPersonRemind(final LoginEntity loginEntity, final OnBleProgressListener listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			private Object syncObj = new Object();

			private boolean isWoken = false;
			private boolean isSuccess = false;
			private boolean isEnd = false;

			@Override
			public void run() {
				BLEManager.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}

				});

				final UserExtend userExtend = loginEntity.getUserExtend();

				int action = 0;

				while (!isEnd) {
					boolean needWait = true;
					switch (action) {
					case 0:
						// The clock is set every time here, with no read or drift check first.
						BluetoothLERequestProxy.userSetTime(new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});

						break;

					// Sends nothing and skips the wait, so the counter just advances to 2 and
					// reports 40 percent.
					case 1:
						needWait = false;
						break;

					case 2:
						// Both alarms are sent in one request with colons stripped from the stored
						// times, e.g. "07:30" becomes "0730"; only the sport alarm gets a type
						// (1).
						AlarmEntity sportAlarm = new AlarmEntity();

						sportAlarm.setEnable(UserExtend.isOpen(userExtend.getHasSportPlan()));
						sportAlarm.setType(1);
						sportAlarm.setTime(userExtend.getTimeSportPlan().replace(":", ""));

						AlarmEntity clockAlarm = new AlarmEntity();

						clockAlarm.setEnable(UserExtend.isOpen(userExtend.getHasAlarmClock()));
						clockAlarm.setTime(userExtend.getTimeAlarmClock().replace(":", ""));

						BluetoothLERequestProxy.userSetE2Clock(sportAlarm, clockAlarm, new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});

						break;

					case 3:
						BluetoothLERequestProxy.setSeatNotify(UserExtend.isOpen(userExtend.getHasSedentary()), userExtend.getTimeSedentaryStart(),
								userExtend.getTimeSedentaryEnd(), new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								});
						break;

					case 4:
						// Same birthday reformat as in syncPersonRemind, with "00:00:00:00" kept
						// when parsing fails.
						String time = "00:00:00:00";
						SimpleDateFormat storedFormat = BleUtils.getFormatter("MM/dd HH:mm");
						SimpleDateFormat watchFormat = BleUtils.getFormatter("MM:dd:HH:mm");

						try {
							time = watchFormat.format(storedFormat.parse(userExtend.getTimeBirthdayClock()));
							LogPrinter.i("birthday time :" + time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						BluetoothLERequestProxy.userSetBirthdayClock(UserExtend.isOpen(userExtend.getHasBirthdayClock()), time,
								new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								});
						break;

					// Reached at action 5, after the birthday request succeeded.
					default:
						isSuccess = true;
						break;
					}

					if (isSuccess) {
						isEnd = true;
					} else {
						if (needWait) {
							waitThread();
						}
						action++;
					}
					callbackProgress(action);
				}

				BLEManager.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onEnd(isSuccess);
						}
					}

				});
			}

			// Divides by five, the number of steps here; e.g. action 2 gives 40.
			private void callbackProgress(final float action) {
				BLEManager.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress((int) ((100 * action / (5.f)) > 100 ? 100 : (100 * action / (5.f))));
						}
					}
				});
			}

			// Marks the run as ended before releasing the worker.
			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}

			// Single-use latch, the same as in syncPersonRemind.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						while (!isWoken) {
							syncObj.wait();
						}
						isWoken = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Sets the flag first so a wakeup arriving before the worker waits is not lost.
			private void wakeupThread() {
				synchronized (syncObj) {
					isWoken = true;
					syncObj.notify();
				}
			}

		});

		return true;
	}

	/**
	 * Four-step sequence: set the clock, send the sport and alarm clocks as E2 alarms, the sport
	 * goal and the heart-rate warning. Progress is in quarters, posted to BLEManager's handler.
	 */
	public static boolean syncProtoBufProtocolSportPlan(final LoginEntity loginEntity, final OnBleProgressListener listener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			private Object syncObj = new Object();

			private boolean isWoken = false;
			private boolean isSuccess = false;
			private boolean isEnd = false;

			@Override
			public void run() {
				BLEManager.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}

				});

				final UserExtend userExtend = loginEntity.getUserExtend();

				int action = 0;

				while (!isEnd) {
					boolean needWait = true;
					switch (action) {
					case 0:
						BluetoothLERequestProxy.userSetTime(new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});
						break;

					case 1:
						// Same colon-stripped pair of alarms as syncProtoBufPersonRemind, with
						// type 1 set on the sport alarm only.
						AlarmEntity sportAlarm = new AlarmEntity();

						sportAlarm.setEnable(UserExtend.isOpen(userExtend.getHasSportPlan()));
						sportAlarm.setTime(userExtend.getTimeSportPlan().replace(":", ""));

						sportAlarm.setType(1);

						AlarmEntity clockAlarm = new AlarmEntity();

						clockAlarm.setEnable(UserExtend.isOpen(userExtend.getHasAlarmClock()));
						clockAlarm.setTime(userExtend.getTimeAlarmClock().replace(":", ""));

						BluetoothLERequestProxy.userSetE2Clock(sportAlarm, clockAlarm, new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});
						break;

					case 2:
						// Target distance and steps are passed as stored values, not converted to
						// a kilometre string as the G-series sequence does.
						BluetoothLERequestProxy.setE2SportTarget(UserExtend.isOpen(userExtend.getHasSportGoal()), userExtend.getTargetMetre(),
								userExtend.getTargetStep(), new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean result) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								});
						break;
					case 3:
						boolean isOpen = UserExtend.isOpen(userExtend.getHasBpmRemind());

						int hrMaxValue = userExtend.getBpmMax();
						int hrMinValue = userExtend.getBpmMin();

						// The proxy takes the minimum before the maximum, the reverse of the order
						// the values are read above.
						BluetoothLERequestProxy.userSetHRWarning(isOpen, hrMinValue, hrMaxValue, new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						}, null);
						break;

					// Reached at action 4, after the heart-rate warning succeeded.
					default:
						isSuccess = true;
						break;
					}

					if (isSuccess) {
						isEnd = true;
					} else {
						if (needWait) {
							waitThread();
						}
						action++;
					}
					callbackProgress(action);
				}

				BLEManager.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onEnd(isSuccess);
						}
					}

				});
			}

			// Divides by four; e.g. action 3 gives 75.
			private void callbackProgress(final float action) {
				BLEManager.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress((int) ((100 * action / (4.f)) > 100 ? 100 : (100 * action / (4.f))));
						}
					}
				});
			}

			// Marks the run as ended before releasing the worker.
			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}

			// Single-use latch, the same as in the other sequences.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						while (!isWoken) {
							syncObj.wait();
						}
						isWoken = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Sets the flag first so a wakeup arriving before the worker waits is not lost.
			private void wakeupThread() {
				synchronized (syncObj) {
					isWoken = true;
					syncObj.notify();
				}
			}

		});

		return true;
	}

	/**
	 * Seven-step sequence: read the device type and clock, then the sport time, sport goal, pace
	 * alert, per-kilometre alert, altitude and sport type. needSynAltitues gates the altitude
	 * step. If the watch reports GPS as open the run stops after the type read and gpsOpenListener
	 * is told instead of listener.onEnd.
	 */
	public static boolean syncGseriseSportPlan(final LoginEntity loginEntity, final boolean needSynAltitues, final OnBleProgressListener listener,
			final BluetoothLERequestProxy.OnGpsStatusListener gpsOpenListener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			// Step count, used as the progress divisor; the default case is reached when action
			// equals it.
			private final int SUCCESS_INDEX = 7;
			private boolean isWoken = false;
			private TimeHolder timeHolder;

			private Object syncObj = new Object();

			private boolean isSuccess = false;
			private boolean isEnd = false;
			// Set only when step 0 finds GPS open; it switches the final callback from onEnd to
			// gpsOpenListener.
			private boolean isGpsOpenFail = false;

			@Override
			public void run() {

				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}

				});

				final UserExtend userExtend = loginEntity.getUserExtend();

				int action = 0;

				isGpsOpenFail = false;

				// Passed to every setting request from step 1 on; its empty body means GPS notices
				// from those requests are dropped.
				final BluetoothLERequestProxy.OnGpsStatusListener gpsListener = new BluetoothLERequestProxy.OnGpsStatusListener() {

					@Override
					public void onGpsOpen() {
					}

				};

				while (!isEnd) {
					boolean needWait = true;
					switch (action) {
					case 0:
						// Stores the type in the static watchTypeHolder, which step 4 reads later
						// in this run.
						BluetoothLERequestProxy.getDeviceTypeCode(new OnBleRequestCallback<WatchTypeHolder>() {

							@Override
							public void onCallback(int resultStatus, WatchTypeHolder t) {
								if (resultStatus == 0) {
									watchTypeHolder = t;
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});

						waitThread();

						// A failed type read ends the run here without sending anything else.
						if (isEnd) {
							needWait = false;
							break;
						}

						// With GPS open, callbackFail sets isEnd, so the break below is always
						// taken and the loop ends without another wait.
						if (watchTypeHolder != null && watchTypeHolder.isGpsOpen()) {
							isGpsOpenFail = true;
							callbackFail();

							if (isEnd) {
								needWait = false;
								break;
							}
						}

						BluetoothLERequestProxy.readWatchTime(new OnBleRequestCallback<TimeHolder>() {

							@Override
							public void onCallback(int resultStatus, TimeHolder t) {
								if (resultStatus == 0) {
									timeHolder = t;
								} else {
									callbackFail();
								}
								wakeupThread();
							}

						});
						// Inline wait because the watch time decides whether the clock is set.
						waitThread();

						// A failed time read stops here before the drift check.
						if (isEnd) {
							needWait = false;
							break;
						}

						callbackProgress(0.1f);

						if (timeHolder == null) {
							needWait = false;
							break;
						}

						boolean needSet = true;

						try {
							String time = timeHolder.getTime();

							Date date = BleUtils.getFormatter("yyMMddHHmmss").parse(time);

							long err = Math.abs(Calendar.getInstance().getTimeInMillis() - date.getTime());

							// Drift tolerance of one second, the same as syncPersonRemind.
							if (err < 1000) {
								needSet = false;
							}

							Integer second = Integer.parseInt(BleUtils.getFormatter("ss").format(date));

							if (!timeHolder.isTimeNor() || needSet) {
								if (second >= 50 && second <= 60) {
									// Sleeps until about 2 seconds past the watch's next minute,
									// e.g. 52 seconds gives 10 ticks.
									int sleepTime = 60 - second + 2;

									for (int i = 0; i < sleepTime; i++) {
										callbackProgress(0.1f + (float) (i + 1) / sleepTime * 0.5f);
										Thread.sleep(1000);
									}
								}
							}

						} catch (Exception e) {
							needSet = true;
						}

						callbackProgress(0.8f);

						// No set request when the watch flags normal time and drift is small, so
						// there is nothing to wait for.
						if (timeHolder.isTimeNor() && !needSet) {
							needWait = false;
							break;
						}

						BluetoothLERequestProxy.userSetTime(new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});

						break;

					case 1:
						BluetoothLERequestProxy.setSportTime(UserExtend.isOpen(userExtend.getHasSportPlan()), userExtend.getTimeSportPlan(),
								new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								}, gpsListener);
						break;

					case 2:
						// The distance goes out as kilometres in string form: 5000 metres becomes
						// "5.0" and 2500 becomes "2.5".
						BluetoothLERequestProxy.setSportTarget(UserExtend.isOpen(userExtend.getHasSportGoal()),
								(userExtend.getTargetMetre() / 1000.f) + "", userExtend.getTargetStep(), new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								}, gpsListener);
						break;

					case 3:
						// Both paces are converted by DataUtils.getSpeedForPace and truncated to
						// int; the value from the maximum pace is passed first.
						BluetoothLERequestProxy.userSetSpeed(UserExtend.isOpen(userExtend.getHasPaceRemind()),
								(int) DataUtils.getSpeedForPace(userExtend.getTimePaceMax()), (int) DataUtils.getSpeedForPace(userExtend.getTimePaceMin()),
								new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								}, gpsListener);
						break;

					case 4:
						// The type read in step 0 picks the request: TYPE_NEW_C watches get the
						// stored auto-lap flag and distance, all others a per-kilometre alert
						// flag.
						if (watchTypeHolder != null && watchTypeHolder.getType() == WatchTypeHolder.TYPE_NEW_C) {
							UserExtend setting = loginEntity.getUserExtend();

							BluetoothLERequestProxy.userSetAutoKMCheckin(UserExtend.isOpen(setting.getHasAutoLap()), setting.getAutoLap(),
									new OnBleRequestCallback<Boolean>() {

										@Override
										public void onCallback(int resultStatus, Boolean t) {
											if (resultStatus == 0) {
												wakeupThread();
											} else {
												callbackFail();
											}
										}

									}, gpsListener);
						} else {
							// Taken from the app's stored preference rather than from UserExtend.
							boolean remind = ShareData.getKMPaceRemind(AppStudio.getInstance());

							BluetoothLERequestProxy.userSet1KMRemind(remind, new OnBleRequestCallback<Boolean>() {

								@Override
								public void onCallback(int resultStatus, Boolean t) {
									if (resultStatus == 0) {
										wakeupThread();
									} else {
										callbackFail();
									}
								}

							}, gpsListener);
						}
						break;

					case 5:
						BluetoothDeviceSearchResult connectedDevice = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();

						// E1 and G1 watches get no altitude setting
						if (connectedDevice != null && !connectedDevice.getName().startsWith("E1") && !connectedDevice.getName().startsWith("G1") && needSynAltitues) {
							BluetoothLERequestProxy.userSetAltitute(userExtend.getAltitude(), new OnBleRequestCallback<Boolean>() {

								@Override
								public void onCallback(int resultStatus, Boolean t) {
									if (resultStatus == 0) {
										wakeupThread();
									} else {
										callbackFail();
									}
								}

							}, gpsListener);
						} else {
							// No altitude request, so the step is skipped without a wait.
							needWait = false;
						}
						break;

					case 6:
						// A non-numeric sport type ends the sync here as a failure.
						int sportType;
						try {
							sportType = Integer.parseInt(userExtend.getSportType());
						} catch (NumberFormatException e) {
							needWait = false;
							isEnd = true;
							break;
						}
						BluetoothLERequestProxy.userSetSportType(sportType, new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						}, gpsListener);
						break;

					// Reached at action 7, after the sport type was sent.
					default:
						isSuccess = true;
						break;
					}

					if (isSuccess) {
						isEnd = true;
					} else {
						if (needWait) {
							waitThread();
						}
						action++;
					}
					// Logs the counter after each pass, including the final one.
					LogPrinter.i("action :" + action);
					callbackProgress(action);
				}

				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						// When GPS was found open, gpsOpenListener replaces onEnd; if that
						// listener is null, listener gets onEnd(false).
						if (isGpsOpenFail && gpsOpenListener != null) {
							gpsOpenListener.onGpsOpen();
						} else {
							if (listener != null) {
								listener.onEnd(isSuccess);
							}
						}
					}

				});

			}

			// Divides by SUCCESS_INDEX (7); e.g. action 3 gives 42 and the 0.1 step fraction gives
			// 1.
			private void callbackProgress(final float action) {
				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress((int) ((100 * action / (SUCCESS_INDEX * 1.f)) > 100 ? 100 : (100 * action / (SUCCESS_INDEX * 1.f))));
						}
					}
				});
			}

			// Marks the run as ended before releasing the worker.
			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}

			// Single-use latch, the same as in the other sequences.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						while (!isWoken) {
							syncObj.wait();
						}
						isWoken = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Sets the flag first so a wakeup arriving before the worker waits is not lost.
			private void wakeupThread() {
				synchronized (syncObj) {
					isWoken = true;
					syncObj.notify();
				}
			}

		});

		return true;
	}

	/**
	 * Three-step sequence for S-series watches: check and set the clock, then the sport time and
	 * the sport goal, with progress in thirds.
	 */
	public static boolean syncSseriesSportPlan(final LoginEntity loginEntity, final OnBleProgressListener listener,
			final BluetoothLERequestProxy.OnGpsStatusListener gpsOpenListener) {
		HttpEnvironment.getInstance().submit(new Runnable() {

			// Step count, used as the progress divisor; the default case is reached at action 3.
			private final int SUCCESS_INDEX = 3;
			private TimeHolder timeHolder;

			private Object syncObj = new Object();

			private boolean isWoken = false;
			private boolean isSuccess = false;
			private boolean isEnd = false;
			private boolean isGpsOpenFail = false;

			@Override
			public void run() {

				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}

				});

				final UserExtend userExtend = loginEntity.getUserExtend();

				int action = 0;

				isGpsOpenFail = false;

				// Empty GPS listener handed to both setting requests, so their GPS notices are
				// dropped.
				final BluetoothLERequestProxy.OnGpsStatusListener gpsListener = new BluetoothLERequestProxy.OnGpsStatusListener() {

					@Override
					public void onGpsOpen() {
					}

				};

				while (!isEnd) {
					boolean needWait = true;
					switch (action) {
					case 0:
						BluetoothLERequestProxy.readWatchTime(new OnBleRequestCallback<TimeHolder>() {

							@Override
							public void onCallback(int resultStatus, TimeHolder t) {
								if (resultStatus == 0) {
									timeHolder = t;
								} else {
									callbackFail();
								}
								wakeupThread();
							}

						});
						waitThread();

						// A failed time read ends the run before the drift check.
						if (isEnd) {
							needWait = false;
							break;
						}

						callbackProgress(0.1f);

						if (timeHolder == null) {
							needWait = false;
							break;
						}

						boolean needSet = true;

						try {
							String time = timeHolder.getTime();

							Date date = BleUtils.getFormatter("yyMMddHHmmss").parse(time);

							long err = Math.abs(Calendar.getInstance().getTimeInMillis() - date.getTime());

							// Drift tolerance is five seconds here, not the one second used by the
							// other time checks.
							if (err < 5000) {
								needSet = false;
							}

							Integer second = Integer.parseInt(BleUtils.getFormatter("ss").format(date));

							if (!timeHolder.isTimeNor() || needSet) {
								if (second >= 50 && second <= 60) {
									// Same delay rule: a watch at 58 seconds gives 4 one-second
									// ticks.
									int sleepTime = 60 - second + 2;

									for (int i = 0; i < sleepTime; i++) {
										callbackProgress(0.1f + (float) (i + 1) / sleepTime * 0.5f);
										Thread.sleep(1000);
									}
								}
							}

						} catch (Exception e) {
							needSet = true;
						}

						callbackProgress(0.8f);

						// Nothing is sent when the watch time is flagged normal and within
						// tolerance, so the wait is skipped.
						if (timeHolder.isTimeNor() && !needSet) {
							needWait = false;
							break;
						}

						BluetoothLERequestProxy.userSetTime(new OnBleRequestCallback<Boolean>() {

							@Override
							public void onCallback(int resultStatus, Boolean t) {
								if (resultStatus == 0) {
									wakeupThread();
								} else {
									callbackFail();
								}
							}

						});

						break;

					case 1:
						BluetoothLERequestProxy.setSportTime(UserExtend.isOpen(userExtend.getHasSportPlan()), userExtend.getTimeSportPlan(),
								new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								}, gpsListener);
						break;

					case 2:
						// Kilometre string as in the G-series sequence, e.g. 10000 metres becomes
						// "10.0".
						BluetoothLERequestProxy.setSportTarget(UserExtend.isOpen(userExtend.getHasSportGoal()),
								(userExtend.getTargetMetre() / 1000.f) + "", userExtend.getTargetStep(), new OnBleRequestCallback<Boolean>() {

									@Override
									public void onCallback(int resultStatus, Boolean t) {
										if (resultStatus == 0) {
											wakeupThread();
										} else {
											callbackFail();
										}
									}

								}, gpsListener);
						break;

					// Reached at action 3, after the sport goal succeeded.
					default:
						isSuccess = true;
						break;
					}

					if (isSuccess) {
						isEnd = true;
					} else {
						if (needWait) {
							waitThread();
						}
						action++;
					}
					callbackProgress(action);
				}

				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						// Chooses gpsOpenListener over onEnd when isGpsOpenFail is set, as the
						// G-series sequence does.
						if (isGpsOpenFail && gpsOpenListener != null) {
							gpsOpenListener.onGpsOpen();
						} else {
							if (listener != null) {
								listener.onEnd(isSuccess);
							}
						}
					}

				});

			}

			// Divides by three; e.g. action 1 gives 33 and action 2 gives 66.
			private void callbackProgress(final float action) {
				AppStudio.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress((int) ((100 * action / (SUCCESS_INDEX * 1.f)) > 100 ? 100 : (100 * action / (SUCCESS_INDEX * 1.f))));
						}
					}
				});
			}

			// Marks the run as ended before releasing the worker.
			private void callbackFail() {
				isEnd = true;
				wakeupThread();
			}

			// Single-use latch, the same as in the other sequences.
			private void waitThread() {
				try {
					synchronized (syncObj) {
						while (!isWoken) {
							syncObj.wait();
						}
						isWoken = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Sets the flag first so a wakeup arriving before the worker waits is not lost.
			private void wakeupThread() {
				synchronized (syncObj) {
					isWoken = true;
					syncObj.notify();
				}
			}

		});

		// Returned once the job is queued; the outcome reaches the caller only through the
		// listeners.
		return true;
	}

}
