/*
 * Base screen for managing automatic renewal: it serves as the view for an IAutoRenewPresenter and
 * turns the presenter's results into toasts, dialogs or page reloads. Each update callback first
 * dismisses the loading indicator and does nothing more unless isUISafe() holds. Dialogs go
 * through dialogManager, which exists only after initCancelDialog has run; its callbacks feed the
 * user's choice back to the presenter. The needRefresh flag lets a subclass ask for a single
 * reload on the next onResume.
 */
package com.iqiyi.vipcashier.autorenew.fragment;

import android.view.View;

import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewContract;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewContract.IAutoRenewView;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewPresenter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfo;
import com.iqiyi.vipcashier.autorenew.presenter.AutoRenewPresenter;
import com.iqiyi.vipcashier.common.dialog.AutoRenewDialogManager;
import com.iqiyi.vipcashier.common.pingback.AutoRenewPingback;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

import java.util.ArrayList;
import java.util.List;

public class AutoRenewBaseFragment extends PayBaseFragment implements IAutoRenewContract.IAutoRenewView
{

	/**
	 * Page type sent with every loadPage and secondary-cancel request; subclasses fill it before
	 * the first reload.
	 */
	public String autoRenewType;
	/**
	 * Assigned only through setPresenter; every use is null-guarded, so requests made before then
	 * are skipped.
	 */
	private IAutoRenewPresenter presenter;
	public QosDataModel qosModel;
	/**
	 * Null until initCancelDialog runs; while null, the dialog branches below are skipped.
	 */
	public AutoRenewDialogManager dialogManager;
	/**
	 * Consumed by onResume, so setting it causes exactly one reload when the fragment next
	 * resumes.
	 */
	public boolean needRefresh = false;

	/**
	 * Rule type remembered by selectVip and later passed to cancelAutoRenewSecondary.
	 */
	private int pageType;

	/**
	 * Shows the spinner and requests the page; the presenter answers through updatePageView, which
	 * dismisses the spinner.
	 */
	public void reloadData()
	{
		if (presenter != null)
		{
			showDefaultLoading();
			presenter.loadPage(autoRenewType);
		}
	}

	/**
	 * Empty hook; the dialog callback onVipClick calls it with page 1.
	 */
	protected void onVipItemClick(AutoRenewData.AutoRenewVip vip, int page)
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (needRefresh)
		{
			reloadData();
			// Cleared after the reload so later resumes do not reload again.
			needRefresh = false;
		}
	}

	/**
	 * Only the first cover entry is shown, and the spinner is dismissed even when the list is null
	 * or empty.
	 */
	public void showCoverInfo(List<AutoRenewData.CoverInfo> coverInfos)
	{
		dismissLoading();
		if (isUISafe() && coverInfos != null && coverInfos.size() > 0)
		{
			AutoRenewData.CoverInfo coverInfo = coverInfos.get(0);
			if (coverInfo != null && dialogManager != null)
			{
				dialogManager.showCoverDialog(getContext(), coverInfo, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

					}
				});
			}
		}
	}

	@Override
	public void updatePageView(AutoRenewData autoRenewData, String diy_reqtm, String diy_failtype, String diy_failcode)
	{

	}

	@Override
	public void updateRetainView(final AutoRenewRetainData autoRenewRetainData, final AutoRenewData.AutoRenewVip autoRenewVip)
	{
		dismissLoading();
		if (isUISafe())
		{
			if (autoRenewRetainData != null && dialogManager != null && autoRenewRetainData.dataList != null && autoRenewRetainData.dataList.size() > 0)
			{
				// The dialog opens on the page named by the first item's index, which must be a
				// numeric string.
				int index = Integer.parseInt(autoRenewRetainData.dataList.get(0).index);
				dialogManager.showRetainDialog(getContext(), autoRenewVip, autoRenewRetainData, index + "");
			}
			else
			{
				// default retain content when the server returned none
				AutoRenewRetainData retainData = new AutoRenewRetainData();
				// The fallback holds a single item with index "1", and the dialog is opened at "1"
				// so the page lookup finds it.
				retainData.dataList = new ArrayList<>();
				AutoRenewRetainData.RetainItem retainItem = new AutoRenewRetainData.RetainItem();
				retainItem.index = "1";
				retainItem.status = "1";
				retainItem.imageUrl = "https://pic0.iqiyipic.com/rms/resources/image/20200309/7f894c8d6e9c445e80376e52f2576750.png";
				retainItem.text = getString(R.string.p_still_cancel);
				retainItem.textColor = "#ff222222";
				retainItem.type = "2";
				retainItem.buttonText = getString(R.string.p_use_again);
				retainItem.buttonColor = "#ffdaa320";
				retainItem.flag = "1";
				retainData.dataList.add(retainItem);
				if (dialogManager != null)
					dialogManager.showRetainDialog(getContext(), autoRenewVip, retainData, "1");
			}
		}
	}

	/**
	 * The end code picks the outcome: 0 means failure (reload plus toast), 1 shows the next retain
	 * page when one exists, 2 unbinds at once, and any other value or 1 without a next page asks
	 * for confirmation before unbinding.
	 */
	@Override
	public void updateCancelAll(final AutoRenewRetainData autoRenewRetainData, final AutoRenewData.AutoRenewVip autoRenewVip, int end, String pkgid)
	{
		dismissLoading();
		if (isUISafe())
		{
			if (end == 0 || autoRenewRetainData == null || dialogManager == null)
			{
				reloadData();
				PayToast.show(getContext(), getString(R.string.p_cancel_failed));
				return;
			}
			// The next page index is pkgid plus one. For example, pkgid "2" looks for an item
			// whose index is "3"; the comparison is on strings, so pkgid must be numeric and
			// dataList non-null.
			String pkgId = (Integer.parseInt(pkgid) + 1) + "";
			boolean hasDataList = false;
			for (int i = 0; i < autoRenewRetainData.dataList.size(); i++)
			{
				if (autoRenewRetainData.dataList.get(i).index.equals(pkgId))
				{
					hasDataList = true;
					pkgId = autoRenewRetainData.dataList.get(i).index;
					break;
				}
			}
			if (end == 1 && hasDataList)
			{
				dialogManager.showRetainDialog(getContext(), autoRenewVip, autoRenewRetainData, pkgId);
			}
			else if (end == 2)
			{
				if (presenter != null)
					presenter.unbindVip(autoRenewVip);
			}
			else
			{
				dialogManager.showPayDialog(getContext(), getString(R.string.p_cancel_title1), getString(R.string.p_cancel_title2), "", false,
						new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (presenter != null)
									presenter.unbindVip(autoRenewVip);
							}
						});
			}
		}
	}

	@Override
	public void updateCancelOneView(final boolean cancelOneResult, String failMsg)
	{
		dismissLoading();
		if (isUISafe())
		{
			if (cancelOneResult)
			{
				if (CommonUtils.isEmpty(failMsg))
				{
					failMsg = getString(R.string.p_delete_success);
				}
				PayToast.show(getContext(), failMsg);
				if (presenter != null)
				{
					showDefaultLoading();
					presenter.loadPage(autoRenewType);
				}
			}
			else
			{
				if (CommonUtils.isEmpty(failMsg))
				{
					failMsg = getString(R.string.p_delete_fail);
				}
				PayToast.show(getContext(), failMsg);
			}
		}
	}

	@Override
	public void updatePrivilege(PrivilegeInfo privilegeInfo)
	{
		dismissLoading();
		if (isUISafe())
		{
			String failMsg = getString(R.string.p_get_pri_failed);
			// Either of the two codes counts as success. The toast is shown and the page reloaded
			// in both cases.
			if (privilegeInfo != null && !CommonUtils.isEmpty(privilegeInfo.code) && ("A00000".equals(privilegeInfo.code) || "A00001".equals(privilegeInfo.code)))
			{
				failMsg = getString(R.string.p_get_pri_ok);
			}
			PayToast.show(getContext(), failMsg);
			reloadData();
		}
	}

	@Override
	public void updateResearchView(AutoRenewResearchData autoRenewResearchData, AutoRenewData.AutoRenewVip autoRenewVip)
	{
		dismissLoading();
		if (isUISafe())
		{
			if (autoRenewResearchData != null && dialogManager != null)
			{
				dialogManager.showResearchDialog(getContext(), autoRenewVip, autoRenewResearchData);
			}
			else
			{
				// With no research data or no dialog manager, the page is simply refreshed.
				reloadData();
			}
		}
	}

	/**
	 * Builds the dialog manager and wires its callbacks. ruleType fixes which cancel request a
	 * confirmed cancel sends: 1 uses cancelAutoRenew with the retain index, 2 uses
	 * cancelAutoRenewSecondary with the stored pageType.
	 */
	public void initCancelDialog(final int ruleType)
	{
		dialogManager = new AutoRenewDialogManager();
		dialogManager.setCallback(new AutoRenewDialogManager.DialogCallback()
		{
			@Override
			public void onRetainKeep(final AutoRenewRetainData retainData, final AutoRenewData.AutoRenewVip vip, String index)
			{
				if (dialogManager != null)
				{
					// Keeping the subscription moves to the next retain page, e.g. index "1" opens
					// page "2".
					index = (Integer.parseInt(index) + 1) + "";
					dialogManager.showRetainDialog(getContext(), vip, retainData, index);
				}
			}

			@Override
			public void onCancel(AutoRenewRetainData retainData, final AutoRenewData.AutoRenewVip vip, String index)
			{
				// For iOS pay types no cancel request is sent. Instead a dialog shows the method
				// and cancel tips of the first havePaytypeList entry, and its button reloads the
				// page.
				if (vip.isIosPaytype)
				{
					if (dialogManager != null) dialogManager.showPayDialog(getContext(),
							"", vip.havePaytypeList.get(0).methodTips, vip.havePaytypeList.get(0).cancelTips,
							false, new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									reloadData();
								}
							});
				}
				else
				{
					if (presenter != null)
					{
						showDefaultLoading();
						if (ruleType == 1)
							presenter.cancelAutoRenew(retainData, vip, "cancel_management", index);
						else if (ruleType == 2)
							presenter.cancelAutoRenewSecondary(autoRenewType, pageType, "cancel_management_secondary");
					}
				}
			}

			@Override
			public void onUnbind(AutoRenewRetainData retainData, AutoRenewData.AutoRenewVip vip, String index)
			{
				if (presenter != null)
				{
					showDefaultLoading();
					presenter.cancelAutoRenew(retainData, vip, "cancel_management_unbind", index);
				}
			}

			@Override
			public void onRenew(AutoRenewData.AutoRenewVip vip)
			{
				if (presenter != null)
				{
					showDefaultLoading();
					presenter.renewVip(vip);
				}
			}

			@Override
			public void onReload()
			{
				reloadData();
			}

			@Override
			public void onVipClick(AutoRenewData.AutoRenewVip vip)
			{
				onVipItemClick(vip, 1);
			}
		});
	}

	/**
	 * Stores ruleType in pageType before asking the presenter to choose the vip, so a later
	 * secondary cancel uses this value. The cancel argument is not read here.
	 */
	public void selectVip(AutoRenewData.AutoRenewVip vip, int cancel, int ruleType)
	{
		pageType = ruleType;
		showDefaultLoading();
		if (presenter != null) presenter.chooseVip(vip);
		AutoRenewPingback.sendVipClick(vip.vipType);
	}

	@Override
	public void setPresenter(IAutoRenewPresenter presenter)
	{
		// A null argument makes the fragment build its own AutoRenewPresenter bound to itself.
		if (presenter != null)
		{
			this.presenter = presenter;
		}
		else
		{
			this.presenter = new AutoRenewPresenter(this);
		}
	}
}
