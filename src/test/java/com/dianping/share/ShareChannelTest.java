/*
 * Tests the share channels against Robolectric's shadows of the activity, the package manager and
 * the clipboard. holder builds one share payload whose listener appends channel:result to a list,
 * and installWeibo registers the Weibo package so the Weibo channel finds its client. The Weibo
 * path runs in two steps: the channel starts a relay activity for a result, and the relay, once
 * built from that intent, starts Weibo. The relay then turns Weibo's reply, delivered through
 * newIntent, into a result intent and a listener call. The copy and QQ channels act at once, and
 * the last test also checks the thumbnail helpers.
 */
package com.dianping.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.dianping.share.activity.WeiboSDKShareActivity;
import com.dianping.share.channel.CopyChannel;
import com.dianping.share.channel.QqShare;
import com.dianping.share.channel.ShareChannel;
import com.dianping.share.channel.WeiboShareChannel;
import com.dianping.share.model.ShareHolder;
import com.dianping.share.model.ShareResultListener;
import com.dianping.share.thirdparty.weibo.WeiboShareState;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareChannelTest {

    private static ShareHolder holder(final List<String> results) {
        ShareHolder holder = new ShareHolder();
        holder.title = "好店";
        holder.content = "今日特价";
        holder.summary = "";
        holder.webUrl = "https://shop.example/s/1";
        // Records every result as shareItem:result, so a test can compare the whole list as one
        // string.
        holder.resultListener = new ShareResultListener() {
            @Override
            public void onResult(String shareItem, String result) {
                results.add(shareItem + ":" + result);
            }
        };
        return holder;
    }

    private static void installWeibo(Context context) {
        PackageInfo weibo = new PackageInfo();
        // Only the package name is set, and that is enough for the shadow package manager to list
        // the package as installed.
        weibo.packageName = WeiboShareSDK.WEIBO_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(weibo);
    }

    // MEDIA-2: the relay sends the content to Weibo and returns Weibo's answer with the channel name
    @Test
    public void weiboRelayReturnsTheWeiboAnswer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        installWeibo(host);
        List<String> results = new ArrayList<String>();
        // share returns true once it has started the relay for a result, with request code 13.
        assertTrue(new WeiboShareChannel().share(host, holder(results)));
        ShadowActivity.IntentForResult relay = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(13, relay.requestCode);
        assertEquals(WeiboSDKShareActivity.class.getName(), relay.intent.getComponent().getClassName());

        // Building the relay from the captured intent runs its setup, and during setup it starts
        // Weibo.
        ActivityController<WeiboSDKShareActivity> controller = Robolectric.buildActivity(WeiboSDKShareActivity.class, relay.intent).setup();
        Intent toWeibo = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WeiboShareSDK.WEIBO_PACKAGE, toWeibo.getPackage());
        assertEquals("好店", toWeibo.getStringExtra("_weibo_message_title"));
        // MEDIA-16: the channel's content already starts with the title, so the text carries it once
        assertEquals("好店今日特价 https://shop.example/s/1", toWeibo.getStringExtra("_weibo_message_text"));
        assertEquals("https://shop.example/s/1", toWeibo.getStringExtra("_weibo_message_url"));
        // A bitmap image is attached even though the holder sets none.
        assertTrue(toWeibo.getParcelableExtra("_weibo_message_image") instanceof Bitmap);

        // A reply with error code 0 counts as success. The relay finishes, sets a result that
        // carries the channel name and shareResult_new, and calls the listener once.
        controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0));
        assertTrue(controller.get().isFinishing());
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals("新浪微博", result.getStringExtra("shareChannel"));
        assertEquals("success", result.getStringExtra("shareResult_new"));
        assertEquals("[新浪微博:success]", results.toString());
    }

    @Test
    public void shareTextLeavesOutAMissingTitleOrContent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        installWeibo(host);
        ShareHolder titleOnly = holder(new ArrayList<String>());
        // With content null the Weibo description is the title alone, and with title null it is
        // the content alone. In neither case does a null appear in the text.
        titleOnly.content = null;
        assertTrue(new WeiboShareChannel().share(host, titleOnly));
        // WeiboShareState.pendingContent is static, so each share overwrites the one before and
        // the check reads the latest.
        assertEquals("好店", WeiboShareState.pendingContent.description);
        ShareHolder contentOnly = holder(new ArrayList<String>());
        contentOnly.title = null;
        assertTrue(new WeiboShareChannel().share(host, contentOnly));
        assertEquals("今日特价", WeiboShareState.pendingContent.description);
        // Unlike the Weibo text, the copied text keeps its brackets when the title is missing, so
        // 【】 comes before the content.
        assertTrue(new CopyChannel().share(host, contentOnly));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("【】今日特价 https://shop.example/s/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weiboRelayFailsWithoutTheWeiboApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<String>();
        // Without the Weibo package the channel refuses to share: it returns false, starts nothing
        // and shows a toast instead.
        assertFalse(new WeiboShareChannel().share(host, holder(results)));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals("请先安装微博客户端", ShadowToast.getTextOfLatestToast());
    }

    // MEDIA-16: copy puts 【title】content and the link on the clipboard; QQ hands the share on and finishes its host with the result
    @Test
    public void copyAndQqChannelsShare() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new CopyChannel().share(host, holder(new ArrayList<String>())));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("【好店】今日特价 https://shop.example/s/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // shareTo hands the QQ package a text made of the content and link only. It then sets a
        // success result and finishes the host activity.
        assertTrue(new QqShare().shareTo(host, holder(new ArrayList<String>())));
        Intent toQq = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertEquals("今日特价 https://shop.example/s/1", toQq.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(host.isFinishing());
        assertEquals("success", shadowOf(host).getResultIntent().getStringExtra("shareResult_new"));

        // scaleAndCrop turns the 400x200 bitmap into an exact 120x120 square. shrinkBitmap with
        // limits 200 and 100 returns a height of 100, which is what fitting this 2:1 bitmap inside
        // 200 by 100 gives.
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap thumb = ShareChannel.scaleAndCrop(wide, 120, 120);
        assertEquals(120, thumb.getWidth());
        assertEquals(120, thumb.getHeight());
        assertEquals(100, ShareChannel.shrinkBitmap(wide, 200, 100).getHeight());
    }
}
