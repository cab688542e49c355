package cn.zalvelio.www.ezonrunning.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The announcement mode of a training sport, handed to the voice settings page with the extra
 * SPORT_SPEAK_MODE_TYPE_KEY. Its presence tells the page that the sport runs a training mode.
 * The restore snapshot of a phone sport keeps it too, so it is also Serializable.
 */
public class SportTrainningModeParams implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public SportTrainningModeParams() {
    }

    protected SportTrainningModeParams(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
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
}
