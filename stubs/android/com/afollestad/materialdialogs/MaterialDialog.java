/*
 * Stand-in for material-dialogs' MaterialDialog. The served library is built on the pre-AndroidX
 * support library, which can't run beside AndroidX here; this one hands on to androidx.appcompat's
 * AlertDialog. Only the members the app calls.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    /**
     * Told which button closed the dialog.
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private int mCustomViewRes;
        private boolean mWrapInScrollView;
        private DialogInterface.OnShowListener mShowListener;
        private ButtonCallback mCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(int titleRes) {
            mTitle = mContext.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            return content(mContext.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            mPositiveText = mContext.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            mNegativeText = mContext.getText(textRes);
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            mCustomViewRes = layoutRes;
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            mShowListener = listener;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            mCallback = callback;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(mContext);
            dialog.setTitle(mTitle);
            if (mContent != null) {
                dialog.setMessage(mContent);
            }
            if (mCustomViewRes != 0) {
                View view = LayoutInflater.from(mContext).inflate(mCustomViewRes, null);
                if (mWrapInScrollView) {
                    ScrollView scrollView = new ScrollView(mContext);
                    scrollView.addView(view);
                    view = scrollView;
                }
                dialog.setView(view);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, (d, which) -> {
                    if (mCallback != null) {
                        mCallback.onPositive(dialog);
                    }
                });
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, (d, which) -> {
                    if (mCallback != null) {
                        mCallback.onNegative(dialog);
                    }
                });
            }
            dialog.setOnShowListener(mShowListener);
            dialog.show();
            return dialog;
        }
    }
}
