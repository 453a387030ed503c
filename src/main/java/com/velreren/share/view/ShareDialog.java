/*
 * Builds and runs a bottom-anchored share panel inside a Dialog, driven by a SharePresenter
 * through the ShareDialogHandler callbacks. show() must run first: it stores the bean, activity
 * and mode and creates the presenter, then starts the presenter's share flow. prepareDialog()
 * builds the content view and Dialog once, then switchState(3) fills the channel lists from
 * presenter.getShareChannels(). Mode 1 or 2 uses horizontal RecyclerView rows and any other mode
 * uses a GridView. Item clicks go back to the presenter, and dismissal reports the stored
 * dismissReason through presenter.shareWithCode().
 */
package com.velreren.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.animation.SpringChainAnimator;
import com.velreren.share.handler.ShareDialogHandler;
import com.velreren.share.handler.ShareHandler;
import com.velreren.share.adapter.ShareHorizontalAdapter;
import com.velreren.share.adapter.ShareHorizontalCustomizedAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.adapter.ShareMainEntryAdapter;
import com.velreren.share.debug.ShareDebugManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model2.ShareItem;
import com.velreren.share.presenter.SharePresenter;
import com.velreren.share.wrapper.debug.DebugWrapper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;

/**
 * Implements ShareDialogHandler so the presenter built in show() can drive it, and
 * View.OnClickListener for the retry, cancel, reward and inner-image views.
 */
public class ShareDialog
		implements ShareDialogHandler, View.OnClickListener
{
	// Constants
	private static final int DISMISS_REASON_PANEL_SHOW = 3;
	// Widget in content page
	private ShareMainEntryAdapter gridAdapter;
	/**
	 * Visible only when mode is neither 1 nor 2.
	 */
	private GridView gridView;

	/**
	 * Created only in initGridView, so it stays null in modes 1 and 2; the dismiss listener checks
	 * for that.
	 */
	private SpringChainAnimator gridHelper;

	/**
	 * Primary channel list, shared by reference with the grid or horizontal adapter, so clearing
	 * and refilling it here followed by notifyDataSetChanged updates the UI.
	 */
	private ArrayList<ShareItem> items;
	private View contentView;

	private Activity activity;
	private ShareHandler presenter;
	private ShareBean shareBean;

	/**
	 * Created only in mode 1 and null otherwise.
	 */
	private ArrayList<ShareItem> extraItems;
	/**
	 * Created only in mode 2 and null otherwise.
	 */
	private ArrayList<CustomizedSharedItem> customizedItems;
	private ShareHorizontalAdapter horizontalAdapter, extraAdapter;
	private ShareHorizontalCustomizedAdapter customizedAdapter;
	private View contentLayout, loadingLayout, errorLayout;
	/**
	 * Copied from bean.getMode() in show(); 1 adds an extra row of ShareItems, 2 adds a row of
	 * CustomizedSharedItems, any other value uses the grid.
	 */
	private int mode = 0;
	/**
	 * Read in show() before the grid adapter is built, since initGridView passes it to the adapter
	 * constructor; stays null when the bean has no dialog bundle.
	 */
	private ArrayList<String> highlightPlatforms;
	private Dialog dialog;
	/**
	 * Stays -1 until dismissDialog stores a code, and the dismiss listener forwards whatever value
	 * is stored when the dialog closes.
	 */
	private int dismissReason = -1;

	// Inner image
	private FrameLayout innerImageLayout;
	private ImageView innerImage;

	// Reward button
	private FrameLayout rewardLayout;
	private Button rewardButton;
	/**
	 * Both filled from the dialog bundle in shareBitmap and opened through presenter.showToast on
	 * click.
	 */
	private String rewardUrl, hdUrl;
	private TextView titleView, subTitleView;
	private VerticalPullDownLayoutView pullDownLayout;

	/**
	 * Mode 1 only: when the bean lists no extra items, the row gets a single report item and a
	 * report pingback is sent.
	 */
	private void addExtraItems()
	{
		List<String> extraItems = shareBean.getExtraCustomizedShareItems();
		if (extraItems == null || extraItems.size() == 0)
		{
			this.extraItems.add(new ShareItem("report", R.string.sns_title_report, R.drawable.share_report, false));
			PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
		}
		else
			appendExtraItems(this.extraItems, extraItems);
		// Both adapters are refreshed because populateItems has just refilled the primary list as
		// well.
		horizontalAdapter.notifyDataSetChanged();
		extraAdapter.notifyDataSetChanged();
	}

	/**
	 * The title keeps the layout's text unless the bean gives a non-blank one; the subtitle is
	 * made visible only when its text is non-blank.
	 */
	private void updateTitleText()
	{
		if (titleView != null && !ShareUtils.isBlank(shareBean.getDialogTitle()))
			titleView.setText(shareBean.getDialogTitle());
		if (subTitleView != null && !ShareUtils.isBlank(shareBean.getDialogSubTitile()))
		{
			subTitleView.setVisibility(View.VISIBLE);
			subTitleView.setText(shareBean.getDialogSubTitile());
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Retry shows the loading state, which also calls presenter.cancel().
		if (id == R.id.ll_share_error)// 点击分享失败后的重试
			switchState(1);
		else if (id == R.id.dialog_cancel)
			presenter.shareTo((Context) activity, shareBean);
		else if (id == R.id.show_reward_layout || id == R.id.show_reward_btn)
		{
			// Reward layout and button share one handler that sends a pingback and hands rewardUrl
			// to the presenter.
			ShareDeliver.deliverClickPingbackParams("half_ply", "bofangqi1", "share_gift_review", "20", "");
			presenter.showToast(activity, rewardUrl);
		}
		else if (id == R.id.img && !TextUtils.isEmpty(hdUrl))
		{
			// The image only gets this listener in shareBitmap when hdUrl is non-empty and
			// rewardUrl is empty.
			presenter.showToast(activity, hdUrl);
			ShareDeliver.deliverClickPingbackParams("half_ply", "bofangqi1", "half_fxyl", "20", "");
		}
	}

	@Override
	public boolean showDialog()
	{
		// Cleared first so every false return leaves the panel marked hidden; set to true only
		// after a successful show.
		ShareBizHelper.setPanelVisible(false);
		// Returns false when the dialog has not been built yet or is already showing.
		if (dialog != null && !dialog.isShowing())
		{
			if (ShareUtils.isActivityAlive(activity))
				dialog.show();
			else
			{
				DebugWrapper.log("SNSSharePopWindow", "current activity is not exist");
				return false;
			}
			ShareBizHelper.setPanelVisible(true);
			return true;
		}
		return false;
	}

	/**
	 * For the report platform all three result toasts are turned off on the bean.
	 */
	private void disableResultToasts(ShareBean shareBean)
	{
		if ("report".equals(shareBean.getPlatform()))
		{
			shareBean.setShowCancelResultToast(false);
			shareBean.setShowFailResultToast(false);
			shareBean.setShowSuccessResultToast(false);
		}
	}

	/**
	 * Both rows scroll horizontally; modes 1 and 2 use the same extra RecyclerView id with
	 * different adapters, and only one of them is attached.
	 */
	private void initHorizontalLists()
	{
		items = new ArrayList<ShareItem>();
		RecyclerView primaryItems = (RecyclerView) contentView.findViewById(R.id.share_horizontal_recycle);
		horizontalAdapter = new ShareHorizontalAdapter(activity, items);
		primaryItems.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		primaryItems.addItemDecoration(new ShareItemDecoration());
		primaryItems.setAdapter(horizontalAdapter);
		horizontalAdapter.setOnItemClickListener(new ShareHorizontalAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(ShareItem item)
			{
				String label = item.getLabel();
				// The label is the channel key, such as "wechat", that populateItems assigned.
				presenter.shareWithChannel(activity, shareBean, label);
			}
		});

		if (mode == 1)
		{
			extraItems = new ArrayList<ShareItem>();
			RecyclerView extraItemsView = (RecyclerView) contentView.findViewById(R.id.share_extra_recycle);
			extraAdapter = new ShareHorizontalAdapter(activity, extraItems);
			extraItemsView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
			extraItemsView.addItemDecoration(new ShareItemDecoration());
			extraItemsView.setAdapter(extraAdapter);
			extraAdapter.setOnItemClickListener(new ShareHorizontalAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(ShareItem item)
				{
					String label = item.getLabel();
					presenter.shareWithChannel(activity, shareBean, label);
				}
			});
		}
		else if (mode == 2)
		{
			customizedItems = new ArrayList<CustomizedSharedItem>();
			RecyclerView extraItemsView = (RecyclerView) contentView.findViewById(R.id.share_extra_recycle);
			customizedAdapter = new ShareHorizontalCustomizedAdapter(activity, customizedItems);
			extraItemsView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
			extraItemsView.addItemDecoration(new ShareItemDecoration());
			extraItemsView.setAdapter(customizedAdapter);
			customizedAdapter.setOnItemClickListener(new ShareHorizontalCustomizedAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(int function)
				{
					// Customized items pass their function code to presenter.onResult instead of
					// sharing to a channel.
					presenter.onResult(function);
				}
			});
		}
	}

	/**
	 * Content view and Dialog are each built at most once, so a repeated call keeps the existing
	 * views and listeners.
	 */
	private void initDialog()
	{
		if (contentView == null)
		{
			contentView = LayoutInflater.from(activity).inflate(R.layout.share_main_entry_new, null);
			contentView.findViewById(R.id.ll_share_main).setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.share_shape_main_bg));
			View horizontalView = contentView.findViewById(R.id.share_horizontal_container);
			gridView = (GridView) contentView.findViewById(R.id.gv_share);
			// Mode decides whether the horizontal container or the grid is shown, and which lists
			// and adapters get created.
			if (mode == 1 || mode == 2)
			{
				horizontalView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				initHorizontalLists();
			}
			else
			{
				horizontalView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				initGridView();
			}
			pullDownLayout = (VerticalPullDownLayoutView) contentView.findViewById(R.id.main_container);

			// Pulling the panel down past its trigger point dismisses with reason 3.
			pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener()
			{
				@Override
				public void onTriggered()
				{
					onDialogResult(DISMISS_REASON_PANEL_SHOW);
				}
			});

			contentLayout = contentView.findViewById(R.id.ll_share_content);// 实际页面内容
			loadingLayout = contentView.findViewById(R.id.ll_share_loading);// 显示加载的progress
			errorLayout = contentView.findViewById(R.id.ll_share_error);// 显示分享到某一个平台失败的布局
			TextView cancle = (TextView) contentView.findViewById(R.id.dialog_cancel);
			titleView = (TextView) contentView.findViewById(R.id.tex_left_title);
			subTitleView = (TextView) contentView.findViewById(R.id.tv_sub_title);
			updateTitleText();

			// 初始化内部图片和相关的布局
			innerImageLayout = (FrameLayout) contentView.findViewById(R.id.frame_layout);
			innerImage = (ImageView) contentView.findViewById(R.id.img);

			rewardLayout = (FrameLayout) contentView.findViewById(R.id.show_reward_layout);
			rewardButton = (Button) contentView.findViewById(R.id.show_reward_btn);

			// Only retry and cancel are wired here; the reward views and inner image get listeners
			// later in shareBitmap.
			errorLayout.setOnClickListener(this);
			cancle.setOnClickListener(this);

			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
		}

		if (dialog == null)
		{
			dialog = new Dialog(activity, R.style.SharePopupDialog);
			dialog.setContentView(contentView);
			Window w = dialog.getWindow();
			if (null != w)
			{
				// Anchors the window to the bottom at full width over a transparent background.
				WindowManager.LayoutParams lp = w.getAttributes();
				lp.gravity = Gravity.BOTTOM;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			// Stops the grid animation if one exists, then reports the stored dismissReason to the
			// presenter.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface arg0)
				{
					if (gridHelper != null)
						gridHelper.stopAnimation();
					presenter.shareWithCode(activity, shareBean, dismissReason);
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Back is consumed on key release and routed to presenter.openShare, so the
					// dialog's default back handling does not run.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
					{
						presenter.openShare(activity, shareBean);
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Maps the presenter's channel keys to items in the order given; unknown keys are skipped and
	 * a repeated key adds a repeated item.
	 */
	private void populateItems()
	{
		items.clear();

		for (String it : presenter.getShareChannels(activity, shareBean))
		{
			switch (it)
			{
				case "wechat":
					items.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, R.drawable.share_login_wx));
					break;
				case "wechatpyq":
					items.add(new ShareItem("wechatpyq", R.string.sns_title_weixin_friendsquan,
							R.drawable.share_login_pyq));
					break;
				case "xlwb":
					items.add(new ShareItem("xlwb", R.string.sns_title_weibo, R.drawable.share_login_sina));
					break;
				case "qq":
					items.add(new ShareItem("qq", R.string.sns_title_qq, R.drawable.share_login_qq));
					break;
				case "qqsp":
					items.add(new ShareItem("qqsp", R.string.sns_title_qzone, R.drawable.share_login_qzone));
					break;
				case "paopao":
					items.add(new ShareItem("paopao", R.string.sns_title_paopao, R.drawable.share_login_pp));
					break;
				case "zfb":
					items.add(new ShareItem("zfb", R.string.sns_title_zhifubao, R.drawable.share_login_zfb));
					break;
				case "link":
					items.add(new ShareItem("link", R.string.sns_title_link, R.drawable.share_login_link));
					break;
				case "poster":
					items.add(new ShareItem("poster", R.string.share_poster, R.drawable.share_login_poster));
					break;
				// In mode 1 the shortcut clears the extra row and becomes its only item before
				// addExtraItems appends more; in other modes it joins the primary list, with the
				// four-flag constructor used only when presenter.isSupported() is true.
				case "shortcut":
					if (mode == 1)
					{
						extraItems.clear();
						extraItems.add(new ShareItem("shortcut", R.string.sns_title_shortcut,
								R.drawable.share_login_shortcut, false));
					}
					else
					{
						if (presenter.isSupported())
							items.add(new ShareItem("shortcut", R.string.sns_title_shortcut,
									R.drawable.share_login_shortcut, true));
						else
							items.add(new ShareItem("shortcut", R.string.sns_title_shortcut,
									R.drawable.share_login_shortcut));
					}
					break;
				default:

					break;
			}
		}

		ShareBizHelper.share(shareBean, 0);
		// On devices that fail the check, the content slides up from 500 px below to 0 over 150
		// ms.
		if (!ShareUtils.isSupportedDevice())
		{
			contentLayout.setTranslationY(500);
			contentLayout.animate().translationY(0).setDuration(150).start();
		}
		if (mode == 1)
			addExtraItems();
		else if (mode == 2)
		{
			// Mode 2 appends the bean's second-row items only when the list is non-null and
			// non-empty.
			List<CustomizedSharedItem> my_items = shareBean.getSecondRowCustomizedShareItems();
			if (my_items != null && my_items.size() > 0)
				customizedItems.addAll(my_items);
			horizontalAdapter.notifyDataSetChanged();
			customizedAdapter.notifyDataSetChanged();
		}
		else
			updateGridLayout();
	}

	/**
	 * Fits the grid to the item count: 3 items give 3 stretched columns with 50 dp side padding; 4
	 * give 4 columns with the layout's padding; 5 keep the layout's columns; 5 or fewer scale the
	 * pull-down trigger point to 60 %, for example 200 to 120, and each call scales the current
	 * value again.
	 */
	private void updateGridLayout()
	{
		int count = items.size();
		if (count < 5)
		{
			gridView.setNumColumns(count);
			if (count <= 3)
			{
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setPadding(ViewDensityUtils.dpToPx(50), ViewDensityUtils.dpToPx(24),
						ViewDensityUtils.dpToPx(50), ViewDensityUtils.dpToPx(24));
			}
		}
		if (count <= 5)
			pullDownLayout.setTriggerPoint((int) (0.6f * pullDownLayout.getTriggerPoint()));
		gridAdapter.notifyDataSetChanged();
		gridHelper.startAnimation();
		if (ShareDebugManager.isShareEnabled())
			gridHelper.setupDebugView(activity, dialog, contentView.findViewById(R.id.tex_left_title));
	}

	/**
	 * Must run before prepareDialog, because it creates the presenter the other methods call; the
	 * bean's context is cleared before the bean is stored.
	 */
	public void show(Activity activity, ShareBean bean)
	{
		DebugWrapper.log("SNSSharePopWindow", "enter show :" + bean.toString());
		bean.context = null;
		shareBean = bean;
		shareBean.setShowShareApkLog(DebugWrapper.isDebug());
		mode = bean.getMode();
		this.activity = activity;
		presenter = new SharePresenter(this);
		disableResultToasts(bean);
		readHighlightPlatforms(bean);
		presenter.share(activity, bean);
	}

	/*
	 * 初始化分享的gridview.
	 */
	private void initGridView()
	{
		items = new ArrayList<ShareItem>();
		gridAdapter = new ShareMainEntryAdapter(activity, items, highlightPlatforms);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String item = items.get(position).getLabel();
				presenter.shareWithChannel(activity, shareBean, item);
			}
		});

		// The animator is created over the grid here and started in updateGridLayout.
		gridHelper = new SpringChainAnimator(gridView);
	}

	/**
	 * Stores the code before dismissing so the dismiss listener reports it; an
	 * IllegalArgumentException from dismiss is only logged.
	 */
	public void dismissDialog(int code)
	{
		dismissReason = code;
		if (null != dialog && dialog.isShowing())
			try
			{
				dialog.dismiss();
			}
			catch (IllegalArgumentException iae)
			{
				ExceptionUtils.printStackTrace(iae);
			}
	}

	/**
	 * A null bean or missing bundle leaves highlightPlatforms unchanged.
	 */
	private void readHighlightPlatforms(ShareBean share)
	{
		if (share == null)
			return;
		Bundle bundle = share.getDialogBundle();
		if (bundle != null)
			highlightPlatforms = bundle.getStringArrayList("share_highlight_platforms");
	}

	/**
	 * Builds the dialog if needed, then shows the content state, which fills the channel lists.
	 */
	@Override
	public void prepareDialog(Context context, ShareBean bean)
	{
		prepareDialog2(context, bean);
		switchState(DISMISS_REASON_PANEL_SHOW);
	}

	private void prepareDialog2(Context context, ShareBean bean)
	{
		// With a null context or bean nothing is built, so on a first call switchState returns
		// early because the layouts are still null.
		if (context == null || bean == null)
			return;

		if (dialog == null)
			initDialog();
		// Uses the stored activity and bean, not the arguments passed in.
		presenter.copyLink(activity, shareBean);
	}

	@Override
	public void showDialogFor(final Activity context, ShareBean bean, final String debugMessage)
	{
		showDebugDialog(context, bean, debugMessage);
	}

	@Override
	public void onDialogResult(int dismissReason)
	{
		dismissDialog(dismissReason);
	}

	private void showDebugDialog(final Activity context, final ShareBean bean, final String debugMessage)
	{
		ShareDebugManager.showDataErrorDialog(context, bean, debugMessage, new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Closing the debug dialog re-initialises the presenter with the same activity.
				presenter.init(context);
			}
		});
	}

	/**
	 * Shows the inner image only while the activity is alive and the dialog is showing; a
	 * non-empty rewardUrl shows the reward layout and takes precedence over hdUrl for the click
	 * target.
	 */
	@Override
	public void shareBitmap(Bitmap map, ShareBean bean)
	{
		if (!ShareUtils.isActivityAlive(activity))
		{
			DebugWrapper.log("SNSSharePopWindow", "currentActivity is not exist , not show inner image");
			return;
		}

		if (!dialog.isShowing())
		{
			DebugWrapper.log("SNSSharePopWindow", "dialog is not showing, so not show inner image");
			return;
		}
		if (innerImageLayout == null || innerImage == null)
			return;

		innerImageLayout.setVisibility(View.VISIBLE);
		innerImage.setImageBitmap(map);
		Bundle bundle = bean.getDialogBundle();
		if (bundle != null)
		{
			rewardUrl = bundle.getString("reward_url");
			hdUrl = bundle.getString("hd_url");
			if (!TextUtils.isEmpty(rewardUrl))
			{
				rewardLayout.setVisibility(View.VISIBLE);
				rewardLayout.setOnClickListener(this);
				rewardButton.setOnClickListener(this);
			}
			else if (!TextUtils.isEmpty(hdUrl))
				innerImage.setOnClickListener(this);
		}
	}

	/**
	 * State 1 shows loading and cancels the presenter, 3 shows and fills the content, and any
	 * other value shows the error layout; it does nothing before initDialog has found the three
	 * layouts.
	 */
	private void switchState(int state)
	{
		if (contentLayout == null || loadingLayout == null || errorLayout == null)
			return;

		switch (state)
		{
			case 1:// 加载中
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				presenter.cancel();
				break;
			case DISMISS_REASON_PANEL_SHOW:
				contentLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				populateItems();
				DebugWrapper.log("SNSSharePopWindow", "intent to show share dialog " + shareBean.toString());
				break;
			default:// 显示错误布局
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Hides only the inner image; the dialog itself stays open.
	 */
	@Override
	public void dismiss()
	{
		if (innerImageLayout == null || innerImage == null)
			return;

		innerImageLayout.setVisibility(View.GONE);
	}

	/**
	 * Report items go to the extraItems field and collect items to the passed list; the collect
	 * item is shown as selected when the dialog bundle's share_has_collect equals 1, so 0 or a
	 * missing bundle gives the normal icon and title.
	 */
	private void appendExtraItems(ArrayList<ShareItem> items, List<String> extraItems)
	{
		for (String item : extraItems)
		{
			switch (item)
			{
				case "report":
					this.extraItems.add(new ShareItem("report", R.string.sns_title_report, R.drawable.share_report, false));
					PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
					break;
				case "share_collect":
					Bundle extras = shareBean.getDialogBundle();
					boolean selected = (extras != null && 1 == extras.getInt("share_has_collect"));
					items.add(new ShareItem("share_collect", selected ? R.string.sns_title_collect_already
							: R.string.sns_title_collect, selected ? R.drawable.share_collect_selected : R.drawable.share_collect_normal, false));
					break;
				default:
					break;
			}
		}
	}
}
