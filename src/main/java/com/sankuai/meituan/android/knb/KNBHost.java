/*
 * Abstracts the Android screen hosting a web page: its launch intent and activity, its finishing
 * state, setting a result, launching activities and closing itself.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;

public interface KNBHost {

    Intent getIntent();

    Activity getActivity();

    boolean isHostFinishing();

    void setResultCode(int resultCode, int requestCode);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void finishHost();
}
