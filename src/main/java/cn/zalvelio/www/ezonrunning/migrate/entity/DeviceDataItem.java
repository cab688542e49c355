package cn.zalvelio.www.ezonrunning.migrate.entity;

/**
 * One watch of a legacy account as the runnerkit service sends it: watchId is "type_uuid".
 */
public class DeviceDataItem {

    private String watchId;
    private String type;
    private String updateTime;
    private int isDelete;
    private int realStep;

    public String getWatchId() {
        return watchId;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getRealStep() {
        return realStep;
    }
}
