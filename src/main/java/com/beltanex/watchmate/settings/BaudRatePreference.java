/*
 * Drives a number-picker setting for one transmitter serial baud rate: the NMEA input rate when
 * the key is "nmea_in_baud_rate", otherwise the output rate. The preference starts unselectable
 * with the summary "---" and stays that way until a TxStatus arrives on the bus. That status
 * supplies the current rate, which is persisted and shown. A user change is handed to an
 * AbstractSettingsAsyncTask, which sends the rate to the transponder through setProperty and
 * persists it in commit. While that task is in progress, incoming TxStatus events are ignored so
 * that they cannot overwrite the pending value.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class BaudRatePreference extends NumberPickerPreference implements Preference.OnPreferenceChangeListener {

    /**
     * The supported rates, where the array index is the picker value: 4800 is 0 and 38400 is 1.
     */
    private static final int[] RATES = {
            4800,
            38400
    };

    private static final int DEFAULT_RATE = RATES[0];

    private static final int DEFAULT_RATE_VALUE = 0;

    /**
     * Holds the decimal text of each rate, filled once by the static block ("4800", "38400").
     */
    private static final String[] RATE_STRINGS = new String[RATES.length];
    static {
        for (int i = 0; i < RATES.length; ++i) {
            RATE_STRINGS[i] = Integer.toString(RATES[i]);
        }
    }

    private NumberPicker mNumberPicker;
    private final boolean nmeaIn;

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    private final AbstractSettingsAsyncTask<Integer> settingsTask;

    public BaudRatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
        // Any other key, including a null key, selects the output direction.
        nmeaIn = "nmea_in_baud_rate".equals(getKey());

        // initialize settings task which takes care of updating the transmitter
        settingsTask = new AbstractSettingsAsyncTask<Integer>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient client, Integer newSetting)
                    throws Exception
            {
                // The property name follows the direction fixed at construction, and the rate is
                // sent as decimal text; for example, 38400 on the input side becomes
                // "TxStatus.nmeaInBaud" = "38400".
                BaudRatePreference.this.mTransponderClient.setProperty(
                        nmeaIn ? "TxStatus.nmeaInBaud" : "TxStatus.nmeaOutBaud",
                        Integer.toString(newSetting)
                );
            }

            @Override
            protected void commit(Integer newSetting) {
                // The rate is persisted as a string, the same form that onTxStatus writes and
                // onPreferenceChange reads back.
                BaudRatePreference.this.persistString(Integer.toString(newSetting));
            }
        };

        setSummary("---");
        setSelectable(false);
        setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        mBus.register(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        mBus.unregister(this);
    }

    @SuppressWarnings("unused")
	@Subscribe
    public void onTxStatus(TxStatus txStatus) {
        if(txStatus == null)
            return;

        // if we are updating, ignore the Tx status signals
        if (settingsTask.isOperationInProgress()) {
            return;
        }

        int rate;
        if (nmeaIn) {
            rate = txStatus.nmeaInBaud;
        } else {
            rate = txStatus.nmeaOutBaud;
        }

        // The first status received makes the picker usable, and every later one refreshes the
        // stored value and the summary.
        setSelectable(true);
        persistString(Integer.toString(rate));
        setSummary(Integer.toString(rate));
    }

    /**
     * Maps a rate to its picker index; a rate that is not listed, such as 9600, falls back to 0,
     * which is the index of 4800.
     */
    protected int getValueForRate(final int rate) {
        for (int i = 0; i < RATES.length; ++i) {
            if (RATES[i] == rate) {
                return i;
            }
        }
        return DEFAULT_RATE_VALUE;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValueObj) {
        // When nothing has been persisted yet, the old rate defaults to 4800; stored text that is
        // not numeric makes Integer.valueOf throw NumberFormatException.
        int oldRate = Integer.valueOf(getPersistedString(Integer.toString(DEFAULT_RATE)));
        String newValue = (String) newValueObj;

        // The new value arrives as decimal text such as "38400" and is passed to the task both raw
        // and parsed, together with the old rate.
        settingsTask.applySetting(newValue, oldRate, Integer.valueOf(newValue));

        // The change is accepted straight away, and the transponder update proceeds through
        // settingsTask.
        return true;
    }

}
