/*
 * Reads the photo picker's display and selection options from the launching Intent into
 * package-visible fields. Each value is looked up first as a query parameter of the Intent's data
 * URI and then as an Intent extra, so a URI value wins over an extra with the same key.
 */
package com.dianping.photo.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class PhotoSelectArgs {
    int editTextColor;
    int submitButtonBackground;
    int selectImgStyle;
    int checkBoxStyle;
    int backgroundResource;
    int backButton;
    int titleTextColor;
    int arrowDownResource;
    int arrowUpResource;
    int type;
    Bundle cameraBundle;
	Boolean isRotate;
    
    int maxNum = 0;
    int selectNum = 0;

    /**
     * A non-empty query value is parsed and returned; if it is not a valid integer, the
     * NumberFormatException is caught and the extra is used instead. Example: a data URI ending in
     * ?MaxNum=9 with extra MaxNum=3 yields 9, while ?MaxNum=abc falls back to 3.
     */
    public int getIntParam(Intent intent, String key, int defaultValue) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String result = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(result)) {
                    return Integer.parseInt(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getIntExtra(key, defaultValue);
    }

    public boolean getBooleanParam(Intent intent, String key, boolean defaultValue) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String result = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(result)) {
                    // Boolean.parseBoolean never throws: "true" in any letter case gives true, and
                    // any other non-empty text gives false without falling back to the extra.
                    return Boolean.parseBoolean(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getBooleanExtra(key, defaultValue);
    }

    public PhotoSelectArgs(Intent intent) {
        // With a null intent every int field stays 0, and cameraBundle and isRotate stay null.
        if(intent != null) {
        	editTextColor = getIntParam(intent, "editButtonTextColor", 0);
        	submitButtonBackground = getIntParam(intent, "submitButtonBackground", 0);
        	selectImgStyle = getIntParam(intent, "selectImgStyle", 0);
        	checkBoxStyle = getIntParam(intent, "checkBoxStyle", 0);
        	backgroundResource = getIntParam(intent, "backgroundResource", 0);
        	backButton = getIntParam(intent, "backButton", 0);
        	titleTextColor = getIntParam(intent, "titleTextColor", 0);
        	arrowDownResource = getIntParam(intent, "arrowDownResource", 0);
        	arrowUpResource = getIntParam(intent, "arrowUpResource", 0);
        	maxNum = getIntParam(intent, "MaxNum", 0);
        	selectNum = getIntParam(intent, "SelectNum", 0);
        	isRotate = getBooleanParam(intent, "isRotate", false);
        	type = getIntParam(intent, "type", 0);
        	// The camera bundle is read only for type 1, the mode in which
        	// SelectPhotoFragment.openCamera starts a custom camera page; for other types
        	// cameraBundle stays null.
        	if(type == 1) {
        		cameraBundle = intent.getBundleExtra("camera");
        	}
        }
    }
}
