// Stand-in for the native JS engine (com.dianping.jscore): it runs no script; it keeps the scripts it is given, the native functions registered for scripts to call, and the script functions a caller defines in a script's place.
package com.dianping.jscore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSExecutor {
    private final Map<String, JavaScriptInterface> nativeFunctions = new ConcurrentHashMap<>();
    private final Map<String, JavaScriptInterface> scriptFunctions = new ConcurrentHashMap<>();
    private final List<String> scripts = new ArrayList<>();

    public void addJavaScriptInterface(String name, JavaScriptInterface function) {
        nativeFunctions.put(name, function);
    }

    /**
     * Keeps the script under its file name; nothing runs, so the result is undefined.
     */
    public synchronized Value execute(String script, String fileName) {
        scripts.add(fileName + ":" + script);
        return new Value();
    }

    public synchronized List<String> getScripts() {
        return new ArrayList<>(scripts);
    }

    /**
     * What a script's function declaration does: later calls of name reach function.
     */
    public void defineFunction(String name, JavaScriptInterface function) {
        scriptFunctions.put(name, function);
    }

    /**
     * Calls a script function; undefined when no script defined it.
     */
    public Value executeFunction(String name, Value... args) {
        JavaScriptInterface function = scriptFunctions.get(name);
        return function == null ? new Value() : function.exec(args);
    }

    /**
     * What a script's call of a registered native function does; undefined when none is
     * registered under name.
     */
    public Value callNative(String name, Value... args) {
        JavaScriptInterface function = nativeFunctions.get(name);
        return function == null ? new Value() : function.exec(args);
    }
}
