/*
 * Keeps a name-keyed registry of style providers, tracks which one is current, and tells
 * registered observers when the current one changes. Observers are split into two sets by whether
 * they implement DeleteAction; both sets are guarded by the instance lock, while the registry is a
 * concurrent map. Switching the current provider also stores it in the registry, and notification
 * follows only a switch away from an existing provider, filtered by the strategy.
 */
package com.velreren.qyui.style.render.provider

import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.render.manager.DeleteAction
import com.velreren.qyui.base.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * strategy decides whether switching between two providers that share a name notifies; with a null
 * styleProvidersGetter, getExtraStyleProvider returns null and isPageTheme returns false.
 */
class StyleProviderManager(
    private val strategy: NotifyStyleChangeStrategy = NotifyStyleChangeStrategy.EASY,
    private val styleProvidersGetter: StyleProvidersGetter? = null
) : com.velreren.qyui.style.provider.StyleProviderManager {

    private var currentStyleProvider: StyleProvider? = null
    /**
     * Observers that are not DeleteAction, kept in insertion order.
     */
    private val observers: LinkedHashSet<Observer<StyleProvider>> = LinkedHashSet()
    /**
     * Observers that implement DeleteAction; they are notified after every plain observer.
     */
    private val viewRenders: LinkedHashSet<Observer<StyleProvider>> = LinkedHashSet()
    private val styles = ConcurrentHashMap<String, StyleProvider>(4)

    private fun notifyObservers() {
        val observersCopy: Array<Observer<StyleProvider>>
        val viewRendersCopy: Array<Observer<StyleProvider>>
        // snapshot under the lock, notify outside of it
        synchronized(this) {
            observersCopy = observers.toTypedArray()
            viewRendersCopy = viewRenders.toTypedArray()
        }
        // Walks each snapshot from last to first, so the most recently registered observer hears
        // first; the current provider is reread for each observer, and when it is null nobody is
        // called.
        var size = observersCopy.size
        while (--size >= 0) {
            observersCopy.getOrNull(size)
                    ?.let { getCurrentStyleProvider()?.let { it1 -> it.onChange(it1) } }
        }

        size = viewRendersCopy.size
        while (--size >= 0) {
            viewRendersCopy.getOrNull(size)
                    ?.let { getCurrentStyleProvider()?.let { it1 -> it.onChange(it1) } }
        }
    }

    override fun getCurrentStyleProvider(): StyleProvider? {
        return currentStyleProvider
    }

    fun getExtraStyleProvider(): List<StyleProvider>?{
        return  styleProvidersGetter?.getExtraStyleProvider()
    }

    override fun getStyleProvider(name: String): StyleProvider? {
        return styles[name]
    }

    fun isPageTheme():Boolean{
        return  styleProvidersGetter?.isPageTheme() ?: false
    }

    override fun putStyleProvider(styleProvider: StyleProvider) {
        styles[styleProvider.name] = styleProvider
    }

    @Synchronized
    override fun registerStyleChangeObserver(observer: Observer<StyleProvider>) {
        // DeleteAction observers go to viewRenders, and unregistering applies the same split to
        // find them.
        if (observer is DeleteAction) {
            viewRenders.add(observer)
        } else {
            observers.add(observer)
        }
    }

    @Synchronized
    fun removeAllElements() {
        observers.clear()
        viewRenders.clear()
    }

    fun removeStyleProvider(styleProvider: String) {
        // The provider in use cannot be removed; when no provider is current, any name may be
        // removed.
        if (getCurrentStyleProvider()?.name == styleProvider) {
            throw StyleProviderManagerIllegalStateException("$styleProvider in using!!,cannot remove")
        }
        styles.remove(styleProvider)
    }

    override fun setCurrentStyleProvider(currentStyleProvider: StyleProvider?) {
        //don't call notify when setting the same style two times.
        if (currentStyleProvider == getCurrentStyleProvider()) {
            return
        }

        // A first switch from null never notifies: null to A stores A silently, while A to B
        // notifies.
        var styleChanged = getCurrentStyleProvider() != null
        // 策略为简单模式，则去重一些相同的样式改变事件
        if (getCurrentStyleProvider() != null && strategy == NotifyStyleChangeStrategy.EASY) {
            // Under EASY, replacing A with another instance also named A gives false and nobody
            // hears of it; under STRICT any unequal provider notifies. Switching to null gives
            // true, but notifyObservers then sees no current provider and calls no one.
            styleChanged = currentStyleProvider?.name != this.getCurrentStyleProvider()?.name
        }

        this.currentStyleProvider = currentStyleProvider
        // Registers the new provider under its name, replacing any entry with that name.
        currentStyleProvider?.let { putStyleProvider(it) }

        // notify
        if (styleChanged) {
            notifyObservers()
        }
    }

    @Synchronized
    override fun unregisterStyleChangeObserver(observer: Observer<StyleProvider>) {
        if (observer is DeleteAction) {
            viewRenders.remove(observer)
        } else {
            observers.remove(observer)
        }
    }

    override fun setCurrentStyleProvider(styleProvider: String) {
        // An unknown name looks up null and so clears the current provider.
        this.setCurrentStyleProvider(styles[styleProvider])
    }

    inner class StyleProviderManagerIllegalStateException(s: String) : IllegalStateException(s)

    enum class NotifyStyleChangeStrategy {
        /**If a new styleProvider has the same name as the current styleProvider,we call still notify observers.*/
        STRICT,

        /**
         * If a new styleProvider has the same name as the current styleProvider, we don't call notify observers.
         */
        EASY
    }
}
