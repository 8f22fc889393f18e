// Stand-in for Fabric (io.fabric.sdk.android.Fabric) under the obfuscated name the code calls:
// c.a(context, kits) is Fabric.with(context, kits). It only logs the kits it is given.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class c {

    public static void a(Context context, Object... kits) {
        Log.i("Fabric", "with " + Arrays.toString(kits) + " (stand-in)");
    }
}
