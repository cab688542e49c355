package cn.zalvelio.www.ezonrunning.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The training mode a phone sport was started with. The sport screen gets it as the extra
 * SPORT_SPEAK_MODE_TYPE_KEY (the voice settings read it from there), and the restore snapshot
 * keeps it, so it is both Parcelable and Serializable.
 */
public class SportTrainningModeParams implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public SportTrainningModeParams() {
    }

    protected SportTrainningModeParams(Parcel in) {
    }

    public static final Creator<SportTrainningModeParams> CREATOR = new Creator<SportTrainningModeParams>() {
        @Override
        public SportTrainningModeParams createFromParcel(Parcel in) {
            return new SportTrainningModeParams(in);
        }

        @Override
        public SportTrainningModeParams[] newArray(int size) {
            return new SportTrainningModeParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
