/*
 * Shows whether the user's account is linked to Strava and lets the user link or unlink it.
 * initView injects the PersonInfoViewModel, observes its loading and user-info LiveData, and asks
 * it to load the user. Each user-info emission passes the refresh token to refreshStravaStatus,
 * which sets the row's label and rebinds its click. With no token, a tap opens WebActivity on the
 * authorization page, and the returned code comes back through onActivityResult to
 * updateStravaCode. With a token, a tap offers a confirm dialog that sends an empty code.
 */
package cn.zalvelio.www.ezonrunning.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel
import cn.zalvelio.www.ezonrunning.di.component.DaggerInjectionComponent
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog
import cn.zalvelio.www.ezonrunning.view.LineItemView
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.ui.base.InitLayoutRes
import com.yxy.lib.base.utils.EZLog
import javax.inject.Inject

@InitLayoutRes(layoutId = R.layout.activity_third_set, titleBarId = cn.zalvelio.www.http.R.id.title_bar)
class ThirdPartyApplicationActivity : BaseActivity() {

    @Inject
    lateinit var personInfoViewModel: PersonInfoViewModel

    private val homeUrl = "http://www.redirect.example"
    private val stravaClientId = "YOUR_STRAVA_CLIENT_ID"
    /**
     * Authorization page opened in WebActivity; the redirect target sits inside the query and is
     * also passed to WebActivity as its own argument.
     */
    private val stravaAuthUrl = "https://www.strava.com/oauth/authorize?response_type=code&client_id=$stravaClientId&redirect_uri=$homeUrl&approval_prompt=auto&scope=view_private,write"
    /**
     * Request code that onActivityResult matches to recognize the reply from the authorization
     * page.
     */
    private val stravaRequestCode = 1001


    /**
     * Runs on every user-info emission, and an empty token counts as not connected. The click
     * listener is replaced each time, so a tap always acts on the latest token rather than on one
     * captured from an earlier emission.
     */
    private fun refreshStravaStatus(refreshToken:String) {
        if(TextUtils.isEmpty(refreshToken)){
            showStravaNotConnected()
        }else{
            showStravaConnected()
        }
        findViewById<LineItemView>(R.id.lineview_strava).setOnClickListener {
            if (TextUtils.isEmpty(refreshToken)) {
                WebActivity.startForResult(this@ThirdPartyApplicationActivity, stravaRequestCode, stravaAuthUrl, homeUrl)
            } else {
                MessageDialog(this@ThirdPartyApplicationActivity).apply {
                    setMessage(this@ThirdPartyApplicationActivity.getString(R.string.strava_tip))
                    setOkText(this@ThirdPartyApplicationActivity.getString(R.string.text_sure))
                    setCancelText(this@ThirdPartyApplicationActivity.getString(R.string.text_cancel))
                    setListener(object :EnterCancelListener{
                        override fun onEnter() {
                            // Confirming sends an empty code to the view model, which is the path
                            // this screen uses to unlink.
                            personInfoViewModel.updateStravaCode("")
                        }

                        override fun onCancel() {
                        }
                    })
                    show()
                }
            }
        }
    }

    private fun showStravaConnected() {
        findViewById<LineItemView>(R.id.lineview_strava).setLineRightText(getString(R.string.str_strava_success_recent))
        findViewById<LineItemView>(R.id.lineview_strava).setLineRightTextColor(getColorFromAttr(R.attr.ezon_title_text_color))
    }

    private fun showStravaNotConnected() {
        findViewById<LineItemView>(R.id.lineview_strava).setLineRightText(getString(R.string.str_not_strava_permision))
        findViewById<LineItemView>(R.id.lineview_strava).setLineRightTextColor(getColorFromAttr(R.attr.sport_color_run))
    }

    override fun initView(savedInstanceState: Bundle?) {
        DaggerInjectionComponent.builder().activityModule(ActivityModule2(this)).build().inject(this)
        observeToast(personInfoViewModel)
        // Shows the progress indicator or force-hides it, following the view model's loading
        // state.
        personInfoViewModel.loaddingLiveData.observe(this, Observer {
            if (it.isLoading()) {
                showLoading()
            } else {
                hideLoadingForce()
            }
        })
        personInfoViewModel.getUserInfoLiveData().observe(this,androidx.lifecycle.Observer {
            //strava的信息
            refreshStravaStatus(it.stravaRefreshToken)
            EZLog.d("ThirdPartyApplicationActivity  stravaRefreshToken set : " + !TextUtils.isEmpty(it.stravaRefreshToken))
        })
        // Loading starts only after both observers are registered, so the first result reaches
        // refreshStravaStatus.
        personInfoViewModel.setEditable(false)
        personInfoViewModel.loadUserInfo(true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results and other request codes are ignored; only a non-empty code from the
        // extra is forwarded.
        if (resultCode == RESULT_OK && requestCode == stravaRequestCode) {
            data?.let {
                val stravaCode = data.getStringExtra("WebActivity.RESULT_CODE")
                stravaCode?.let {
                    // Logs only that a code arrived, never its value.
                    EZLog.d("strava code", "received")
                }
                if (!TextUtils.isEmpty(stravaCode)&&stravaCode!=null) {
                    personInfoViewModel.updateStravaCode(stravaCode)
                }
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use ThirdPartyApplicationActivity.show(context) without
         * going through Companion.
         */
        @JvmStatic
        fun show(context: Context) {
            context.startActivity(Intent(context, ThirdPartyApplicationActivity::class.java))
        }
    }
}
