/*
 * Gender step of the multi-page profile editor. Tapping a row shows that row's check mark, hides
 * the other one and saves at once through saveInfo's third argument. goToNextPage clears the
 * gender flag in UserPrefs and adds the birthday page. The title's left action finishes the
 * activity with a success toast.
 */
package com.iqiyi.pexui.editinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;

import psdk.v.PTB;

public class MultiEditInfoGenderUI extends MultiEditinfoFragment {
    private View boyChoice;
    private View girlChoice;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.psdk_multieditinfo_gender, container, false);
        PTB phoneTitleLayout = (PTB) root.findViewById(R.id.phoneTitleLayout);
        View boyRow = root.findViewById(R.id.rl_boy);
        View girlRow = root.findViewById(R.id.rl_girl);
        boyChoice = root.findViewById(R.id.boy_choice);
        girlChoice = root.findViewById(R.id.girl_choice);
        boyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBoy();
            }
        });
        girlRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGirl();
            }
        });
        phoneTitleLayout.getLeftTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToast(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });
        return root;
    }

    private void selectBoy() {
        boyChoice.setVisibility(View.VISIBLE);
        girlChoice.setVisibility(View.GONE);
        // The boy row is saved as "1" and the girl row as "0".
        saveInfo("", "", "1");
    }

    private void selectGirl() {
        girlChoice.setVisibility(View.VISIBLE);
        boyChoice.setVisibility(View.GONE);
        saveInfo("", "", "0");
    }

    @Override
    protected void goToNextPage() {
        UserPrefs.setGender(false);
        // Opens MultiEditInfoBirthdayUI under its class name as the tag.
        activity.addFragment(new MultiEditInfoBirthdayUI(),"MultiEditInfoBirthdayUI",true);
    }
}
