/*
 * Hands out one cached ViewRender per view. Each get overload looks up the view's RenderRecorder
 * through StyleInspector and reuses the render already bound to it. Otherwise it builds a
 * ViewRender (a CombineViewRender for CombinedTextView), binds it to the recorder, caches it
 * through the subclass's addCache and gives it a style-set render from the shared factory. Every
 * new render receives the theme read at construction. The manager registers itself for style
 * changes on that theme when one exists.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.render.IViewStyleSetRender
import com.velreren.qyui.style.render.RenderRecorder
import com.velreren.qyui.style.render.StyleInspector
import com.velreren.qyui.style.render.qyui.QyUi
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.base.Observer
import com.velreren.qyui.view.CombinedTextView

/**
 * 基类
 */
abstract class AbsViewRenderManager(qyUi: QyUi, context: Context) : Observer<StyleProvider> {

    companion object {
        /**
         * One factory instance is shared by every manager, because onCreateRenderFactory returns
         * it unchanged.
         */
        private val DEFAULT_RENDER_FACTORY = ViewRenderFactory()
    }

    /**
     * view render 工厂
     */
    private val mViewRenderFactory: ViewRenderFactory

    /**
     * Null when QyUi has no theme; then no style-change observer is registered and new renders get
     * a null mTheme.
     */
    internal val theme: Theme?
    internal val uiHandler = Handler(Looper.getMainLooper())

    /**
     * 创建默认的ViewRender工厂
     */
    protected fun onCreateRenderFactory() : ViewRenderFactory {
        return DEFAULT_RENDER_FACTORY
    }

    /**
     * The theme is read first because the observer registration on the next line depends on it.
     */
    init {
        theme = qyUi.getTheme()
        theme?.styleProviderManager?.registerStyleChangeObserver(this)
        mViewRenderFactory = onCreateRenderFactory()
    }

    //组合控件需要增加一种combineViewRender
    private fun createCombinedViewRender(
        view: CombinedTextView,
        recorder: RenderRecorder
    ): CombineViewRender<CombinedTextView> {
        // Unlike createViewBinder, theme and view are set before the render is bound to the
        // recorder; the caller still has to assign mViewRender.
        val viewRender = CombineViewRender<CombinedTextView>(recorder)
        viewRender.mTheme = theme
        viewRender.mView = view
        recorder.bindViewRender(viewRender)
        addCache(view, viewRender)
        return viewRender
    }

    //创建视图的render并缓存
    private fun <V : View> createViewBinder(view: V, recorder: RenderRecorder): ViewRender<V> {
        val viewRender = ViewRender<V>(recorder)
        recorder.bindViewRender(viewRender)
        viewRender.mTheme = theme
        viewRender.mView = view
        addCache(view, viewRender)
        return viewRender
    }

    //获取视图的render record，没有则新建
    private fun <V : View> obtainRenderRecoder(view: V): RenderRecorder {
        // This class never passes a recorder created here to StyleInspector.setRecorder;
        // CombineViewRender.renderIcon does that after a successful icon render.
        val recoder = StyleInspector.getRecorder(view) ?: RenderRecorder()
        return recoder
    }

    /**
     * Same as get(v, null), so the factory picks the style-set render. Calls whose static type is
     * ImageView, LinearLayout, AbsYogaLayout, TextView or CombinedTextView resolve to the narrower
     * overloads below.
     */
    fun <V : View> get(v: V): IViewRender<*> {
        return get(v, null)
    }

    /**
     * 缓存视图对应的render
     */
    protected abstract fun <V> addCache(v: V, viewRender: ViewRender<*>)

    /**
     * 获取 一个视图的render
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> get(v: V, viewRender: IViewStyleSetRender<V>?): IViewRender<*> {
        //搞到recoder
        val recoder = obtainRenderRecoder(v)
        // Unchecked cast: a render already bound to the recorder is returned as is, and the
        // viewRender argument is then ignored.
        var viewBinder = recoder.getViewRender() as ViewRender<V>?
        if (viewBinder == null) {
            viewBinder = createViewBinder(v, recoder)
            if(viewRender == null) {
                // A caller-supplied viewRender takes precedence over the factory only here, on
                // first creation.
                viewBinder.mViewRender = mViewRenderFactory.createViewRender(v)
            } else {
                viewBinder.mViewRender = viewRender
            }
            recoder.bindViewRender(viewBinder)
        }
        return viewBinder
    }

    /**
     * 只支持imageview - [ImageView]
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : ImageView> get(v: V): IViewRender<*> {
        //搞到recoder
        val recoder = obtainRenderRecoder(v)
        // Same lookup-or-create pattern as the general get, minus the custom render argument; the
        // LinearLayout, AbsYogaLayout and TextView overloads repeat it.
        var viewBinder = recoder.getViewRender() as ViewRender<V>?
        if (viewBinder == null) {
            viewBinder = createViewBinder(v, recoder)
            viewBinder.mViewRender = mViewRenderFactory.createViewRender(v)
        }
        return viewBinder
    }

    /**
     * 只支持LinearLayout - [LinearLayout]
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : LinearLayout> get(v: V): IViewRender<*> {
        //搞到recoder
        val recoder = obtainRenderRecoder(v)
        var viewBinder = recoder.getViewRender() as ViewRender<V>?
        if (viewBinder == null) {
            viewBinder = createViewBinder(v, recoder)
            viewBinder.mViewRender = mViewRenderFactory.createViewRender(v)
        }
        return viewBinder
    }

    /**
     * 只支持AbsYogaLayout - [AbsYogaLayout]
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : AbsYogaLayout> get(v: V): IViewRender<*> {
        //搞到recoder
        val recoder = obtainRenderRecoder(v)
        var viewBinder = recoder.getViewRender() as ViewRender<V>?
        if (viewBinder == null) {
            viewBinder = createViewBinder(v, recoder)
            viewBinder.mViewRender = mViewRenderFactory.createViewRender(v)
        }
        return viewBinder
    }

    /**
     * 只支持textview - [TextView]
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : TextView> get(v: V): IViewRender<*> {
        //搞到recoder
        val recoder = obtainRenderRecoder(v)
        var viewBinder = recoder.getViewRender() as ViewRender<V>?
        if (viewBinder == null) {
            viewBinder = createViewBinder(v, recoder)
            viewBinder.mViewRender = mViewRenderFactory.createViewRender(v)
        }
        return viewBinder
    }
    /**
     * 只支持[CombinedTextView]
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : CombinedTextView> get(v: V): IViewRender<*> {
        //搞到recoder
        val recoder = obtainRenderRecoder(v)
        var viewBinder = recoder.getViewRender() as ViewRender<V>?
        if (viewBinder == null) {
            // createCombinedViewRender returns a CombineViewRender, so this view keeps text and
            // icon sub-records; the unchecked cast only adapts the type parameter to V.
            viewBinder = createCombinedViewRender(v, recoder) as ViewRender<V>
            viewBinder.mViewRender = mViewRenderFactory.createViewRender(v)
        }
        return viewBinder
    }
}
