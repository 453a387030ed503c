/*
 * Draws a thin divider in the base_line_CLR color under the visible rows of a RecyclerView,
 * running from a 72dp left inset to each row's right edge.
 */
package com.iqiyi.pui.account.change

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.psdk.base.utils.StringUtils2
import org.velreren.android.video.ui.account.R

class PsdkSwitchItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    private val PADDING_LEFT by lazy {
        StringUtils2.dp2px(context, 72f)
    }
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.base_line_CLR)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Loops over childCount - 1 children, so the last visible row gets no line; each line sits
        // at the row's bottom, which is top plus height.
        repeat((parent.childCount - 1)) {
            val view = parent.getChildAt(it)
            val positionX = (view.top + view.height).toFloat()
            c.drawLine(
                PADDING_LEFT,
                positionX,
                view.right.toFloat(),
                positionX,
                paint
            )
        }
    }
}
