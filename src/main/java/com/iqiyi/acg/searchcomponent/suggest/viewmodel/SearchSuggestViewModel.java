/*
 * Shows one search suggestion and colours every literal occurrence of the user's input inside it.
 * bindViewHolder builds a SpannableString from the suggestion, adds a coloured span for each match
 * and sets it on the holder's text view. A row click reports the suggestion and a 1-based rank to
 * the SearchItemCallback.
 */
package com.iqiyi.acg.searchcomponent.suggest.viewmodel;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSuggestViewModel extends AbsSearchViewModel {
    private String mStr;
    private String mInput;

    public SearchSuggestViewModel(String suggestion, String input) {
        super(2, "", "");
        mStr = suggestion;
        mInput = input;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder viewHolder, int position, SearchItemCallback callback) {
        if (viewHolder == null) {
            return;
        }
        SearchSuggestViewHolder suggestViewHolder = (SearchSuggestViewHolder)viewHolder;
        SpannableString spannableString = new SpannableString(mStr);

        String patternStr = mInput;
        // Pattern.quote makes the input match literally, so characters such as "." or "(" typed by
        // the user are not read as regex syntax.
        Pattern p = Pattern.compile(Pattern.quote(patternStr));
        Matcher m = p.matcher(mStr);

        // Each non-overlapping match gets its own span: for suggestion "abcab" and input "ab",
        // spans cover [0, 2) and [3, 5).
        while (m.find()) {
            ForegroundColorSpan fs = new ForegroundColorSpan(Color.parseColor("#00e696"));
            spannableString.setSpan(fs, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        suggestViewHolder.suggestText.setText(spannableString);

        suggestViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Adds 1 to the adapter position, so the first suggestion is reported as 1.
                    callback.setFollowState(mStr, position + 1);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "SearchSuggestViewModel{" +
                "mStr='" + mStr + '\'' +
                ", mInput='" + mInput + '\'' +
                '}';
    }

    public static class SearchSuggestViewHolder extends AbsSearchViewHolder {
        public TextView suggestText;

        public SearchSuggestViewHolder(View itemView) {
            super(itemView);
            // Only the suggestion text view is kept; the divider lookup result is discarded.
            suggestText = (TextView) itemView.findViewById(R.id.suggest_text);
            itemView.findViewById(R.id.suggest_divider_line);
        }
    }
}
