// Stand-in for the Fabric SDK that starts the crash reporter: starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	public static Fabric with(Context context, Object... kits) {
		return new Fabric();
	}
}
