/*
 * Gives every screen shortcuts to the services, city and location that DPApplication holds, reads
 * launch parameters from the intent's extras or data URI, and manages one progress dialog at a
 * time. The service getters all go through getService, which asks the application by name, so each
 * cast depends on what the application returns under that name. The progress dialog field is set
 * by showProgressDialog and cleared by dismissDialog, by a user cancel, and at onDestroy.
 */
package com.dianping.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.locationservice.LocationService;
import com.dianping.merchant.account.MerchantAccount;
import com.dianping.model.City;
import com.dianping.model.Location;
import com.dianping.util.TextUtils;
import com.dianping.widget.view.GAUserInfo;

/**
 * The activity base of the SDK: the theme activityTheme gives, the application's services, the
 * intent's parameters, dialogs and toasts, and URLs opened as views.
 */
public class DPActivity extends FragmentActivity {

    public GAUserInfo gaExtra = new GAUserInfo();

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and the views made afterwards
        // take it; 0 keeps the manifest theme.
        if (activityTheme() != 0) {
            setTheme(activityTheme());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The theme of this screen, or 0 for the one in the manifest.
     */
    protected int activityTheme() {
        return 0;
    }

    /**
     * This is the same private preferences file, named after the package, that AppConfig.getUuid
     * uses to keep its id.
     */
    public static SharedPreferences preferences() {
        Context context = DPApplication.instance();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public Object getService(String name) {
        return DPApplication.instance().getService(name);
    }

    public MapiService mapiService() {
        return (MapiService) getService("mapi");
    }

    public CacheService mapiCacheService() {
        return (CacheService) getService("mapi_cache");
    }

    public MerchantAccount accountService() {
        return (MerchantAccount) getService("account");
    }

    public LocationService locationService() {
        return (LocationService) getService("location");
    }

    /**
     * The last known location, or null.
     */
    public Location location() {
        // A location that fails to decode is treated as unknown and gives null, as when none is
        // held.
        DPObject obj = locationService().getLocationObject();
        try {
            return obj == null ? null : obj.decodeToObject(Location.FACTORY);
        } catch (ArchiveException e) {
            return null;
        }
    }

    public CityConfig cityConfig() {
        return DPApplication.instance().cityConfig();
    }

    public City city() {
        return cityConfig().city();
    }

    public int cityId() {
        return cityConfig().cityId();
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(accountService().getEdper());
    }

    /**
     * A parameter from the intent's extras, or from the query of its data URI.
     */
    public String getStringParam(String name) {
        // Extras win over the URI: an extra that is present with a null value gives null without
        // checking the URI, and a non-string extra is turned into text, so Integer 3 gives "3".
        Intent intent = getIntent();
        if (intent.hasExtra(name)) {
            Object value = intent.getExtras().get(name);
            return value == null ? null : String.valueOf(value);
        }
        Uri data = intent.getData();
        // Uri.getQueryParameter throws on opaque URIs, so they give null; a hierarchical URI whose
        // query is id=12 gives "12" for id.
        return data == null || data.isOpaque() ? null : data.getQueryParameter(name);
    }

    public int getIntParam(String name, int defaultValue) {
        String value = getStringParam(name);
        try {
            // A missing or unparsable value, such as "12a", falls back to defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongParam(String name) {
        String value = getStringParam(name);
        try {
            // There is no caller-chosen default here: missing or unparsable values give 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens the URL as a view inside this app when one of its screens handles it.
     */
    public void startActivity(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Tries this app's own screens first; if none resolves the URL, the package limit is
        // dropped so another app may handle it, and when nothing resolves startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(getPackageName());
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setPackage(null);
        }
        startActivity(intent);
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public void showProgressDialog(String message) {
        // Only one progress dialog is held: any earlier one is dismissed before it is replaced.
        dismissDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onProgressDialogCancel();
            }
        });
        progressDialog.show();
    }

    /**
     * Called when the user cancels the progress dialog.
     */
    public void onProgressDialogCancel() {
        // Cancelling already closes the dialog, so only the reference is dropped here.
        progressDialog = null;
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showSimpleAlertDialog(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                                      String negative, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message);
        // A null label leaves that button out, so two null labels give a dialog with no buttons.
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Closed before the activity is destroyed so the dialog does not outlive its window.
        dismissDialog();
        super.onDestroy();
    }
}
