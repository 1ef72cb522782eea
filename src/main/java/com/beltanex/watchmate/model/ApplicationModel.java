package com.beltanex.watchmate.model;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Models the state that will outlive the life of a particular activity
 * This state will be in response to user interaction with the system.
 */
public class ApplicationModel {
    private final Bus mBus;
    private final Map<Class<?>, Object> mModel;

    @Inject
    public ApplicationModel(Bus b) {
        mModel = new  HashMap<Class<?>, Object>();
        mBus = b;
        mBus.register(this);
    }

    @Produce
    public SelectedTarget produceSelectedTarget() {
        return getSafe(SelectedTarget.class);
    }

    @Subscribe
    public void on(SelectedTarget target) {
        putSafe(target);
    }

    @Subscribe
    public void on(NoSelectedTarget target) {
        mModel.put(SelectedTarget.class, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getSafe(Class<T> clss) {
        return (T) mModel.get(clss);
    }

    private void putSafe(Object obj) {
        mModel.put(obj.getClass(), obj);
    }
}
