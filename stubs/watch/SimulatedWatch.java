package watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.zalvelio.protocbuf.entity.Agps;
import com.zalvelio.protocbuf.entity.DeviceInfo;
import com.zalvelio.protocbuf.entity.FileCount;
import com.zalvelio.protocbuf.entity.GpsTime;
import com.zalvelio.protocbuf.entity.HrDay;
import com.zalvelio.protocbuf.entity.IntervalTimerOuterClass;
import com.zalvelio.protocbuf.entity.StepDay;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sport watch itself (a device, not rebuilt): it advertises as MODEL_ID, offers
 * the GATT services the app's BluetoothleConnector uses, and answers the frames the app writes by
 * the app's own protocol rules (BleUtils framing and CRC, the E2 protobuf messages, the legacy
 * 'C' commands and "...OK" settings) from the data it holds, and keeps what it is set (settings, clock,
 * watch name, AGPS time) to answer reads of it. A radio (the test's binding to
 * Robolectric's Bluetooth shadows) carries its packets through a Link.
 */
public class SimulatedWatch {

	public static final UUID SERVICE = uuid("ffb0");
	public static final UUID CHANNEL_COMMAND = uuid("ffb1");
	public static final UUID CHANNEL_MSG_NOTIFY = uuid("ffb4");
	public static final UUID CHANNEL_MSG_ATTR = uuid("ffb5");
	public static final UUID SERVICE_DEVICE_INFO = uuid("180a");
	public static final UUID CHANNEL_FIRMWARE = uuid("2a26");
	public static final UUID CLIENT_CONFIG = uuid("2902");

	/** Type codes of the models it can be (the digits the legacy type answer carries). */
	private static final Map<String, String> TYPE_CODES = new HashMap<String, String>();
	static {
		TYPE_CODES.put("E2", "0206");
		TYPE_CODES.put("G3", "0202");
		TYPE_CODES.put("E1", "0203");
		TYPE_CODES.put("S3", "0002");
	}

	/** The legacy settings it knows, each followed by its value or an on/off (E/D) or sex (M/F) letter. */
	private static final String[] SETTINGS = { "AANCS", "AANCS1", "AB", "AC", "ACC", "AM", "AP", "ARESET", "SDISPLAY",
			"SHEARTAUTO", "SHRAL", "SSEAT", "SSPEED", "ST1KMPACE", "STARGET", "STIME", "UA", "UH", "UN", "UP", "US",
			"UUIC1", "UW" };

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/** How the watch's packets reach the phone. */
	public interface Link {
		void notify(UUID channel, byte[] packet);
	}

	public static class GpsSession {
		public final String time;
		public final int locInterval;
		/** lat, lon in degrees and altitude in metres, one row a point. */
		public final List<double[]> points = new ArrayList<double[]>();
		public int avgHr = 120;
		public int maxHr = 150;
		public int kcals = 300;

		public GpsSession(String time, int locInterval) {
			this.time = time;
			this.locInterval = locInterval;
		}

		public GpsSession point(double lat, double lon, int altitude) {
			points.add(new double[] { lat, lon, altitude });
			return this;
		}

		int duration() {
			return points.size() * locInterval;
		}

		int metres() {
			double m = 0;
			for (int i = 1; i < points.size(); i++) {
				double[] a = points.get(i - 1), b = points.get(i);
				double dy = (b[0] - a[0]) * 111195, dx = (b[1] - a[1]) * 111195 * Math.cos(Math.toRadians(a[0]));
				m += Math.sqrt(dx * dx + dy * dy);
			}
			return (int) m;
		}
	}

	private final String model;
	private final String id;
	private final String address;
	private String firmware = "V65";
	private Link link;
	private int timeZone = 480;

	private final Map<String, int[]> stepDays = new LinkedHashMap<String, int[]>();
	private final Map<String, Integer> stepKcals = new HashMap<String, Integer>();
	private final Map<String, byte[]> hrDays = new LinkedHashMap<String, byte[]>();
	private final Map<String, Integer> hrIntervals = new HashMap<String, Integer>();
	private final List<GpsSession> gpsSessions = new ArrayList<GpsSession>();
	private final List<IntervalTimerOuterClass.IntervalTimer> intervals = new ArrayList<IntervalTimerOuterClass.IntervalTimer>();
	/** The legacy settings it was sent: name -> the bytes after it. */
	private final Map<String, byte[]> settings = new HashMap<String, byte[]>();
	private byte[] clock;
	private int agpsTime;

	private String shownPairCode;
	private boolean paired;
	private final Map<Integer, byte[]> received = new HashMap<Integer, byte[]>();
	private final List<byte[]> agpsChunks = new ArrayList<byte[]>();
	private final List<String> legacyCommands = new ArrayList<String>();
	private final List<byte[]> notifyEvents = new ArrayList<byte[]>();
	private final ByteArrayOutputStream attrAnswer = new ByteArrayOutputStream();
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

	public SimulatedWatch(String model, String id, String address) {
		this.model = model;
		this.id = id;
		this.address = address;
	}

	public String getName() {
		return model + "_" + id;
	}

	public String getModel() {
		return model;
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public boolean isE2() {
		return "E2".equals(model) || "958".equals(model) || "935".equals(model);
	}

	public void setLink(Link link) {
		this.link = link;
	}

	public String getFirmware() {
		return firmware;
	}

	/** The GATT services it offers. */
	public List<BluetoothGattService> buildServices() {
		List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
		BluetoothGattService main = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		main.addCharacteristic(channel(CHANNEL_COMMAND, true));
		main.addCharacteristic(channel(CHANNEL_MSG_NOTIFY, false));
		main.addCharacteristic(channel(CHANNEL_MSG_ATTR, true));
		services.add(main);
		BluetoothGattService info = new BluetoothGattService(SERVICE_DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic fw = new BluetoothGattCharacteristic(CHANNEL_FIRMWARE,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		fw.setValue(firmware.getBytes());
		info.addCharacteristic(fw);
		services.add(info);
		return services;
	}

	private static BluetoothGattCharacteristic channel(UUID uuid, boolean notify) {
		int props = BluetoothGattCharacteristic.PROPERTY_WRITE
				| (notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, props,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		if (notify) {
			c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		return c;
	}

	// ---- data it holds -------------------------------------------------------------------------

	/** Steps of a day (yyMMdd), one value a minute from midnight. */
	public void addStepDay(String day, int[] minuteSteps, int kcals) {
		int[] all = new int[1440];
		System.arraycopy(minuteSteps, 0, all, 0, Math.min(1440, minuteSteps.length));
		stepDays.put(day, all);
		stepKcals.put(day, kcals);
	}

	/** Heart rate of a day (yyMMdd), one sample every interval seconds from midnight. */
	public void addHrDay(String day, int interval, int[] samples) {
		byte[] all = new byte[24 * 3600 / interval];
		for (int i = 0; i < samples.length && i < all.length; i++) {
			all[i] = (byte) samples[i];
		}
		hrDays.put(day, all);
		hrIntervals.put(day, interval);
	}

	public void addGpsSession(GpsSession session) {
		gpsSessions.add(session);
	}

	/** An interval-timer session started at time (yyMMddHHmmss). */
	public void addIntervalSession(String time, int seconds, int loops, int maxHr, int avgHr, int kcals) {
		intervals.add(IntervalTimerOuterClass.IntervalTimer.newBuilder().setTime(time).setTotalTime(seconds)
				.setTimeZone(timeZone).setSportType(IntervalTimerOuterClass.SportType.ST_RUN).setTotalLoop(loops)
				.setMaxHr(maxHr).setAvgHr(avgHr).setTotalKcals(kcals).build());
	}

	// ---- what it was told ----------------------------------------------------------------------

	/** The pairing code it shows, or null. */
	public String getShownPairCode() {
		return shownPairCode;
	}

	public boolean isPaired() {
		return paired;
	}

	/** The body of the last E2 message with this command id that it was written. */
	public byte[] getReceived(int cmd) {
		return received.get(cmd);
	}

	public List<byte[]> getAgpsChunks() {
		return agpsChunks;
	}

	/** The update time of the AGPS file it holds, 0 before one arrived whole. */
	public int getAgpsTime() {
		return agpsTime;
	}

	/** The bytes after a legacy setting's name as it was last sent (e.g. "AC": 1, hour, minute, E/D), or null. */
	public byte[] getSetting(String name) {
		return settings.get(name);
	}

	/** The legacy commands it was written, as text up to the first zero byte. */
	public List<String> getLegacyCommands() {
		return legacyCommands;
	}

	public List<byte[]> getNotifyEvents() {
		return notifyEvents;
	}

	/** The attribute answers to its last request, concatenated. */
	public byte[] getAttrAnswer() {
		return attrAnswer.toByteArray();
	}

	// ---- its buttons ---------------------------------------------------------------------------

	public void pressFindPhone() {
		send(CHANNEL_COMMAND, packet("FINDPHONE"));
	}

	public void pressCamera() {
		send(CHANNEL_COMMAND, packet("CAMERA"));
	}

	public void pressRunStart() {
		send(CHANNEL_COMMAND, packet("RUNSTART"));
	}

	public void pressRunEnd() {
		send(CHANNEL_COMMAND, packet("RUNEND"));
	}

	/** Asks the phone for the attributes (title, text, ...) of a notification event it got. */
	public void requestAttributes(int uid, int[] attrIds, int maxLen) {
		attrAnswer.reset();
		int len = 6 + attrIds.length * 3;
		byte[] req = new byte[len];
		ByteUtil.putIntReverse(req, uid, 0);
		ByteUtil.putShortReverse(req, len, 4);
		for (int i = 0; i < attrIds.length; i++) {
			req[6 + i * 3] = (byte) attrIds[i];
			ByteUtil.putShortReverse(req, maxLen, 7 + i * 3);
		}
		for (int i = 0; i < req.length; i += 20) {
			byte[] p = new byte[Math.min(20, req.length - i)];
			System.arraycopy(req, i, p, 0, p.length);
			send(CHANNEL_MSG_ATTR, p);
		}
	}

	private static byte[] packet(String text) {
		byte[] p = BleUtils.getByte();
		System.arraycopy(text.getBytes(), 0, p, 0, text.length());
		return p;
	}

	private void send(UUID channel, byte[] packet) {
		if (link != null) {
			link.notify(channel, packet);
		}
	}

	// ---- what the phone writes -----------------------------------------------------------------

	public void onConnected() {
		frame.reset();
	}

	public void onWrite(UUID channel, byte[] value) {
		if (CHANNEL_MSG_NOTIFY.equals(channel)) {
			notifyEvents.add(value);
		} else if (CHANNEL_MSG_ATTR.equals(channel)) {
			attrAnswer.write(value, 0, value.length);
		} else if (CHANNEL_COMMAND.equals(channel)) {
			if (isE2() && (frame.size() > 0 || (value.length > 0 && value[0] == 'A'))) {
				onE2Packet(value);
			} else {
				onLegacy(value);
			}
		}
	}

	// ---- E2 frames -----------------------------------------------------------------------------

	private void onE2Packet(byte[] packet) {
		frame.write(packet, 0, packet.length);
		byte[] all = frame.toByteArray();
		if (all.length < 3) {
			return;
		}
		byte[] lenField = new byte[Math.min(9, all.length - 2)];
		System.arraycopy(all, 2, lenField, 0, lenField.length);
		int[] used = new int[1];
		int dataLen = BleUtils.getE2LenFromByteArray(lenField, used);
		if (used[0] < 0 || all.length < 2 + used[0] + dataLen + 2) {
			return;
		}
		frame.reset();
		int seq = all[1] & 0xFF;
		int bodyStart = 2 + used[0];
		byte[] crcPart = new byte[bodyStart + dataLen];
		System.arraycopy(all, 0, crcPart, 0, crcPart.length);
		if (BleUtils.genCrc(crcPart) != ByteUtil.getShort(all, crcPart.length)) {
			return;
		}
		int cmd = ByteUtil.getShort(all, bodyStart) & 0xFFFF;
		byte[] body = new byte[dataLen - 2];
		System.arraycopy(all, bodyStart + 2, body, 0, body.length);
		received.put(cmd, body);
		try {
			MessageLite answer = answerE2(cmd, body);
			if (answer != null) {
				sendE2(seq, cmd, answer.toByteArray());
			}
		} catch (InvalidProtocolBufferException e) {
			sendE2(seq, 0x99, new byte[0]);
		}
	}

	private void sendE2(int seq, int cmd, byte[] body) {
		byte[] typed = new byte[2 + body.length];
		ByteUtil.putShort(typed, cmd, 0);
		System.arraycopy(body, 0, typed, 2, body.length);
		byte[] len = BleUtils.e2LenToByteArray(typed.length);
		byte[] all = new byte[2 + len.length + typed.length + 2];
		all[0] = 'A';
		all[1] = (byte) seq;
		System.arraycopy(len, 0, all, 2, len.length);
		System.arraycopy(typed, 0, all, 2 + len.length, typed.length);
		byte[] crcPart = new byte[all.length - 2];
		System.arraycopy(all, 0, crcPart, 0, crcPart.length);
		ByteUtil.putShort(all, BleUtils.genCrc(crcPart), crcPart.length);
		for (int i = 0; i < all.length; i += 20) {
			byte[] p = new byte[20];
			System.arraycopy(all, i, p, 0, Math.min(20, all.length - i));
			send(CHANNEL_COMMAND, p);
		}
	}

	private static <T> List<T> page(List<T> all, int index, int length) {
		int from = Math.min(index, all.size());
		return all.subList(from, Math.min(all.size(), from + length));
	}

	private MessageLite answerE2(int cmd, byte[] body) throws InvalidProtocolBufferException {
		switch (cmd) {
		case 1: {
			DeviceInfo.DeviceInfoPush push = DeviceInfo.DeviceInfoPush.parseFrom(body);
			if (push.getPairCode().length() > 0) {
				shownPairCode = push.getPairCode();
				paired = true;
			}
			return DeviceInfo.DeviceInfoPull.newBuilder()
					.setType("958".equals(model) ? DeviceInfo.DT.T958 : DeviceInfo.DT.E2).setIsSupportAgps(true)
					.setAgpsUpdateTime(agpsTime).build();
		}
		case 40:
			return FileCount.FileCountPull.newBuilder().setStepFileCount(stepDays.size())
					.setHrFileCount(hrDays.size()).setGpsFileCount(gpsSessions.size()).setIntervalFileCount(intervals.size()).build();
		case 2: {
			StepDay.StepDayListPush push = StepDay.StepDayListPush.parseFrom(body);
			StepDay.StepDayListPull.Builder b = StepDay.StepDayListPull.newBuilder();
			for (String day : page(new ArrayList<String>(stepDays.keySet()), push.getIndex(), push.getLength())) {
				b.addList(StepDay.StepDayInfo.newBuilder().setDay(day).setTimeZone(timeZone)
						.setTotalKcals(stepKcals.get(day)));
			}
			return b.build();
		}
		case 3: {
			StepDay.StepDayDetailPush push = StepDay.StepDayDetailPush.parseFrom(body);
			int[] steps = stepDays.get(push.getInfo().getDay());
			byte[] out = new byte[steps == null ? 0 : Math.max(0, Math.min(push.getLength(), 1440 - push.getIndex()))];
			for (int i = 0; i < out.length; i++) {
				out[i] = (byte) steps[push.getIndex() + i];
			}
			return StepDay.StepDayDetailPull.newBuilder().setList(ByteString.copyFrom(out)).build();
		}
		case 8: {
			HrDay.HRDayListPush push = HrDay.HRDayListPush.parseFrom(body);
			HrDay.HRDayListPull.Builder b = HrDay.HRDayListPull.newBuilder();
			for (String day : page(new ArrayList<String>(hrDays.keySet()), push.getIndex(), push.getLength())) {
				b.addList(HrDay.HRDayInfo.newBuilder().setDay(day).setTimeZone(timeZone).setInterval(hrIntervals.get(day)));
			}
			return b.build();
		}
		case 9: {
			HrDay.HRDayDetailPush push = HrDay.HRDayDetailPush.parseFrom(body);
			byte[] samples = hrDays.get(push.getInfo().getDay());
			int n = samples == null ? 0 : Math.max(0, Math.min(push.getLength(), samples.length - push.getIndex()));
			byte[] out = new byte[n];
			if (n > 0) {
				System.arraycopy(samples, push.getIndex(), out, 0, n);
			}
			return HrDay.HRDayDetailPull.newBuilder().setList(ByteString.copyFrom(out)).build();
		}
		case 4: {
			GpsTime.GPSTimeListPush push = GpsTime.GPSTimeListPush.parseFrom(body);
			GpsTime.GPSTimeListPull.Builder b = GpsTime.GPSTimeListPull.newBuilder();
			for (GpsSession s : page(gpsSessions, push.getIndex(), push.getLength())) {
				b.addList(GpsTime.GPSTimeInfo.newBuilder().setTime(s.time).setTimeZone(timeZone)
						.setTotalMetres(s.metres()).setActualDuration(s.duration()).setAvgHr(s.avgHr).setLapCount(0)
						.setLocInterval(s.locInterval).setTotalKcals(s.kcals));
			}
			return b.build();
		}
		case 5: {
			GpsTime.GPSTimeDetailPush push = GpsTime.GPSTimeDetailPush.parseFrom(body);
			GpsTime.GPSTimeDetailPull.Builder b = GpsTime.GPSTimeDetailPull.newBuilder();
			GpsSession s = session(push.getTime());
			if (s != null) {
				for (int i = 0; i < s.points.size(); i++) {
					int t = i * s.locInterval;
					if (t >= push.getIndex() && t < push.getIndex() + push.getLength()) {
						b.addList(location(s.points.get(i)));
					}
				}
			}
			return b.build();
		}
		case 6:
			return GpsTime.GPSTimeLapListPull.newBuilder().build();
		case 50: {
			IntervalTimerOuterClass.IntervalTimerListPush push = IntervalTimerOuterClass.IntervalTimerListPush.parseFrom(body);
			return IntervalTimerOuterClass.IntervalTimerListPull.newBuilder()
					.addAllList(page(intervals, push.getIndex(), push.getLength())).build();
		}
		case 20: {
			agpsChunks.add(body);
			Agps.SetAGPSPush push = Agps.SetAGPSPush.parseFrom(body);
			if (push.getIndex() == push.getLength() - 1) {
				agpsTime = push.getAgpsUpdateTime();
			}
			return ack(cmd);
		}
		default:
			return ack(cmd);
		}
	}

	/** The session whose start (yyMMddHHmmss) begins with time. */
	private GpsSession session(String time) {
		for (GpsSession s : gpsSessions) {
			if (s.time.startsWith(time)) {
				return s;
			}
		}
		return null;
	}

	/** Degrees and unsigned minutes (in 1/100000 minute) as LatLngValitor reads them. */
	private static GpsTime.GPSLocationInfo location(double[] p) {
		int latDeg = (int) p[0], lonDeg = (int) p[1];
		int latMin = (int) Math.round(Math.abs(p[0] - latDeg) * 60 * 100000);
		int lonMin = (int) Math.round(Math.abs(p[1] - lonDeg) * 60 * 100000);
		return GpsTime.GPSLocationInfo.newBuilder().setLatDegree(latDeg).setLatMinute(latMin).setLonDegree(lonDeg)
				.setLonMinute(lonMin).setAltitude((int) p[2]).build();
	}

	/** Every setting message (16-25, 32, 49) is answered with is_suc = true. */
	private static MessageLite ack(int cmd) {
		// All the "Pull" answers of the settings share field 1 = is_suc.
		return com.zalvelio.protocbuf.entity.DeviceOp.DeviceOpratePull.newBuilder().setIsSuc(true).build();
	}

	// ---- legacy commands -----------------------------------------------------------------------

	private void onLegacy(byte[] p) {
		int end = 0;
		while (end < p.length && p[end] != 0 && p[end] >= 0x20 && p[end] < 0x7F) {
			end++;
		}
		String text = new String(p, 0, end);
		legacyCommands.add(text);
		if (p[0] == 'C' && p[1] == 0) {
			onC0(p);
		} else if (p[0] == 'C' && (p[1] < 0x20 || p[1] == 0x21 || p[1] == 0x22)) {
			onFileCommand(p);
		} else if (text.startsWith("TIME")) {
			clock = p.clone();
			send(CHANNEL_COMMAND, packet("TIMEOK"));
		} else if (text.startsWith("RT")) {
			// Its clock as last set: year (of the century), month, day, hour, minute, second, time zone.
			byte[] r = packet("RT");
			if (clock != null) {
				r[3] = (byte) (ByteUtil.getShortReverse(clock, 4) % 100);
				System.arraycopy(clock, 6, r, 4, 5);
				System.arraycopy(clock, 12, r, 9, 2);
			}
			send(CHANNEL_COMMAND, r);
		} else if (text.startsWith("RN")) {
			byte[] r = BleUtils.getByte();
			r[0] = 'R';
			r[1] = 'N';
			byte[] name = settings.containsKey("UN") ? settings.get("UN") : id.getBytes();
			System.arraycopy(name, 0, r, 2, Math.min(16, name.length));
			send(CHANNEL_COMMAND, r);
		} else if ("H".equals(text) || "N".equals(text)) {
			// The altitude ("H", its value) comes back as its letter, the phone's name ("N", 0, "EZONIPHONE")
			// after "NOK".
			settings.put(text, Arrays.copyOfRange(p, 1, p.length));
			send(CHANNEL_COMMAND, packet("H".equals(text) ? "H" : "NOK" + new String(p, 2, p.length - 2).trim()));
		} else if (text.length() >= 2) {
			// A setting: its name comes back with "OK", e.g. "UW" -> "UWOK", "APE" (on) -> "APOK", and the
			// alarm ("AC", index, hour, minute, E/D) with its index between them; a name it doesn't know is
			// taken as all the capitals.
			String name = null;
			for (String known : SETTINGS) {
				if (text.startsWith(known) && (name == null || known.length() > name.length())) {
					name = known;
				}
			}
			if (name == null) {
				int letters = 0;
				while (letters < text.length() && Character.isUpperCase(text.charAt(letters))) {
					letters++;
				}
				name = text.substring(0, letters);
			}
			settings.put(name, Arrays.copyOfRange(p, name.length(), p.length));
			String ok = "AC".equals(name) ? (char) p[2] + "OK" : "OK";
			send(CHANNEL_COMMAND, packet(("SHEARTAUTO".equals(name) ? "SHEARTAUTOTIME" : name) + ok));
		}
	}

	/**
	 * The legacy file commands of a G-series watch: 0x01 its GPS file list (two names a "FILE"
	 * packet: year, month, day, hour, minute, time zone), 0x07 a GPS file's summary, 0x02 its points
	 * (12 bytes each, in "P" packets of 17) and 0x05 its laps (none: 62 empty "P" packets of 18);
	 * 0x11 its step files and 0x21 its heart-rate files (three names a "FILE" packet: year, month,
	 * day, time zone), 0x17 a step file's summary and 0x12 its minutes (80 "P" packets of 18), 0x22
	 * a heart-rate file's samples (240 "P" packets of 18, one every 20 s).
	 */
	private void onFileCommand(byte[] p) {
		List<String> days = new ArrayList<String>(stepDays.keySet());
		String day = String.format("%02d%02d%02d", p[2], p[3], p[4]);
		GpsSession gps = session(String.format("%02d%02d%02d%02d%02d", p[2], p[3], p[4], p[5], p[6]));
		switch (p[1]) {
		case 0x01: {
			List<String> starts = new ArrayList<String>();
			for (GpsSession s : gpsSessions) {
				starts.add(s.time);
			}
			sendFileList(starts, 2, 5);
			break;
		}
		case 0x07: {
			// Distance in 10 m, kcal in tenths, duration as second, minute, hour, the point count, max and average heart rate.
			byte[] r = BleUtils.getByte();
			r[0] = 'C';
			r[1] = 0x07;
			if (gps != null) {
				ByteUtil.putInt(r, gps.metres() / 10, 2);
				ByteUtil.putInt(r, gps.kcals * 10, 6);
				r[10] = (byte) (gps.duration() % 60);
				r[11] = (byte) (gps.duration() / 60 % 60);
				r[12] = (byte) (gps.duration() / 3600);
				ByteUtil.putShort(r, gps.points.size(), 13);
				r[15] = (byte) gps.maxHr;
				r[16] = (byte) gps.avgHr;
			}
			send(CHANNEL_COMMAND, r);
			break;
		}
		case 0x02: {
			byte[] all = new byte[gps == null ? 0 : (gps.points.size() * 12 + 16) / 17 * 17];
			for (int i = 0; gps != null && i < gps.points.size(); i++) {
				legacyPoint(gps.points.get(i), all, i * 12);
			}
			for (int n = 0; n < all.length / 17; n++) {
				byte[] r = BleUtils.getByte();
				r[0] = 'P';
				ByteUtil.putShort(r, n, 1);
				System.arraycopy(all, n * 17, r, 3, 17);
				send(CHANNEL_COMMAND, r);
			}
			break;
		}
		case 0x05:
			for (int n = 0; gps != null && n < 62; n++) {
				byte[] r = packet("P");
				r[1] = (byte) n;
				send(CHANNEL_COMMAND, r);
			}
			break;
		case 0x11:
			sendFileList(days, 3, 3);
			break;
		case 0x21:
			sendFileList(new ArrayList<String>(hrDays.keySet()), 3, 3);
			break;
		case 0x17: {
			byte[] r = BleUtils.getByte();
			r[0] = 'C';
			r[1] = 0x17;
			int total = 0;
			for (int v : stepDays.containsKey(day) ? stepDays.get(day) : new int[0]) {
				total += v;
			}
			ByteUtil.putShort(r, total * 7 / 10, 2);
			ByteUtil.putInt(r, stepKcals.containsKey(day) ? stepKcals.get(day) : 0, 4);
			send(CHANNEL_COMMAND, r);
			break;
		}
		case 0x22: {
			byte[] samples = hrDays.get(day);
			for (int n = 0; samples != null && n < 240; n++) {
				byte[] r = packet("P");
				r[1] = (byte) n;
				System.arraycopy(samples, Math.min(n * 18, samples.length), r, 2, Math.max(0, Math.min(18, samples.length - n * 18)));
				send(CHANNEL_COMMAND, r);
			}
			break;
		}
		case 0x12: {
			int[] minutes = stepDays.get(day);
			for (int n = 0; minutes != null && n < 80; n++) {
				byte[] r = BleUtils.getByte();
				r[0] = 'P';
				r[1] = (byte) n;
				for (int i = 0; i < 18; i++) {
					r[2 + i] = (byte) minutes[n * 18 + i];
				}
				send(CHANNEL_COMMAND, r);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * "FILE" packets (at least one) naming the files, perPacket a packet after the packet's index:
	 * each name's first fields two-digit numbers (year, month, day, ...) as bytes, then the time zone.
	 */
	private void sendFileList(List<String> names, int perPacket, int fields) {
		for (int i = 0; i == 0 || i < names.size(); i += perPacket) {
			byte[] r = packet("FILE");
			r[4] = (byte) (i / perPacket);
			for (int j = 0; j < perPacket && i + j < names.size(); j++) {
				int at = 5 + j * (fields + 2);
				for (int k = 0; k < fields; k++) {
					r[at + k] = (byte) Integer.parseInt(names.get(i + j).substring(k * 2, k * 2 + 2));
				}
				ByteUtil.putShort(r, timeZone, at + fields);
			}
			send(CHANNEL_COMMAND, r);
		}
	}

	/** Degrees, then minutes as whole, hundredths and ten-thousandths, then N/S (E/W); the altitude last. */
	private static void legacyPoint(double[] point, byte[] out, int at) {
		for (int c = 0; c < 2; c++) {
			double v = Math.abs(point[c]);
			int minutes = (int) Math.round((v - (int) v) * 60 * 10000);
			out[at + c * 5] = (byte) (int) v;
			out[at + c * 5 + 1] = (byte) (minutes / 10000);
			out[at + c * 5 + 2] = (byte) (minutes / 100 % 100);
			out[at + c * 5 + 3] = (byte) (minutes % 100);
			out[at + c * 5 + 4] = (byte) (c == 0 ? (point[0] < 0 ? 'S' : 'N') : (point[1] < 0 ? 'W' : 'E'));
		}
		ByteUtil.putShort(out, (int) point[2], at + 10);
	}

	private void onC0(byte[] p) {
		// The app's type question in a sync carries a 1 where a pairing code starts; a watch
		// already paired takes it as that question.
		boolean codeZero = (p[2] == 0 || (paired && p[2] == 1)) && p[3] == 0 && p[4] == 0 && p[5] == 0;
		boolean codeClear = p[2] == (byte) 0xFF && p[3] == (byte) 0xFF && p[4] == (byte) 0xFF && p[5] == (byte) 0xFF;
		if (p[7] == 1 || p[7] == 2 || codeZero) {
			// Type (and GPS state) question, or the start / end of a GPS file read.
			byte[] r = packet("EZON");
			String code = TYPE_CODES.containsKey(model) ? TYPE_CODES.get(model) : "0000";
			for (int i = 0; i < 4; i++) {
				r[4 + i] = (byte) (code.charAt(i) - '0');
			}
			r[8] = 'O';
			r[9] = 'F';
			r[10] = 1;
			send(CHANNEL_COMMAND, r);
		} else {
			if (codeClear) {
				paired = false;
				shownPairCode = null;
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = 2; i < 6; i++) {
					sb.append(p[i]);
				}
				shownPairCode = sb.toString();
				paired = true;
			}
			byte[] r = BleUtils.getByte();
			r[0] = 'C';
			r[2] = 'O';
			r[3] = 'K';
			send(CHANNEL_COMMAND, r);
		}
	}
}
