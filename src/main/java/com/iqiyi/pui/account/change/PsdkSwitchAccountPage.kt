/*
 * Shows the cached login records in a list and lets the user select and delete them. The presenter
 * reads the cache and the adapter renders it. The presenter calls back through the PsdkSwitchView
 * methods to show loading, replace the list, toast or open the login page. isEditing drives three
 * things: the bottom delete bar, the delete tip, and the host's top-right text, which switches
 * between 管理 and 取消. Host views are reached with null-safe calls, so with no host activity those
 * updates do nothing. A user tracker asks the presenter to refresh when the logged-in user
 * changes.
 */
package com.iqiyi.pui.account.change

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.ToastUtils
import com.iqiyi.psdk.base.login.UserLoginRecord
import com.iqiyi.psdk.base.utils.PBPingback
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper
import com.iqiyi.pui.account.change.base.AbsPsdkNewBaseFragment
import com.iqiyi.pui.account.change.mvp.PsdkSwitchPresenter
import com.iqiyi.pui.account.change.mvp.PsdkSwitchView
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.basecore.widget.BottomDeleteView
import org.velreren.video.module.event.passport.UserTracker

class PsdkSwitchAccountPage : AbsPsdkNewBaseFragment() , BottomDeleteView.OnDelClickListener, PsdkSwitchView {

  companion object PsdkSwitchAccountCompanion {
    fun newInstance(): PsdkSwitchAccountPage {
      return PsdkSwitchAccountPage()
    }
  }

  private lateinit var recyclerView:RecyclerView
  private lateinit var bottomDeleteView:BottomDeleteView
  private lateinit var switchAdapter:PsdkSwitchAdapter
  /**
   * True while the selection layout is shown. handleBackPress reads it to decide whether back only
   * leaves edit mode.
   */
  private var isEditing = false
  private lateinit var delNotifyTipTv:TextView
  /**
   * Created in initViews and stopped in onDestroyView.
   */
  private var userTracker:UserTracker? = null
  private val presenter = PsdkSwitchPresenter()

  /**
   * 重置编辑状态
   */
  private fun resetEditState() {
    // This updates only the fragment's own views and the title text. onClearClick and
    // onDeleteClick call it just before the adapter deletes records.
    isEditing = false
    updateBottomDeleteView(false)
    updateDelNotifyTip(false)
    updateManageButton(false)
  }

  /**
   * 获取缓存的用户列表
   */
  private fun getCachedUserList(): List<UserLoginRecord> {
    return presenter.loadCacheUserInfo()
  }

  /**
   * 取消或 管理点击，取消管理的状态
   */
  private fun toggleEditState() {
    onEnterEditState(!isEditing)
  }

  /**
   * 启动userTracker监听用户变化
   */
  private fun initUserTracker() {
    userTracker = object :UserTracker(){
      override fun onCurrentUserChanged(lastUserInfo: UserInfo?, currentUserInfo: UserInfo?) {
        val currentUserId = currentUserInfo?.loginResponse?.userId
        val lastUserId = lastUserInfo?.loginResponse?.userId
        // The request is made only when both ids are known and they differ. For example, user A to
        // user B triggers it, A to A does not, and a null previous user does not.
        if (currentUserId != null && lastUserId != null && currentUserId != lastUserId) {
          presenter.requestOldUserOptKeyAndUpdate(currentUserInfo)
        }
      }
    }
  }

  /**
   * 更新管理按钮
   */
  private fun updateManageButton(isEditing: Boolean) {
    if (isEditing) {
      getPsdkActivity()?.getTopRightTv()?.text = "取消"
    } else {
      getPsdkActivity()?.getTopRightTv()?.text = "管理"
    }
  }

  /**
   * 更新底部删除视图
   */
  private fun updateBottomDeleteView(show: Boolean) {
    if (!show) {
      // When hidden, the counter is reset to 0 of 0, so the next time edit mode is entered it
      // shows no leftover selection count.
      bottomDeleteView.updateNum(0, 0, true)
    }
    bottomDeleteView.visibility = if (show) View.VISIBLE else View.GONE
  }

  /**
   * 更新删除提示
   */
  private fun updateDelNotifyTip(show: Boolean) {
    delNotifyTipTv.visibility = if (show) View.VISIBLE else View.GONE
  }

  /**
   * 更新顶部右侧按钮显示状态
   */
  private fun updateTopRightVisibility(show: Boolean) {
    getPsdkActivity()?.getTopRightTv()?.visibility = if (show) View.VISIBLE else View.GONE
  }

  override fun getLayoutId(): Int {
    return R.layout.psdk_layout_switch_account
  }

  override fun initViews(rootView:View) {
    recyclerView = rootView.findViewById(R.id.psdk_switch_recycle)
    bottomDeleteView = rootView.findViewById(R.id.psdk_switch_bottom_select)
    bottomDeleteView.setOnDelClickListener(this)
    updateBottomDeleteView(false)
    delNotifyTipTv = rootView.findViewById(R.id.psdk_del_notify_tips)
    // The presenter is attached before the cache is read and the adapter is built, so it has its
    // view from the first call on.
    presenter.attachView(this)
    val cacheInfoList = getCachedUserList()
    switchAdapter = PsdkSwitchAdapter(
        context = getPsdkActivity(),
        dataList = cacheInfoList,
        presenter = presenter
    )
    recyclerView.layoutManager = LinearLayoutManager(getAttachedContext())
    recyclerView.addItemDecoration(PsdkSwitchItemDecoration(getAttachedContext()))
    recyclerView.adapter = switchAdapter
    getPsdkActivity()?.getTopRightTv()?.setOnClickListener {
      toggleEditState()
    }
    initUserTracker()
    getPsdkActivity()?.getTopTitleTv()?.text = "切换账号"
    // The manage button appears only when there is more than one record: one record hides it, two
    // show it. isEditing is still false here, so the text reads 管理.
    updateTitleBarState(switchAdapter.dataList.size > 1, isEditing)
    PBPingback.sendActPingback("switchlg")
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears the flag that openLoginPageForAdd set.
    PsdkSwitchLoginHelper.setFromSwitchStuff(false)
    presenter.detachView()
  }

  public fun handleBackPress():Boolean {
    // Returns true only when the press was used to leave edit mode. The host then skips its
    // default back handling.
    if (isEditing) {
      onEnterEditState(false)
      return true
    }
    return false
  }


  override fun onCancelSelectAllClick() {
    switchAdapter.onSelectedAll(false)
  }

  override fun onClearClick() {
    // Edit mode is cleared before the adapter removes the other records.
    resetEditState()
    switchAdapter.delAllOtherLoginInfo()
  }

  override fun showLoading() {
    getPsdkActivity()?.showLoginLoadingBar(null)
  }

  override fun dismissLoading() {
    getPsdkActivity()?.dismissLoadingBar()
  }

  override fun openLoginPageForAdd() {
    // The flag is set before the login page opens and is cleared again in onDestroy.
    PsdkSwitchLoginHelper.setFromSwitchStuff(true)
    LiteAccountActivity.show(getContext(), 60)
  }

  override fun onNumChange(num: Int,totalNum:Int) {
    // Called as selections change, so the bar shows, for example, 2 of 5 selected.
    bottomDeleteView.updateNum(num,totalNum,true)
  }

  override fun showToast(strId: Int) {
    ToastUtils.showToast(getPsdkActivity(), strId)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    userTracker?.stopTracking()
  }

  override fun onSelectAllClick() {
    switchAdapter.onSelectedAll(true)
  }

  override fun onEnterEditState(isShow: Boolean) {
    isEditing = isShow
    updateBottomDeleteView(isShow)
    switchAdapter.showSelectLayout(isShow)
    // During the toggle the top-right button stays visible whatever the record count.
    updateTopRightVisibility(true)
    updateManageButton(isEditing)
    updateDelNotifyTip(isEditing)
  }

  override fun onDeleteClick() {
    val selected = switchAdapter.getToDelDataSize()
    // With nothing selected, delete does nothing and edit mode stays on.
    if (selected == 0) {
      return
    }
    resetEditState()
    switchAdapter.delSelectedLoginInfo()
  }

  override fun onDataListChanged(dataList: List<UserLoginRecord>) {
    switchAdapter.updateDataList(dataList)
    // With one or zero records left the button is hidden, but isEditing is not changed here.
    updateTopRightVisibility(dataList.size > 1)
    updateManageButton(isEditing)
  }

  /**
   * 管理按钮显示还是取消按钮显示，覆盖[这个是显示在最右侧]
   * @param isShowTopRight  是还是否
   * @param isEditingState  这个是编辑状态或者管理状态
   */
  fun updateTitleBarState(isShowTopRight:Boolean,isEditingState:Boolean) {
    // The button is shown or hidden from the argument alone, and the text is set from the given
    // editing state.
    getPsdkActivity()?.getTopRightTv()?.visibility = if (isShowTopRight) View.VISIBLE else View.GONE
    updateManageButton(isEditingState)
  }
}
