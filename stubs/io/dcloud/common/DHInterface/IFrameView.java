// Stand-in for the HTML5 runtime's frame interface (its SDK is not served).
package io.dcloud.common.DHInterface;

public interface IFrameView {
	IApp obtainApp();
}
