/*
 * Adds e-mail completion to an auto-complete text field. After each edit, a text watcher calls
 * updateSuggestions. That method refills the inner adapter's list with the typed text, followed by
 * addresses built from domain suffixes; the suffix list depends on whether the passport config
 * reports Taiwan. The adapter's filter ignores the constraint and returns that prepared list. A
 * shared fromInit flag stops the next update from opening the drop-down, and that update then
 * clears it.
 */
package psdk.v;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;

public class EAC extends AutoCompleteTextView {

    /**
     * Suffixes are tried in array order, so this order is the order of the suggestions: 13 entries
     * for Taiwan, 15 otherwise.
     */
    private String[] domainSuffixes;
    /**
     * When true, the next updateSuggestions call refills the list without notifying the adapter or
     * showing the drop-down.
     */
    private boolean fromInit = false;

    public EAC(Context context) {
        super(context);
        setupAutoComplete(context, true);
    }

    public EAC(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setup failures in this constructor are logged instead of thrown.
        try {
            setupAutoComplete(context, true);
        } catch (Exception e) {
            ExceptionHelper.printException(e);
        }
    }

    /**
     * Lets callers suppress the pop-up for the next text change, for example before filling the
     * field in code.
     */
    public void setFrominit(boolean fromInit) {
        this.fromInit = fromInit;
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(index);
        // 光标不在起始位置时收起下拉框
        if (index > 0) {
            dismissDropDown();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Non-blank text set in code counts as an initial fill, so the watcher fired by
        // super.setText will not open the list; blank text leaves the flag unchanged.
        if (text != null && !PBUtils.isBlank(text.toString())) {
            fromInit = true;
        }
        super.setText(text, type);
    }

    private void setupAutoComplete(Context context, boolean fromInit) {
        if (PassportManager.getConfig().isTaiwan()) {
			domainSuffixes = new String[]{ "@yahoo.com.tw", "@hotmail.com", "@gmail.com", "@qq.com", "@126.com", "@163.com", 
					"@vip.163.com", "@sina.com", "@sina.cn", "@foxmail.com", "@139.com", "@tom.com", "@188.com" };
		} else {
			domainSuffixes = new String[]{"@qq.com","@126.com", "@163.com", "@vip.163.com","@sina.com", "@sina.cn",
					"@hotmail.com", "@gmail.com", "@foxmail.com", "@yahoo.com", "@yahoo.com.cn",
					"@yahoo.cn", "@139.com", "@tom.com", "@188.com"
			};
		}

        this.fromInit = fromInit;
        this.setDropDownBackgroundResource(R.drawable.psdk_phone_autocomplete_input_bg);
        // The watcher below writes straight into this adapter's list, so both must share this one
        // instance.
        final EmailAdapter adapter = new EmailAdapter(context);
        this.setAdapter(adapter);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSuggestions(context, s.toString(), adapter);
            }
        });

        // A single typed character is enough for the widget to run the filter and offer
        // suggestions.
        this.setThreshold(1);

    }

    private void updateSuggestions(Context context, String input, EmailAdapter adapter) {
        if (adapter.items != null) {
            adapter.items.clear();
            adapter.items.add(input);
        }

        if (input.length() > 0) {
            for (String suffix : domainSuffixes) {
                if (input.contains("@")) {
                    if (suffix.contains(input.substring(input.indexOf("@") + 1, input.length()))) {
                        // remove the input string after the @. only need the
                        // left string.
                        adapter.items.add(input.substring(0, input.indexOf("@")) + suffix);
                    }
                } else {
                    adapter.items.add(input + suffix);
                }
            }
            // 唯一的补全与输入相同时，不再显示候选项
            if (adapter.items != null) {
                if (adapter.items.size() == 2) {
                    if (adapter.items.get(0).equals(adapter.items.get(1))) {
                        adapter.items.clear();
                    }
                }
            }
        }
        // 仅在非初始化填充时弹出下拉框
        if (context != null && !fromInit) {
            adapter.notifyDataSetChanged();
            showDropDown();
        }

        // 重置标志，之后的输入会弹出下拉框
        fromInit = false;
    }

    /**
     * Holds the suggestion strings that updateSuggestions edits directly; items starts empty, and
     * getCount treats null as zero rows.
     */
    class EmailAdapter extends BaseAdapter implements Filterable {

        private Context context;
        List<String> items;
        private EmailFilter filter;

        public EmailAdapter(Context ctx) {
            context = ctx;
            items = new ArrayList<String>();
        }

        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        public Object getItem(int position) {
            return (items == null) ? null : items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is given, else builds a TextView with 14sp text and fixed
         * padding; either way only the text is reset.
         */
        public View getView(int position, View view, ViewGroup viewGroup) {
            View v;
            if (view == null) {
                TextView tv = new TextView(context);
                tv.setTextColor(context.getResources().getColor(R.color.psdk_a3_text));
                tv.setTextSize(14);
                tv.setPadding(3, 20, 0, 20);
                v = tv;
            } else {
                v = view;
            }
            ((TextView) v).setText(items.get(position));
            return v;
        }

        public Filter getFilter() {
            if (filter == null) {
                filter = new EmailFilter();
            }
            return filter;
        }

        /**
         * Ignores the constraint and returns the current list unchanged, because updateSuggestions
         * has already chosen the entries; an empty result invalidates the data set instead of
         * notifying a change.
         */
        private class EmailFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();

                if (items == null) {
                    items = new ArrayList<String>();
                }

                result.values = items;
                result.count = items.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
