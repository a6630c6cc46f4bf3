package com.ls365.lvtu.event;

/**
 * State code posted on the EventBus. The generic constructor lets callers write BaseEvent<String>(state).
 */
public class BaseEvent {
    private int state;

    public BaseEvent(int state) {
        this.state = state;
    }

    @SafeVarargs
    public <T> BaseEvent(int state, T... data) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
