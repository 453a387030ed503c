/*
 * A bottom bar with a delete button and a select-all toggle that report taps to an
 * OnDelClickListener. Each button's tag holds a "0" or "1" state, where "1" means every item is
 * selected, and updateNum sets both tags from the selected and total counts. A tap on the toggle
 * flips its own tag and label before calling the listener. A tap on delete chooses between clear
 * and delete from the delete button's tag.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.display.ViewDensityUtils;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.widget.R;

public class BottomDeleteView extends LinearLayout implements View.OnClickListener {
	private Button mDeleteBtn = null;
	private Button mSelectBtn = null;
	private OnDelClickListener mOnDelClickListener = null;
	/**
	 * Custom label for the delete button; when it is empty, updateNum falls back to the default
	 * string resource.
	 */
	private String mDeleteText;

	public BottomDeleteView(Context context) {
		super(context);
		initView(context);
		initListener();
	}

	public BottomDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initListener();
	}

	private void initListener(){
		// Listeners are attached only when inflation found both buttons, so a failed inflate
		// leaves the bar unresponsive to taps.
		if(mDeleteBtn != null && mSelectBtn != null){
			mDeleteBtn.setOnClickListener(this);
			mSelectBtn.setOnClickListener(this);
		}
	}

	private void initView(Context context){
		View view = ViewDensityUtils.inflateView(context, R.layout.phone_bottom_del_menu_layout, this);
		if(view != null){
			mDeleteBtn = (Button) view.findViewById(R.id.phone_menu_item_delete);
			mSelectBtn = (Button) view.findViewById(R.id.phone_menu_item_select_all);
			// Both tags start at "0", the not-all-selected state.
			mSelectBtn.setTag("0");
			mDeleteBtn.setTag("0");
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.phone_menu_item_delete){
			if(mOnDelClickListener != null){
				// updateNum sets "1" on delete only when all items are selected, so in that state
				// the tap becomes a clear request instead of a delete.
				if("1".equals(view.getTag())){
					mOnDelClickListener.onClearClick();
				}else if("0".equals(view.getTag())){
					mOnDelClickListener.onDeleteClick();
				}
			}
		}else if(id == R.id.phone_menu_item_select_all){
			if(mOnDelClickListener != null){
				if("1".equals(view.getTag())){
					// Flips the toggle's tag here, but the delete tag stays as it is until the
					// caller reports new counts through updateNum.
					view.setTag("0");
					mSelectBtn.setText(R.string.phone_bottom_select_all_text);
					mOnDelClickListener.onCancelSelectAllClick();
				}else if("0".equals(view.getTag())){
					view.setTag("1");
					mSelectBtn.setText(R.string.phone_bottom_unselect_all_text);
					mOnDelClickListener.onSelectAllClick();
				}
			}
		}
	}

	public void setDeleteBtnText(String text){
		this.mDeleteText = text;
		mDeleteBtn.setText(text);
	}

	public void setOnDelClickListener(OnDelClickListener listener){
		mOnDelClickListener = listener;
	}

	/**
	 * Updates the delete button text and the select-all state for the current selection.
	 * @param selectedNum
	 * @param totalSize
	 * @param numShow whether the selected count is shown in the delete button
	 */
	public void updateNum(int selectedNum,int totalSize,boolean numShow){
		if(mDeleteBtn != null && mSelectBtn != null){
			String delText = null;
			// Example: mDeleteText "Remove", selectedNum 3 and numShow true pass "Remove" and "3"
			// into the with-number format string; with no custom text, the default label takes the
			// place of "Remove".
			if(selectedNum > 0){
				if(numShow){
					if(!StringUtils.isEmpty(mDeleteText)){
						delText = String.format(getContext().getString(R.string.phone_bottom_delete_text_with_num),
								mDeleteText, selectedNum+"");
					}else{
						delText = String.format(getContext().getString(R.string.phone_bottom_delete_text_with_num),
								getContext().getResources().getString(R.string.phone_bottom_delete_text_with_no_num), selectedNum+"");
					}
				}else{
					if(!StringUtils.isEmpty(mDeleteText)){
						delText = mDeleteText;
					}else{
						delText = getContext().getResources().getString(R.string.phone_bottom_delete_text_with_no_num);
					}
				}
				// Text colour shows whether anything is selected: the select colour for one or
				// more items, the unselect colour for none.
				mDeleteBtn.setTextColor(getContext().getResources().getColor(R.color.phone_bottom_delete_select_text_color));
			}else{
				if(!StringUtils.isEmpty(mDeleteText)){
					delText = mDeleteText;
				}else{
					delText = getContext().getResources().getString(R.string.phone_bottom_delete_text_with_no_num);
				}
				mDeleteBtn.setTextColor(getContext().getResources().getColor(R.color.phone_bottom_delete_unselect_text_color));
			}
			mDeleteBtn.setText(delText);

			// Both tags become "1" only when every item is selected; zero of zero counts as not
			// all selected, so an empty list keeps the select-all label.
			if(selectedNum == totalSize && selectedNum > 0){
				mSelectBtn.setText(R.string.phone_bottom_unselect_all_text);
				mSelectBtn.setTag("1");
				mDeleteBtn.setTag("1");
			}else{
				mSelectBtn.setText(R.string.phone_bottom_select_all_text);
				mSelectBtn.setTag("0");
				mDeleteBtn.setTag("0");
			}
		}
	}

	/**
	 * 删除按钮 全选/反选 回调接口
	 */
	public interface OnDelClickListener{
		/**
		 * 删除按钮回调接口
		 */
		void onDeleteClick();

		/**
		 * 全选按钮回调接口
		 */
		void onSelectAllClick();

		/**
		 * 清空按钮回调接口
		 */
		void onClearClick();

		/**
		 * 取消全选按钮回调接口
		 */
		void onCancelSelectAllClick();
	}
}
