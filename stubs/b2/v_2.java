/* Stand-in for an outside library that ReviewAdManager calls under the short names b2.v_2 / b2.b_2
 * and that no registry serves under any name we can tell. A plain task holder with only the members
 * called: each call returns the task and does nothing more. */
package b2;

import android.app.Activity;
import android.content.Context;

public class v_2 {
    public static v_2 f() {
        return new v_2();
    }

    public v_2 j(b_2 kind) {
        return this;
    }

    public v_2 o(Runnable onDone) {
        return this;
    }

    public v_2 m(Activity activity) {
        return this;
    }

    public v_2 i(Context context) {
        return this;
    }

    public void q(Activity activity) {
    }
}
