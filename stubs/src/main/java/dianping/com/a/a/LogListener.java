// Stand-in for the log SDK's listener (known only by its shrunk name dianping.com.a.a.c): told of each log the SDK writes, with its upload facts.
package dianping.com.a.a;

public interface LogListener {

    void writeLog(String tag, boolean timeout, long timestamp, String stid, long st, long et, int type, String[] sucUrls);
}
