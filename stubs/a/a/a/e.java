// Stands in for EasyPermissions' PermissionCallbacks (shrunk to a.a.a.e): a = granted, b = denied.
package a.a.a;

import java.util.List;

public interface e {
    void a(int requestCode, List<String> perms);

    void b(int requestCode, List<String> perms);
}
