// Stand-in for the HTML5 runtime's web view interface (its SDK is not served): the members that
// the plug-in calls, and executeScript, through which JSUtil hands each callback to the page.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
	Activity getActivity();

	Context getContext();

	IFrameView obtainFrameView();

	void executeScript(String script);
}
