/*
 * Hosts the verify pages of one request, which is found by its request code in CallerPackageStore.
 * launch puts the request code and first type in the intent. onCreate looks up the stored request,
 * builds the toolbar and shows that type. showType either starts a dialog launcher or swaps in the
 * fragment from createFragment; every page reports through verifyCallback and asks for another
 * type through typeSwitcher. Success, error and cancel all remove the stored request, finish the
 * page and then call the caller's ActionCallback. Fragments register lifecycle callbacks to
 * receive back presses, activity results and permission results.
 */
package com.meituan.android.yoda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.yoda.ActionCallback;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.fragment.BaseFragment;
import com.meituan.android.yoda.fragment.CompleteBirthdayFragment;
import com.meituan.android.yoda.fragment.CompletePhoneFragment;
import com.meituan.android.yoda.fragment.ConfirmListFragment;
import com.meituan.android.yoda.fragment.CustomerServicesFragment;
import com.meituan.android.yoda.fragment.DescriptionFragment;
import com.meituan.android.yoda.fragment.HistoryAddressFragment;
import com.meituan.android.yoda.fragment.HistoryBoughtFragment;
import com.meituan.android.yoda.fragment.PwdFragment;
import com.meituan.android.yoda.fragment.SmsFragment;
import com.meituan.android.yoda.fragment.VoiceFragment;
import com.meituan.android.yoda.fragment.YodaWebViewFragment;
import com.meituan.android.yoda.interfaces.ActivityLifecycleCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.launch.LauncherFactory;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.theme.ThemeConfig;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.types.CallerPackage;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.types.ResultTypes;
import com.meituan.android.yoda.util2.UrlBuilder;
import com.meituan.android.yoda.util2.YodaConstants;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.verify.VerifyListenerRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证确认页：按类型展示验证页面，在类型间切换，并把最终结果交给调用方。
 */
public class YodaConfirmActivity extends BaseActivity implements VerifyListenerRegistry {
    /**
     * Key into CallerPackageStore for this page's request, and the code handed back to the
     * caller's ActionCallback in place of the code the pages report.
     */
    private String requestCode;
    /**
     * The stored request looked up in onCreate; when it is missing the page finishes at once.
     */
    private CallerPackage callerPackage;
    /**
     * Callbacks registered through add and remove; each loop below walks a copy, so a callback may
     * add or remove itself while it is being called.
     */
    private final List<ActivityLifecycleCallback> lifecycleCallbacks = new ArrayList<>();
    /**
     * Handed to each page so it can ask for another type, which goes straight to showType.
     */
    private final ResultCallback<Integer> typeSwitcher = this::showType;

    /**
     * Success, cancel and error end this page and go to the caller. An index asks for the type
     * group at that index of the original list, a type for that type.
     */
    private final VerifyCallback verifyCallback = new VerifyCallback() {
        @Override
        public void onSuccess(String code, String responseCode) {
            // finishVerify removes the stored request and finishes this page before the caller is
            // told.
            ActionCallback listener = finishVerify();
            if (listener != null) {
                listener.onSuccess(requestCode, responseCode);
            }
        }

        @Override
        public void onSuccess(String code, int listIndex, Bundle result) {
            // E.g. listIndex 2 reads the group at index 2 of the original list and shows its first
            // type; a missing or empty group gives CODE_INVALID and nothing changes.
            int type = firstTypeAt(requestCode, listIndex);
            if (type != YodaConstants.CODE_INVALID) {
                // The chosen index is recorded on the stored request before the new type is shown.
                callerPackage.originListIndex = listIndex;
                showType(type);
            }
        }

        @Override
        public void onFailure(String code, int type, Bundle result) {
            // A failure that carries a type, such as a next method found by BaseFragment.verify,
            // shows that type.
            showType(type);
        }

        @Override
        public void onCancel(String code) {
            cancelVerify();
        }

        @Override
        public void onError(String code, Error error) {
            ActionCallback listener = finishVerify();
            if (listener != null) {
                listener.onError(requestCode, error);
            }
        }
    };

    /**
     * Only the request code and type travel in the intent; the request must already be in
     * CallerPackageStore, or onCreate finishes at once.
     */
    public static void launch(FragmentActivity activity, String requestCode, int type) {
        Intent intent = new Intent(activity, YodaConfirmActivity.class);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YodaUtils.init(this);
        setContentView(R.layout.yoda_activity_confirm);
        requestCode = getIntent().getStringExtra("request_code");
        callerPackage = CallerPackageStore.find(requestCode);
        // Without a stored request there is nothing to verify, so the page closes without calling
        // the caller.
        if (callerPackage == null) {
            finish();
            return;
        }
        initToolBar();
        // On recreation the fragment manager restores the shown fragment, so the type is shown
        // only on a first create. A missing type extra falls back to CODE_MAX, the confirm list.
        if (savedInstanceState == null) {
            showType(getIntent().getIntExtra("type", ResultTypes.CODE_MAX));
        }
    }

    private void initToolBar() {
        ThemeConfig theme = UiThemeManager.getConfig();
        findViewById(R.id.yoda_toolbar).setBackgroundColor(theme.getBackgroundColor());
        TextView title = (TextView) findViewById(R.id.yoda_toolbar_title);
        title.setText(theme.getTitle());
        title.setTextColor(theme.getTitleColor());
        findViewById(R.id.yoda_toolbar_back).setOnClickListener(ConfirmClickListener.create(this));
    }

    /**
     * The toolbar back and the system back share one path, including the check for pages that
     * handle back themselves.
     */
    void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * 1 and 71 open their dialog over this page; other types replace the page's fragment.
     */
    void showType(int type) {
        if (type == ResultTypes.TYPE_BASIC || type == ResultTypes.TYPE_VERIFY) {
            // Dialog types leave the current fragment in place, and the launcher reports through
            // the same verifyCallback.
            LauncherFactory.create(type).launch(0, requestCode, this, -1, verifyCallback, null);
            return;
        }
        // commitAllowingStateLoss lets a switch that arrives after the state is saved still go
        // through, though that change may be lost if the page is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.yoda_fragment_container, createFragment(type, requestCode, verifyCallback, typeSwitcher))
                .commitAllowingStateLoss();
    }

    /**
     * The page of a type; a type without its own page shows the customer services page.
     */
    public static Fragment createFragment(int type, String requestCode, VerifyCallback callback,
                                          ResultCallback<Integer> typeSwitcher) {
        // Pages built by newInstance get their arguments there; the others get them through
        // withArguments with a null URL, except the web page.
        switch (type) {
            case ResultTypes.TYPE_SIMPLE:
                return SmsFragment.newInstance(requestCode, callback, typeSwitcher);
            case ResultTypes.TYPE_ADVANCED:
                return VoiceFragment.newInstance(requestCode, callback, typeSwitcher);
            case ResultTypes.TYPE_EXTENDED:
                return PwdFragment.newInstance(requestCode, callback, typeSwitcher);
            case ResultTypes.TYPE_FACE:
                return CompletePhoneFragment.newInstance(requestCode, callback, typeSwitcher);
            case ResultTypes.TYPE_LOCATION:
                return withArguments(new HistoryAddressFragment(), requestCode, callback, typeSwitcher, null);
            case ResultTypes.TYPE_SLIDER:
                return withArguments(new CompleteBirthdayFragment(), requestCode, callback, typeSwitcher, null);
            case 0:
                return withArguments(new HistoryBoughtFragment(), requestCode, callback, typeSwitcher, null);
            case ResultTypes.CODE_MAX:
                // The confirm list and description pages get no type switcher, so they cannot ask
                // for a type through it.
                return ConfirmListFragment.newInstance(requestCode, callback);
            case ResultTypes.CODE_MAX_MINUS_TWO:
                return DescriptionFragment.newInstance(requestCode, callback);
            case ResultTypes.CODE_MAX_MINUS_THREE:
                // Without a stored request the action is the empty string; a result without an
                // "action" key gives the text "null".
                CallerPackage callerPackage = CallerPackageStore.find(requestCode);
                String action = callerPackage == null ? "" : String.valueOf(callerPackage.yodaResult.data.get("action"));
                // The URL is built from the request code, the action and the theme's style number
                // as text.
                return withArguments(new YodaWebViewFragment(), requestCode, callback, typeSwitcher,
                        UrlBuilder.buildGeneralPageUrl(requestCode, action, String.valueOf(UiThemeManager.getConfig().getStyle())));
            default:
                return CustomerServicesFragment.newInstance(requestCode);
        }
    }

    /**
     * The first type of the group at the index of the request's original list, or CODE_INVALID.
     */
    public static int firstTypeAt(String requestCode, int listIndex) {
        // E.g. if the group returned for index 1 is [9, 3], the result is 9. A null or empty
        // group, or no stored request, gives CODE_INVALID.
        CallerPackage callerPackage = CallerPackageStore.find(requestCode);
        ArrayList<Integer> group = callerPackage == null ? null : callerPackage.typeChecker.getOriginTypeAt(listIndex);
        return group == null || group.isEmpty() ? YodaConstants.CODE_INVALID : group.get(0);
    }

    /**
     * Callbacks are set directly on the fragment's fields, not in the bundle. The URL is stored
     * under the exact key spelled below, so any reader must use that same key.
     */
    private static Fragment withArguments(BaseFragment fragment, String requestCode, VerifyCallback callback,
                                          ResultCallback<Integer> typeSwitcher, String url) {
        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        args.putString("wenview_url", url);
        fragment.setArguments(args);
        fragment.verifyCallback = callback;
        fragment.resultCallback = typeSwitcher;
        return fragment;
    }

    /**
     * The stored request is removed first, so later lookups by this code find nothing. The
     * listener still comes from the callerPackage field read in onCreate.
     */
    private ActionCallback finishVerify() {
        CallerPackageStore.remove(requestCode);
        finish();
        return callerPackage.yodaListener;
    }

    /**
     * Shared by back press and the pages' onCancel, so both report cancel to the caller in the
     * same way.
     */
    private void cancelVerify() {
        ActionCallback listener = finishVerify();
        if (listener != null) {
            listener.onCancel(requestCode);
        }
    }

    /**
     * A page that handles back (the web page going back in its history) keeps this page open.
     */
    @Override
    public void onBackPressed() {
        // The first callback that reports it handled back stops both the loop and the cancel.
        for (ActivityLifecycleCallback callback : new ArrayList<>(lifecycleCallbacks)) {
            if (callback.isHandled()) {
                return;
            }
        }
        cancelVerify();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every registered callback receives each result, whichever page started the request.
        for (ActivityLifecycleCallback callback : new ArrayList<>(lifecycleCallbacks)) {
            callback.onActivityResult2(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (ActivityLifecycleCallback callback : new ArrayList<>(lifecycleCallbacks)) {
            callback.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void add(@NonNull ActivityLifecycleCallback callback) {
        // Duplicates are kept, so a callback added twice receives each event twice.
        lifecycleCallbacks.add(callback);
    }

    @Override
    public boolean remove(@NonNull ActivityLifecycleCallback callback) {
        // Removes one occurrence and returns whether the callback was present.
        return lifecycleCallbacks.remove(callback);
    }
}
