package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import android.os.Bundle
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.data.SportDataViewModel
import cn.zalvelio.www.ezonrunning.di.component.DaggerActivityComponent
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule
import com.yxy.lib.base.ui.base.BaseFragment
import javax.inject.Inject

/**
 * The base of a sport detail screen's pages: they share the screen's SportDataViewModel.
 */
abstract class DetailFragment : BaseFragment() {

    @Inject
    lateinit var viewModel: SportDataViewModel

    override fun initView(savedInstanceState: Bundle?) {
        DaggerActivityComponent.builder().activityModule(ActivityModule(requireActivity())).build().inject(this)
        showPage()
    }

    protected abstract fun showPage()
}
