/*
 * Shows the single-line title field of a long post and reports it to the host. setData binds a
 * position and text, then attaches two listeners. The text watcher cleans line breaks out of the
 * text, and the focus listener forwards focus to the host's loading state. Both talk to the
 * Context only when it implements LongFeedEditCallback. The title can be read back directly, and
 * hasFocus reflects the inner field rather than this container.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedEditCallback;
import com.iqiyi.acg.runtime.baseutils.StringCleaner;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public class LongFeedTitleView extends FrameLayout {

    View rootView;
    EditText editText;
    Context context;

    TextWatcher textWatcher;
    OnFocusChangeListener focusListener;

    private int position;
    public LongFeedTitleView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_title, this);
        editText = (EditText) rootView.findViewById(R.id.edit);
        // An empty click listener; setting one marks the field as clickable.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reports the whole title text as a new LongFeedItemData for the bound position.
     */
    void notifyContentChanged() {

        if (context != null && context instanceof LongFeedEditCallback) {
            ((LongFeedEditCallback)context).onItemChanged(position, new LongFeedItemData(editText.getText().toString()));
        }
    }

    public String getTitle() {
        // Returns null only if the field was not found in the inflated layout.
        return editText == null ? null:editText.getText().toString();
    }

    @Override
    public boolean hasFocus() {
        // Reports the inner field's focus, so a caller asking the container learns whether the
        // title is being edited.
        return editText == null ? false:editText.hasFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(int position, LongFeedItemData data) {
        this.position = position;
        // Detaching the watcher and focus listener first keeps the setText below from reporting
        // bound data as a user edit.
        editText.removeTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(null);
        editText.setText(""+data.data);
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        String dText = s.toString();
                        String filterStr = StringCleaner.stripLineBreaks(dText,false);
                        // When cleaning changed the text, the text is replaced and the caret moved
                        // to the end. That setText re-enters this watcher, which then finds
                        // nothing left to clean, so the host is notified on both passes.
                        if(!dText.equalsIgnoreCase(filterStr)){
                            editText.setText(filterStr);
                            if (filterStr != null) {
                                editText.setSelection(filterStr.length());
                            }
                        }
                    }
                    notifyContentChanged();

                }
            };
        }

        if (focusListener == null) {
            focusListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The focus state goes to the host's setLoading, which receives true while the
                    // title has focus.
                    if (context != null && context instanceof LongFeedEditCallback) {
                        ((LongFeedEditCallback) context).setLoading(hasFocus);
                    }
                }
            };
        }
        editText.setOnFocusChangeListener(focusListener);
        editText.addTextChangedListener(textWatcher);
    }
}
