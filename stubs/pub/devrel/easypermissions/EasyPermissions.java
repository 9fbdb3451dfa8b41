// Stands in for EasyPermissions: checks, requests and dispatches runtime permissions.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    // hasPermissions
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    // requestPermissions (the rationale is not shown)
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        activity.requestPermissions(perms, requestCode);
    }

    // onRequestPermissionsResult: receivers hear granted only when none was denied
    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < perms.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(perms[i]);
            else
                denied.add(perms[i]);
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks))
                continue;
            if (denied.isEmpty())
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            else
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
    }
}
