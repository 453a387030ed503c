/*
 * Backs a list of recharge amount tiles: setProducts supplies the items, getView binds each tile,
 * and taps go through selectByView into selectProduct, which marks the products matching by amount
 * and index as checked, unchecks the rest and redraws every tile. A product with canEdit is an
 * editable tile; when checked, its box takes typed numbers through a TextWatcher that clamps them
 * to maxCount, writes the resulting amount back into the product and reports it to the
 * ProductSelectListener. The editing flag, shared across binds, makes the checked editable tile
 * alternate between showing its stored amount and an empty input with the keyboard raised. Colors,
 * unit, unitRatio and maxCount are set from outside and read at bind time and input time.
 */
package com.iqiyi.commoncashier.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.QiDouProduct;

import java.util.ArrayList;

public class QiDouProductAdapter extends BaseAdapter {

    /**
     * Null until setProducts is called; getCount and getItem treat null as an empty list.
     */
    private ArrayList<QiDouProduct> products = null;
    private Activity activity;
    private ProductSelectListener listener;
    /**
     * Compared with "qidou" to decide whether a typed number is a count of units scaled by
     * unitRatio or a plain amount.
     */
    private String unit = "";
    /**
     * Upper bound applied to typed values by the input watcher.
     */
    private int maxCount;
    /**
     * For example, with 100, typing 5 in the "qidou" unit stores amount "500".
     */
    private double unitRatio = 100;//用于展示和服务端交互的ratio
    /**
     * Set once the first watcher is attached, so later binds do not stack more watchers; the
     * watcher keeps the product it captured for its isChecked test and reads the product to update
     * from the box's tag.
     */
    private boolean watcherAdded;
    /**
     * Flipped by bindEditState on each bind of the checked editable tile; cleared when that tile
     * binds unchecked, or through setEditing.
     */
    private boolean editing;
    /**
     * Color strings parsed with ValueParser.parseColor each time a tile is bound.
     */
    private String textColor, promotionBgColor, backgroundColor;

    @Override
    public long getItemId(int position) {
        return position;
    }

    public QiDouProductAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if(products == null) {
            return 0;
        }
        return products.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed in.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.p_qd_order_product, null);
        }
        final QiDouProduct product = getItem(position);
        // getItem returns null past the end of the list or when there is no list; the view is then
        // returned without being bound.
        if (product == null) {
            return convertView;
        }

        final EditText countEt = convertView.findViewById(R.id.num_tv);
        final TextView nameTv = convertView.findViewById(R.id.name_tv);//个性化数值展示
        TextView numUnit = convertView.findViewById(R.id.num_unit);//展示金额单位
        final TextView promotionTv = convertView.findViewById(R.id.promotion_tv);
        LinearLayout layout = convertView.findViewById(R.id.mul_layout_click);

        // a fixed amount's box takes no touch (an enabled text box takes it even when not clickable):
        // the tap reaches the tile
        countEt.setEnabled(product.canEdit);
        // The editable tile's name and unit start blank here; bindItemState at the end of getView
        // fills them according to its check state.
        if(product.canEdit) {//other
            countEt.setFocusable(true);
            countEt.setTag(product);
            if (!watcherAdded) {
                addInputWatcher(product, countEt, nameTv);
            }
            nameTv.setText("");//和输入框互通
            numUnit.setText("");
        } else {
            countEt.setFocusable(false);
            // A fixed tile shows the raw amount with the qidou suffix as its name, and the amount
            // scaled by unitRatio with the yuan unit in the box.
            nameTv.setText(product.amount + activity.getString(R.string.p_qd_qd));
            countEt.setText(MoneyFormat.formatAmountScaled(product.amount, unitRatio));
            numUnit.setText(activity.getString(R.string.p_rmb_yuan));
        }


        if(!StringUtils2.isEmpty(product.sale_promotion)) {
            promotionTv.setVisibility(View.VISIBLE);
            promotionTv.setText(product.sale_promotion);
            promotionTv.setTextColor(ValueParser.parseColor(textColor));
            promotionTv.setBackgroundColor(ValueParser.parseColor(promotionBgColor));
            // The promotion badge is drawn at half opacity while its tile is unchecked.
            if(!product.isChecked) {
                promotionTv.setAlpha(0.5f);
            } else {
                promotionTv.setAlpha(1.0f);
            }
        } else {
            promotionTv.setVisibility(View.GONE);
        }
        layout.setTag(product);
        // Tapping anywhere on the tile selects the product stored in its tag and reports the
        // selection as a user action.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectByView(v, true);
            }
        });
        // Runs after the fixed and editable setup above, so the check-state colors and the edit or
        // hint state override it.
        bindItemState(convertView, product);//绑定选中态

        convertView.setTag(product);
        return convertView;
    }

    private void bindProduct(QiDouProduct product, TextView countTv, EditText countEt, TextView numUnit){
        // The editable tile is unchecked here, so any open keyboard is closed.
        StringUtils2.hideKeyboard(activity);
        // An amount of "-1" is handled the same as an empty one: the box shows the placeholder
        // instead of a value.
        if(!StringUtils2.isEmpty(product.amount) && !"-1".equals(product.amount)) {
            //总金额非空
            fillProduct(product, countTv, countEt, numUnit);
        } else {
            resetInput(countTv, countEt, numUnit);//数量为空或-1时重置输入框
        }
    }

    private void fillProduct(QiDouProduct product, TextView countTv, EditText countEt, TextView numUnit){
        countEt.setText(MoneyFormat.formatAmountScaled(product.amount, unitRatio));
        numUnit.setText(activity.getString(R.string.p_rmb_yuan));
        countTv.setText(product.amount  + activity.getString(R.string.p_qd_qd));
        countEt.setCursorVisible(false);
    }

    @Override
    public QiDouProduct getItem(int position) {
        if(products != null && position < products.size()) {
            return products.get(position);
        }
        return null;
    }

    public void setListener(ProductSelectListener listener) {
        this.listener = listener;
    }

    public void setColors(String backgroundColor, String textColor, String promotionBgColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.promotionBgColor = promotionBgColor;
    }

    /**
     * Shows the placeholder text in the box itself and turns off focus, so the box cannot take
     * focus again until showInputHint re-enables it.
     */
    private void resetInput(TextView countTv, EditText countEt, TextView numUnit) {
        countEt.setText(activity.getString(R.string.p_qd_otherqd_rmb));
        countTv.setText("");
        countEt.setCursorVisible(false);
        countEt.setFocusable(false);
        countEt.setFocusableInTouchMode(false);
        numUnit.setText("");//单位置空
    }

    /**
     * Keeps the given list itself; selection and typing change its items' isChecked and amount in
     * place.
     */
    public void setProducts(ArrayList<QiDouProduct> products){
        this.products = products;
        notifyDataSetChanged();
    }

    public void setMaxCount(int minCount, int maxCount){
        this.maxCount = maxCount;
    }

    public void setUnitRatio(double unitRatio) {
        this.unitRatio = unitRatio;
    }

    private void addInputWatcher(final QiDouProduct product, final EditText countEt, final TextView countTv) {
        if (countEt != null) {
            countEt.addTextChangedListener(new TextWatcher() {
                // Kept between callbacks so afterTextChanged can read the value onTextChanged
                // parsed; it starts at -1.
                int count = -1;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int changed) {
                    // Typing counts only while the captured product is checked.
                    if (product.isChecked) {
                        if (s != null) {
                            // Text that does not parse, including empty text, gives -1.
                            count = ValueParser.parseInt(s.toString(), -1);
                        }
                        if (count > 0) {
                            // For example, with maxCount 2000 a typed 2500 is rewritten to 2000,
                            // the cursor is moved to the end and the listener is told that input
                            // is done; the setText call re-enters this watcher, which then parses
                            // 2000 normally.
                            if (count > maxCount) {
                                countEt.setText(String.valueOf(maxCount));
                                countEt.setSelection(countEt.getText().length());//输入框定点位移动到最末尾
                                count = maxCount;
                                notifyInputDone();
                            }
                            if (countEt.getTag() != null && countEt.getTag() instanceof QiDouProduct) {
                                QiDouProduct product = (QiDouProduct) countEt.getTag();
                                if (product != null) {
                                    // In the "qidou" unit the amount is count times unitRatio
                                    // truncated to int, so a typed 5 with ratio 100 stores "500";
                                    // otherwise the typed number is stored as the amount itself.
                                    if ("qidou".equals(getUnit())) {
                                        product.amount = String.valueOf(count * (int) unitRatio);//count表示奇豆数目
                                    } else {
                                        product.amount = String.valueOf(count);//count表示金额
                                    }
                                    notifyListener(product, false);
                                }
                            }
                        } else if (s == null || s.length() == 0) {
                            notifyListenerNoProduct(false);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (product.isChecked) {
                        if (s != null) {
                            String text = s.toString();
                            // s.clear() re-triggers the watcher with empty text, which parses to
                            // -1 and reports a null product.
                            if (1 == text.length() && "0".equals(text)) {
                                //避免初始数字是0的情况
                                s.clear();
                            }
                        }

                        // Shows the typed units times unitRatio with the qidou suffix, or the
                        // input hint when the last parsed value is not positive.
                        if ("qidou".equals(getUnit()) && countTv != null) {
                            if (count > 0) {
                                countTv.setText(count * (int)unitRatio + activity.getString(R.string.p_qd_qd));
                            } else {
                                countTv.setText(activity.getString(R.string.pay_common_qd_edhint));
                            }
                        }
                    }
                }
            });
            watcherAdded = true;
        }
    }

    //外部UI更新逻辑
    private void notifyListener(QiDouProduct product, boolean userChecked) {
        // With no listener set, every notification is a no-op.
        if (listener != null) {
            listener.onProductChecked(product, userChecked);
        }
    }
    private void notifyListenerNoProduct(boolean isOther){
        // A null product tells the listener that no amount is currently chosen.
        notifyListener(null, isOther);//qidouproduct为空的情况
    }
    private void notifyInputDone(){
        if (listener != null) {
            listener.onInputDone();
        }
    }

    //点击整个label触发的操作
    public void selectByView(View v, boolean userChecked) {
        //点击条目的动作
        if (products != null && v.getTag() != null) {
            if (v.getTag() instanceof QiDouProduct) {
                QiDouProduct product = (QiDouProduct) v.getTag();
                selectProduct(product, userChecked);
            }
        }
    }

    /**
     * A selection made in code, reported with userChecked false.
     */
    public void select(QiDouProduct product) {
        selectProduct(product, false);
    }

    //label点击状态的变化逻辑
    public void selectProduct(QiDouProduct product, boolean userChecked) {
        if (products != null && product != null) {
            for (QiDouProduct curProduct : products) {
                // Matches on the amount string and the index together, so every item's amount must
                // be non-null for equals to be called.
                if (curProduct.amount.equals(product.amount) && curProduct.index == product.index) {
                    curProduct.isChecked = true;
                    notifyListener(curProduct, userChecked);//curproduct也能是other类型
                    // For the editable tile, the listener gets the product first and then a null
                    // product, so the last report says no amount is chosen until the user types
                    // one.
                    if (curProduct.canEdit) {
                        notifyListenerNoProduct(userChecked);//自定义的场景下再通知一次空product
                    }
                } else {
                    curProduct.isChecked = false;//变成灰色
                }
            }
        }
        // Redraws all tiles even when nothing matched or the list is null.
        notifyDataSetChanged();
    }

    //label改变样式
    private void bindItemState(View convertView, QiDouProduct product) {
        LinearLayout layout = convertView.findViewById(R.id.mul_layout);
        layout.setSelected(product.isChecked);
        View clickView = convertView.findViewById(R.id.mul_layout_click);
        TextView nameTv = convertView.findViewById(R.id.name_tv);
        EditText countEt = convertView.findViewById(R.id.num_tv);
        TextView numUnit = convertView.findViewById(R.id.num_unit);
        nameTv.setSelected(product.isChecked);
        //上下两个label的选中态
        if (product.isChecked) {
            nameTv.setTextColor(ValueParser.parseColor(textColor));
            numUnit.setTextColor(ValueParser.parseColor(textColor));
            countEt.setTextColor(ValueParser.parseColor(textColor));
            //设置label的选中态颜色
            GradientDrawable background = (GradientDrawable) layout.getResources().getDrawable(R.drawable.p_draw_qidou_unit_pressed);
            background.setColor(ValueParser.parseColor(backgroundColor));
            layout.setBackgroundDrawable(background);
        } else {
            nameTv.setTextColor(nameTv.getResources().getColor(R.color.p_color_999999));
            numUnit.setTextColor(numUnit.getResources().getColor(R.color.p_color_333333));
            countEt.setTextColor(countEt.getResources().getColor(R.color.p_color_333333));
            layout.setBackgroundDrawable(layout.getResources().getDrawable(R.drawable.p_draw_qidou_unit_normal));
        }

        clickView.setSelected(product.isChecked);
        countEt.setSelected(product.isChecked);
        // A checked editable tile goes through bindEditState; an unchecked one clears editing and
        // shows either its stored amount or the placeholder; a fixed tile is kept unfocusable.
        if(product.canEdit) {
            if (product.isChecked) {
                bindEditState(product, nameTv, countEt, numUnit);
            } else {
                editing = false;
                bindProduct(product, nameTv, countEt, numUnit);
            }
        } else {
            countEt.setFocusable(false);
            countEt.setFocusableInTouchMode(false);
        }
    }

    //未编辑价格状态，点击整条条目执行的逻辑
    private void bindEditState(QiDouProduct product, TextView countTv, EditText countEt, TextView numUnit) {
        // When a stored amount exists, the first bind of the checked tile shows that amount and
        // sets editing; the next bind while it is still checked clears editing and opens the empty
        // input.
        if(!StringUtils2.isEmpty(product.amount) && !"-1".equals(product.amount)) {
            //总奇豆数目非空
            if(editing) {//此时代表点击了整条自定义条目
                editing = false;
                showInputHint(countTv, countEt, numUnit);
            } else {
                editing = true;
                //产品数目非0
                fillProduct(product, countTv, countEt, numUnit);
            }
        } else {
            showInputHint(countTv, countEt, numUnit);
        }
    }

    //自定义条目展示输入提示并拉起键盘
    private void showInputHint(TextView countTv, EditText countEt, TextView numUnit){
        countEt.setText("");
        countTv.setText(activity.getString(R.string.pay_common_qd_edhint));
        // Focusability is turned on before requestFocus because requestFocus fails on a view that
        // cannot take focus.
        countEt.setFocusableInTouchMode(true);
        countEt.setFocusable(true);
        countEt.requestFocus();//用于拉起键盘
        countEt.setCursorVisible(true);
        countEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        showKeyboard(activity);//主动拉起键盘的方式
        numUnit.setText(activity.getString(R.string.p_rmb_yuan));
    }

    /**
     * onProductChecked receives null when no amount is chosen; onInputDone fires only when typed
     * input was clamped to maxCount.
     */
    public interface ProductSelectListener {
        void onProductChecked(QiDouProduct product, boolean userChecked);
        void onInputDone();
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Lets the owner reset the toggle that bindEditState uses.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Shows the soft keyboard for the currently focused view, or toggles it when no view has
     * focus.
     */
    private void showKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(activity.getCurrentFocus() != null) {
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            } else {
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
