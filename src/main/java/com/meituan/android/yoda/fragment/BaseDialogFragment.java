/*
 * Base for the verification dialogs. On creation it finds the cached request data by the
 * request_code argument, tags the page for statistics, and stores the request code, action and
 * confirm type in its analytics holder. Success and failure dismiss the dialog before forwarding
 * to the listener. Cancels from the user or from dismissWithCancel notify the listener and then
 * call finishDialog. Resume and pause report the page to FocusManager and record how long it was
 * visible. Subclasses supply finishDialog, the confirm type and the stats tag.
 */
package com.meituan.android.yoda.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;
import com.meituan.android.yoda.types.CallerPackage;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.data.FocusManager;
import com.meituan.android.yoda.data.FocusManager.ViewAnalytics;
import com.meituan.android.yoda.data.FocusManager.ViewEventRecorder;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaLog;

public abstract class BaseDialogFragment extends DialogFragment implements VerifyCallback, ViewAnalytics {

    /**
     * Set to the subclass's simple name in onCreate and used as the log tag.
     */
    String tag;
    String requestCode;
    String action;
    CallerPackage cacheData;
    public VerifyCallback listener;
    public ResultCallback<Integer> intCallback;
    private String statsId;
    /**
     * Backs every ViewAnalytics getter and setter on this fragment, so values set in onCreate and
     * onPause are held here.
     */
    private ViewEventRecorder statsHelper = new ViewEventRecorder();
    private long resumeTime = 0;

    public BaseDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no live activity or no listener, the dialog closes without any callback and the
        // request fields stay unset.
        if (isActivityGone()) {
            dismissQuietly();
        } else if (listener == null) {
            dismissQuietly();
        } else {
            tag = getClass().getSimpleName();
            // Expects the fragment arguments to be present and to hold the request code.
            requestCode = getArguments().getString("request_code");
            cacheData = CallerPackageStore.find(requestCode);
            // With no cached data, action stays null.
            action = cacheData != null ? String.valueOf(cacheData.yodaResult.data.get("action")) : null;
            statsId = Clock.getPageKey(this);
            Statistics.setPageTag(statsId, getStatsTag());
            setRequestCode(requestCode);
            setAction(action);
            setConfirmType(getConfirmTypeValue());
            // Only a fragment with no parent is retained across configuration changes.
            if (null == getParentFragment()) {
                setRetainInstance(true);
            }
        }
    }

    abstract void finishDialog();

    abstract int getConfirmTypeValue();

    abstract String getStatsTag();

    @Override
    public void onSuccess(String requestCode, int action, Bundle result) {
        // Dismisses before forwarding, so the dialog is already closed when the listener acts on
        // the result.
        dismissQuietly();
        if (listener != null) {
            listener.onSuccess(requestCode, action, result);
        }
    }

    @Override
    public void onFailure(String requestCode, int action, Bundle result) {
        dismissQuietly();
        if (listener != null) {
            listener.onFailure(requestCode, action, result);
        }
    }

    @Override
    public void onCancel(String requestCode) {
        // Unlike the DialogInterface cancel, this path only finishes the dialog and does not
        // notify the listener.
        finishDialog();
    }


    /**
     * A user cancel reaches the listener as onCancel before the dialog finishes.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(requestCode);
        }
        finishDialog();
    }

    /**
     * Cancels from code: it dismisses even after state is saved, tells the listener, then
     * finishes, in the same order as a user cancel.
     */
    void dismissWithCancel() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onCancel(requestCode);
        }
        finishDialog();
    }


    /**
     * Closes without a listener callback. Used when onCreate bails out and before onSuccess or
     * onFailure forward their result.
     */
    void dismissQuietly() {
        dismissAllowingStateLoss();
        finishDialog();
    }

    @Override
    public void onResume() {
        // Marks the start of visibility, which onPause subtracts from the current time.
        resumeTime = System.currentTimeMillis();
        super.onResume();
        YodaLog.logError(tag, "onResume");
        FocusManager.get(this).onPageResume(statsId, getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        YodaLog.logError(tag, "onPause");
        // For example, resuming at 10,000 ms and pausing at 12,500 ms records a page duration of
        // 2,500 ms.
        setPageDuration(System.currentTimeMillis() - resumeTime);
        FocusManager.get(this).onPagePause(
                statsId, getClass().getName());
    }

    boolean isActivityGone() {
        return getActivity() == null ||
                getActivity().isFinishing();
    }

    @Override
    public abstract void onError(String requestCode, Error error);

    @Override
    public abstract void onSuccess(String reqCode, String data);

    /**
     * Copies this fragment's request code, confirm type and action into the given analytics, with
     * the tag as bid. A null argument is returned unchanged.
     */
    ViewAnalytics fillStats(ViewAnalytics analytics, String tag) {
        if (analytics != null) {
            analytics
                    .setRequestCode(requestCode)
                    .setBid(tag)
                    .setConfirmType(getConfirmTypeValue())
                    .setAction(action);
        }
        return analytics;
    }

    // Read-only stats view: getters report this fragment's values, setters are ignored.
    ViewAnalytics createStatsProxy(final String bid) {
        return new ViewAnalytics() {
            @Override
            public ViewAnalytics setBid(String bid) {
                return this;
            }

            @Override
            public String getBid() {
                return bid;
            }

            @Override
            public ViewAnalytics setConfirmType(int confirmType) {
                return this;
            }

            @Override
            public int getConfirmType() {
                return getConfirmTypeValue();
            }

            @Override
            public ViewAnalytics setRequestCode(String requestCode) {
                return this;
            }

            @Override
            public String getRequestCode() {
                return requestCode;
            }

            @Override
            public ViewAnalytics setPageDuration(long pageDuration) {
                return this;
            }

            @Override
            public long getPageDuration() {
                return 0;
            }

            @Override
            public ViewAnalytics setAction(String action) {
                return this;
            }

            @Override
            public String getAction() {
                // Getters read the fragment's fields on each call, so they reflect values set
                // after the proxy was made.
                return BaseDialogFragment.this.action;
            }
        };
    }

    /**
     * The methods below forward to statsHelper, which is where onCreate's setRequestCode,
     * setAction and setConfirmType calls land.
     */
    @Override
    public ViewAnalytics setBid(String bid) {
        return statsHelper.setBid(bid);
    }

    @Override
    public String getBid() {
        return statsHelper.getBid();
    }

    @Override
    public ViewAnalytics setConfirmType(int confirmType) {
        return statsHelper.setConfirmType(confirmType);
    }

    @Override
    public int getConfirmType() {
        return statsHelper.getConfirmType();
    }

    @Override
    public ViewAnalytics setRequestCode(String requestCode) {
        return statsHelper.setRequestCode(requestCode);
    }

    @Override
    public String getRequestCode() {
        return statsHelper.getRequestCode();
    }

    @Override
    public ViewAnalytics setPageDuration(long pageDuration) {
        return statsHelper.setPageDuration(pageDuration);
    }

    @Override
    public long getPageDuration() {
        return statsHelper.getPageDuration();
    }

    @Override
    public ViewAnalytics setAction(String action) {
        return statsHelper.setAction(action);
    }

    @Override
    public String getAction() {
        return statsHelper.getAction();
    }
}
