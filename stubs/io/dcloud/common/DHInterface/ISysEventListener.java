// Stand-in for the HTML5 runtime's system event listener (its SDK is not served). For
// onActivityResult the argument is Object[]{requestCode, resultCode, data}.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
	enum SysEventType {
		onActivityResult
	}

	boolean onExecute(SysEventType type, Object args);
}
