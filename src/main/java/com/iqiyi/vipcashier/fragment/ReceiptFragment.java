/*
 * Collects invoice details on a checkout screen and then starts a payment that carries them.
 * onViewCreated builds a PayOrderInfo from the fragment arguments and an input filter, then
 * initViews wires the email field, the two invoice kinds, the donation picker, the three contact
 * types and the OK button. Those listeners all write the same shared fields (receiptType, contact,
 * recipientName, recipientAddress, donateCode, email, emailInvalid). On OK, the email flag and
 * isFormInvalid must both pass before submitInvoice copies the fields into the order and hands it
 * to PayManager. Pay progress and results come back through the ViewController callbacks, which
 * show or dismiss loading or finish the host activity.
 */
package com.iqiyi.vipcashier.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pingback.PingbackHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.vipcashier.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing ViewController lets onViewCreated pass this to PayManager.create, so the pay flow
 * can call back finishPay, close and setProgress on this fragment.
 */
public class ReceiptFragment extends VipBaseFragment implements ViewController{

    /**
     * Created in onViewCreated and reset and nulled in onDestroy; onResume and submitInvoice call
     * it without a null check, so they rely on onViewCreated having run first.
     */
    private PayManager payHelper;
    /**
     * Null when the fragment has no arguments, and submitInvoice then does nothing. The same
     * object is reused across OK clicks, so fields written on one submit stay for the next.
     */
    private PayOrderInfo payInfo;
    /**
     * Holds only text that passed the length and pattern check in setupEmailInput; it is ""
     * otherwise.
     */
    private String email = "";

    /**
     * setupInvoiceKind and the first-kind click reset this to "", and setupContactType turns any
     * value other than "1" or "2" into "0", so on the second kind it ends as one of the three
     * codes.
     */
    private String receiptType = "";// ""表示默认什么都不选，有"0"、"1"、"2"，分别表示手机号、自然人、会员三种类型

    /**
     * This one field is shared by all three contact types. Whichever editor fired last, or the
     * contact type being picked or shown, decides its value, and any length outside that editor's
     * range clears it to "".
     */
    private String contact = "";       // 当receiptType为"0"、"1"、"2"分别对应三种内容，即手机号码或自然人身份证或会员账号
    /**
     * Both recipient fields are cleared to "" when their editor holds more than 50 characters, and
     * submitInvoice sends them only when non-empty.
     */
    private String recipientName = "";         // 当receiptType为"2"时有本项参数
    private String recipientAddress = "";      // 当receiptType为"2"时有本项参数

    /**
     * Written by setupDonation and the row clicks from the current top option, and cleared to ""
     * when the second invoice kind is chosen, so a second-kind submit carries "".
     */
    private String donateCode = "";

    /**
     * True shows the first kind's section (the donation rows) and makes isFormInvalid pass with no
     * checks; false shows the contact-type section that isFormInvalid validates.
     */
    private boolean isPersonalInvoice = true;

    /**
     * Both error labels are looked up in onViewCreated and shown or hidden only by the OK click
     * handler.
     */
    TextView fapiaoError;
    TextView emailError;

    /**
     * setupEmailInput sets this to true before any typing, so an untouched email field blocks OK
     * until a valid address is entered.
     */
    private boolean emailInvalid = false;

    /**
     * Null until onViewCreated creates it; the setup methods apply it only when non-null, so it
     * must exist before initViews runs.
     */
    private InputFilter whitespaceFilter;

    /**
     * Built lazily by setupDonation with the four labels in resource order; row clicks reorder it
     * in place, and index 0 is always the option currently shown as chosen.
     */
    private List<String> donateOptions = null;

    /**
     * Checks run in a fixed order: the email flag first, then isFormInvalid, and submitInvoice
     * runs only when both pass. For example, a valid email with a 3-character phone number shows
     * only fapiaoError.
     */
    private void setupOkButton(){

        TextView okButton = (TextView) getActivity().findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The email error wins: when it shows, fapiaoError keeps whatever visibility it
                // had from an earlier click.
                if(emailInvalid){
                    emailError.setVisibility(View.VISIBLE);
                }else{
                    emailError.setVisibility(View.GONE);
                    if(isFormInvalid()){
                        fapiaoError.setVisibility(View.VISIBLE);
                    }else{
                        fapiaoError.setVisibility(View.GONE);
                        // submitInvoice catches and logs its own exceptions, so the pingback below
                        // is still sent when building or starting the payment throws.
                        submitInvoice();
                        // ok按钮点击
                        PingbackHelper.altActPingback().
                                addParam("t", "20").
                                addParam("rpage", "Mobile_Invoice").
                                addParam("block", "Mobile_Invoice").
                                addParam("rseat", "Invoice_OK").send();
                    }
                }
            }
        });
    }

    /**
     * Called from initViews and again on every second-kind click. Each call sets the views to the
     * current receiptType and rebinds the click listeners, which replace the old ones.
     * addTextChangedListener adds rather than replaces, so each call stacks another watcher on
     * each editor; all of them write the same values.
     */
    private void setupContactType(){
        final TextView phoneOption = (TextView) getActivity().findViewById(R.id.shouji_zaiju);
        final TextView personalOption = (TextView) getActivity().findViewById(R.id.ziranren_zaiju);
        final TextView memberOption = (TextView) getActivity().findViewById(R.id.huiyuan_zaiju);

        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
        // its intrinsic minimum size here.
        final Drawable selectedIcon = getResources().getDrawable(R.drawable.p_fapiao_1);
        selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
        final Drawable unselectedIcon = getResources().getDrawable(R.drawable.p_fapiao_3);
        unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());

        final EditText phoneEdit = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
        final View div5 = getActivity().findViewById(R.id.div5);
        final EditText personalEdit = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
        final View div6 = getActivity().findViewById(R.id.div6);

        final EditText recipientEdit = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
        final EditText addressEdit = (EditText) getActivity().findViewById(R.id.dizhi_edit);

        final LinearLayout recipientLine = (LinearLayout) getActivity().findViewById(R.id.shoujianren_line);
        final LinearLayout addressLine = (LinearLayout) getActivity().findViewById(R.id.dizhi_line);

        final View div7 = getActivity().findViewById(R.id.div7);
        final View div8 = getActivity().findViewById(R.id.div8);


        // setFilters replaces the editor's filter array, so after this call the whitespace filter
        // is the only filter on each editor.
        if(whitespaceFilter != null){
            phoneEdit.setFilters(new InputFilter[]{whitespaceFilter});
            personalEdit.setFilters(new InputFilter[]{whitespaceFilter});

            recipientEdit.setFilters(new InputFilter[]{whitespaceFilter});
            addressEdit.setFilters(new InputFilter[]{whitespaceFilter});
        }

        // Restores the view for the stored type. The "1" and "2" branches leave contact as it is,
        // while the fallback branch forces "0" and recomputes contact from the phone text. For
        // example, on first load receiptType is "" and an empty phone editor, so this gives "0"
        // and contact "".
        if("1".equals(receiptType)){
            phoneEdit.setVisibility(View.GONE);
            div5.setVisibility(View.GONE);
            receiptType = "1";
            personalEdit.setVisibility(View.VISIBLE);
            div6.setVisibility(View.VISIBLE);
            recipientLine.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
            div7.setVisibility(View.GONE);
            div8.setVisibility(View.GONE);

            phoneOption.setCompoundDrawables(unselectedIcon, null, null, null);
            personalOption.setCompoundDrawables(selectedIcon, null, null, null);
            memberOption.setCompoundDrawables(unselectedIcon, null, null, null);
        }else if("2".equals(receiptType)){
            phoneEdit.setVisibility(View.GONE);
            div5.setVisibility(View.GONE);
            receiptType = "2";
            personalEdit.setVisibility(View.GONE);
            div6.setVisibility(View.GONE);
            recipientLine.setVisibility(View.VISIBLE);
            addressLine.setVisibility(View.VISIBLE);
            div7.setVisibility(View.VISIBLE);
            div8.setVisibility(View.VISIBLE);

            phoneOption.setCompoundDrawables(unselectedIcon, null, null, null);
            personalOption.setCompoundDrawables(unselectedIcon, null, null, null);
            memberOption.setCompoundDrawables(selectedIcon, null, null, null);
        }else {
            phoneEdit.setVisibility(View.VISIBLE);
            div5.setVisibility(View.VISIBLE);
            receiptType = "0";
            int phoneLength = phoneEdit.getText().toString().length();
            // Phone text counts only at 5 to 20 characters: "12345" becomes the contact, while
            // "1234" or a 21-character string leaves contact "".
            contact = (phoneLength >= 5 && phoneLength <= 20) ? phoneEdit.getText().toString() : "";
            personalEdit.setVisibility(View.GONE);
            div6.setVisibility(View.GONE);
            recipientLine.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
            div7.setVisibility(View.GONE);
            div8.setVisibility(View.GONE);

            phoneOption.setCompoundDrawables(selectedIcon, null, null, null);
            personalOption.setCompoundDrawables(unselectedIcon, null, null, null);
            memberOption.setCompoundDrawables(unselectedIcon, null, null, null);
        }

        // Switching type recomputes contact from that type's editor, so a value typed under
        // another type does not carry over into the submit.
        phoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiptType = "0";
                int length = phoneEdit.getText().toString().length();
                contact = (length >= 5 && length <= 20) ? phoneEdit.getText().toString() : "";
                phoneOption.setCompoundDrawables(selectedIcon, null, null, null);
                phoneEdit.setVisibility(View.VISIBLE);
                div5.setVisibility(View.VISIBLE);
                personalOption.setCompoundDrawables(unselectedIcon, null, null, null);
                personalEdit.setVisibility(View.GONE);
                div6.setVisibility(View.GONE);
                memberOption.setCompoundDrawables(unselectedIcon, null, null, null);
                recipientLine.setVisibility(View.GONE);
                addressLine.setVisibility(View.GONE);
                div7.setVisibility(View.GONE);
                div8.setVisibility(View.GONE);
            }
        });
        // Reads the editor's current text rather than the changed slice, and re-applies the 5 to
        // 20 range on every change, so contact drops to "" as soon as the text leaves the range.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int length = phoneEdit.getText().toString().length();
                if(length >= 5 && length <= 20){
                    contact = phoneEdit.getText().toString();
                }else{
                    contact = "";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same switch as the phone option, but the natural-person range is 5 to 30 characters; a
        // 25-character entry is kept here but would be rejected under the phone type.
        personalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneOption.setCompoundDrawables(unselectedIcon, null, null, null);
                phoneEdit.setVisibility(View.GONE);
                div5.setVisibility(View.GONE);
                receiptType = "1";
                int length = personalEdit.getText().toString().length();
                contact = (length >= 5 && length <= 30) ? personalEdit.getText().toString() : "";
                personalOption.setCompoundDrawables(selectedIcon, null, null, null);
                personalEdit.setVisibility(View.VISIBLE);
                div6.setVisibility(View.VISIBLE);
                memberOption.setCompoundDrawables(unselectedIcon, null, null, null);
                recipientLine.setVisibility(View.GONE);
                addressLine.setVisibility(View.GONE);
                div7.setVisibility(View.GONE);
                div8.setVisibility(View.GONE);
            }
        });

        personalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 30 characters is accepted and 31 clears contact to "", matching the range
                // isFormInvalid checks for type "1".
                int length = personalEdit.getText().toString().length();
                if(length >= 5 && length <= 30){
                    contact = personalEdit.getText().toString();
                }else{
                    contact = "";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The member type takes contact from UserInfoHelper.getUserAccount instead of an editor.
        // recipientName and recipientAddress are not re-read here, so they keep whatever the
        // watchers last wrote.
        memberOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneOption.setCompoundDrawables(unselectedIcon, null, null, null);
                phoneEdit.setVisibility(View.GONE);
                div5.setVisibility(View.GONE);
                personalOption.setCompoundDrawables(unselectedIcon, null, null, null);
                personalEdit.setVisibility(View.GONE);
                div6.setVisibility(View.GONE);
                receiptType = "2";
                contact = UserInfoHelper.getUserAccount();
                memberOption.setCompoundDrawables(selectedIcon, null, null, null);
                recipientLine.setVisibility(View.VISIBLE);
                addressLine.setVisibility(View.VISIBLE);
                div7.setVisibility(View.VISIBLE);
                div8.setVisibility(View.VISIBLE);
            }
        });

        // Each recipient change also resets contact to the account, so typing under the member
        // type keeps contact on the account. Text over 50 characters clears both contact and the
        // name. Empty text passes this check with name "", and only isFormInvalid rejects it.
        recipientEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(recipientEdit.getText().toString().length() <= 50){
                    contact = UserInfoHelper.getUserAccount();
                    recipientName = recipientEdit.getText().toString();
                }else{
                    contact = "";
                    recipientName = "";
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same rule as the recipient watcher: up to 50 characters, including 0, stores the
                // address and the account, and 51 or more clears both.
                if(addressEdit.getText().toString().length() <= 50){
                    contact = UserInfoHelper.getUserAccount();
                    recipientAddress = addressEdit.getText().toString();
                }else{
                    contact = "";
                    recipientAddress = "";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only the watcher changes email and emailInvalid, so the flag set to true here holds until
     * the first edit.
     */
    private void setupEmailInput(){

        emailInvalid = true;
        final EditText emailEdit = (EditText) getActivity().findViewById(R.id.email_edit);
        if(whitespaceFilter != null){
            emailEdit.setFilters(new InputFilter[]{whitespaceFilter});
        }
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = emailEdit.getText().toString();
                if(temp.length() > 30 || !isEmailValid(temp)){
                    email = "";
                    emailInvalid = true;
                }else{
                    email = temp;
                    emailInvalid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Draws the two kind tabs from the current isPersonalInvoice and clears the state of the
     * hidden kind: the first kind clears the contact fields, the second clears donateCode. The
     * click handlers then rebuild the chosen section through setupDonation or setupContactType,
     * and flip isPersonalInvoice only after that.
     */
    private void setupInvoiceKind(){

        final Drawable selectedIcon = getResources().getDrawable(R.drawable.p_fapiao_1);
        final Drawable unselectedIcon = getResources().getDrawable(R.drawable.p_fapiao_2);

        final TextView kind1Text = (TextView) getActivity().findViewById(R.id.choose_fapiao_1);
        final TextView kind2Text = (TextView) getActivity().findViewById(R.id.choose_fapiao_2);

        final LinearLayout kind1Line = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind1_line);
        final LinearLayout kind2Line = (LinearLayout) getActivity().findViewById(R.id.fapiao_kind2_line);

        if(isPersonalInvoice){
            selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
            unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());
            kind1Text.setCompoundDrawables(selectedIcon, null, null, null);
            kind1Text.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
            kind2Text.setCompoundDrawables(unselectedIcon, null, null, null);
            kind2Text.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
            kind1Line.setVisibility(View.VISIBLE);
            kind2Line.setVisibility(View.GONE);
            receiptType = "";
            contact = "";
            recipientAddress = "";
            recipientName = "";
        }else{
            selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());
            unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
            kind1Text.setCompoundDrawables(unselectedIcon, null, null, null);
            kind1Text.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
            kind2Text.setCompoundDrawables(selectedIcon, null, null, null);
            kind2Text.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
            kind1Line.setVisibility(View.GONE);
            kind2Line.setVisibility(View.VISIBLE);
            donateCode = "";
        }

        kind1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing these means a first-kind submit sends receiptType "" with no contact or
                // recipient data, unless the non-empty check in submitInvoice leaves older values
                // on payInfo.
                receiptType = "";
                contact = "";
                recipientAddress = "";
                recipientName = "";

                kind1Text.setCompoundDrawables(selectedIcon, null, null, null);
                kind2Text.setCompoundDrawables(unselectedIcon, null, null, null);
                kind1Text.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
                kind2Text.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
                kind1Line.setVisibility(View.VISIBLE);
                kind2Line.setVisibility(View.GONE);

                // setupDonation sets donateCode again from the top option, which the second-kind
                // click had cleared.
                setupDonation();
                isPersonalInvoice = true;
            }
        });
        kind2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so a second-kind submit carries no donation code.
                donateCode = "";

                kind1Text.setCompoundDrawables(unselectedIcon, null, null, null);
                kind2Text.setCompoundDrawables(selectedIcon, null, null, null);
                kind1Text.setBackgroundResource(R.drawable.p_draw_8dp_e4e4e4_stroke);
                kind2Text.setBackgroundResource(R.drawable.p_draw_8dp_ff6b4e_stroke);
                kind1Line.setVisibility(View.GONE);
                kind2Line.setVisibility(View.VISIBLE);

                // receiptType still holds the last type here. After a first-kind click it is "",
                // so setupContactType falls back to "0" and shows the phone editor.
                setupContactType();
                isPersonalInvoice = false;
            }
        });
    }

    /**
     * Fills the four donation rows and collapses the list. The option order survives across calls
     * because donateOptions is built only once, and the picked code follows the top entry.
     */
    private void setupDonation(){

        // The list is built only once, so a reorder made by the row clicks survives later calls
        // from the first-kind tab.
        if(donateOptions == null){
            donateOptions = new ArrayList<>();
            String temp1 = getResources().getString(R.string.p_juanzen_com1);
            String temp2 = getResources().getString(R.string.p_juanzen_com2);
            String temp3 = getResources().getString(R.string.p_juanzen_com3);
            String temp4 = getResources().getString(R.string.p_juanzen_com4);
            donateOptions.add(temp1);
            donateOptions.add(temp2);
            donateOptions.add(temp3);
            donateOptions.add(temp4);
        }

        final TextView donateCom1 = (TextView) getActivity().findViewById(R.id.juanzen_com1);
        donateCom1.setText(donateOptions.get(0));
        // Maps the top label to its code by comparing it with the resource strings, with com1 or
        // any unmatched label falling to "9217". For example, after row 3 was picked the list is
        // [com3, com1, com2, com4], so a later call sets "86888" again.
        String top = donateOptions.get(0);
        if(top.equals(getResources().getString(R.string.p_juanzen_com2))){
            donateCode = "88432";
        }else if(top.equals(getResources().getString(R.string.p_juanzen_com3))){
            donateCode = "86888";
        }else if(top.equals(getResources().getString(R.string.p_juanzen_com4))){
            donateCode = "201314";
        }else{
            donateCode = "9217";
        }

        final ImageView donateOpen = (ImageView) getActivity().findViewById(R.id.juanzen_open);
        final TextView donateCom2 = (TextView) getActivity().findViewById(R.id.juanzen_com2);
        final TextView donateCom3 = (TextView) getActivity().findViewById(R.id.juanzen_com3);
        final TextView donateCom4 = (TextView) getActivity().findViewById(R.id.juanzen_com4);
        donateCom2.setText(donateOptions.get(1));
        donateCom3.setText(donateOptions.get(2));
        donateCom4.setText(donateOptions.get(3));


        final View div2 = getActivity().findViewById(R.id.div2);
        final View div3 = getActivity().findViewById(R.id.div3);
        final View div4 = getActivity().findViewById(R.id.div4);

        // Every call starts with the list collapsed, so only the top row shows whichever option
        // was chosen last.
        donateCom2.setVisibility(View.GONE);
        donateCom3.setVisibility(View.GONE);
        donateCom4.setVisibility(View.GONE);

        div2.setVisibility(View.GONE);
        div3.setVisibility(View.GONE);
        div4.setVisibility(View.GONE);

        // true sets rotation 0, the arrow state used for a collapsed list.
        rotateArrow(true);

        donateOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row 2's visibility is the only record of whether the list is open, so rows 2 to
                // 4 and their dividers must always be shown or hidden together.
                if(donateCom2.getVisibility() == View.VISIBLE){
                    donateCom2.setVisibility(View.GONE);
                    donateCom3.setVisibility(View.GONE);
                    donateCom4.setVisibility(View.GONE);
                    div2.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                    div4.setVisibility(View.GONE);
                    rotateArrow(true);
                }else{
                    donateCom2.setVisibility(View.VISIBLE);
                    donateCom3.setVisibility(View.VISIBLE);
                    donateCom4.setVisibility(View.VISIBLE);
                    div2.setVisibility(View.VISIBLE);
                    div3.setVisibility(View.VISIBLE);
                    div4.setVisibility(View.VISIBLE);
                    rotateArrow(false);
                }
            }
        });

        donateCom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the top row toggles the list exactly as the arrow does.
                if(donateCom2.getVisibility() == View.VISIBLE){
                    donateCom2.setVisibility(View.GONE);
                    donateCom3.setVisibility(View.GONE);
                    donateCom4.setVisibility(View.GONE);
                    div2.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                    div4.setVisibility(View.GONE);
                    rotateArrow(true);
                }else{
                    donateCom2.setVisibility(View.VISIBLE);
                    donateCom3.setVisibility(View.VISIBLE);
                    donateCom4.setVisibility(View.VISIBLE);
                    div2.setVisibility(View.VISIBLE);
                    div3.setVisibility(View.VISIBLE);
                    div4.setVisibility(View.VISIBLE);
                    rotateArrow(false);
                }
            }
        });


        // Moves row 2's label to the front and shifts the rest down: [A, B, C, D] becomes [B, A,
        // C, D]. The code is chosen from the moved label, and a label matching none of the four
        // resources leaves donateCode unchanged. The list then collapses.
        donateCom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String temp2 = donateOptions.get(1);
                donateOptions.remove(1);
                donateOptions.add(0, temp2);

                donateCom1.setText(donateOptions.get(0));
                donateCom2.setText(donateOptions.get(1));
                donateCom3.setText(donateOptions.get(2));
                donateCom4.setText(donateOptions.get(3));

                if(temp2.equals(getResources().getString(R.string.p_juanzen_com1))){
                    donateCode = "9217";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com2))){
                    donateCode = "88432";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com3))){
                    donateCode = "86888";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com4))){
                    donateCode = "201314";
                }


                donateCom2.setVisibility(View.GONE);
                donateCom3.setVisibility(View.GONE);
                donateCom4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                rotateArrow(true);
            }
        });

        // Row 3 to the front: [A, B, C, D] becomes [C, A, B, D], then the same code lookup and
        // collapse as row 2.
        donateCom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String temp2 = donateOptions.get(2);
                donateOptions.remove(2);
                donateOptions.add(0, temp2);

                donateCom1.setText(donateOptions.get(0));
                donateCom2.setText(donateOptions.get(1));
                donateCom3.setText(donateOptions.get(2));
                donateCom4.setText(donateOptions.get(3));

                if(temp2.equals(getResources().getString(R.string.p_juanzen_com1))){
                    donateCode = "9217";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com2))){
                    donateCode = "88432";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com3))){
                    donateCode = "86888";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com4))){
                    donateCode = "201314";
                }

                donateCom2.setVisibility(View.GONE);
                donateCom3.setVisibility(View.GONE);
                donateCom4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                rotateArrow(true);
            }
        });

        // Row 4 to the front: [A, B, C, D] becomes [D, A, B, C], then the same code lookup and
        // collapse.
        donateCom4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String temp2 = donateOptions.get(3);
                donateOptions.remove(3);
                donateOptions.add(0, temp2);

                donateCom1.setText(donateOptions.get(0));
                donateCom2.setText(donateOptions.get(1));
                donateCom3.setText(donateOptions.get(2));
                donateCom4.setText(donateOptions.get(3));

                if(temp2.equals(getResources().getString(R.string.p_juanzen_com1))){
                    donateCode = "9217";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com2))){
                    donateCode = "88432";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com3))){
                    donateCode = "86888";
                }else if(temp2.equals(getResources().getString(R.string.p_juanzen_com4))){
                    donateCode = "201314";
                }

                donateCom2.setVisibility(View.GONE);
                donateCom3.setVisibility(View.GONE);
                donateCom4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
                rotateArrow(true);
            }
        });
    }

    // 检查所有条目
    private boolean isFormInvalid(){
        // The first kind always passes. The second kind re-reads the visible editor text rather
        // than the contact field, using the same ranges as the watchers, and any other receiptType
        // returns false. For example, type "0" with phone "1234" returns true and shows
        // fapiaoError.
        if(isPersonalInvoice){
            return false;
        }else if ("0".equals(receiptType)) {
            EditText phone = (EditText) getActivity().findViewById(R.id.shouji_zaiju_edit);
            if(phone.getText().toString().length() < 5 || phone.getText().toString().length() > 20) {
                return true;
            }
        } else if ("1".equals(receiptType)) {
            EditText personal = (EditText) getActivity().findViewById(R.id.ziranren_zaiju_edit);
            if(personal.getText().toString().length() < 5 || personal.getText().toString().length() > 30) {
                return true;
            }
        } else if("2".equals(receiptType)){
            EditText recipientName = (EditText) getActivity().findViewById(R.id.shoujianren_edit);
            EditText recipientAddress = (EditText) getActivity().findViewById(R.id.dizhi_edit);
            // Both member fields must be 1 to 50 characters, so an empty name or address is
            // rejected here even though the watchers accept empty text.
            if(recipientName.getText().toString().length() > 50 || recipientName.getText().toString().length() <= 0) {
                return true;

            }else if(recipientAddress.getText().toString().length() > 50 || recipientAddress.getText().toString().length() <= 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters. setupInvoiceKind clears receiptType, setupDonation then sets donateCode, and
     * setupContactType then turns the empty receiptType into "0". So after first load receiptType
     * is "0" even while the first kind is shown, which isFormInvalid skips because
     * isPersonalInvoice is true.
     */
    private void initViews() {
        setupEmailInput();
        setupInvoiceKind();
        setupDonation();
        setupContactType();
        setupOkButton();

        // 发票界面加载,pingback
        PingbackHelper.altActPingback().addParam("t", "22").addParam("rpage", "Mobile_Invoice").send();
    }

    /**
     * Looks the arrow view up on each call, pivots it about its current centre, and sets an
     * absolute angle, so repeated calls with the same flag leave it unchanged.
     */
    private void rotateArrow(boolean isUp){
        ImageView donateOpen = (ImageView) getActivity().findViewById(R.id.juanzen_open);
        donateOpen.setPivotX(donateOpen.getWidth()/2f);
        donateOpen.setPivotY(donateOpen.getHeight()/2f);

        if(isUp){
            donateOpen.setRotation(0f);
        }else{
            donateOpen.setRotation(180f);
        }
    }

    /**
     * Closes any open dialogs once the page has loaded.
     */
    public void onPageLoad() {
        dismissDialogs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.p_vip_zhifutong_fapiao_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this as the ViewController routes the pay flow's progress, finish and close
        // calls back into this fragment.
        payHelper = PayManager.create(1, hostActivity, this);
        setTitle(getString(R.string.p_fapiao3));

        fapiaoError = (TextView) getActivity().findViewById(R.id.fapiao_error);
        emailError = (TextView) getActivity().findViewById(R.id.email_error);


        // The filter must be created before initViews, because the setup methods apply it only
        // when it is non-null.
        whitespaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A match rejects the whole inserted chunk, not just the matching characters:
                // pasting "ab c" inserts nothing, while returning null keeps the input as typed.
                if(source.toString().contains("\n") || source.toString().contains("\\a")
                        || source.toString().contains("\b") || source.toString().contains("\t")
                        || source.toString().contains("\\v") || source.toString().contains("\f")
                        || source.toString().contains("\r") || source.toString().contains("\0")
                        || source.toString().contains(" ")){
                    return "";
                }
                return null;
            }
        };

        // Missing keys come back as null from getString and 0 from getInt, and those values are
        // copied as they are. couponCode is copied into payParamCoupon as well.
        Bundle bundle = getArguments();
        if(bundle != null) {
            payInfo = new PayOrderInfo();
            payInfo.serviceCode = bundle.getString("serviceCode");
            payInfo.pid = bundle.getString("pid");
            payInfo.payType = bundle.getString("payType");
            payInfo.amount = bundle.getInt("amount");
            payInfo.aid = bundle.getString("aid");
            payInfo.fc = bundle.getString("fc");
            payInfo.fr = bundle.getString("fr");
            payInfo.peopleId = bundle.getString("peopleId");
            payInfo.enableCustomCheckout = bundle.getString("enableCustomCheckout");
            payInfo.couponCode = bundle.getString("couponCode");
            payInfo.payParamCoupon = payInfo.couponCode;
            payInfo.fv = bundle.getString("fv");
            payInfo.payAutoRenew = bundle.getString("payAutoRenew");
            payInfo.cashierType = bundle.getString("cashierType");
        }else{
            // A null payInfo makes submitInvoice skip the payment entirely, though the OK checks
            // and the pingback still run.
            payInfo = null;
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the pay manager pick up an in-progress payment when the screen returns.
        payHelper.resumePay();
    }

    /** The pay steps' end: the page's loading dialogs close. */
    @Override
    public void finishPay() {
        dismissDialogs();
    }

    @Override
    public void close() {
        // Finishes the host only when isActivityReady allows it, so a close call arriving after
        // teardown does nothing.
        if (isActivityReady()) {
            hostActivity.finish();
        }
    }

    @Override
    public void setProgress(int progress) {
        // The progress value is not read; any call shows the default loading indicator.
        showDefaultLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payHelper != null) {
            // Reset before nulling so the manager can drop its state while the reference still
            // exists.
            payHelper.reset();
            payHelper = null;
        }
    }

    public boolean canGoBack() {
        // Back navigation is never blocked on this screen.
        return true;
    }

    public boolean isEmailValid(String email){
        String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


    // 点击OK后提交订单给收银台

    public void submitInvoice(){
        // Any exception, including UnsupportedEncodingException from URLEncoder.encode, is logged
        // and swallowed, so a failure here shows no error on screen.
        try {
            if(payInfo != null) {
                // Copied even when empty; the OK handler has already required a valid email, so
                // here it is normally set.
                payInfo.email = email;
                payInfo.donateCode = donateCode;

                // Empty values are skipped, so payInfo keeps whatever an earlier submit stored for
                // that field. Non-empty values are form-encoded, for example "a/b" becomes
                // "a%2Fb".
                if (!StringUtils2.isEmpty(contact)) {
                    payInfo.contact = URLEncoder.encode(contact, "utf-8");
                }
                if (!StringUtils2.isEmpty(recipientName)) {
                    payInfo.recipientName = URLEncoder.encode(recipientName, "utf-8");
                }
                if (!StringUtils2.isEmpty(recipientAddress)) {
                    payInfo.recipientAddress = URLEncoder.encode(recipientAddress, "utf-8");
                }

                payInfo.invoiceFlag = "N";
                // Sends the code as it stands, which may be "" after a first-kind click or "0"
                // after first load.
                payInfo.receiptType = receiptType;

                // Registers this fragment's manager as PayManager's shared instance before the pay
                // call.
                PayManager.setInstance(payHelper);
                // Pays with the payType taken from the arguments. Both success callbacks pass the
                // second result object to handlePaySuccess, and a failure goes to showPayError.
                payHelper.pay(payInfo.payType, payInfo, new Pay.Callback2() {
                    @Override
                    public void onSuccess(Object o, Object o2) {
                        handlePaySuccess(o2);
                    }

                    @Override
                    public void onSuccessWithExtra(Object o, Object o2, String s) {
                        handlePaySuccess(o2);
                    }

                    @Override
                    public void onFailure(Object o, PayError error) {
                        showPayError(error);
                    }
                });
            }
        }catch (Exception e){
            LogUtil.logError(e);
        }
    }
}
