/*
 * Drives the base UI components inside a Robolectric activity: the one-button dialog, the loading
 * dialog, toasts, the title bar, the refresh header and the DinPro text view. The first test walks
 * through them in turn on one activity. The second checks that a loading dialog created while
 * another is showing can still be shown once the older one is dismissed.
 */
package com.dianping.kmmhd.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.ui.dialog.CustomProgressDialog;
import com.dianping.kmmhd.base.ui.dialog.OneButtonDialog;
import com.dianping.kmmhd.base.ui.dialog.ToastUtils;
import com.dianping.kmmhd.base.ui.widget.DinProTextView;
import com.dianping.kmmhd.base.ui.widget.KmmRefreshHeader;
import com.dianping.kmmhd.base.ui.widget.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndWidgetsTest {

    // APP-8
    @Test
    public void dialogsToastsAndTheTitleBarDoWhatTheScreensAskOfThem() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OneButtonDialog dialog = new OneButtonDialog(activity);
        // A one-element array lets the lambda set a flag that the test reads back after the click.
        final boolean[] ok = {false};
        dialog.setOkListener(v -> ok[0] = true);
        dialog.show();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(ok[0]);
        // The OK click runs the listener, and the dialog is expected to stay showing afterwards.
        assertTrue(dialog.isShowing());

        CustomProgressDialog first = CustomProgressDialog.create(activity);
        // The dialog is dismissed before it is ever shown, and the later show() is expected to
        // leave it not showing.
        first.dismiss();
        first.show();
        assertFalse(first.isShowing());

        // A one-second pause comes before the toasts; of the two calls made back to back, only one
        // toast is expected to be counted as shown.
        Thread.sleep(1000);
        ToastUtils.show(activity, "已保存");
        ToastUtils.show(activity, "再次保存");
        assertEquals(1, ShadowToast.shownToastCount());

        TitleBar titleBar = new TitleBar(activity);
        activity.setContentView(titleBar);
        titleBar.findViewById(R.id.iv_left).performClick();
        // The left icon finishes the hosting activity, and the right text view starts out
        // INVISIBLE rather than GONE.
        assertTrue(activity.isFinishing());
        assertEquals(View.INVISIBLE, titleBar.findViewById(R.id.tv_right).getVisibility());

        KmmRefreshHeader header = new KmmRefreshHeader(activity);
        // Moving from PullDownToRefresh to ReleaseToRefresh is expected to switch the header label
        // to the release text checked below.
        header.onStateChanged(new SmartRefreshLayout(activity), RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh);
        assertEquals("释放更新数据", ((TextView) header.findViewById(R.id.pull_to_refresh_text)).getText().toString());
        // Only checks that some typeface was set, not which one.
        assertTrue(new DinProTextView(activity).getTypeface() != null);
    }

    @Test
    public void theNewerLoadingDialogShowsWhenTheOlderOneIsDismissed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomProgressDialog older = CustomProgressDialog.create(activity);
        // The older dialog is showing when the newer one is created, so the order matters: the
        // older one is dismissed before the newer one is shown.
        older.show();
        CustomProgressDialog newer = CustomProgressDialog.create(activity);
        older.dismiss();
        // The message is set before show() and is expected to land in the id_tv_loadingmsg text
        // view.
        newer.setMessage("加载中");
        newer.show();
        assertTrue(newer.isShowing());
        assertEquals("加载中", ((TextView) newer.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
    }
}
