package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.CirclePageFragment

/**
 * The laps on the indoor detail screen, as CirclePageFragment shows them.
 */
class CircleDetailFragment : CirclePageFragment()
