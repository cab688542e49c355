/*
 * Initializes the device identifier SDK with this object as its listener and reports from
 * isOaidSupported whether the returned init code is the one accepted value. When the SDK answers
 * through OnSupport, the three identifiers are joined into one pipe-separated string and handed to
 * the callback.
 */
package io.dcloud.deviceid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class DeviceIdFetcher implements IIdentifierListener {
    private IdResultCallback callback;

    public DeviceIdFetcher(IdResultCallback callback) {
        this.callback = callback;
    }

    /**
     * This object is passed as the listener, so identifiers arrive later in OnSupport; any
     * exception is mapped to 1008615, which isOaidSupported treats as false.
     */
    private int initSdk(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception ex) {
            return 1008615;
        }
    }

    @Override
    public void OnSupport(boolean isBack, IdSupplier supplier) {
        StringBuilder output = new StringBuilder();
        // A null supplier still yields both separators, so the output keeps the same three-field
        // shape as a full result.
        if (supplier == null) {
            output.append("||");
        } else {
            String oaid = supplier.getOAID();
            output.append(oaid == null ? "" : oaid);
            output.append("|");
            String vaid = supplier.getVAID();
            output.append(vaid == null ? "" : vaid);
            output.append("|");
            String aaid = supplier.getAAID();
            output.append(aaid == null ? "" : aaid);
        }

        if (callback != null) {
            callback.onIdsAvailable(output.toString(), isBack);
        }
    }

    public boolean isOaidSupported(Context context) {
        int initCode = this.initSdk(context);
        // Only 1008614 returns true; every other code returns false, including 1008615 from a
        // thrown exception.
        switch (initCode) {
            case 1008612:
            case 1008613:
            case 1008611:
                return false;
            case 1008614:
                return true;
            case 1008615:
            default:
                return false;
        }
    }

    public interface IdResultCallback {
        void onIdsAvailable(String output, boolean isBack);
    }
}
