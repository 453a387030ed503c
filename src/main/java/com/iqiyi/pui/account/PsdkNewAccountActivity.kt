/*
 * Hosts the switch-account fragment under a skinned title bar with an immersive status bar.
 * onCreate inflates the layout, binds the title bar, sets up the status bar and registers both
 * bars with the skin manager, then adds the fragment once under a fixed tag. The fragment drives
 * the title bar through getTopRightTv and getTopTitleTv, so initView must have run before it calls
 * them. The back key goes to the fragment first, and onDestroy undoes the immersion and the skin
 * registration.
 */
package com.iqiyi.pui.account

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.iqiyi.pui.account.change.PsdkSwitchAccountPage
import com.velreren.baselib.immersion.ImmersionBar
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.base.AccountBaseActivity
import org.velreren.video.qyskin.QYSkinManager
import org.velreren.video.qyskin.view.SkinStatusBar
import org.velreren.video.router.annotation.RouterMap
import psdk.v.PSTB

@RouterMap(
  registry = "103_700", value = ["iqiyi://router/passport_new"]
)
class PsdkNewAccountActivity : AccountBaseActivity() {
  companion object {
    /**
     * Both the status bar and the title bar are registered with the skin manager under this key,
     * so one unregister call in unRegisterStatusBarSkin removes both.
     */
    const val TAG = "PsdkNewAccountActivity: "
  }

  private lateinit var mSkinTitleBar: PSTB
  private lateinit var mTopRightTv: TextView

  /**
   * Both getters read lateinit views set in initView, so calling them before onCreate has run
   * throws.
   */
  public fun getTopRightTv(): TextView {
    return mTopRightTv
  }

  public fun getTopTitleTv(): TextView {
    return mSkinTitleBar.titleView
  }

  /**
   * 沉浸式状态栏
   */
  private fun initTitleBar() {
    // This reads mSkinTitleBar, which is why onCreate calls initView first.
    ImmersionBar.with(this).statusBarView(R.id.status_bar_mask).init()
    val statusBar = findViewById<SkinStatusBar>(R.id.status_bar_mask)
    statusBar.setNeedUI2020(true)
    mSkinTitleBar.setNeedUI2020(true)
    QYSkinManager.getInstance().register(PsdkNewAccountActivity.TAG, statusBar)
    QYSkinManager.getInstance().register(PsdkNewAccountActivity.TAG, mSkinTitleBar)
  }

  private fun initView() {
    mSkinTitleBar = this.findViewById(R.id.skin_title_bar)
    mTopRightTv = mSkinTitleBar.rightTv
    mTopRightTv.setTextColor(ContextCompat.getColor(this, R.color.base_level1_CLR))
    mSkinTitleBar.logoView.setOnClickListener {
      finish()
    }
  }

  private fun loadFragment() {
    // If a fragment with this tag already exists, for example one restored after the activity is
    // recreated, no second instance is added. The tag must match the one looked up in onKeyDown.
    if (supportFragmentManager.findFragmentByTag("PsdkSwitchAccountPage: ") == null) {
      supportFragmentManager.beginTransaction()
          .replace(R.id.psdk_new_layout, PsdkSwitchAccountPage.newInstance(), "PsdkSwitchAccountPage: ")
          .commit()
    }
  }

  private fun unRegisterStatusBarSkin() {
    ImmersionBar.with(this).destroy()
    QYSkinManager.getInstance().unregister(PsdkNewAccountActivity.TAG)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.psdk_new_account_activity)
    initView()
    initTitleBar()
    loadFragment()
  }

  override fun onDestroy() {
    super.onDestroy()
    unRegisterStatusBarSkin()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      val f = supportFragmentManager.findFragmentByTag("PsdkSwitchAccountPage: ")
      if (f is PsdkSwitchAccountPage) {
        // A true result means the page consumed the back press by leaving edit mode, so the
        // activity stays open.
        if (f.handleBackPress()) {
          return true
        }
      }
    }
    // Any other key, or a back press the page did not consume, gets the default handling, which
    // for back finishes the activity.
    return super.onKeyDown(keyCode, event)
  }
}
