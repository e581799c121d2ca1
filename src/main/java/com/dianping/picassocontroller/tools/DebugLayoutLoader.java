/*
 * In debug mode, swaps a view's layout source for content taken from debug project info and
 * re-renders it. The swap happens only when the project's file name matches the input name plus
 * ".js" or ".jsData", or when the input is the playground. The content is written into
 * input.layoutString, and the input is computed asynchronously and set on the view. For the
 * playground, input.name is temporarily replaced by the file's base name and restored to the
 * playground name once computation succeeds or fails.
 */
package com.dianping.picassocontroller.tools;

import android.content.Context;

import com.dianping.picasso.PicassoInput;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.rx.PicassoSubscriber;

import org.json.JSONObject;

/**
 * Handle loading of the layout file from the debug project info.
 * Only in Picasso Debug-Mode.
 */
public class DebugLayoutLoader {

    public static void loadDebugLayout(final PicassoView picassoView, final JSONObject projectInfo, final PicassoInput input) {
        if (PicassoManager.isDebugMode() && projectInfo != null && input != null) {
            final String layoutFileName = projectInfo.optString("layoutFileName");
            if (layoutFileName != null) {
                final String remoteLayoutContent = projectInfo.optString("content");

                if (remoteLayoutContent != null) {
                    final Context context = picassoView.getContext();

                    final boolean isPlayground = DebugHosts.PLAYGROUND_NAME.equals(input.name);

                    // For an input named "home", only "home.js" or "home.jsData" match, while the
                    // playground accepts any file name.
                    final boolean shouldDebug = layoutFileName.equals(input.name + ".js")
                            || layoutFileName.equals(input.name + ".jsData")
                            || isPlayground;

                    if (shouldDebug) {

                        input.layoutString = remoteLayoutContent;

                        if (isPlayground) {
                            // Takes the text before the first dot, so "demo.page.js" gives "demo"
                            // and a name without a dot is used whole.
                            final int dotIndex = layoutFileName.indexOf(".");
                            input.name = dotIndex >= 0 ? layoutFileName.substring(0, dotIndex) : layoutFileName;
                        }

                        // The shared input object is mutated before and after this asynchronous
                        // computation, so its name is only reliable again once onNext or onError
                        // has run.
                        input.computePicassoInput(context).subscribe(new PicassoSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                applyInput((PicassoInput) o);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (PicassoManager.isDebugMode()) {
                                    DebugReporter.getInstance().report(throwable.toString(), 0);
                                }

                                if (isPlayground) {
                                    // Restoring the playground name lets a later load of this
                                    // input be recognised as the playground again.
                                    input.name = DebugHosts.PLAYGROUND_NAME;
                                }
                            }

                            public void applyInput(PicassoInput finalInput) {
                                // The computed input replaces whatever the view was showing.
                                picassoView.setPicassoInput(finalInput);

                                if (PicassoManager.isDebugMode()) {
                                }

                                if (isPlayground) {
                                    input.name = DebugHosts.PLAYGROUND_NAME;
                                }
                            }
                        });

                    }
                }
            }
        }
    }

}
