package cn.zalvelio.www.ezonrunning.ui.common;

/**
 * A screen that hosts the app's pages (MainActivity, with its pager and drawer).
 */
public interface PageHost {
}
