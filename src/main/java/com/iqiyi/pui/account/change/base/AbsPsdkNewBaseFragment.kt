/*
 * Base fragment that inflates a layout chosen by the subclass and passes it to initViews before
 * returning it. onAttach records the host context, and also the host activity but only when it is
 * a PsdkNewAccountActivity, so getPsdkActivity returns null under any other host.
 */
package com.iqiyi.pui.account.change.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.iqiyi.pui.account.PsdkNewAccountActivity

abstract class AbsPsdkNewBaseFragment : Fragment() {

    private lateinit var context: Context
    private var activity: PsdkNewAccountActivity? = null

    /**
     * Backed by a lateinit field, so calling this before onAttach throws
     * UninitializedPropertyAccessException.
     */
    protected fun getAttachedContext(): Context = context

    protected fun getPsdkActivity(): PsdkNewAccountActivity? = activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        if (context is PsdkNewAccountActivity) {
            activity = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initViews runs inside onCreateView, before onViewCreated, so subclasses set up the fresh
        // view here.
        val view = inflater.inflate(getLayoutId(), null)
        initViews(view)
        return view
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews(view: View)
}
