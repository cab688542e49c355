package cn.zalvelio.www.ezonrunning.view;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the result lists, with the add duration its callers set.
 */
public class BottomInItemAnimator extends DefaultItemAnimator {
}
