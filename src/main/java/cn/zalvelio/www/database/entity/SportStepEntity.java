package cn.zalvelio.www.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Steps counted in one interval of a sport.
 */
@Entity(tableName = "sport_step")
public class SportStepEntity {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String flowId;
    private long time;
    private int steps;
    private int isPauseLocation;

    public SportStepEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getIsPauseLocation() {
        return isPauseLocation;
    }

    public void setIsPauseLocation(int isPauseLocation) {
        this.isPauseLocation = isPauseLocation;
    }

    @Override
    public String toString() {
        return "SportStepEntity{" + "id=" + id + ", " + "flowId=" + flowId + ", " + "time=" + time + ", " + "steps=" + steps + ", " + "isPauseLocation=" + isPauseLocation + "}";
    }
}
