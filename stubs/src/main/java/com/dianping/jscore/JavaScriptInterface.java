// Stand-in for the JS engine binding's JavaScriptInterface: a function a script can call, with its arguments as Values.
package com.dianping.jscore;

public abstract class JavaScriptInterface {

    public abstract Value exec(Value[] params);
}
