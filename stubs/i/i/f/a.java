package i.i.f;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's permission check, which only Google's Maven serves: the
 * context's own check for this process.
 */
public class a {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
