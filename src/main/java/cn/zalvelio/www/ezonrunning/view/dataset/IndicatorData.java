package cn.zalvelio.www.ezonrunning.view.dataset;

/** One slot of an IndicatorView: the text under its dot and whether the slot has data. */
public class IndicatorData {
    public String text;
    public boolean haveData;

    public IndicatorData(String text, boolean haveData) {
        this.text = text;
        this.haveData = haveData;
    }
}
