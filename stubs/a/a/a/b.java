// Stands in for EasyPermissions (shrunk to a.a.a.b): checks, requests and dispatches runtime permissions.
package a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class b {
    // hasPermissions
    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    // requestPermissions (the rationale is not shown)
    public static void a(Activity activity, String rationale, int requestCode, String... perms) {
        activity.requestPermissions(perms, requestCode);
    }

    // onRequestPermissionsResult: receivers hear granted only when none was denied
    public static void a(int requestCode, String[] perms, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < perms.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(perms[i]);
            else
                denied.add(perms[i]);
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof e))
                continue;
            if (denied.isEmpty())
                ((e) receiver).a(requestCode, granted);
            else
                ((e) receiver).b(requestCode, denied);
        }
    }
}
