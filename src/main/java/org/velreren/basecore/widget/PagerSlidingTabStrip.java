/*
 * A horizontally scrolling tab strip driven by a ViewPager. setViewPager registers the single
 * internal PageListener and calls notifyDataSetChanged, which rebuilds one child per adapter page
 * inside a RadioGroup: a provider-made custom view, an icon button, or a titled RadioButton. It
 * then waits for the next global layout to check, bold and scroll to the pager's current item.
 * While the pager scrolls, PageListener records the left-hand page and the fractional offset,
 * scrolls the strip, blends text colours of the two tabs involved and requests a redraw. onDraw
 * then stretches the indicator between those two tab centres and adds the underline and dividers.
 * Per-position text colours, gradients and paddings live in sparse arrays keyed by tab index,
 * which equals adapter position.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.bitmap.FloatUtils;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.qyscrollview.R;

/**
 * Fill-viewport mode is switched on in init, so a strip narrower than the screen still stretches
 * the container, which weighted expanded tabs need in order to fill the width.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final String TAG = "PagerSlidingTabStrip";

	protected static final int DEFAULT_INDICATOR_COLOR = 0xFF0BBE06;
	public static final int DEFAULT_INDICATOR_GRADIENT_START_COLOR = 0xFF16E05A;
	public static final int DEFAULT_INDICATOR_GRADIENT_END_COLOR = 0xFF16E09D;
	/**
	 * State set used by setTabColorScrollGradient to read the checked colour out of a tab's
	 * ColorStateList; it is matched against the state-less colour to blend between them.
	 */
	protected static final int[] CHECKED_COLOR_ATTR = new int[] { android.R.attr.state_checked, android.R.attr.state_enabled };

	/**
	 * Only the platform textSize attribute is read through this array, at index 0 in init.
	 */
	private static final int[] ATTRS = new int[] {android.R.attr.textSize,};

	/**
	 * When the adapter implements this, notifyDataSetChanged builds ImageButton tabs from the
	 * returned drawable ids instead of text tabs.
	 */
	public static interface IconTabProvider {
		@DrawableRes int getPageIconResId(int position);
	}

	/**
	 * Consulted first for every position when custom tabs are on; a null return falls back to an
	 * icon or text tab for that position.
	 */
	public static interface ICustomTabProvider {
		View createTabView(int position);
	}

	/**
	 * Called after the RadioButton is added but before updateTextViewTabStyle runs, so the size,
	 * typeface and colour applied there replace any of those set by the listener.
	 */
	public static interface ITextTabAddListener {
		void onTextTabAdded(RadioButton button, int position, String displayTitle);
	}

	protected android.support.v4.view.ViewPager mPager;
	/**
	 * Left-hand page of the current pager scroll as reported by onPageScrolled; the indicator and
	 * colour blending always work between this tab and the one at the next index.
	 */
	protected int mCurrentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from mCurrentPosition toward the next page; 0 means the
	 * pager is settled on mCurrentPosition.
	 */
	protected float mCurrentPositionOffset = 0f;
	protected Paint mIndicatorPaint;
	protected Paint mUnderlinePaint;
	protected Paint mDividerPaint;
	protected int mIndicatorColor = DEFAULT_INDICATOR_COLOR;
	protected int mUnderlineColor = 0xFFE6E6E6;
	protected int mDividerColor = 0x00000000;
	protected ColorStateList mTabTextColor = ContextCompat.getColorStateList(getContext(), R.color.tab_color);
	protected int mTabBackgroundResId = R.drawable.background_tab;
	/**
	 * The dimension defaults here are in dp and are converted to pixels in init.
	 * mIndicatorBottomPadding is never converted and is used as pixels.
	 */
	protected int mIndicatorHeight = 3;
	protected int mIndicatorWidth = 12;
	protected int mIndicatorBottomPadding = 0;
	protected int mIndicatorRoundRadius = 30;
	protected boolean mIndicatorRoundRect = false;

	protected int mUnderlineHeight = 0;
	protected int mDividerPadding = 12;
	protected int mDividerWidth = 1;
	protected int mTabPadding = 12;
	/**
	 * Per-position left padding overrides. A stored 0 counts as "not set" in setTabPaddingInternal
	 * but as an explicit zero in setTabPaddingFirstTime.
	 */
	private SparseIntArray mSpecialTabPaddingLeftArray = new SparseIntArray();
	private SparseIntArray mSpecialTabPaddingRightArray = new SparseIntArray();
	protected int mTabTextSize = 17;
	//滚动的偏移值
	protected int mScrollOffset = 52;
	/**
	 * Last target handed to the scroll logic; scrollToChild ignores new targets within 3 dp of it
	 * to avoid jitter from tiny offset changes.
	 */
	protected int mLastScrollX = 0;
	protected RadioGroup mTabsContainer;
	protected boolean mShouldExpand = false;
	protected boolean mTextAllCaps = true;
	protected Typeface mTabTypeface = null;
	protected int mTabTypefaceStyle = Typeface.NORMAL;
	protected boolean mToCenter = false;
	protected int mTabCount;
	/**
	 * Read lazily from display metrics on the first scrollToChild call and used only for centring.
	 */
	private int mScreenWidth = 0;
	private boolean mIsCustomTab = false;
	private ICustomTabProvider mCustomTabProvider;
	private ITextTabAddListener mTextTabAddListener;

	/**
	 * True from a click on a different tab until the end of the resulting onPageSelected, so
	 * listeners can tell taps from swipes.
	 */
	private boolean mFromClick = false;
	/**
	 * When positive, scrollToChild uses this stored X instead of the tab's left edge, and 500 ms
	 * later the runnable below resets it to 0.
	 */
	private int mSaveScrollX;
	private Runnable mResetScrollXRunnable = new Runnable() {
		public void run() {
			mSaveScrollX = 0;
		}
	};

	protected View.OnClickListener mTabClickListener;
	/**
	 * A single instance so setViewPager can remove it before adding it again, which keeps repeated
	 * calls from registering it twice.
	 */
	private final PageListener mPageListener = new PageListener();
	/**
	 * Receives every pager callback after the strip has done its own handling.
	 */
	private android.support.v4.view.ViewPager.OnPageChangeListener mDelegatePageListener;
	/**
	 * 储存TabTextView的ColorStateList
	 */
	protected SparseArray<ColorStateList> mTabColorArray = new SparseArray<ColorStateList>();

	/**
	 * 默认选中的TAB文字大小
	 */
	protected int mDefaultSelectedTabTextSize = 0;

	/**
	 * 选中高亮的Tab
	 */
	public int mBoldPosition;

	private OnMovedListener mOnMovedListener;

	private List<OnTabChangedListener> mOnTabChangedListeners = new ArrayList<OnTabChangedListener>();

	public interface OnMovedListener {
		void onMoved();
	}

	/**
	 * onTabUpdated is posted after each rebuild has been laid out; onScrollChanged mirrors every
	 * horizontal scroll of the strip.
	 */
	public interface OnTabChangedListener {

		void onTabUpdated(ViewGroup tabsContainer);

        void onScrollChanged(ViewGroup tabsContainer, int hor, int vet, int oldHor, int oldVet);

	}

	/**
	 * Scaled touch slop; a drag must exceed it horizontally before OnMovedListener is told once
	 * per gesture.
	 */
	private final int mTouchSlop;
	private boolean mHasMoved = false;
	private float mInitialX = 0;
	/**
	 * Pointer being tracked for drag detection, or -1 before any ACTION_DOWN.
	 */
	private int mScrollPointerId = -1;
	private boolean mHasDownEvent = false;
	/**
	 * 是否显示渐变的指示器
	 */
	protected boolean mEnableIndicatorGradientColor = false;

	/**
	 * 点击禁止，不响应并传递点击事件
	 */
	private boolean mForbidden = false;

	private int mIndicatorGradientStartColor = DEFAULT_INDICATOR_GRADIENT_START_COLOR;
	protected int mIndicatorGradientEndColor = DEFAULT_INDICATOR_GRADIENT_END_COLOR;

	/**
	 * 是否显示渐变的文字颜色
	 */
	protected boolean mEnableTabGradientColor = false;

	/**
	 * 保存当前选中的位置
	 */
	protected int mCurrentSelectedPosition;

	/**
	 * 默认的颜色渐变
	 */
	protected int[] mDefaultTabGradientColor = {0xFFE5A340, 0xFFE5D08A};

	/**
	 * 每个tab的颜色渐变数组
	 */
	protected SparseArray<int[]> mTabGradientColorArray = new SparseArray<>();


	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The touch slop is read before init because mTouchSlop is final and must be assigned in every
	 * constructor.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		init(context, attrs, defStyle, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP) public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		init(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Order matters: the dp defaults are converted to pixels first, then XML attributes (already
	 * in pixels) override them, and only then are the paints built, so the stroke widths use the
	 * final heights.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		mTabsContainer = new RadioGroup(context);
		setFillViewport(true);
		// ViewGroups skip onDraw by default; this turns it back on so the indicator, underline and
		// dividers are painted.
		setWillNotDraw(false);

		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Tabs are inserted into this container by index in addTab, so child index equals adapter
		// position.
		mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mScrollOffset, displayMetrics);
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeight, displayMetrics);
		mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mUnderlineHeight, displayMetrics);
		mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerPadding, displayMetrics);
		mIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorWidth, displayMetrics);
		mIndicatorRoundRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorRoundRadius, displayMetrics);
		mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabPadding, displayMetrics);
		mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerWidth, displayMetrics);
		mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize, displayMetrics);

		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		// An explicit android:textSize overrides the dp-converted default of 17.
		mTabTextSize = a.getDimensionPixelSize(0, mTabTextSize);
		a.recycle();

		// get custom attrs
		a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
		mToCenter = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsScrollToCenter, mToCenter);
		mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
		mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, mDividerColor);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight);
		mIndicatorWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorWidth, mIndicatorWidth);
		mIndicatorRoundRadius = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorRadius, mIndicatorRoundRadius);
		mIndicatorRoundRect = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsIndicatorRect, mIndicatorRoundRect);
		mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight);
		mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, mDividerPadding);
		mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding);
		mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, mTabBackgroundResId);
		mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, mShouldExpand);
		mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, mScrollOffset);
		mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, mTextAllCaps);

		a.recycle();

		mIndicatorPaint = new Paint();
		mIndicatorPaint.setAntiAlias(true);
		mIndicatorPaint.setStyle(Paint.Style.FILL);
		// Round caps extend each end by half the stroke, which drawIndicatorLine cancels by
		// insetting the line ends by half the indicator height.
		mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
		mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);

		mUnderlinePaint = new Paint();
		mUnderlinePaint.setAntiAlias(true);
		mUnderlinePaint.setStyle(Paint.Style.FILL);
		mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
		mUnderlinePaint.setStrokeCap(Paint.Cap.BUTT);

		mDividerPaint = new Paint();
		mDividerPaint.setAntiAlias(true);
		mDividerPaint.setStrokeWidth(mDividerWidth);

	}

	public void setSelectTabToCenter(boolean toCenter) {
		mToCenter = toCenter;
	}

	/**
	 * 当前界面滚动的时候，自动调整选中项和滚动条的位置
	 */
	public View scrollToChild(int position, int offset) {
		// Returns the tab only when a centring smooth scroll is started, otherwise null.
		// Non-centred example: tab left 300, offset 40, scroll offset 52 px gives 300 + 40 - 52 =
		// 288, applied unless mLastScrollX is within 3 dp of it.
		if (mTabCount == 0) {
			return null;
		}
		if (mScreenWidth == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			mScreenWidth = dm.widthPixels;
		}
		int newScrollX;
		// A value saved by saveScrollX wins over the tab position once; the posted reset clears it
		// half a second later.
		if (mSaveScrollX > 0) {
			postDelayed(mResetScrollXRunnable, 500);
			newScrollX = mSaveScrollX;
		} else {
			final View tabView = mTabsContainer.getChildAt(position);
			if (tabView != null) {
				newScrollX = tabView.getLeft() + offset;
			} else {
				return null;
			}
		}
		// The very first tab at rest keeps its raw left edge, so the strip can sit at scroll 0
		// instead of being pulled left by the offset.
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}

		// The threshold check and mLastScrollX update also run in centring mode, so small moves
		// skip centring too.
		if (Math.abs(newScrollX - mLastScrollX) > ViewDensityUtils.dpToPx(3)) {
			mLastScrollX = newScrollX;
		} else {
			return null;
		}

		//顶层频道条目指示器移动到当前位置
		if (mToCenter) {
			final View tabView = mTabsContainer.getChildAt(position);
			if (tabView != null) {
				// Centre example: tab left 600, width 200, screen 1080, strip left 0 gives 600 +
				// 100 - 540 = 160 as the scroll target.
				int scrollAmount = tabView.getLeft() + tabView.getMeasuredWidth()/2 - mScreenWidth/2 + getLeft();
				smoothScrollTo(scrollAmount, 0);
				return tabView;
			}
			return null;
		} else {
			scrollTo(newScrollX, 0);
		}
		return null;
	}
	/**
	 * Runs once after a rebuild is laid out. It restores the colour lists of the previous pair,
	 * re-reads the pager's current item, checks or selects and bolds it, applies its text gradient
	 * and scrolls to it. It then posts onTabUpdated so listeners see the finished tabs.
	 */
	protected void updateInGlobalLayoutListener(){
		View childAt = mTabsContainer.getChildAt(mCurrentPosition);
		if (childAt instanceof TextView) {
			restoreColorState(mCurrentPosition, (TextView) childAt);
			((TextView)childAt).setTypeface(mTabTypeface, mTabTypefaceStyle);
		}
		View nextChildAt = mTabsContainer.getChildAt(mCurrentPosition + 1);
		if(nextChildAt instanceof TextView){
			restoreColorState(mCurrentPosition+1, (TextView) nextChildAt);
		}
		if(mIsCustomTab){
			clearAllCustomTabSelect();
		}
		mCurrentPosition = getCurrentItem();
		// Guards against a pager item index beyond the tabs built so far.
		if(mTabsContainer.getChildCount() > mCurrentPosition) {
			childAt = mTabsContainer.getChildAt(mCurrentPosition);
			if (mIsCustomTab && childAt instanceof ViewGroup) {
				setCustomTabSelected((ViewGroup) childAt, true);
			}else if(childAt instanceof Checkable){
				((Checkable)childAt).setChecked(true);
			}
			setBoldTypeface(mCurrentPosition);
			setTextGradientColor(mCurrentPosition);
			scrollToChild(mCurrentPosition, 0);
		}

		postInvalidate();

		// Posted rather than called directly, so listeners run after the current layout pass has
		// finished.
		mTabsContainer.post(new Runnable() {

			@Override
			public void run() {

				for(OnTabChangedListener listener: mOnTabChangedListeners) {
					if(listener != null) {
						listener.onTabUpdated(mTabsContainer);
					}
				}

			}
		});

	}

	/**
	 * Requires setViewPager to have set mPager first, since the pager is dereferenced directly.
	 * Every call queues one more self-removing layout listener, so selection state is refreshed
	 * once per rebuild.
	 */
	public void notifyDataSetChanged() {

		mTabsContainer.removeAllViews();
		PagerAdapter adapter =  mPager.getAdapter();
		if (adapter == null) {
			return;
		}
		mTabCount = adapter.getCount();
		// Tabs are added in position order, so the index passed to addTab matches both the adapter
		// position and the container index.
		for (int i = 0; i < mTabCount; i++) {
			View tabView = null;
			//检查自定义Tab页
			if(mIsCustomTab && mCustomTabProvider != null){
				tabView = mCustomTabProvider.createTabView(i);
			}
			if(tabView != null){
				addTab(i, tabView);
			}else if (adapter instanceof IconTabProvider) {
				addIconTab(i, ((IconTabProvider)adapter).getPageIconResId(i));
			}else{
				addTextTab(i, String.valueOf(adapter.getPageTitle(i)));
			}

		}

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// The listener can fire after the pager has gone; without a pager there is no
				// current item to restore, so it stays registered and tries again on the next
				// layout.
				if(mPager == null){
					return;
				}

				// Before API 16 only the older removeGlobalOnLayoutListener name exists; both
				// remove this listener so it runs once.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				updateInGlobalLayoutListener();
			}
		});
	}

	private void addIconTab(final int position, int iconResId) {

		// Icon tabs are not TextViews, so text styling, colour blending and bolding skip them.
		ImageButton tab = new ImageButton(getContext());
		tab.setImageResource(iconResId);
		addTab(position, tab);

	}

	protected void addTextTab(final int position, String title) {
		// An empty ColorDrawable replaces the radio circle, leaving only the text, which still
		// gets checked state for ColorStateList colours.
		RadioButton tab = new RadioButton(getContext());
		tab.setButtonDrawable(new ColorDrawable());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setLines(1);
		tab.setIncludeFontPadding(false);
		tab.setBackgroundColor(Color.TRANSPARENT);
		addTab(position, tab);
		if(mTextTabAddListener != null){
			mTextTabAddListener.onTextTabAdded(tab, position, title);
		}
		// Styling comes last, so size, typeface, colour and caps set here override anything the
		// add listener set.
		updateTextViewTabStyle(tab, position);
	}

	protected void updateTabStyles() {
		// Bounded by both the child count and mTabCount, so a count that is out of step with the
		// children cannot index past either.
		int count = Math.min(mTabsContainer.getChildCount(), mTabCount);
		for (int i = 0; i < count; i++) {
			View tabView = mTabsContainer.getChildAt(i);
			if (tabView != null) {
				tabView.setBackgroundResource(mTabBackgroundResId);
				setTabPaddingInternal(tabView, i);
				if (mIsCustomTab) {
					// getCustomTabTextView returns null in this class, so custom tabs get text
					// styling only where that method is overridden.
					updateTextViewTabStyle(getCustomTabTextView(tabView), i);
				} else if (tabView instanceof TextView) {
					updateTextViewTabStyle((TextView) tabView, i);
				}
			}
		}
	}

	/**
	 * Picks the selected size for mCurrentSelectedPosition when a positive selected size is set,
	 * and bold for mBoldPosition. It stores mTabTextColor as the tab's colour list, replacing any
	 * per-position colour set earlier.
	 */
	protected void updateTextViewTabStyle(TextView tab, int position) {
		if(tab == null){
			return;
		}
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
		if(position == mCurrentSelectedPosition && mDefaultSelectedTabTextSize > 0) {
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSelectedTabTextSize);
		} else {
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
		}

		if (position == mBoldPosition) {
			tab.setTypeface(mTabTypeface, Typeface.BOLD);
		} else {
			tab.setTypeface(mTabTypeface, mTabTypefaceStyle);
		}
		setTabTextColor(tab, position, mTabTextColor);
		if (mTextAllCaps) {
			tab.setAllCaps(true);
		}
		// With gradients on, only the selected tab keeps its shader; every other tab loses it
		// here, and setTextGradientColor reapplies it to the selected one afterwards.
		if(mEnableTabGradientColor && tab.getPaint() != null && getCurrentSelectedPosition() != position) {
			tab.getPaint().setShader(null);
		}
	}

	/**
	 * Applies special paddings on restyle while keeping top and bottom. Example: special left
	 * unset (0) and right 30 on a tab padded 12/12 gives 12/30. setPadding is called only when a
	 * side changes.
	 */
	protected void setTabPaddingInternal(View tabView, int position) {
		int oldPaddingLeft = tabView.getPaddingLeft();
		int oldPaddingRight = tabView.getPaddingRight();
		int paddingTop = tabView.getPaddingTop();
		int paddingBottom = tabView.getPaddingBottom();
		int paddingLeft = mSpecialTabPaddingLeftArray.get(position, 0);
		int paddingRight = mSpecialTabPaddingRightArray.get(position, 0);
		if (paddingLeft == 0) {
			paddingLeft = oldPaddingLeft;
		}
		if (paddingRight == 0) {
			paddingRight = oldPaddingRight;
		}
		if (paddingLeft != oldPaddingLeft || paddingRight != oldPaddingRight) {
			tabView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}


	/**
	 * Only direct TextView children of the custom tab are toggled; nested text views keep their
	 * selection state.
	 */
	protected void setCustomTabSelected(ViewGroup customTabView, boolean selected){
		if(customTabView == null){
			return;
		}
		int count = customTabView.getChildCount();
		for(int i=0; i < count; i++){
			View view = customTabView.getChildAt(i);
			if(view instanceof TextView){
				view.setSelected(selected);
			}
		}

	}

	/**
	 * Unlike setTabPaddingInternal, an absent override falls back to mTabPadding, and top and
	 * bottom padding are reset to 0.
	 */
	private void setTabPaddingFirstTime(View tabView, int position) {
		int paddingLeft = mSpecialTabPaddingLeftArray.get(position, mTabPadding);
		int paddingRight = mSpecialTabPaddingRightArray.get(position, mTabPadding);
		if(mIsCustomTab && getCustomTabTextView(tabView) != null){
			getCustomTabTextView(tabView).setPadding(paddingLeft, 0, paddingRight, 0);
		}else{
			tabView.setPadding(paddingLeft, 0, paddingRight, 0);
		}

	}

	public void addOnTabChangedListener(OnTabChangedListener listener){
		if(listener != null){
			mOnTabChangedListeners.add(listener);
		}
	}


	protected void clearAllCustomTabSelect() {
		int count = mTabsContainer.getChildCount();
		for(int i = 0; i < count; i++){
			View view = mTabsContainer.getChildAt(i);
			if(view instanceof ViewGroup){
				setCustomTabSelected((ViewGroup) view, false);
			}
		}

	}

	/**
	 * The click handler captures the tab's position. When the strip is forbidden, the click is
	 * dropped before the pager or the external click listener hear about it.
	 */
	protected void addTab(final int position, View tabView) {
		tabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mForbidden) {
					return;
				}
				// mFromClick is set only when the page actually changes, because otherwise no
				// onPageSelected would follow to clear it.
				if (getCurrentItem() != position) {
					mFromClick = true;
				}
				setCurrentItem(position);
				if(mTabClickListener != null){
					mTabClickListener.onClick(v);
				}

			}
		});
		// Expanded tabs lose all padding and get weight 1, so they split the width equally;
		// otherwise they wrap content with the configured side padding.
		if (mShouldExpand) {
			tabView.setPadding(0, 0, 0, 0);
		} else {
			setTabPaddingFirstTime(tabView, position);
		}
		mTabsContainer.addView(tabView, position, mShouldExpand ? getExpandedTabLayoutParams() : getDefaultTabLayoutParams());
	}

	protected RadioGroup.LayoutParams getDefaultTabLayoutParams() {
		return new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected RadioGroup.LayoutParams getExpandedTabLayoutParams() {
		return new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
	}

	protected PageListener getPageListener() {
		return mPageListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending reset of the saved scroll X so it cannot run after the view is detached.
		super.onDetachedFromWindow();
		if(mResetScrollXRunnable != null) {
			removeCallbacks(mResetScrollXRunnable);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn in the layout editor or before any tabs exist. The indicator is drawn
		// before the underline, so the underline paints over any overlap.
		super.onDraw(canvas);
		if (isInEditMode() || mTabCount == 0) {
			return;
		}
		final int height = getHeight();
		drawIndicatorLine(canvas, height);
		drawUnderLine(canvas, height);
		drawDivider(canvas, height);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every registered listener is told of each horizontal scroll of the strip, with this view
		// as the container argument.
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnTabChangedListener listener : mOnTabChangedListeners) {
			if (listener != null) {
				listener.onScrollChanged(this, l, t, oldl, oldt);
			}
		}
	}

	protected float calIndicatorLineCenter(final View currentTab, final int position){
		// Centre of the tab's content area, excluding its own padding, shifted by the strip's left
		// padding. Example: left 100, right 300, padding 20/0 gives (100 + 300 + 20 - 0) / 2 =
		// 210.
		return getPaddingLeft() +  (currentTab.getLeft() + currentTab.getRight() + currentTab.getPaddingLeft() - currentTab.getPaddingRight()) / 2f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches are recorded here too, because once a child takes a gesture onTouchEvent may
		// never see its events.
		handleTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handling the same event here again is harmless: down repeats the same values, and a
		// repeated pointer-up no longer matches the tracked id.
		handleTouchEvent(ev);
		final int action = ev.getActionMasked();
		final int actionIndex = ev.getActionIndex();
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (mHasDownEvent && mScrollPointerId != -1) {
					int pointerIndex = ev.findPointerIndex(mScrollPointerId);
					if (pointerIndex >= ev.getPointerCount() || pointerIndex < 0) {
						break;
					}
					float x = ev.getX(pointerIndex);
					float dx = x - mInitialX;
					final float absDx = Math.abs(dx);
					// The slop is compared with horizontal travel from the last recorded down X,
					// so OnMovedListener fires once per gesture until up or cancel clears
					// mHasMoved.
					if (absDx > mTouchSlop) {
						if (!mHasMoved) {
							mHasMoved = true;
							//通知有移动发生
							if (mOnMovedListener != null) {
								mOnMovedListener.onMoved();
							}
						}
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Foreign state types go straight to the superclass. A cast failure while restoring the
		// superclass state is swallowed so that only the tab position is restored.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		try {
			super.onRestoreInstanceState(ss.getSuperState());
		} catch (ClassCastException ignored) {
		}
		mCurrentPosition = ss.mCurrentPosition;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Only the current tab index is saved on top of the scroll view's own state.
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.mCurrentPosition = mCurrentPosition;
		return ss;
	}

	private void handleTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		final int actionIndex = ev.getActionIndex();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture starts tracking its first pointer and its X.
				mScrollPointerId = ev.getPointerId(0);
				mInitialX = ev.getX();
				mHasDownEvent = true;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mHasMoved = false;
				if (mHasDownEvent) {
					mHasDownEvent = false;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				mScrollPointerId = ev.getPointerId(actionIndex);
				mInitialX = ev.getX(actionIndex);
				break;
			}
			// If the tracked finger lifts, tracking moves to the other pointer: index 1 when the
			// lifted one was index 0, else index 0.
			case MotionEvent.ACTION_POINTER_UP:
				if (ev.getPointerId(actionIndex) == mScrollPointerId) {
					// Pick a new pointer to pick up the slack.
					final int newIndex = actionIndex == 0 ? 1 : 0;
					mScrollPointerId = ev.getPointerId(newIndex);
					mInitialX = ev.getX(newIndex);
				}
				break;
		}
	}

	/**
	 * The tab index is written after the superclass fields and read back in the same order.
	 */
	private static class SavedState extends BaseSavedState {
		private int mCurrentPosition;

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			mCurrentPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(mCurrentPosition);
		}
	}

	protected class PageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// When the left-hand page changes mid-drag, the old tab gets its colour list back and
			// all radio checks are cleared. This keeps blended fixed colours and a stale check
			// from persisting.
			View tabView = mTabsContainer.getChildAt(mCurrentPosition);
			if(mCurrentPosition != position){
				if(tabView instanceof TextView){
					restoreColorState(mCurrentPosition, (TextView)tabView);
				}
				mTabsContainer.clearCheck();
			}
			// The old right-hand neighbour is also restored unless it has become the new left-hand
			// tab, which setTabColorScrollGradient will handle.
			if(mCurrentPosition+1 != position && mTabsContainer.getChildAt(mCurrentPosition+1) instanceof TextView){
				restoreColorState(mCurrentPosition+1, (TextView)mTabsContainer.getChildAt(mCurrentPosition+1));
			}
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			// Non-centred strips follow the drag continuously. Example: tab width 200 at offset
			// 0.25 scrolls 50 px past the tab's left edge. Centred strips move only in
			// onPageSelected.
			if(!mToCenter && mTabsContainer.getChildAt(position) != null) {
				scrollToChild(position, (int) (mTabsContainer.getChildAt(position).getWidth() * positionOffset));
			}
			setTabColorScrollGradient();
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the pager settles, the strip re-aligns to the pager's current item to correct
			// any drift from the drag.
			if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(getCurrentItem(), 0);
			}

			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// mCurrentSelectedPosition must be updated before updateTabStyles, which uses it for
			// the selected text size and for shader clearing.
			mCurrentSelectedPosition = position;
			if(mToCenter) {
				scrollToChild(position, 0);
			}
			setBoldTypeface(position);
			updateTabStyles();
			// Runs after updateTabStyles because that call clears gradients from non-selected
			// tabs.
			setTextGradientColor(mCurrentSelectedPosition);
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}

			// Cleared after the delegate callback so the delegate can still read isFromClick for
			// this selection.
			mFromClick = false;
		}
	}

	private void setTabColorScrollGradient(){
		View tabView = mTabsContainer.getChildAt(mCurrentPosition);
		// Offset 0 means the pager is settled, so the current tab becomes the checked or selected
		// one.
		if (FloatUtils.floatsEqual(mCurrentPositionOffset, 0)) {
			if (mIsCustomTab) {
				clearAllCustomTabSelect();
			}
			if(mIsCustomTab && tabView instanceof ViewGroup){
				setCustomTabSelected((ViewGroup)tabView, true);
			}else if(tabView instanceof Checkable){
				((Checkable)tabView).setChecked(true);
			}
		}
		if(mIsCustomTab && tabView != null){
			TextView tab = getCustomTabTextView(tabView);
			if(tab != null){
				tabView = tab;
			}
		}
		if(tabView instanceof TextView){
			if(FloatUtils.floatsEqual(mCurrentPositionOffset, 0)){
				restoreColorState(mCurrentPosition, (TextView)tabView);
			}else if(mCurrentPositionOffset < 0.8){
				setTabColorScrollGradient(mCurrentPosition, (TextView)tabView, 1.0f - mCurrentPositionOffset * 1.25f);
			}else if(tabView instanceof Checkable && ((Checkable)tabView).isChecked()){
				setTabColorScrollGradient(mCurrentPosition, (TextView)tabView, 0f);
			}
		}
		tabView = mTabsContainer.getChildAt(mCurrentPosition+1);
		if(mIsCustomTab && tabView != null){
			TextView tab = getCustomTabTextView(tabView);
			if(tab != null){
				tabView = tab;
			}
		}
		if(tabView instanceof TextView){
			// Right tab fades in over the last 80%. Example: offset 0.6 gives 0.75 - 0.25 = 0.5,
			// and offset 1.0 gives 1.0, fully the checked colour.
			if(mCurrentPositionOffset > 0.2){
				setTabColorScrollGradient(mCurrentPosition+1, (TextView)tabView, mCurrentPositionOffset * 1.25f - 0.25f);
			}else{
				setTabColorScrollGradient(mCurrentPosition+1, (TextView)tabView, 0f);
			}
		}
	}

	/**
	 * 给Scroll页中Tab赋予渐变颜色
	 */
	protected void setTabColorScrollGradient(int position, TextView tab, float percent){
		if(tab == null){
			return;
		}
		// Tabs without a stored colour list are left untouched.
		ColorStateList colorStateList = mTabColorArray.get(position);
		if(colorStateList == null){
			return;
		}
		// -1 marks a missing state-less colour, in which case the enabled-state colour or a fixed
		// default is used as the normal colour.
		int firstColor = colorStateList.getColorForState(EMPTY_STATE_SET, -1);
		if(firstColor == -1){
			firstColor = colorStateList.getColorForState(ENABLED_STATE_SET, 0xFF333333);
		}
		int secondColor = colorStateList.getColorForState(CHECKED_COLOR_ATTR, firstColor);
		// Percent 0 gives the normal colour, 1 gives the checked colour. This fixed colour stays
		// until restoreColorState puts the state list back.
		tab.setTextColor(ColorUtils.blendARGB(firstColor, secondColor, percent));
	}

	/**
	 * Reinstates the whole stored ColorStateList so checked-state colouring works again after
	 * blending set a fixed colour.
	 */
	protected void restoreColorState(int position, TextView tab){
		if(tab == null){
			return;
		}
		ColorStateList colorStateList = mTabColorArray.get(position);
		if(colorStateList == null){
			return;
		}
        tab.setTextColor(colorStateList);
	}

	/**
	 * Returns null here, so every custom-tab branch that needs an inner text view is skipped
	 * unless this is overridden.
	 */
	protected TextView getCustomTabTextView(View tabView){
		return null;
	}

	/**
	 * Stretches the indicator between the current tab centre C and the next tab centre N. Example:
	 * C 100, N 300, width 12, offset 0.25: left 94, right 106 + 200 × 0.5 = 206. Past 0.5 the
	 * right end stays at N + 6 while the left end catches up.
	 */
	protected void drawIndicatorLine(Canvas canvas, final int height) {
		if (mIndicatorHeight <= 0) {
			return;
		}
		// Called on every draw, so an overridden colour takes effect each frame; in gradient mode
		// the shader set below takes over from this colour.
		setIndicatorLineColor();
		// In line mode the indicator sits on top of the underline rather than over it.
		final int positionY = height - mUnderlineHeight;
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = calIndicatorLineCenter(currentTab, mCurrentPosition);
		//一进来，可见区域还没有Tab View，会造成指示器在屏幕外
		if(lineLeft <= 0){
			return;
		}
		View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
		// For the last tab there is no next tab, so N equals C and the indicator keeps its base
		// width.
		float lineRight = lineLeft;
		if (nextTab != null) {
			lineRight = calIndicatorLineCenter(nextTab, mCurrentPosition+1);
		}
		float center = lineLeft;
		if(mCurrentPositionOffset <= 0.5f){
			lineLeft = center - mIndicatorWidth/2f;
			lineRight = center + mIndicatorWidth/2f + (lineRight - center)*mCurrentPositionOffset*2;
		}else{
			lineLeft = lineRight - mIndicatorWidth/2f - (lineRight - center)*(1-mCurrentPositionOffset)*2;
			lineRight = lineRight + mIndicatorWidth/2f;
		}

		//消除圆角矩形两端锯齿
		float radius = (float)mIndicatorHeight/2;
		if(mEnableIndicatorGradientColor){
			LinearGradient gradient;
			// The gradient spans exactly what is drawn: the full rect, or the line inset by the
			// round-cap radius at each end.
			if(mIndicatorRoundRect) {
				gradient = new LinearGradient(lineLeft, positionY - mIndicatorHeight / 2f - mIndicatorBottomPadding, lineRight, positionY - mIndicatorHeight / 2f - mIndicatorBottomPadding, mIndicatorGradientStartColor, mIndicatorGradientEndColor, Shader.TileMode.MIRROR);
			} else {
				gradient = new LinearGradient(lineLeft+radius, positionY - mIndicatorHeight / 2f - mIndicatorBottomPadding, lineRight-radius, positionY - mIndicatorHeight / 2f - mIndicatorBottomPadding, mIndicatorGradientStartColor, mIndicatorGradientEndColor, Shader.TileMode.MIRROR);
			}
			mIndicatorPaint.setShader(gradient);
		}else{
			mIndicatorPaint.setShader(null);
		}

		// Rectangle mode anchors to the tab's bottom minus the bottom padding, not to the
		// underline, and uses mIndicatorRoundRadius for the corners.
		if(mIndicatorRoundRect){
			mIndicatorPaint.setStyle(Paint.Style.FILL);
			mIndicatorPaint.setStrokeCap(Paint.Cap.BUTT);
			mIndicatorPaint.setStrokeWidth(1f);
			RectF rect = new RectF();
			rect.left = lineLeft;
			rect.right = lineRight;
			rect.bottom = currentTab.getBottom() - mIndicatorBottomPadding;
			rect.top = rect.bottom - mIndicatorHeight;
			try {
				canvas.drawRoundRect(rect, mIndicatorRoundRadius, mIndicatorRoundRadius, mIndicatorPaint);
			} catch (IllegalArgumentException e) {
			}

		} else {
			// Stroke width and cap are reset every draw because rectangle mode changes them on the
			// shared paint.
			mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
			mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
			// Each end is inset by half the height, so the round caps end exactly at lineLeft and
			// lineRight.
			canvas.drawLine(lineLeft + radius, positionY - mIndicatorHeight / 2f - mIndicatorBottomPadding, lineRight-radius, positionY - mIndicatorHeight / 2f - mIndicatorBottomPadding, mIndicatorPaint);
		}
	}

	protected void setIndicatorLineColor(){
		mIndicatorPaint.setColor(mIndicatorColor);
	}

	private void drawUnderLine(Canvas canvas, final int height) {
		if (mUnderlineHeight > 0) {
			// draw underline
			mUnderlinePaint.setColor(mUnderlineColor);
			// A stroke of width h centred at height - h/2 covers exactly the bottom h pixels
			// across the full container width.
			canvas.drawLine(0, height - mUnderlineHeight / 2f, mTabsContainer.getWidth(), height - mUnderlineHeight / 2f, mUnderlinePaint);
		}
	}

	private void drawDivider(Canvas canvas, final int height){
		// draw divider
		mDividerPaint.setColor(mDividerColor);
		// A line is drawn at the right edge of every tab except the last, inset vertically by
		// mDividerPadding at both ends.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			if(tab != null) {
				canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
			}
		}
	}

	protected void setCurrentItem(int item) {
		if (mPager != null) {
			// Jumps without animation, so onPageScrolled reports the target directly rather than a
			// long swipe across tabs.
			mPager.setCurrentItem(item, false);
		}
	}

	protected int getCurrentItem() {
		// -1 signals that no pager is attached.
		return mPager != null ? mPager.getCurrentItem() : -1;
	}

	public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		this.mDelegatePageListener = listener;
	}

	public void setIndicatorColor(@ColorInt int indicatorColor) {
		// Changes only invalidate, and only when the value differs; the new colour is picked up in
		// setIndicatorLineColor on the next draw.
		if (this.mIndicatorColor != indicatorColor) {
			this.mIndicatorColor = indicatorColor;
			invalidate();
		}
	}

	public void setIndicatorColorResource(@ColorRes int resId) {
		this.setIndicatorColor(ContextCompat.getColor(getContext(), resId));
	}

	public int getIndicatorColor() {
		return this.mIndicatorColor;
	}

	/**
	 * 设置指示器渐变色
	 */
	public void setIndicatorGradientStartColor(int startColor) {
		// No redraw is requested; the new colour shows on the next draw.
		mIndicatorGradientStartColor = startColor;
	}

	public void setIndicatorGradientEndColor(int endColor) {
		mIndicatorGradientEndColor = endColor;
	}

	public void setEnableIndicatorGradientColor(boolean enableIndicatorGradientColor) {
		mEnableIndicatorGradientColor = enableIndicatorGradientColor;
	}

	public boolean isEnableIndicatorGradientColor() {
		return mEnableIndicatorGradientColor;
	}

	public void setTabStripForbidden(boolean b){
		// While true, tab clicks are swallowed entirely, including the external click listener.
		mForbidden = b;
	}

	/**
	 * 是否显示渐变的文字颜色
	 */
	public void setEnableTabGradientColor(boolean value) {
		mEnableTabGradientColor = value;
		// Disabling strips the shader from every plain TextView tab; enabling applies the gradient
		// to the selected tab straight away.
		if(!mEnableTabGradientColor) {
			int count = Math.min(mTabsContainer.getChildCount(), mTabCount);
			for(int i = 0; i < count; i++) {
				View view = mTabsContainer.getChildAt(i);
				if(view != null && view instanceof TextView) {
					((TextView) view).getPaint().setShader(null);
				}
			}
		} else {
			setTextGradientColor(mCurrentSelectedPosition);
		}
	}


	/**
	 * 给Tab添加渐变色
	 */
	public void putTabGradientColor(int position, int[] colors) {
		// Stored only; applied the next time setTextGradientColor runs for that position, with the
		// default pair used for positions without one.
		mTabGradientColorArray.put(position, colors);
	}

	protected void setTextGradientColor(int selectedPosition) {
		if(!mEnableTabGradientColor) {
			return;
		}
		// Only plain TextView tabs at a valid index get the gradient. It runs from x 0 to the
		// tab's current width, with colours spaced evenly.
		if(selectedPosition >= 0 && selectedPosition < mTabsContainer.getChildCount()) {
			View tabView = mTabsContainer.getChildAt(selectedPosition);
			if(tabView instanceof TextView) {
				int[] colors = mTabGradientColorArray.get(selectedPosition);
				if(colors == null){
					colors = mDefaultTabGradientColor;
				}
				//选中文字变色
				LinearGradient linearGradient = new LinearGradient(0, 0, ((TextView) tabView).getWidth(), 0, colors, null, Shader.TileMode.CLAMP);
				((TextView) tabView).getPaint().setShader(linearGradient);
				((TextView) tabView).invalidate();
			}
		}
	}

	@ColorInt
	public int getDividerColor() {
		return this.mDividerColor;
	}

	public void setDividerColor(@ColorInt int dividerColor) {
		if (this.mDividerColor != dividerColor) {
			this.mDividerColor = dividerColor;
			invalidate();
		}
	}

	public void setDividerColorResource(@ColorRes int resId) {
		this.setDividerColor(ContextCompat.getColor(getContext(), resId));
	}

	public int getUnderlineColor() {
		return this.mUnderlineColor;
	}

	public int getIndicatorHeight() {
		return this.mIndicatorHeight;
	}

	public int getIndicatorWidth() {
		return this.mIndicatorWidth;
	}

	public int getIndicatorRoundRadius() {
		return this.mIndicatorRoundRadius;
	}

	public boolean isIndicatorRoundRect() {
		return mIndicatorRoundRect;
	}
	public void setIndicatorRoundRadius(int indicatorRoundRadius) {
		if (this.mIndicatorRoundRadius != indicatorRoundRadius) {
			this.mIndicatorRoundRadius = indicatorRoundRadius;
			invalidate();
		}
	}

	public void setIndicatorRoundRect(boolean indicatorRect) {
		if (this.mIndicatorRoundRect != indicatorRect) {
			this.mIndicatorRoundRect = indicatorRect;
			invalidate();
		}
	}

	public void setUnderlineColor(@ColorInt int underlineColor) {
		if (this.mUnderlineColor != underlineColor) {
			this.mUnderlineColor = underlineColor;
			invalidate();
		}
	}

	public void setUnderlineColorResource(@ColorRes int resId) {
		this.setUnderlineColor(ContextCompat.getColor(getContext(), resId));
	}

	public int getTabBackground() {
		return this.mTabBackgroundResId;
	}

	public void setTabBackground(@DrawableRes int resId) {
		if (this.mTabBackgroundResId != resId) {
			// Only invalidates; existing tabs receive the new background the next time
			// updateTabStyles runs.
			this.mTabBackgroundResId = resId;
			invalidate();
		}
	}

	public int getDividerPadding() {
		return this.mDividerPadding;
	}

	public void setDividerPadding(int dividerPadding) {
		if (this.mDividerPadding != dividerPadding) {
			this.mDividerPadding = dividerPadding;
			invalidate();
		}
	}

	public int getTabPaddingLeftRight() {
		return this.mTabPadding;
	}

	public void setTabPaddingLeftRight(int tabPadding) {
		if (this.mTabPadding != tabPadding) {
			this.mTabPadding = tabPadding;
			// Expanded tabs keep zero padding, so the new side padding is pushed only into
			// wrap-content tabs before special overrides are reapplied.
			if (!mShouldExpand) {
				for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
					setTabPaddingFirstTime(mTabsContainer.getChildAt(i), i);
				}
			}
			updateTabStyles();
		}
	}

	public void setSpecialTabPaddingLeft(int position, int paddingLeft, boolean invalidateTab) {
		// Stored for the position; existing tabs change only when invalidateTab is true or a later
		// restyle runs.
		this.mSpecialTabPaddingLeftArray.put(position, paddingLeft);
		if (invalidateTab) {
			updateTabStyles();
		}
	}

	public void setSpecialTabPaddingRight(int position, int paddingRight, boolean invalidateTab) {
		this.mSpecialTabPaddingRightArray.put(position, paddingRight);
		if (invalidateTab) {
			updateTabStyles();
		}
	}

	public int getScrollOffset() {
		return this.mScrollOffset;
	}

	public void setScrollOffset(int scrollOffset) {
		if (this.mScrollOffset != scrollOffset) {
			// Read by the next scrollToChild call; the invalidate does not move the strip by
			// itself.
			this.mScrollOffset = scrollOffset;
			invalidate();
		}
	}

	public boolean getShouldExpand() {
		return this.mShouldExpand;
	}

	public void setShouldExpand(boolean shouldExpand) {
		if (this.mShouldExpand != shouldExpand) {
			this.mShouldExpand = shouldExpand;
			// Layout params and padding are chosen in addTab, so the change reaches existing tabs
			// only after notifyDataSetChanged rebuilds them.
			requestLayout();
		}
	}

	public boolean isTextAllCaps() {
		return this.mTextAllCaps;
	}

	public void setAllCaps(boolean textAllCaps) {
		if (this.mTextAllCaps != textAllCaps) {
			this.mTextAllCaps = textAllCaps;
			// Only invalidates; caps are applied to tabs in updateTextViewTabStyle, and only when
			// the flag is true.
			invalidate();
		}
	}

	public int getTextSize() {
		return this.mTabTextSize;
	}


	/**
	 * 设置选择时的字号（未选择时的字号由setTextSize设置）
	 */
	public void setDefaultSelectedTabTextSize(int selectedTabTextSize) {
		// A value of 0 or less turns the separate selected size off; it is applied during the next
		// tab restyle.
		mDefaultSelectedTabTextSize = selectedTabTextSize;
	}

	public void setTextSize(int textSizePx) {
		// Takes pixels, unlike the dp default converted in init, and restyles all tabs
		// immediately.
		if (this.mTabTextSize != textSizePx) {
			this.mTabTextSize = textSizePx;
			updateTabStyles();
		}
	}

	public ColorStateList getTabTextColor() {
		return this.mTabTextColor;
	}

	public void setTextColorResource(@ColorRes int resId) {
		this.setTabTextColor(ContextCompat.getColorStateList(getContext(), resId));
	}

	public void setTabTextColor(ColorStateList textColor) {
		// Compared by reference, so passing the same ColorStateList object again does not restyle.
		if (this.mTabTextColor != textColor) {
			this.mTabTextColor = textColor;
			updateTabStyles();
		}
	}

	public void setTabTextColorResource(int position, ColorStateList colorStateList){
		if (mTabsContainer == null) {
			return;
		}
		// Sets and records a colour for one tab; a later updateTabStyles overwrites it with the
		// shared mTabTextColor.
		if(mTabsContainer.getChildCount() > position) {
			View view = mTabsContainer.getChildAt(position);
			if(mIsCustomTab && getCustomTabTextView(view) != null) {
				setTabTextColor(getCustomTabTextView(view), position, colorStateList);
			} else if(view instanceof TextView){
				setTabTextColor((TextView)view, position, colorStateList);
			}
		}
	}

	protected void setTabTextColor(TextView tab, int tabPosition, ColorStateList textColor){
		if(tab == null){
            return;
        }
		tab.setTextColor(textColor);
		// Recording the list per position is what lets scroll blending and restoreColorState find
		// this tab's normal and checked colours.
		mTabColorArray.put(tabPosition, textColor);
	}

	protected void setTabTextColor(TextView tab, int tabPosition, @ColorRes int resId){
        setTabTextColor(tab, tabPosition, ContextCompat.getColorStateList(getContext(), resId));
	}

	public void setTabTextColorResource(int position, int resId) {
		if (mTabsContainer == null) {
			return;
		}

		if (mTabsContainer.getChildCount() > position) {
			View view = mTabsContainer.getChildAt(position);
			if(mIsCustomTab && getCustomTabTextView(view) != null){
				setTabTextColor(getCustomTabTextView(view), position, resId);
			}else{
				if (view instanceof TextView) {
					setTabTextColor((TextView)view, position, resId);
				}
			}
		}
	}

	public void setTypeface(Typeface typeface, int style) {
		// Restyles when either value differs; the bold tab keeps BOLD with the new typeface.
		if (this.mTabTypeface != typeface || this.mTabTypefaceStyle != style) {
			this.mTabTypeface = typeface;
			this.mTabTypefaceStyle = style;
			updateTabStyles();
		}
	}

	public int getIndicatorBottomPadding() {
		return this.mIndicatorBottomPadding;
	}

	public void setIndicatorBottomPadding(int indicatorBottomPadding) {
		if (this.mIndicatorBottomPadding != indicatorBottomPadding) {
			this.mIndicatorBottomPadding = indicatorBottomPadding;
			invalidate();
		}
	}

	public int getUnderlineHeight() {
		return this.mUnderlineHeight;
	}

	public int getCurTabPosition() {
		return mCurrentPosition;
	}

	public void setTabClickListener(View.OnClickListener tabClickListener) {
		this.mTabClickListener = tabClickListener;
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		if (this.mUnderlineHeight != underlineHeightPx) {
			this.mUnderlineHeight = underlineHeightPx;
			// The paint's stroke width must follow, since drawUnderLine relies on it to cover the
			// bottom pixels.
			mUnderlinePaint.setStrokeWidth(mUnderlineHeight);
			invalidate();
		}
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		if (this.mIndicatorHeight != indicatorHeightPx) {
			this.mIndicatorHeight = indicatorHeightPx;
			// Rectangle mode sets its own stroke on each draw, so only line mode needs the paint
			// updated here.
			if(!mIndicatorRoundRect){
				mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
			}
			invalidate();
		}
	}

	public void setIndicatorWidth(int indicatorWidthPx) {
		if(this.mIndicatorWidth != indicatorWidthPx) {
			this.mIndicatorWidth = indicatorWidthPx;
			invalidate();
		}
	}

	public void setBoldPosition(int position) {
		mBoldPosition = position;
	}

	protected void setBoldTypeface(int boldPosition) {
		// A negative bold position turns bolding off entirely. Otherwise the previous bold tab
		// returns to the normal style and the new one becomes bold; non-TextView tabs are skipped.
		if (getBoldPosition() < 0) {
			return;
		}

		View tmp = mTabsContainer.getChildAt(getBoldPosition());
		if (tmp instanceof TextView) {
			((TextView)tmp).setTypeface(mTabTypeface, mTabTypefaceStyle);
		}

		tmp = mTabsContainer.getChildAt(boldPosition);
		if (tmp instanceof TextView) {
			((TextView)tmp).setTypeface(mTabTypeface, Typeface.BOLD);
		}
		mBoldPosition = boldPosition;
	}

	public int getBoldPosition() {
		return mBoldPosition;
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		try {
			// A ClassCastException from a child's state is swallowed, so that child's state is
			// simply not saved.
			super.dispatchSaveInstanceState(container);
		} catch (ClassCastException e) {
		}
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		try {
			// Likewise on restore, a mismatched child state is skipped instead of crashing.
			super.dispatchRestoreInstanceState(container);
		} catch (ClassCastException e) {
		}
	}

	/**
	 * 获取tab的容器
	 */
	public LinearLayout getTabsContainer() {
		return mTabsContainer;
	}

	public android.support.v4.view.ViewPager getViewPager() {
		return mPager;
	}

	/**
	 * 是否是自定义
	 */
	public boolean isCustomTab() {
		return mIsCustomTab;
	}

	public ICustomTabProvider getCustomTabProvider() {
		return mCustomTabProvider;
	}

	/**
	 * 自定义Tab方式，必须在setViewPager之前调用
	 */
	public void setCustomTabProvider(ICustomTabProvider customTabProvider) {
		mCustomTabProvider = customTabProvider;
		mIsCustomTab = true;
	}

	public void setViewPager(android.support.v4.view.ViewPager pager) {
		// The pager is stored before the adapter check, and the page listener is removed then
		// re-added so it is registered exactly once.
		this.mPager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.removeOnPageChangeListener(mPageListener);
		pager.addOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	/**
	 * 移动时接收通知
	 */
	public void setOnMovedListener(OnMovedListener listener) {
		// Replaces any earlier listener; only one is notified when a drag first passes the touch
		// slop.
		mOnMovedListener = listener;
	}

	public void saveScrollX() {
		// Captures the current tab's left edge for the next scrollToChild, which still subtracts
		// the scroll offset when the position is above 0.
		View tabView = mTabsContainer.getChildAt(mCurrentPosition);
		if (tabView != null) {
			mSaveScrollX = tabView.getLeft();
		}
	}

	public int getDefaultSelectedTabTextSize() {
		return mDefaultSelectedTabTextSize;
	}

	public void setTextTabAddListener(ITextTabAddListener textTabAddListener){
		mTextTabAddListener = textTabAddListener;
	}

	public int getCurrentSelectedPosition() {
		return mCurrentSelectedPosition;
	}

	public boolean isFromClick() {
		// Reflects only clicks on a different tab; it is cleared at the end of the onPageSelected
		// that the click causes.
		return mFromClick;
	}

}
