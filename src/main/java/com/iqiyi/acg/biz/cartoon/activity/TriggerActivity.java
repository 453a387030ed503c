/*
 * Works as a pass-through entry point: it reads the router_type and target parameters from the
 * launching intent's extras or URI query, starts the home screen or the splash, dispatches to one
 * of three routing paths and finishes at once. The "new_touter" type carries a JSON RouterStep in
 * the params parameter, which is mapped to a page name and extras for ActivityLauncher. The
 * card-action type carries a serialized ClickEventBean for ActionManager. Any other type goes to
 * ComicRouter with the target and a bundle built from the intent. routerType and target are read
 * before startHomeOrInit because its splash decision depends on both.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.app.data.pingback.PingbackReporter;
import com.iqiyi.acg.androidroutermap.RouterResolver;
import com.iqiyi.acg.androidroutermap.RouterStep;
import com.iqiyi.acg.androidroutermap.MarchRouter;
import com.iqiyi.acg.androidroutermap.targets.ClassifyTarget;
import com.iqiyi.acg.androidroutermap.targets.ComicDetailTarget;
import com.iqiyi.acg.androidroutermap.targets.ComicReaderTarget;
import com.iqiyi.acg.androidroutermap.targets.LightNovelDetailTarget;
import com.iqiyi.acg.androidroutermap.targets.MainTarget;
import com.iqiyi.acg.androidroutermap.targets.RankTarget;
import com.iqiyi.acg.androidroutermap.targets.TaskCenterTarget;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.SplashActivity;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.comicrouter.route.handler.ComicRouter;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

/**
 * 中转页面，解析调起参数并跳转到目标页面
 */

public class TriggerActivity extends Activity {
    private static final String ROUTER_TYPE = "router_type";

    private static final String TYPE_CARD_ACTION = "type_card_action";
    private static final String TYPE_NEW_ROUTER = "new_touter";

    private static final String PARAM_CARD_ACTION = "params_card_action";
    private static final String ROUTER_TARGET = "target";

    private String routerType;
    private String target;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routerType = getIntentParam(ROUTER_TYPE);
        target = getIntentParam(ROUTER_TARGET);

        // Runs before dispatch, so the home or splash activity is started first and the routed
        // page is launched after it.
        startHomeOrInit();

        if (TextUtils.equals(routerType, TYPE_NEW_ROUTER)) {
            routeByPluginParams();
        } else if (TextUtils.equals(routerType, TYPE_CARD_ACTION)) {
            handleCardAction();
        } else {
            routeToTarget();
        }

        // Finishes right after dispatch so this activity does not stay on the back stack.
        finish();
    }

    /**
     * Extras come first: a key found there is returned even if the URI query also has it. Without
     * an intent, or with neither a matching extra nor a URI, the result is ""; a URI that lacks
     * the key yields null from getQueryParameter.
     */
    private String getIntentParam(String p) {
        Intent intent = getIntent();
        if (intent == null) {
            return "";
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey(p)) {
            Bundle args = intent.getExtras();
            return args.containsKey(p) ? args.getString(p) : "";
        } else if (intent.getData() != null) {
            return intent.getData().getQueryParameter(p);
        }
        return "";
    }

    private void routeByPluginParams() {
        String pluginParams = getIntentParam("params");
        AcgLog.log("TriggerActivity", "PluginRouter = " + pluginParams);
        routeByRouterStep(pluginParams);
    }

    private void routeByRouterStep(final String pluginParams) {
        // isValid maps each supported step target to a page name and extras and launches that
        // page, returning false without launching for any other target; find turns the JSON text
        // into the RouterStep the resolver works on.
        RouterResolver resolver = new RouterResolver(new MarchRouter() {
            @Override
            public boolean isValid(RouterStep step) {
                // This default is kept only for a ClassifyTarget step whose sub-step is missing or
                // matches neither classify sub-target.
                String page = "classify_detail";
                Bundle extra = new Bundle();
                // A main target with no sub-step, or with an unrecognized one, opens home_page.
                if (step.getTarget().equals(new MainTarget().getTarget())) {
                    if (step.getSubStep() != null) {
                        String target = step.getSubStep().getTarget();
                        if (target.equals(new MainTarget.CollectionTarget().getTarget())) {
                            page = "bookshelf_collect";
                        } else if (target.equals(new MainTarget.CommunityTarget().getTarget())) {
                            page = "community";
                        } else if (target.equals(new MainTarget.MineTarget().getTarget())) {
                            page = "mine";
                        } else {
                            page = "home_page";
                        }
                    } else {
                        page = "home_page";
                    }
                } else if (step.getTarget().equals(new LightNovelDetailTarget().getTarget())) {
                    page = "novel_detail";
                    extra.putString("bookId",
                            step.getExtras().get("key_qipu_id"));

                } else if (step.getTarget().equals(new RankTarget().getTarget())) {
                    // Rank action codes: all rankings gives "5", cartoon rankings gives "3", and
                    // any other sub-step or none gives "0".
                    page = "merge_rank";
                    if (step.getSubStep() != null) {
                        RouterStep subStep = step.getSubStep();
                        if (subStep.getTarget().equals(new RankTarget.RankAllTarget().getTarget())) {
                            extra.putString("action", "5");
                        } else if (subStep.getTarget().equals(new RankTarget.CartoonRankTarget().getTarget())) {
                            extra.putString("action", "3");
                        } else {
                            extra.putString("action", "0");
                        }
                    } else {
                        extra.putString("action", "0");
                    }

                } else if (step.getTarget().equals(new ClassifyTarget().getTarget())) {
                    if (step.getSubStep() != null) {
                        if (step.getSubStep().getTarget().equals(new ClassifyTarget.ClassifyAllTarget().getTarget())) {
                            page = "light_classify";
                        } else if (step.getSubStep().getTarget().equals(new ClassifyTarget.CartoonClassifyTarget().getTarget())) {
                            page = "classify_anime";
                        }
                    }

                } else if (step.getTarget().equals(new ComicDetailTarget().getTarget())) {
                    page = "comic_detail";
                    extra.putString("EXTRA_COMIC_ID",
                            step.getExtras().get("key_qipu_id"));

                } else if (step.getTarget().equals(new ComicReaderTarget().getTarget())) {
                    page = "comic_reader";
                    String comicId = step.getExtras().get("key_qipu_id");
                    String chapterId = step.getExtras().get("key_chapter_id");
                    String pageOrderStr = step.getExtras().get("key_page_order");
                    // Falls back to page 1 when key_page_order is missing or not a number, since
                    // Integer.parseInt throws NumberFormatException both for null and for text
                    // such as "abc".
                    int pageOrder = 1;
                    try {
                        pageOrder = Integer.parseInt(pageOrderStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    extra.putString("EXTRA_COMIC_ID", comicId);
                    extra.putString("EXTRA_EPISODE_ID", chapterId);
                    extra.putInt("EXTRA_PAGE_ORDER", pageOrder);

                } else if (step.getTarget().equals(new TaskCenterTarget().getTarget())) {
                    page = "task_center";
                } else {
                    page = null;
                }

                if (page == null) {
                    return false;
                }

                ActivityLauncher.launch(TriggerActivity.this, page, extra);
                return true;
            }

            @Override
            public RouterStep find(String obj) {
                return JsonUtils.PLAIN_GSON.fromJson(obj, RouterStep.class);
            }
        });

        resolver.resolve(pluginParams);

    }

    private void handleCardAction() {
        ClickEventBean cardActionBean = getCardActionBean();
        // The bean is null when the intent lacks params_card_action and is passed on as is.
        ActionManager.getInstance().execRouter(this, cardActionBean);
    }

    private void routeToTarget() {
        Bundle bundle = getRouteBundle();
        // A page source under s1 is reported through PingbackReporter before routing.
        if (bundle.containsKey("s1")) {
            PingbackReporter.logPage(bundle.getString("s1"));
        }
        ComicRouter.route(this, target, bundle);
    }

    private ClickEventBean getCardActionBean() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey(PARAM_CARD_ACTION)) {
            return (ClickEventBean) intent.getExtras().getSerializable(PARAM_CARD_ACTION);
        } else {
            return null;
        }
    }


    private Bundle getRouteBundle() {
        Bundle args = new Bundle();
        Intent intent = getIntent();
        if (intent == null) {
            return args;
        }

        // Query parameters win: when the URI has any query the extras are ignored, and each value
        // is copied as a string, so ?id=12&s1=home yields id "12" and s1 "home"; otherwise the
        // intent's extras bundle replaces the empty one.
        if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getQuery())) {
            Uri uri = intent.getData();
            for (String key : uri.getQueryParameterNames()) {
                args.putString(key, uri.getQueryParameter(key));
            }
        } else if (intent.getExtras() != null) {
            args = intent.getExtras();
        }

        return args;
    }

    private void startHomeOrInit() {
        Intent intent = new Intent(this, ComicsMainActivity.class);
        // When AppState.enabled is false this only starts ComicsMainActivity, with no extras
        // added.
        if (AppState.enabled) {
            // A bare launch with no router type and an empty or "main" target shows the splash
            // instead of the home activity, and nothing else is started here.
            if (TextUtils.isEmpty(routerType) && (TextUtils.isEmpty(target) || "main".equals(target))) {
                startSplash();
                return;
            } else {

                // Otherwise the skin is updated from page-type data when it loads, home operation
                // data and SDK setup are started, and the home activity is launched with an empty
                // extras bundle.
                PageTypeManager.getInstance().loadPageTypes(new PageTypeManager.Callback() {
                    @Override
                    public void onPageTypeLoaded(PageTypeBean pageTypeBean) {
                        boolean isFemale = OperationManager.getInstance().isFemale();
                        SkinController.getInstance().updateFromPage(pageTypeBean, isFemale);
                    }
                });
                MarchManager.createRequest("ComicHomeComponent", AppState.context, "actionInitOperationData")
                        .build().run();

                InitManager.getInstance().initSdk();
            }
            intent.putExtras(new Bundle());
        }
        startActivity(intent);
    }

    private void startSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }
}
