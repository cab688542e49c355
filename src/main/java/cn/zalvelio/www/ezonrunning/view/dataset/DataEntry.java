package cn.zalvelio.www.ezonrunning.view.dataset;

/** One slice of a pie: its share in thousandths, colour, range text and title. */
public class DataEntry {
    private int progress;
    private final int fillColor;
    private final String sections;
    private final String title;

    public DataEntry(int progress, int fillColor, String sections, String title) {
        this.progress = progress;
        this.fillColor = fillColor;
        this.sections = sections;
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFillColor() {
        return fillColor;
    }

    public String getSections() {
        return sections;
    }

    public String getTitle() {
        return title;
    }
}
