/*
 * Base RecyclerView holder for rows bound to a UserLoginRecord together with its position.
 */
package com.iqiyi.pui.account.change.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.psdk.base.model.UserLoginRecord

abstract class PsdkParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(data: UserLoginRecord, position: Int)
}
