/*
 * Routes click events to handlers that are keyed by an integer type. The lazily created singleton
 * is built through the base constructor, which calls initArray to register every handler before
 * the instance is published. execRouter resolves a handler from the number after the last
 * underscore of the event type, then lets that handler run.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.card.base.CHBaseCardManager;

public class ActionManager extends CHBaseCardManager<ActionHandler> {
    /**
     * The field is volatile so that double-checked locking never lets another thread see a partly
     * constructed manager.
     */
    private static volatile ActionManager mActionManager;

    public static ActionManager getInstance() {
        if (mActionManager == null) {
            synchronized (ActionManager.class) {
                if (mActionManager == null) {
                    mActionManager = new ActionManager();
                }
            }
        }
        return mActionManager;
    }

    /**
     * SparseArray.put replaces any earlier entry with the same type, so if two handlers report the
     * same type, the one registered later in initArray wins.
     */
    private void registerAction(ActionHandler actionHandler) {
        mSparseArray.put(actionHandler.getType(), actionHandler);
    }

    public boolean execRouter(Context context, ClickEventBean clickEventBean) {
        return execRouter(context, clickEventBean, null);
    }

    public boolean execRouter(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        // It returns false without lookup when the context or bean is missing or the event type is
        // empty.
        if (context == null || clickEventBean == null || TextUtils.isEmpty(clickEventBean.eventType)) {
            return false;
        }

        // The handler is looked up through the singleton. For example, the type "click_12"
        // resolves to the handler registered under 12.
        ActionHandler handler = getInstance().getTypeItem(clickEventBean.eventType);
        // If no handler exists for the type, the result is false. Otherwise the result is whatever
        // the handler's exec returns.
        return handler != null && handler.exec(context, clickEventBean, callback);
    }

    @Override
    public synchronized void initArray() {
        registerAction(new FollowAction());
        registerAction(new OpenDetailAction());
        registerAction(new ShareAction());
        registerAction(new SubscribeAction());
        registerAction(new LoginAction());
        registerAction(new CommentAction());
        registerAction(new ReadAction());
        registerAction(new LikeAction());
        registerAction(new PayAction());
        registerAction(new PlayAction());
        registerAction(new CollectAction());
        registerAction(new BrowseAction());
        registerAction(new ReportAction());
        registerAction(new RechargeAction());
        registerAction(new AdAction());
        registerAction(new TopicAction());
        registerAction(new SearchAction());
        registerAction(new DownloadAction());
        registerAction(new RateAction());
        registerAction(new BackAction());
        registerAction(new VoteAction());
        registerAction(new TagAction());
        registerAction(new ExposeAction());
        registerAction(new WebAction());
        registerAction(new ShareCardAction());
        registerAction(new JumpAction());
        registerAction(new ReminderAction());
        registerAction(new TaskAction());
        registerAction(new ScanAction());
        registerAction(new ChatAction());
        registerAction(new ShowAction());
        registerAction(new NotifyAction());
        registerAction(new CopyAction());
        registerAction(new DeleteAction());
        registerAction(new RefreshAction());
        registerAction(new MoreAction());
        registerAction(new EditAction());
    }
}
