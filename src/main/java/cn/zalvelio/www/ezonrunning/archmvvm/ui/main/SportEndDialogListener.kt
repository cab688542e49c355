/*
 * Handles the buttons of the dialog shown when a sport session ends, for one SportMovementEntity.
 * Detail opens the record's detail screen. Retry asks the server for the record again and shows
 * the dialog with the returned data. Close does nothing.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.archmvvm.entity.NewDeviceData
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity
import cn.zalvelio.www.ezonrunning.dialog.SportEndDialog
import cn.zalvelio.www.http.HttpManager
import com.zalvelio.protocbuf.entity.Movement

class SportEndDialogListener(
    private val sportDialog: SportEndDialog,
    private val fragment: HomeFragment,
    private val entity: SportMovementEntity,
    private val newDeviceData: NewDeviceData
) : SportEndDialog.ResultActionListener {
    override fun onClickDetail(dialog: SportEndDialog) {
        // The screen is opened with the context of the dialog given at construction, not the
        // dialog argument.
        SportDetailBaseActivity.show(sportDialog.context, entity)
    }

    /**
     * entity.serverIdd must be set before retry, because the !! throws otherwise.
     */
    override fun onClickRetry(dialog: SportEndDialog) {
        HttpManager.getInstance().retrySportRecord(
            entity.serverIdd!!,
            object : HttpManager.ResultCallback {
                override fun onResult(
                    code: Int,
                    msg: String?,
                    data: Movement.MovementData?
                ) {
                    // Only code 0 fills and re-shows the dialog. Any other code, and msg, is
                    // ignored without feedback.
                    if (code == 0) {
                        dialog.setMovementData(data)
                        dialog.show()
                    }
                }
            }
        )
    }

    /**
     * Closing needs no extra work from this listener.
     */
    override fun onClickClose(dialog: SportEndDialog) {
    }

}
