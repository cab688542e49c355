package cn.zalvelio.www.ezonrunning.view.dataset;

/** Writes values of a thousand and more in thousands, e.g. 12500 as "12.5k"; smaller ones whole. */
public class ValueKFormatter implements IYAxisTextFormatter {
    @Override
    public String format(float value) {
        if (Math.abs(value) < 1000) {
            return String.valueOf(Math.round(value));
        }
        float k = Math.round(value / 100f) / 10f;
        return (k == (int) k ? String.valueOf((int) k) : String.valueOf(k)) + "k";
    }
}
