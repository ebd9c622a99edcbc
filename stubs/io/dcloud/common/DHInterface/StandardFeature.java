// Stand-in for the HTML5 runtime's plug-in base class (its SDK is not served). The runtime calls
// onStart once when it loads the plug-in, then each action as a method (IWebview, JSONArray).
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public abstract class StandardFeature {
	public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
	}
}
