/*
 * Reads values by key for Picasso scripts under the module name "moduleMainBoard", on the UI
 * thread. Each key in the "keys" array is looked up in the shared MainBoard, except "cx", which is
 * answered with the agent's fingerPrint(), or "" when there is no agent. All pairs go back in one
 * JSON object through onSuccess.
 */
package com.dianping.picassomodule.module;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.mainboard.MainBoard;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PicassoModule(name = "moduleMainBoard",jsonArgument = true)
public class PMMainBoardModule {
    @PicassoMethod
    public void get(final PicassoHost host, final JSONObject arg, final CallbackResponder calback){
        PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    // getJSONArray throws when "keys" is missing or is not an array; the empty
                    // catch swallows that, so the script gets no callback at all.
                    JSONArray keys = arg.getJSONArray("keys");
                    for (int i = 0; i< keys.length(); i++){
                        String key = keys.optString(i);
                        Object object = null;
                        if ("cx".equals(key)){
                            // The host is cast to PicassoModuleHostInterface only when "cx" is
                            // asked for.
                            HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();
                            if (holoAgent != null){
                                object = holoAgent.fingerPrint();
                            } else {
                                object = "";
                            }

                        } else {
                            object = MainBoard.getInstance().getValue(key);
                        }
                        // Putting a null value removes the key, so keys with no value are absent
                        // from the result; a repeated key is written again.
                        result.put(key, object);
                    }
                    // The callback fires once, after every key has been read.
                    calback.onSuccess(result);
                }catch (JSONException e){

                }
            }
        });
    }
}
