/*
 * Shows the saved login records as a switch-account list, with an optional trailing row that opens
 * the add-account login page. Row holders call back into the adapter, which forwards switch,
 * delete, count and edit-mode events to the presenter. Delete mode, toggled by showSelectLayout,
 * shows checkboxes and collects the chosen records in a set. delSelectedLoginInfo then removes
 * them from dataList, updates the cache and asks the presenter to delete each one's token.
 * currentUserId marks the logged-in record, which can't be switched to or selected.
 */
package com.iqiyi.pui.account.change

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.utils.ToastUtils
import com.iqiyi.psdk.base.PsdkUtils
import com.iqiyi.psdk.base.model.UserLoginRecord
import com.iqiyi.psdk.base.utils.PreferenceUtils
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.pui.account.PsdkNewAccountActivity
import com.iqiyi.pui.account.change.mvp.PsdkSwitchContract.IPresenter
import com.iqiyi.pui.account.change.viewholder.PsdkParentViewHolder
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView

class PsdkSwitchAdapter(
    private val newAccountActivity: PsdkNewAccountActivity?,
    val dataList: MutableList<UserLoginRecord>,
    private val presenter: IPresenter
) : RecyclerView.Adapter<PsdkParentViewHolder>() {
    /**
     * TYPE_LOGIN_USER rows come from dataList; TYPE_LOGIN_DEFAULT is the add-account row after
     * them.
     */
    companion object {
        const val TAG: String = "PsdkSwitchAdapter: "
        const val TYPE_LOGIN_USER = 1
        const val TYPE_LOGIN_DEFAULT = 2
    }

    private var isDeleteState = false
    /**
     * Records queued for deletion; because it is a set, ticking the same record twice queues it
     * only once.
     */
    private var underDeleteBookInfo: HashSet<UserLoginRecord> = HashSet()
    private var currentUserId: String = PsdkUtils.getUserId()
    /**
     * One less than the record count, since the select-all paths never queue the current user's
     * record; it is reported to the presenter as the selectable total.
     */
    private val canDeleteTotalSize: Int
        get() = dataList.size - 1

    private fun addDeleteUserInfo(deleteInfo: UserLoginRecord) {
        underDeleteBookInfo.add(deleteInfo)
        notifySelectNumChange()
    }

    /**
     * With three or more records, getItemCount drops the add-account row.
     */
    private fun isExceedMaxNum(): Boolean {
        return dataList.size >= 3
    }

    /**
     * Sends one delete request per queued token, then shows the success toast once, even when the
     * set is empty.
     */
    private fun notifyRemoteToDelete() {
        for (deleteBean: UserLoginRecord in underDeleteBookInfo) {
            presenter.deleteOldOptKey(deleteBean.token)
        }
        ToastUtils.showToast(newAccountActivity, R.string.psdk_delete_success)
    }

    private fun notifySelectNumChange() {
        presenter.onNumChange(underDeleteBookInfo.size, canDeleteTotalSize)
    }

    private fun openLiteLoginPage() {
        presenter.openLoginPageForAdd()
    }


    private fun removeUserInfo(deleteInfo: UserLoginRecord) {
        underDeleteBookInfo.remove(deleteInfo)
        notifySelectNumChange()
    }

    private fun switchLoginByToken(record: UserLoginRecord) {
        presenter.switchLogin(record.token)
    }

    /**
     * Queues every record except the logged-in one, then deletes them in one pass; three records
     * with one current leave only the current record.
     */
    fun delAllOtherLoginInfo() {
        for (item: UserLoginRecord in dataList) {
            if (item.userId != currentUserId) {
                underDeleteBookInfo.add(item)
            }
        }
        delSelectedLoginInfo()
    }

    /**
     * The order matters: the list is pruned before the cache is written, and the remote deletes
     * read the queue, so clearing it must come last. The top-right action stays visible only while
     * more than one record remains.
     */
    fun delSelectedLoginInfo() {
        isDeleteState = false
        dataList.removeAll(underDeleteBookInfo)
        notifyDataSetChanged()
        newAccountActivity?.topRightTv?.visibility = if (dataList.size > 1) View.VISIBLE else View.GONE
        presenter.updateCacheLoginInfo(dataList)
        notifyRemoteToDelete()
        underDeleteBookInfo.clear()
    }

    /**
     * Outside delete mode and below three records, an extra add-account row follows the data; for
     * example, 2 records give 3 items.
     */
    override fun getItemCount(): Int {
        return if (isDeleteState || isExceedMaxNum()) {
            dataList.size
        } else {
            dataList.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isDeleteState -> {
                TYPE_LOGIN_USER
            }
            // A position equal to the size is reachable only when getItemCount added the trailing
            // row.
            dataList.size == position -> {
                TYPE_LOGIN_DEFAULT
            }
            else -> {
                TYPE_LOGIN_USER
            }
        }
    }

    fun getToDelDataSize(): Int {
        return underDeleteBookInfo.size
    }

    /**
     * Sets every record's flag, the current user's included, but only other users enter the queue,
     * and bindData keeps the current user's box unchecked. Deselecting empties the whole queue.
     */
    fun onSelectedAll(isSelectedAll: Boolean) {
        for (book: UserLoginRecord in dataList) {
            book.isSelected = isSelectedAll
        }
        notifyDataSetChanged()
        if (isSelectedAll) {
            for (item: UserLoginRecord in dataList) {
                if (item.userId != currentUserId) {
                    underDeleteBookInfo.add(item)
                }
            }
        } else {
            underDeleteBookInfo.clear()
        }
        notifySelectNumChange()
    }

    override fun onBindViewHolder(holder: PsdkParentViewHolder, position: Int) {
        // The trailing "add account" item is bound with an empty record
        holder as? PsdkLoginViewHolder
            ?: return holder.bindData(UserLoginRecord(), position)
        val curBook = dataList[position]
        holder.bindData(curBook, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PsdkParentViewHolder {
        if (viewType == TYPE_LOGIN_USER) {
            return PsdkLoginViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.psdk_item_switch_account, parent, false)
            )
        }
        return PsdkAddViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.psdk_item_add_other_account, parent, false)
        )
    }

    /**
     * Returns early if the mode is unchanged. Entering or leaving resets every row's selection;
     * leaving also empties the queue and reports a count of zero.
     */
    fun showSelectLayout(isShow: Boolean) {
        if (isDeleteState == isShow) return
        isDeleteState = isShow
        dataList.forEach {
            it.apply {
                isShowSelectView = isDeleteState
                isSelected = false
            }
        }
        if (!isDeleteState) {
            underDeleteBookInfo.clear()
            notifySelectNumChange()
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the contents in place, so the list passed to the constructor stays the one in use;
     * also re-reads the logged-in user.
     */
    fun updateDataList(newDataList: List<UserLoginRecord>) {
        this.dataList.run {
            clear()
            addAll(newDataList)
        }
        currentUserId = PsdkUtils.getUserId()
        notifyDataSetChanged()
    }

    inner class PsdkAddViewHolder(itemView: View) : PsdkParentViewHolder(itemView) {
        override fun bindData(curBook: UserLoginRecord, position: Int) {
            itemView.setOnClickListener {
                openLiteLoginPage()
            }
        }
    }


    inner class PsdkLoginViewHolder(itemView: View) : PsdkParentViewHolder(itemView) {
        private val userIconIv: QiyiDraweeView = itemView.findViewById(R.id.psdk_user_icon)
        private val currentUserTipsView: View = itemView.findViewById(R.id.psdk_show_little_circle)
        private val userNickNameTv: TextView = itemView.findViewById(R.id.psdk_show_nickname)
        private val userPhoneNumTv: TextView = itemView.findViewById(R.id.psdk_show_phonenum)
        private val userVipLevelLogoIv: QiyiDraweeView = itemView.findViewById(R.id.psdk_show_vip_level)
        private val currentLoginTipsTv: TextView = itemView.findViewById(R.id.psdk_show_cur_login)
        private val checkBox: CheckBox = itemView.findViewById(R.id.psdk_switch_bottom_layout)
        private val maskLayoutView = itemView.findViewById<FrameLayout>(R.id.phone_book_info_mask)
        override fun bindData(curBook: UserLoginRecord, position: Int) {
            val isCurrentUser = currentUserId == curBook.userId
            userIconIv.setImageURI(curBook.iconUrl)
            currentUserTipsView.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
            userNickNameTv.text = curBook.nickname
            userPhoneNumTv.text = curBook.userId
            // A non-empty VIP level shows the logo and widens the nickname's end margin to 24dp to
            // leave room for it; otherwise the margin is 6dp. marginEnd is available from API 17.
            if (!StringUtils2.isEmpty(curBook.vipLevel)){
                val vipLogoUrl = PreferenceUtils.getVipLogoUrl()
                userVipLevelLogoIv.visibility = View.VISIBLE
                userVipLevelLogoIv.setImageURI(vipLogoUrl)
                if (Build.VERSION.SDK_INT >= 17) {
                    (userNickNameTv.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = StringUtils2.dp2px(24f)
                }
            } else {
                userVipLevelLogoIv.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= 17) {
                    (userNickNameTv.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = StringUtils2.dp2px(6f)
                }
            }
            currentLoginTipsTv.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
            // In delete mode a tap flips the checkbox, whose change listener updates the queue,
            // and copies the state into the record so a rebind restores it. The current user's row
            // ignores taps.
            itemView.setOnClickListener {
                if (isCurrentUser){
                    return@setOnClickListener
                }
                if (isDeleteState) {
                    val curState = !checkBox.isChecked
                    checkBox.isChecked = curState
                    dataList[position].isSelected = curState
                } else {
                    switchLoginByToken(curBook)
                }
            }
            itemView.isEnabled = !isCurrentUser
            // The mask covers the current user's row only in delete mode.
            maskLayoutView.visibility = if (isCurrentUser && isDeleteState) View.VISIBLE else View.GONE
            // A long press outside delete mode asks the presenter to enter edit mode and consumes
            // the event.
            itemView.setOnLongClickListener {
                if (!isDeleteState){
                    presenter.onEnterEditState(true)
                    return@setOnLongClickListener true
                }
                false
            }
            // This is attached before the checked state is restored below, so restoring a changed
            // state also adds the record to the queue or removes it.
            checkBox.setOnCheckedChangeListener { _: CompoundButton, isChecked ->
                if(isCurrentUser) return@setOnCheckedChangeListener
                if (isChecked) {
                    addDeleteUserInfo(curBook)
                } else {
                    removeUserInfo(curBook)
                }
            }
            // Outside delete mode the box is hidden and unchecked; in delete mode its visibility
            // follows isShowSelectView, which showSelectLayout sets.
            if (isDeleteState) { //删除
                checkBox.visibility = if (curBook.isShowSelectView) View.VISIBLE else View.GONE
                checkBox.isChecked = if (isCurrentUser) false else curBook.isSelected
            } else {
                checkBox.visibility = View.GONE
                checkBox.isChecked = false
            }
        }
    }
}
