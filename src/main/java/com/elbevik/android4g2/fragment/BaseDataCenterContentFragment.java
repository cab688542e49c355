/*
 * Base for data-center fragments that show one page at a time: showPage stores a new index and
 * calls the subclass's performShowPage only when the index differs from the stored one.
 */
package com.elbevik.android4g2.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseDataCenterContentFragment extends Fragment {

    protected int pageIndex;

    public BaseDataCenterContentFragment() {

    }

    public int getPageIndex() {
        return pageIndex;
    }


    public void showPage(int pageIndex) {
        if (this.pageIndex != pageIndex) {
            this.pageIndex = pageIndex;
            performShowPage(this.pageIndex);
        }
    }

    public abstract void performShowPage(int pageIndex);


    public abstract void reflash();

    public abstract void clearData();

}
