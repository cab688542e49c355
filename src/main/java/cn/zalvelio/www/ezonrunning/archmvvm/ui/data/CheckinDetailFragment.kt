package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.CheckinPageFragment

/**
 * The kilometre splits on the indoor detail screen, as CheckinPageFragment shows them.
 */
class CheckinDetailFragment : CheckinPageFragment()
