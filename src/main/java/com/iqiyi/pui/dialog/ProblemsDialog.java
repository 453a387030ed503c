/*
 * Wraps a Dialog that lists problem strings in a ListView with an exit control. The constructor
 * builds the view, adapter and window. setProblems replaces the list backing the adapter and
 * notifies it, while show, dismiss and setOnItemClickListener forward to the dialog and list view.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.android.video.ui.account.R;

public class ProblemsDialog {

    private Dialog dialog;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter reads this list by position, so change it only through setProblems, which
     * follows up with notifyDataSetChanged.
     */
    private ArrayList<String> problems = new ArrayList<>();
    private ListView listView;

    public ProblemsDialog(final Activity context) {
        View contentView = View.inflate(context, R.layout.psdk_dialog_problems, null);
        contentView.findViewById(R.id.phone_my_account_region_choice_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned further down the constructor; this handler reads it
                // only when clicked, by which point it is set.
                dialog.dismiss();
            }
        });

        listView = contentView.findViewById(R.id.lv_problems);
        // Item resource 0 is never used, because getView inflates the item layout itself.
        adapter = new ArrayAdapter<String>(context, 0, problems) {
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_problems_item, null);
                }
                String string = problems.get(position);
                TextView tvItem = convertView.findViewById(R.id.tv_problem);
                // 第一个item设置顶部的圆角背景
                if (position == 0) {
                    tvItem.setBackgroundResource(R.drawable.psdk_selector_dialog_top);
                } else {
                    // Other rows reset the card background because a recycled convertView may
                    // still carry row 0's top background.
                    tvItem.setBackgroundResource(R.drawable.psdk_phone_setting_card_item_bg);
                }
                tvItem.setText(string);
                return convertView;
            }
        };

        listView.setAdapter(adapter);

        dialog = new Dialog(context, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
        layoutparams.gravity = 0x51;
        // Full-width window; the transparent background below leaves the item drawables visible.
        layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setProblems(String... questions) {
        // Replaces rather than appends, and a call with no arguments leaves the list empty.
        problems.clear();
        problems.addAll( Arrays.asList(questions) );
        adapter.notifyDataSetChanged();
    }

    public void show() {
        dialog.show();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
