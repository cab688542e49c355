package cn.zalvelio.www.ezonrunning.archmvvm.ui.ezonteam.trainingcamp

import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The comments on a training camp's sport data, a screen of the training camps that the detail
 * screens' component names; nothing in the app opens it yet.
 */
class TrainingCampDataCommentListActivity : BaseActivity()
