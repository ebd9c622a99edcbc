// Stand-in for the HTML5 runtime's app interface (its SDK is not served): the system event
// listeners that the plug-in registers.
package io.dcloud.common.DHInterface;

public interface IApp {
	void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

	void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);
}
