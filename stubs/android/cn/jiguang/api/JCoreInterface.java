// Stand-in for JCore (not served by any registry here), written for this app: the server time in seconds; the IM server runs in this process, so it is this device's clock.
package cn.jiguang.api;

public class JCoreInterface {
    public static long getReportTime() { return System.currentTimeMillis() / 1000; }
}
