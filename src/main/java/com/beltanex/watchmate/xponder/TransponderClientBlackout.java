/*
 * Keeps a bus value of type T in step with a transponder setting whose state has type V. Local
 * edits go through onValueChanged, which folds the state into the inherited mCommit with
 * applyValue and posts it. onValueCommitted also encodes that value and sends it through
 * requestChange on the client's executor, then reports through onSuccess or onFailure on that
 * thread. When the base class reports expiry, tickle runs in the background and any non-null
 * result is posted to the bus.
 */
package com.beltanex.watchmate.xponder;

import crush.client.BlackoutBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class TransponderClientBlackout<T, V, E> extends BlackoutBus.Blackout<T> {
    /**
     * Five seconds, passed to the base class in milliseconds.
     */
    final static long BLACKOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);

    private final TransponderClient mTransponderClient;
    /**
     * Volatile so that a state written by onValueChanged is seen by apply on whichever thread runs
     * it.
     */
    protected volatile V mCurrentValue;

    protected TransponderClientBlackout(Class<T> valueClass, TransponderClient client, T initialValue, V initialState) {
        super(valueClass, initialValue, null, BLACKOUT_MILLIS, TimeUnit.MILLISECONDS);
        mCurrentValue = initialState;
        mTransponderClient = client;
        // applyValue runs here before any subclass constructor body, so implementations must not
        // depend on subclass fields being set.
        applyValue(mCommit, mCurrentValue);
    }

    @Override
    protected T apply(T item) {
        // Overwrites item with the latest state, so the value from onValueChanged wins over
        // whatever item held.
        applyValue(item, mCurrentValue);
        return item;
    }

    @Override
    protected void onExpired(boolean hasActivity) {
        // tickle the server once the blackout expires
        enqueueTickle();
    }

    public final void onValueChanged(V value) {
        mCurrentValue = value;
        applyValue(mCommit, value);
        mBus.post(mCommit);
    }

    public final void onValueCommitted(V value) {
        onValueChanged(value);

        // send the committed value to the transponder
        enqueueChange(mCommit);
        relax();
    }

    private void enqueueTickle() {
        mTransponderClient.submitAsynchronous(new Runnable() {
            @Override
            public void run() {
                try {
                    Object tickled = tickle(mTransponderClient);
                    if (tickled != null)
                        mBus.post(tickled);
                } catch (Throwable ignored) {
                    // errors from the tickle are ignored
                }
            }
        });
    }

    private void enqueueChange(T value) {
        // Encoded on the calling thread before submission, so the request carries mCommit as it
        // was at commit time even if it changes later.
        final E encodedValue = encodeValue(value);
        mTransponderClient.submitAsynchronous(new Runnable() {
            @Override
            public void run() {
                try {
                    requestChange(mTransponderClient, encodedValue);
                    onSuccess();
                } catch (IOException io) {
                    onFailure(io);
                } catch (Throwable e) {
                    // Any other Exception also reaches onFailure; other Throwables are swallowed,
                    // and an interrupt flag is restored.
                    if (e instanceof InterruptedException) {
                        // restore interrupt status
                        Thread.currentThread().interrupt();
                    }
                    if (e instanceof Exception) {
                        onFailure((Exception) e);
                    }
                }
            }
        });
    }

    protected abstract void applyValue(T item, V value);

    protected abstract Object tickle(TransponderClient client) throws IOException;

    protected abstract E encodeValue(T value);

    protected abstract void requestChange(TransponderClient client, E encodedValue) throws Exception;

    protected abstract void onSuccess();

    protected abstract void onFailure(Exception e);
}
