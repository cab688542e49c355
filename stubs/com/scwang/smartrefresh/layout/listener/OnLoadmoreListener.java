// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any
// registry: told when the user has pulled the content up past its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
