// Stand-in for the HTML5 runtime's page (its SDK is not served): one Activity that is the
// plug-in's IWebview, frame and app. It loads a plug-in by class name, calls its actions by name,
// hands each onActivityResult to the listeners registered for it, and shows and prints each
// callback.
package io.dcloud.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RuntimePage extends Activity implements IWebview, IFrameView, IApp {
	/** Every callback script the page got, in order. */
	public final List<String> scripts = new ArrayList<>();
	private final Map<String, StandardFeature> features = new HashMap<>();
	private final Map<SysEventType, List<ISysEventListener>> listeners = new EnumMap<>(SysEventType.class);
	private TextView log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log = new TextView(this);
		setContentView(log);
	}

	/** Calls the action of the plug-in class, loading and starting the plug-in on first use. */
	public void exec(String featureClass, String action, JSONArray args) throws Exception {
		StandardFeature feature = features.get(featureClass);
		if (feature == null) {
			feature = (StandardFeature) Class.forName(featureClass).getDeclaredConstructor().newInstance();
			feature.onStart(this, null, new String[0]);
			features.put(featureClass, feature);
		}
		feature.getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(feature, this, args);
	}

	@Override
	public void executeScript(String script) {
		scripts.add(script);
		System.out.println(script);
		log.append(script + "\n");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<ISysEventListener> registered = listeners.get(SysEventType.onActivityResult);
		if (registered == null) {
			return;
		}
		// A listener may unregister itself while it runs.
		for (ISysEventListener listener : new ArrayList<>(registered)) {
			listener.onExecute(SysEventType.onActivityResult, new Object[] { requestCode, resultCode, data });
		}
	}

	@Override
	public void registerSysEventListener(ISysEventListener listener, SysEventType type) {
		listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
	}

	@Override
	public void unregisterSysEventListener(ISysEventListener listener, SysEventType type) {
		List<ISysEventListener> registered = listeners.get(type);
		if (registered != null) {
			registered.remove(listener);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public IFrameView obtainFrameView() {
		return this;
	}

	@Override
	public IApp obtainApp() {
		return this;
	}
}
