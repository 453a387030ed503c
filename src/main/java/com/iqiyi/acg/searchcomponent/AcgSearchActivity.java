/*
 * Runs the search page: an input box with back, clear and search buttons, a horizontal history
 * strip, and three fragments (mixed results, category results, suggestions) added to one
 * container. Typing feeds the suggestion fragment through a TextWatcher, while searchWithKeyWord
 * fills the box, starts the mixed-result search, saves history and collapses the editor.
 * searchCategory instead hands off to the category fragment and expands the editor, which
 * onBackPressed collapses again. When the intent carries no default word, AcgSearchPresenter loads
 * one and calls back into showSearchWord. Public statics carry the source, entry page and last
 * keyword for pingbacks, and stay time is reported between onCreate, onRestart and onStop.
 */
package com.iqiyi.acg.searchcomponent;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.helper.HistoryChangeListener;
import com.iqiyi.acg.basewidget.helper.PopupHelper;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.adapter.SearchHistoryAdapter;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.category.AcgSearchCategoryFragment;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultFragment;
import com.iqiyi.acg.searchcomponent.suggest.AcgSearchSuggestFragment;

import java.util.List;
import java.util.Map;

public class AcgSearchActivity extends AcgBaseCompatMvpActivity<AcgSearchPresenter> implements View.OnClickListener,
        TextView.OnEditorActionListener, AcgSearchView, HistoryChangeListener, SearchHistoryAdapter.OnHistoryClickListener {

    /**
     * Sent as the source field of keyword pingbacks; every text change that reaches the watcher
     * sets it to "user".
     */
    public static String searchSource = "";
    /**
     * Read from the "entrance_rpage" intent extra in onCreate and sent in every pingback built
     * here; null when the extra is absent.
     */
    public static String entranceRpage = "";
    /** The keyword of the last search run from the box, read by the result rows' pingbacks. */
    public static String searchKeyword = "";

    /**
     * Passed unchanged to the presenter's handleSearch; the int searchType in onCreate is a
     * separate local that shadows it.
     */
    private String searchType = "search_all";
    private String pingbackId;
    private FrameLayout editorContainer;
    private ImageView backButton;
    private ImageView clearButton;
    private EditText inputBox;
    private TextView searchButton;
    private RecyclerView historyRecycler;
    private SearchHistoryAdapter historyAdapter;
    private InputMethodManager inputMethodManager;

    private AcgSearchMixResultFragment mixResultFragment;
    private AcgSearchSuggestFragment suggestFragment;
    private AcgSearchCategoryFragment categoryFragment;
    private PopupHelper popupHelper;

    private SharedElementCallback sharedElementCallback;

    /**
     * Set to true only through searchCategory; onBackPressed reads it to collapse the editor
     * instead of leaving the page.
     */
    private volatile boolean editorExpanded = false;
    /**
     * Keyword submitted when the box is empty; stays null when neither the intent nor the
     * presenter supplied a word.
     */
    private String defaultWord;
    /**
     * Pixel sizes read once in onCreate; the collapsed margin is the base, and the expanded margin
     * is added on top of it during the animation.
     */
    private int expandedLeftMargin = 0;
    private int collapsedLeftMargin = 0;
    //Margin量
    private int rightMargin = 0;

    private LinearLayoutManager historyLayoutManager;
    /**
     * startTime is a wall-clock mark, while endTime holds an elapsed duration after
     * reportStayTime(false), not a timestamp.
     */
    private long startTime;
    private long endTime;

    /**
     * Sends one click pingback for a keyword search, tagged with the entry page and source
     * statics.
     */
    private void reportPingback(String keyword) {
        Pingback2.PingbackBuilder builder = Pingback2.create()
                .builder();
        builder.setRpage("search_page");
        builder.setSRq(keyword);
        builder.setS2(entranceRpage);
        builder.setSSource(searchSource);
        builder.setS2(entranceRpage);
        builder.setTitle("20");
        builder.sendClick();
    }

    /**
     * Each user edit collapses the editor, marks the source as user, and sends the current text
     * (or "" when empty) to the suggestion fragment while toggling the clear button; setSearchText
     * detaches this watcher so text set by code skips all of it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AcgLog.error("AcgSearchActivity", s.toString());
            searchSource = "user";
            setEditorExpanded(false);

            // Empty text clears the suggestions with "" and hides the clear button.
            if (s == null || TextUtils.isEmpty(s.toString())) {
                suggestFragment.search("");

                clearButton.setVisibility(View.GONE);
            } else {

                suggestFragment.search(s.toString());
                if (clearButton.getVisibility() != View.VISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 针对当前页面界面队列空闲时加载相关资源并进行预装载
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            AbsSearchViewModel.createViewHolder(LayoutInflater.from(AppState.context), null, 17);
            AbsSearchViewModel.createViewHolder(LayoutInflater.from(AppState.context), null, 19);
            // Returning false makes the MessageQueue drop this handler after one run, so view
            // holders for types 17 and 19 are built only at the first idle moment.
            return false;
        }
    };

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
    }

    private void readEntrance() {
        entranceRpage = getIntent().getStringExtra("entrance_rpage");
    }

    /**
     * Posts through the history list 300 ms later; the null check keeps it to a single
     * PopupHelper, which onResume re-attaches and onDestroy dismisses.
     */
    private void showPopupDelayed() {
        historyRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupHelper == null) {
                    popupHelper = new PopupHelper(AcgSearchActivity.this);
                    popupHelper.attach(AcgSearchActivity.this);
                    popupHelper.show();
                }
            }
        }, 300);
    }

    private void showKeyboard() {

        inputMethodManager.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Entering sets startTime and clears endTime, so tm = 0 - startTime is negative and clamps to
     * 0; leaving stores the elapsed ms in endTime and zeroes startTime, so entering at 1,000,000
     * and leaving at 1,005,000 reports tm 5000.
     */
    private void reportStayTime(boolean isIn) {
        String title = isIn ? "22" : "30";
        if (isIn) {
            startTime = System.currentTimeMillis();
            endTime = 0L;
        } else {
            endTime = System.currentTimeMillis() - startTime;
            startTime = 0L;
        }
        long tm = endTime - startTime;
        if (tm < 0L) {
            tm = 0L;
        }

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("search_page");
        builder.setBlock("SP:");
        builder.setTitle(title);
        builder.setS2(entranceRpage);
        builder.setTm(tm + "");
        builder.sendClick();

    }

    @Override
    public void onHistoryItemClick(String word) {
        hideKeyboard();
        if (suggestFragment != null) {
            suggestFragment.showDefaultWord(word);
        }

    }

    //从联想直接搜索，收起键盘，保存历史
    public void searchFromSuggest(String keyword) {
        // An empty keyword returns before the keyboard, history or editor are touched.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        hideKeyboard();

        //保存历史
        suggestFragment.saveHistory(keyword);

        // Passing "" clears the suggestion list after the keyword is stored.
        suggestFragment.search("");
        setEditorExpanded(false);
    }

    /**
     * Removes the watcher before setting the text and re-adds it after, so no suggestion search
     * runs and searchSource keeps its value; the cursor goes to the end, and the clear button is
     * shown only for a non-empty word.
     */
    public void setSearchText(String word) {
        inputBox.removeTextChangedListener(textWatcher);
        inputBox.setText(word);
        inputBox.setSelection(TextUtils.isEmpty(word) ? 0 : word.length());
        clearButton.setVisibility(TextUtils.isEmpty(word) ? View.GONE : View.VISIBLE);
        inputBox.addTextChangedListener(textWatcher);
    }

    @Override
    public void onBackPressed() {

        // While the category view is expanded, the first back press collapses it and only a second
        // one leaves the page.
        if (editorExpanded) {
            setEditorExpanded(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_action_back) {
            setEditorExpanded(false);
        } else if (id == R.id.input_box) {
            setEditorExpanded(false);
            // Cursor visibility marks whether the keyboard was opened: only a tap while the cursor
            // is hidden turns it on, opens the keyboard and reveals the clear button for non-empty
            // text.
            if (!inputBox.isCursorVisible()) {
                inputBox.setCursorVisible(true);
                showKeyboard();
                if (inputBox.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.search_input_clear) {
            setEditorExpanded(false);
            mPresenter.handleSearch(searchType, pingbackId, "all_clearsearch", null);
            // Setting null text fires the watcher, which clears the suggestions and hides the
            // clear button.
            inputBox.setText(null);
        } else if (id == R.id.input_behavior) {
            // The search-button view hides the keyboard, reports, and closes the page.
            hideKeyboard();

            mPresenter.handleSearch(searchType, pingbackId, "all_csearch", null);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.search_activity);

        ScreenUtils.setStatusBarColor2(this, 1, true, 0);
        readEntrance();

        // Fixed id passed to handleSearch as its strengthenFrom argument.
        this.pingbackId = "1200103";

        mixResultFragment = new AcgSearchMixResultFragment();
        suggestFragment = new AcgSearchSuggestFragment();
        categoryFragment = new AcgSearchCategoryFragment();

        mixResultFragment.setArguments(getIntent().getExtras());
        suggestFragment.setArguments(getIntent().getExtras());
        categoryFragment.setArguments(getIntent().getExtras());
        // All three fragments go into R.id.root with the same intent extras; the watcher attached
        // near the end of onCreate calls suggestFragment, so these must exist first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root, mixResultFragment).add(R.id.root, categoryFragment).add(R.id.root, suggestFragment).commit();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        expandedLeftMargin = getResources().getDimensionPixelSize(R.dimen.dp_36);
        collapsedLeftMargin = getResources().getDimensionPixelSize(R.dimen.common_margin_left);
        rightMargin = getResources().getDimensionPixelSize(R.dimen.common_margin_right);

        backButton = (ImageView) findViewById(R.id.search_action_back);
        backButton.setOnClickListener(this);
        editorContainer = (FrameLayout) findViewById(R.id.search_action_editor_container);
        inputBox = (EditText) findViewById(R.id.input_box);
        searchButton = (TextView) findViewById(R.id.input_behavior);
        clearButton = (ImageView) findViewById(R.id.search_input_clear);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        inputBox.setOnClickListener(this);
        inputBox.setOnEditorActionListener(this);
        historyRecycler = (RecyclerView) findViewById(R.id.history_recycler);
        historyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        historyAdapter = new SearchHistoryAdapter();
        historyAdapter.setClickListener(this);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyRecycler.setAdapter(historyAdapter);

        // A bean with a word sets both the hint and defaultWord and may search at once; a bean
        // with only a title sets just the hint. Without a usable bean, search_type 4 (default 1)
        // asks the presenter for a default word and any other type asks for the hot word, and both
        // arrive through showSearchWord.
        SearchDefaultBean defaultBean = (SearchDefaultBean) getIntent().getSerializableExtra("default_search_text");
        int searchType = getIntent().getIntExtra("search_type", 1);
        if (defaultBean != null && (!TextUtils.isEmpty(defaultBean.mDefaultWord) || !TextUtils.isEmpty(defaultBean.mDefaultTitle))) {
            if (!TextUtils.isEmpty(defaultBean.mDefaultWord)) {
                defaultWord = defaultBean.mDefaultWord;
                inputBox.setHint(defaultBean.mDefaultWord);
                if (getIntent().getBooleanExtra("immediate_search", false)) {
                    // Defers the immediate search until the first fragment resumes; the callback
                    // unregisters itself before searching, so it fires once with source "default"
                    // and componentId -1.
                    getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentResumed(FragmentManager fm, Fragment f) {
                            super.onFragmentResumed(fm, f);
                            getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                            searchWithKeyWord(defaultBean.mDefaultWord, "default", -1);
                        }
                    }, false);
                    editorContainer.setFocusable(true);
                    editorContainer.setFocusableInTouchMode(true);
                }
            } else if (!TextUtils.isEmpty(defaultBean.mDefaultTitle)) {
                inputBox.setHint(defaultBean.mDefaultTitle);
            }
        } else if (searchType == 4) {
            mPresenter.loadDefaultWord();
        } else {
            mPresenter.loadHotWord();
        }
        inputBox.addTextChangedListener(textWatcher);
        showPopupDelayed();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppState.sharedElementEnabled) {
                // Forwards exit shared-element mapping to whatever callback setExitCallback
                // stored; registered only on Lollipop and later when AppState.sharedElementEnabled
                // is set.
                setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        super.onMapSharedElements(names, sharedElements);
                        if (sharedElementCallback != null) {
                            sharedElementCallback.onMapSharedElements(names, sharedElements);
                        }
                    }
                });
            }

        }
        // If the handler has not run yet, onDestroy removes it.
        Looper.myQueue().addIdleHandler(idleHandler);

        // Opens the first stay-time interval; onStop closes it.
        reportStayTime(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Looper.myQueue().removeIdleHandler(idleHandler);
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
        // Detached so teardown does not route text changes to the fragments.
        inputBox.removeTextChangedListener(textWatcher);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Acts on the IME send action or Enter; key events other than ACTION_UP are consumed
        // without searching, so one Enter press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // an IME action may arrive without a key event
            if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }

            // Reports before the keyword check, so the report is sent even when nothing is
            // searched.
            mPresenter.handleSearch(searchType, pingbackId, "all_keysearch", null);

            String keyword = inputBox.getText().toString();
            // An empty box falls back to defaultWord, so with the hint word "abc" the search runs
            // for "abc"; with no default word the action is still consumed.
            if (TextUtils.isEmpty(keyword)) {
                if (TextUtils.isEmpty(defaultWord)) {
                    return true;
                }
                keyword = defaultWord;
            }
            // The keyword goes through the suggestion fragment with source "input" rather than
            // straight to searchWithKeyWord.
            suggestFragment.search(keyword, "input");
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // reportStayTime(false) zeroed startTime; without this new mark, the next onStop would
        // report now - 0, the whole epoch time, as the stay.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (popupHelper != null) {
            popupHelper.attach(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
        // Moves focus to the container so the input box loses it while the page is stopped.
        editorContainer.setFocusable(true);
        editorContainer.setFocusableInTouchMode(true);
        editorContainer.requestFocus();
        reportStayTime(false);
    }

    /**
     * Slides the input container over 150 ms between the collapsed state (margin
     * collapsedLeftMargin, back button hidden) and the expanded state (margin grown by
     * expandedLeftMargin, back button shown on the last frame); the search button is hidden while
     * expanded.
     */
    public void setEditorExpanded(boolean expanded) {

        final FrameLayout container = editorContainer;
        final ImageView backBtn = backButton;
        final TextView searchBtn = searchButton;
        // Returns quietly if called before onCreate has bound the views.
        if (backBtn == null || container == null) {
            return;
        }
        if (searchBtn != null) {
            searchBtn.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }

        ((RelativeLayout.LayoutParams) container.getLayoutParams()).rightMargin = rightMargin;

        // A repeated expand request stops here, while a repeated collapse still goes through the
        // margin checks below.
        if (editorExpanded & expanded) {
            return;
        }

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // When the margin already equals the target value, no animation runs and only the flag
        // changes.
        if (expanded && layoutParams.leftMargin == expandedLeftMargin) {

        } else if (!expanded && layoutParams.leftMargin == collapsedLeftMargin) {

        } else {
            // The animated value runs up to 100 and is turned into a margin: with
            // expandedLeftMargin 72 and collapsedLeftMargin 30, expanding at value 50 gives 36 +
            // 30 = 66 and at 100 gives 102, and collapsing walks back down through (100 - value).
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(100);
            valueAnimator.setDuration(150);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();


                    // On a collapse, the back button disappears on the first frame rather than at
                    // the end.
                    if (!expanded && backBtn.getVisibility() != View.GONE) {
                        backBtn.setVisibility(View.GONE);
                    }
                    if (expanded) {
                        layoutParams.leftMargin = (int) (expandedLeftMargin * value * 1.f / 100.f) + collapsedLeftMargin;
                    } else {
                        layoutParams.leftMargin = (int) ((100 - value) * expandedLeftMargin * 1.f / 100.f) + collapsedLeftMargin;
                    }


                    container.setLayoutParams(layoutParams);
                    if (expanded && value == 100 && backBtn.getVisibility() != View.VISIBLE) {
                        backBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            valueAnimator.start();

            // A collapse that animates also clears the category results.
            if (!expanded) {
                categoryFragment.showEmptyResult();
            }
        }
        // The flag changes at once, before the animation finishes.
        editorExpanded = expanded;
    }

    @Override
    public void showSearchWord(String title, String word) {
        if (!TextUtils.isEmpty(word)) {
            inputBox.setHint(word);
        } else if (!TextUtils.isEmpty(title)) {
            inputBox.setHint(title);
        } else {
            inputBox.setHint(AppState.context.getString(R.string.search_text_default));
        }
        defaultWord = word;
    }

    @Override
    public AcgSearchPresenter getPresenter() {
        // Each call builds a new presenter bound to this activity as its Context.
        return new AcgSearchPresenter(this);
    }

    /**
     * Stored callback consulted by the exit shared-element mapping set up in onCreate.
     */
    public void setExitCallback(SharedElementCallback sharedElementCallback) {
        this.sharedElementCallback = sharedElementCallback;
    }

    @Override
    public void onHistoryChanged(int itemCount, int selectedItem) {
        // The strip shows only with a positive count and a non-empty adapter in hot mode; anything
        // else hides it.
        if (itemCount <= 0 || historyAdapter.getItemCount() == 0 || !historyAdapter.isHotMode()) {
            historyRecycler.setVisibility(View.GONE);
        } else {
            historyRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null checks allow calls before onCreate binds the views; an empty history also hides the
     * strip.
     */
    public void updateHistory(List<String> history, int selectedItem) {
        if (historyRecycler != null && historyAdapter != null) {
            historyAdapter.setHistory(history, selectedItem);
        }
        if (historyRecycler != null && CollectionUtils.isEmpty(history)) {
            historyRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the box without triggering suggestions, then stops with a toast when offline, leaving
     * the text in place. Otherwise it records searchKeyword, clears the category results, starts
     * the mixed search, saves history, collapses the editor and reports.
     */
    public void searchWithKeyWord(String keyWord, String source, int componentId) {
        AcgLog.error("AcgSearchActivity", "searchWithKeyWord = " + keyWord);
        setSearchText(keyWord);
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "网络未连接，请检查网络设置");
            return;
        }

        searchKeyword = keyWord;
        hideKeyboard();
        categoryFragment.showEmptyResult();
        // TextUtils.isEmpty(null) is true, so a null keyword reaches startSearch as "".
        if (!TextUtils.isEmpty(keyWord)) {
            mixResultFragment.startSearch(keyWord, source, componentId);
        } else {
            mixResultFragment.startSearch("", source, componentId);
        }
        //保存历史
        suggestFragment.saveHistory(keyWord);
        setEditorExpanded(false);
        reportPingback(keyWord);
    }

    /**
     * Offline shows a toast and returns; otherwise the category fragment takes over and the editor
     * expands, so back or any new text collapses it and clears the category results.
     */
    public void searchCategory(int componentId, String contentType, String spSource) {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "网络未连接，请检查网络设置");
            return;
        }

        hideKeyboard();

        categoryFragment.onCategoryChanged(contentType, componentId, spSource);
        setEditorExpanded(true);
    }
}
