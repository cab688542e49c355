// Stand-in for the CRP band SDK (com.crrepa.ble, not served by any registry). The band is a device
// that is not rebuilt: this plain stand-in takes the calls of the app's EZ918 code and answers none.
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPStepInfo;

public interface CRPStepChangeListener {
    void onStepChange(CRPStepInfo info);

    void onPastStepChange(int day, CRPStepInfo info);
}
