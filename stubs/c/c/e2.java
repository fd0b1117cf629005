package c.c;

import android.content.Context;

/**
 * Stand-in for the push notification SDK. The push service is not rebuilt: v(...) only records
 * what it was started with.
 */
public class e2 {

    /** How notifications show while the app is in focus. */
    public enum s {
        Notification
    }

    /** The SDK's start-up builder. */
    public static class g {
        public Context a;
        public Object b;
        public Object c_4;
        public boolean g;
        public boolean i;
        public s j;
    }

    /** The builder last stored; never null. */
    public static g L = new g();

    public static Context context;
    public static String projectNumber;
    public static String appId;

    public static g I(Context context) {
        g builder = new g();
        builder.a = context;
        return builder;
    }

    public static void v(Context context, String projectNumber, String appId, Object b, Object c) {
        e2.context = context;
        e2.projectNumber = projectNumber;
        e2.appId = appId;
    }
}
