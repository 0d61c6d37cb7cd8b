// Stand-in for XXPermissions (not served), under the names its callers use: b is the result
// callback, a with the denied permissions, b with the granted ones.
package g.c.a;

import java.util.List;

public interface b {
    void a(List<String> denied, boolean doNotAskAgain);

    void b(List<String> granted, boolean all);
}
