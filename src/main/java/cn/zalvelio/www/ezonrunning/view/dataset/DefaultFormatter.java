package cn.zalvelio.www.ezonrunning.view.dataset;

/** Writes a value as a whole number. */
public class DefaultFormatter implements IYAxisTextFormatter {
    @Override
    public String format(float value) {
        return String.valueOf(Math.round(value));
    }
}
