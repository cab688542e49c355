package cn.zalvelio.www.ezonrunning.manager.entity;

import java.io.Serializable;

/**
 * The steps counted during a phone sport: all of them, and those taken while it was paused.
 */
public class StepTimeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int realStep;
    private int pauseStep;

    public StepTimeData(int realStep, int pauseStep) {
        this.realStep = realStep;
        this.pauseStep = pauseStep;
    }

    public int getRealStep() {
        return realStep;
    }

    public int getPauseStep() {
        return pauseStep;
    }
}
