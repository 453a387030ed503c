package com.uber.autodispose.android.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.uber.autodispose.LifecycleEndedException;
import com.uber.autodispose.g;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * A simple {@link g} implementation that takes lifecycle event as input and outputs a new event (or
 * possibly throws a {@link LifecycleEndedException}) when the lifecycle is ending.
 */
public final class a implements g<Lifecycle.Event> {

  /**
   * The default mapping from the last lifecycle event to the event that ends it.
   *
   * <p>This case maps {@link Lifecycle.Event#ON_CREATE} to {@link Lifecycle.Event#ON_DESTROY}, {@link Lifecycle.Event#ON_START}
   * to {@link Lifecycle.Event#ON_STOP}, {@link Lifecycle.Event#ON_RESUME} to {@link Lifecycle.Event#ON_PAUSE}, and
   * {@link Lifecycle.Event#ON_PAUSE} to {@link Lifecycle.Event#ON_STOP}. All other
   * events result in {@link LifecycleEndedException} being thrown.
   */
  private static final Function<Lifecycle.Event, Lifecycle.Event> DEFAULT_CORRESPONDING_EVENTS =
      new Function<Lifecycle.Event, Lifecycle.Event>() {
        @Override
        public Lifecycle.Event apply(Lifecycle.Event lastEvent) throws Exception {
          switch (lastEvent) {
            case ON_CREATE:
              return Lifecycle.Event.ON_DESTROY;
            case ON_START:
              return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
              return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
              return Lifecycle.Event.ON_STOP;
            default:
              throw new LifecycleEndedException(
                  "Lifecycle has ended! Last event was " + lastEvent);
          }
        }
      };

  private final LifecycleEventsObservable lifecycleObservable;
  private final Function<Lifecycle.Event, Lifecycle.Event> endMapper;

  /**
   * Creates a new Scope that listens to the given Lifecycle. This is all the state that is
   * relevant to this Scope.
   *
   * @param lifecycle  the {@link Lifecycle} to bind the scope to
   * @param endMapper a function that maps the end event type
   */
  private a(Lifecycle lifecycle, Function<Lifecycle.Event, Lifecycle.Event> endMapper) {
    this.lifecycleObservable = new LifecycleEventsObservable(lifecycle);
    this.endMapper = endMapper;
  }

  /**
   * Creates a new Scope that listens to the given provider's Lifecycle.
   *
   * @param provider the LifecycleOwner to bind the scope to
   */
  public static a a(LifecycleOwner provider) {
    return a(provider.getLifecycle());
  }

  /**
   * Creates a new Scope that listens to the given Lifecycle.
   *
   * @param lifecycle the Lifecycle to bind the scope to
   */
  public static a a(Lifecycle lifecycle) {
    return a(lifecycle, DEFAULT_CORRESPONDING_EVENTS);
  }

  /**
   * Creates a new Scope that listens to the given Lifecycle and with the given end mapping
   * function.
   *
   * @param lifecycle the {@link Lifecycle} to bind the scope to
   * @param endMapper a function that maps the end event type
   */
  public static a a(Lifecycle lifecycle,
      Function<Lifecycle.Event, Lifecycle.Event> endMapper) {
    return new a(lifecycle, endMapper);
  }

  @Override public Lifecycle.Event b() {
    lifecycleObservable.a();
    return lifecycleObservable.b();
  }

  @Override public Observable<Lifecycle.Event> a() {
    return lifecycleObservable;
  }

  @Override public Function<Lifecycle.Event, Lifecycle.Event> c() {
    return endMapper;
  }
}
