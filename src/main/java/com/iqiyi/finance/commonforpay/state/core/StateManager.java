package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches a StateWrapperLayout between its content and the states added to it; remembers which
 * state is on screen (null while the content shows).
 */
public class StateManager {
    private final Context context;
    private final StateWrapperLayout wrapper;
    private final List<State> states = new ArrayList<>();
    private State currentState;

    public StateManager(Context context, StateWrapperLayout wrapper) {
        this.context = context;
        this.wrapper = wrapper;
    }

    public void addState(State state) {
        if (state != null && !states.contains(state)) {
            states.add(state);
        }
    }

    public void showState(State state) {
        if (state == null || wrapper == null) {
            return;
        }
        addState(state);
        wrapper.showView(state.getView(context, wrapper));
        currentState = state;
    }

    public void showContent() {
        if (wrapper != null) {
            wrapper.resetState();
        }
        currentState = null;
    }

    public State getCurrentState() {
        return currentState;
    }
}
