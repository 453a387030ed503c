/*
 * Shows recharge amount choices as RecyclerView tiles, one of which may be selected, with the last
 * tile used for a custom amount the user types. Selection is kept both in each Qidou's checked
 * flag and in selectindex. A tap updates both, calls the OnQidouSelectListener and redraws the
 * whole list. When the last tile is checked its EditText appears, and a TextWatcher stores the
 * typed number times 100 as that tile's amount, clamped to the QidouInfo limits. Leaving the field
 * or pressing Done reports that tile to the listener again. The Qidou objects are changed in
 * place, so the caller's list sees every edit.
 */
package com.iqiyi.commoncashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.basepay.util.NumberFormatter;

import java.util.List;

public class QidouPadAdapter extends RecyclerView.Adapter<QidouPadAdapter.QidouViewHolder> {
    /**
     * -1 means nothing is selected. The Done and focus handlers compare this against the last
     * index to decide whether to notify the listener.
     */
    private int selectindex = -1;
    private Context mContext;
    private List<QidouInfo.Qidou> mList;
    private OnQidouSelectListener mlistner;
    private QidouInfo mQidouInfo;

    public interface OnQidouSelectListener {
        void onQidouSelected(QidouInfo.Qidou selected, int index);
    }

    /**
     * selectindex is always -1 at this point, so the test reduces to a non-null list. An
     * initselectindex of -1 or of size() leaves nothing selected. The checked flags of the other
     * items are left as they come.
     */
    public QidouPadAdapter(Context context, @NonNull QidouInfo info, int initselectindex) {
        mContext = context;
        mQidouInfo = info;
        mList = info.qidouList;
        if (-1 == selectindex && mList != null) {
            if (initselectindex < 0 || initselectindex >= mList.size()) {
                return;
            }
            selectindex = initselectindex;
            mList.get(initselectindex).checked = true;
        }
    }

    /**
     * Sets checked only at selectindex and clears every other flag; with -1 it clears them all.
     */
    private void setSelectIndex() {
        for (int i = 0; i < mList.size(); i++) {
            if (i == selectindex) {
                mList.get(i).checked = true;
            } else {
                mList.get(i).checked = false;
            }
        }
    }

    @Nullable
    public QidouInfo.Qidou getItem(int position) {
        // Checks against getItemCount, so a null list, or any position out of range, returns null
        // instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setCallback(OnQidouSelectListener listener) {
        mlistner = listener;
    }

    /**
     * Ids equal positions, so an id names a slot, not a particular Qidou.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class QidouViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootPanel;
        private TextView moneyText;
        private TextView douNumber;
        private EditText amountInput;
        /**
         * Kept on the holder so the next bind can remove it. Otherwise a recycled input would keep
         * writing into the Qidou it was first bound to.
         */
        private TextWatcher amountWatcher;

        QidouViewHolder(View view) {
            super(view);
            rootPanel = view.findViewById(R.id.root_pannel);
            moneyText = view.findViewById(R.id.money);
            douNumber = view.findViewById(R.id.dou_number);
            amountInput = view.findViewById(R.id.amount_input);
        }
    }

    /**
     * Checked tiles get the same orange for both color arguments. Unchecked tiles get a light and
     * a dark gray, with 8dp corners either way.
     */
    public void showBack(QidouViewHolder holder, @NonNull final QidouInfo.Qidou qidou, final int position) {
        if (qidou.checked) {
            SkinUtils.setRoundBackground(holder.rootPanel, 0xfffc6320, 0xfffc6320, 8.0f);
        } else {
            SkinUtils.setRoundBackground(holder.rootPanel, 0xfff5f5f5, 0xff303030, 8.0f);
        }

        holder.rootPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps are ignored and the selection cannot change. Tapping
                // the tile that is already checked does nothing.
                if (mlistner != null) {
                    if (qidou.checked) {
                        return;
                    }
                    selectindex = position;
                    // The listener runs before setSelectIndex, so at that moment the passed qidou
                    // still has checked false.
                    mlistner.onQidouSelected(qidou, position);
                    setSelectIndex();
                    // A full refresh rebinds every tile, so the old and the new selection are
                    // redrawn together.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void showMoney(final QidouViewHolder holder, final QidouInfo.Qidou qidou, int position) {
        String strMoney = "¥ " + NumberFormatter.formatCents(qidou.amount);
        // The checked custom tile shows only "¥ ", because its number is typed into amountInput.
        if (qidou.checked && position == getItemCount() - 1) {
            strMoney = "¥ ";
        }
        Spannable sp_selected = new SpannableString(strMoney);
        // Character 0 is drawn at 22dp and the rest at 32dp. For "¥ " the larger span covers only
        // the space.
        sp_selected.setSpan(new AbsoluteSizeSpan(CommonUtils.dipToPx(mContext, 32.0f)),
                1, strMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp_selected.setSpan(new AbsoluteSizeSpan(CommonUtils.dipToPx(mContext, 22.0f)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.moneyText.setText(sp_selected);
        // douNumber shows the raw amount followed by the unit string, and is hidden when the
        // amount is empty.
        if (CommonUtils.isEmpty(qidou.amount)) {
            holder.douNumber.setVisibility(View.GONE);
        } else {
            String douText = qidou.amount + this.mContext.getString(R.string.p_qidou);
            holder.douNumber.setVisibility(View.VISIBLE);
            holder.douNumber.setText(douText);
        }

        if (qidou.checked) {
            if (position == getItemCount() - 1) {
                holder.amountInput.setVisibility(View.VISIBLE);
                // The old watcher is removed before the prefill below, so the setText calls here
                // trigger no watcher.
                if (holder.amountWatcher != null) {
                    holder.amountInput.removeTextChangedListener(holder.amountWatcher);
                    holder.amountWatcher = null;
                }

                try {
                    // The prefill divides the amount by 100. For example "1500" shows 15, while
                    // "50" gives 0 and leaves the field empty.
                    int oldMoney = Integer.parseInt(qidou.amount);
                    int oldYuan = oldMoney / 100;
                    if (oldYuan > 0) {
                        holder.amountInput.setText(String.valueOf(oldYuan));
                    } else {
                        holder.amountInput.setText("");
                    }
                } catch (NumberFormatException e) {
                    PayLogger.logException(e);
                    holder.amountInput.setText("");
                }
                // Each bind removes the watcher from the previous bind before adding its own. The
                // setText calls below also re-enter afterTextChanged.
                holder.amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String newText = editable.toString();
                        // Clearing the field empties the amount, so the tile holds no value until
                        // a number is typed.
                        if (CommonUtils.isEmpty(newText)) {
                            qidou.amount = "";
                            holder.douNumber.setVisibility(View.GONE);
                        } else if (newText.startsWith("0")) {
                            editable.clear();
                            qidou.amount = "";
                            holder.douNumber.setText(R.string.p_input_must_gt_0);
                            holder.douNumber.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                // Text too long for an int throws, is logged, and leaves the
                                // amount as it was before.
                                int num = Integer.parseInt(newText);
                                // The limits are divided by 100 to match the typed number, so a
                                // limit of 1000 gives 10. A limit of 0 or below turns off that
                                // side's check.
                                int min = mQidouInfo.rechargeLimitMin / 100;
                                int max = mQidouInfo.rechargeLimitMax / 100;
                                if (min > 0 && num < min) {
                                    // While the field has focus the typed text stays, so typing
                                    // "1" on the way to "15" is not replaced. The amount is
                                    // already set to min*100 here, and Done or focus loss later
                                    // rewrites the field.
                                    if (!holder.amountInput.hasFocus()) {
                                        holder.amountInput.setText(String.valueOf(min));
                                    }
                                    qidou.amount = String.valueOf(min * 100);
                                    String text = mContext.getString(R.string.p_input_min_exceed) + min;
                                    holder.douNumber.setText(text);
                                } else if (max > 0 && num > max) {
                                    // This setText re-enters the watcher. With max 200, typing 250
                                    // sets "200", the nested call stores 20000 with the normal
                                    // unit text, and this branch then replaces that text with the
                                    // exceed message.
                                    holder.amountInput.setText(String.valueOf(max)); // 修改了用户输入的值
                                    qidou.amount = String.valueOf(max * 100); // 同步到输入的奇豆数
                                    String text = mContext.getString(R.string.p_input_max_exceed) + max;
                                    holder.douNumber.setText(text);
                                } else {
                                    // A number inside the limits is stored times 100, so "15"
                                    // becomes "1500" and douNumber shows "1500" plus the unit.
                                    qidou.amount = String.valueOf(num * 100);
                                    String text = qidou.amount + mContext.getString(R.string.p_qidou);
                                    holder.douNumber.setText(text);
                                }
                                holder.douNumber.setVisibility(View.VISIBLE);
                            } catch (NumberFormatException e) {
                                PayLogger.logException(e);
                            }
                        }
                    }
                };
                holder.amountInput.addTextChangedListener(holder.amountWatcher);
                holder.amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Pressing Done writes the stored amount back as amount/100. With min 10,
                        // a typed 5 becomes 10 here.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // once typing ends the input shows the amount kept, a raised minimum too
                            if (!CommonUtils.isEmpty(qidou.amount)) {
                                holder.amountInput.setText(String.valueOf(Integer.parseInt(qidou.amount) / 100));
                            }
                            // Reports only while the custom tile is the selected one, so a tile
                            // that was tapped away is not reported.
                            if (mlistner != null) {
                                if (selectindex == getItemCount() - 1) {
                                    mlistner.onQidouSelected(qidou, selectindex);
                                }
                            }
                            InputMethodManager inputManager = (InputMethodManager) mContext.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null && inputManager.isActive()) {
                                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                        // Returning false leaves the default editor action handling in place.
                        return false;
                    }
                });
                holder.amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus does the same write-back and notification as Done, so the
                        // amount is synced however the user leaves the field.
                        if (!hasFocus) {
                            if (!CommonUtils.isEmpty(qidou.amount)) {
                                holder.amountInput.setText(String.valueOf(Integer.parseInt(qidou.amount) / 100));
                            }
                            if (mlistner != null) {
                                if (selectindex == getItemCount() - 1) {
                                    mlistner.onQidouSelected(qidou, selectindex);
                                }
                            }
                        }
                    }
                });
            } else {
                holder.amountInput.setVisibility(View.GONE);
            }
            // A checked tile is drawn in white in both color arguments, on top of the orange
            // background.
            SkinUtils.setTextColor(holder.amountInput, Color.WHITE, Color.WHITE);
            SkinUtils.setTextColor(holder.moneyText, Color.WHITE, Color.WHITE);
            SkinUtils.setTextColor(holder.douNumber, Color.WHITE, Color.WHITE);
        } else {
            //其他金额
            if (position == getItemCount() - 1 && CommonUtils.isEmpty(qidou.amount)) {
                String other = "其他金额";
                holder.moneyText.setText(other);
                holder.douNumber.setVisibility(View.GONE);
            } else {
                // Any other unchecked tile shows its unit line again, because a recycled holder
                // may have hidden it.
                holder.douNumber.setVisibility(View.VISIBLE);
            }
            // Only the checked custom tile shows the input; every other bind hides it.
            holder.amountInput.setVisibility(View.GONE);
            SkinUtils.setTextColor(holder.moneyText, 0xff333333, 0xff999999);
            SkinUtils.setTextColor(holder.douNumber, 0xff333333, 0xff999999);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QidouViewHolder holder, int position) {
        // An out-of-range position yields null, and the holder is then left unbound.
        QidouInfo.Qidou qidou = getItem(position);
        if (qidou == null) {
            return;
        }
        showBack(holder, qidou, position);
        showMoney(holder, qidou, position);
    }

    @NonNull
    @Override
    public QidouViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every tile uses the same layout, so viewType is not read.
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_qidou_unit, viewGroup, false);
        return new QidouViewHolder(view);
    }
}
