package cn.zalvelio.www.ezonrunning.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The running figures of a phone sport as the engine broadcasts them every second (extra
 * KEY_EXTRA_APP_SPORT_DATA of SportTypes.SPORT_DATA_ACTION): time in seconds without the pauses,
 * distance in metres, average pace in seconds per kilometre.
 */
public class AppSportDataInfo implements Parcelable {

    private int time;
    private float distance;
    private int pace;
    private String flowId;
    private int heartRate;
    private int steps;
    private boolean paused;
    private int sportType;

    public AppSportDataInfo(int time, float distance, int pace, String flowId, int heartRate, int steps, boolean paused) {
        this.time = time;
        this.distance = distance;
        this.pace = pace;
        this.flowId = flowId;
        this.heartRate = heartRate;
        this.steps = steps;
        this.paused = paused;
    }

    protected AppSportDataInfo(Parcel in) {
        time = in.readInt();
        distance = in.readFloat();
        pace = in.readInt();
        flowId = in.readString();
        heartRate = in.readInt();
        steps = in.readInt();
        paused = in.readByte() != 0;
        sportType = in.readInt();
    }

    public static final Creator<AppSportDataInfo> CREATOR = new Creator<AppSportDataInfo>() {
        @Override
        public AppSportDataInfo createFromParcel(Parcel in) {
            return new AppSportDataInfo(in);
        }

        @Override
        public AppSportDataInfo[] newArray(int size) {
            return new AppSportDataInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeFloat(distance);
        dest.writeInt(pace);
        dest.writeString(flowId);
        dest.writeInt(heartRate);
        dest.writeInt(steps);
        dest.writeByte((byte) (paused ? 1 : 0));
        dest.writeInt(sportType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTime() {
        return time;
    }

    public float getDistance() {
        return distance;
    }

    public int getPace() {
        return pace;
    }

    public String getFlowId() {
        return flowId;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSteps() {
        return steps;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }
}
