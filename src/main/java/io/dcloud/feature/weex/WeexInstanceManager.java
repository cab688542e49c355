/*
 * Keeps one process-wide manager for Weex-rendered app pages: wrappers keyed by string, engine
 * settings and callbacks waiting on the JS framework. Weex statistics events reach it as listener
 * calls; only onJsFrameworkReady acts, setting the ready flag, dispatching the stored init
 * callback and notifying registered listeners. setRecycleEnabled and canLaunchNvue share the
 * recycle flag and read nvueLaunchMode to decide whether wrappers may start.
 */
package io.dcloud.feature.weex;

import android.text.TextUtils;

import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.DHInterface.IConfigProvider;
import io.dcloud.common.adapter.util.TaskDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class WeexInstanceManager implements IWXStatisticsListener {

    public interface JsFrameworkReadyListener {
        void onJsFrameworkReady();
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WeexInstanceManager instance;
    private String engineVersion;
    private String renderType;
    private ArrayList<JsFrameworkReadyListener> jsFrameworkListeners;
    private String runtimeMode;
    private boolean jsFrameworkReady;
    private ICallBack initCallback;
    private boolean recycleEnabled;
    private LinkedHashMap<String, WeexAppWrapper> appWrappers;
    private ArrayList<ICallBack> pendingCallbacks;

    private WeexInstanceManager() {
        appWrappers = new LinkedHashMap<String, WeexAppWrapper>(16);
        HashMap<String, Class<? extends WXBaseWrapper>> wrapperHashMap = new HashMap<String, Class<? extends WXBaseWrapper>>(3);

        jsFrameworkListeners = new ArrayList<JsFrameworkReadyListener>();
        pendingCallbacks = new ArrayList<ICallBack>();
        renderType = "weex";
        engineVersion = "uni-v3";
        jsFrameworkReady = false;
        recycleEnabled = false;
        runtimeMode = null;
        HashMap<String, String> hashMap = new HashMap<String, String>();
    }

    public static WeexInstanceManager getInstance() {
        if (instance == null) instance = new WeexInstanceManager();
        return instance;
    }

    /**
     * Linear scan that compares by reference, so only the exact WXSDKInstance object matches;
     * returns null when no wrapper holds it.
     */
    public IApp getAppByWeexInstance(WXSDKInstance wxsdkInstance) {
        for (String element : appWrappers.keySet()) {
            WXBaseWrapper wrapper = appWrappers.get(element);
            if (wrapper != null && wrapper.weexInstance == wxsdkInstance) {
                return wrapper.app;
            }
        }
        return null;
    }

    public String getRenderType() {
        return renderType;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public String getRuntimeMode() {
        return runtimeMode;
    }

    public boolean isJsFrameworkReady() {
        return jsFrameworkReady;
    }

    public boolean canLaunchNvue(IConfigProvider arguments) {
        String nvueLaunchMode = arguments.getConfigValue("nvueLaunchMode");
        // With engine "uni-v3", an empty or "fast" mode gives true, while any other mode, e.g.
        // "normal", returns recycleEnabled; with engine "v8" the result is always recycleEnabled.
        if (TextUtils.isEmpty(nvueLaunchMode) || nvueLaunchMode.equals("fast") || !getEngineVersion().equals("uni-v3")) {
            if (!getEngineVersion().equals("v8")) return true;
            return recycleEnabled;
        }
        return recycleEnabled;
    }

    public void removeWrapper(String key) {
        if (appWrappers.containsKey(key)) {
            // The wrapper is destroyed after it leaves the map; an absent key does nothing.
            WeexAppWrapper wrapper = appWrappers.remove(key);
            wrapper.destroy();
        }
    }

    public void notifyPendingCallbacks(String key) {
        if (pendingCallbacks.size() > 0) {
            // Each pending callback gets code 0 and the key, then the list is emptied so a
            // registered callback runs only once.
            for (ICallBack cb : pendingCallbacks) {
                cb.onCallBack(0, key);
            }
            pendingCallbacks.clear();
        }
    }

    public void setRecycleEnabled(boolean state, IConfigProvider arguments) {
        recycleEnabled = state;
        // Defaults to "fast" when arguments are null or give an empty value.
        String nvueLaunchMode = "fast";
        if (arguments != null) {
            String ret = arguments.getConfigValue("nvueLaunchMode");
            if (!TextUtils.isEmpty(ret)) nvueLaunchMode = ret;
        }
        // Returns early unless recycling is on and either the engine is "v8" or the mode is not
        // "fast" with engine "uni-v3"; e.g. state true, mode "fast" and engine "uni-v3" return
        // without touching wrappers.
        if ((!getEngineVersion().equals("v8") && (nvueLaunchMode.equals("fast") || !getEngineVersion().equals("uni-v3"))) || !recycleEnabled)
            return;
        for (String element : appWrappers.keySet()) {
            WeexAppWrapper wrapper = appWrappers.get(element);
            // Only wrappers not yet initialized start, each with its own launch parameters, so a
            // repeated call does not re-initialize them.
            if (wrapper != null && !wrapper.initialized) wrapper.initialize(wrapper.getLaunchParams());
        }
    }

    public void removeJsFrameworkListener(JsFrameworkReadyListener listener) {
        if (jsFrameworkListeners.contains(listener))
            jsFrameworkListeners.remove(listener);
    }

    @Override
    public void onFirstScreen() {
    }

    @Override
    public void onException(String instanceId, String errCode, String msg) {
    }

    @Override
    public void onHttpStart() {
    }

    @Override
    public void onHttpFinish() {
    }

    @Override
    public void onHeadersReceived() {
    }

    @Override
    public void onSDKEngineInitialize() {
    }

    @Override
    public void onJsFrameworkStart() {
    }

    @Override
    public void onJsFrameworkReady() {
        // Set first, so isJsFrameworkReady already reads true when the dispatched callback and the
        // listeners run.
        jsFrameworkReady = true;
        if (initCallback != null) {

            TaskDispatcher.dispatch(new TaskDispatcher.Task() {
                @Override
                public void execute(Object pArgs) {
                    // Runs later through TaskDispatcher with code 1, and the field is cleared
                    // afterwards so the init callback fires once.
                    initCallback.onCallBack(1, null);
                    initCallback = null;
                }
            }, null);
        }
        if (jsFrameworkListeners != null) {
            // Listeners are called synchronously on the calling thread, in list order.
            for (JsFrameworkReadyListener element : jsFrameworkListeners) {
                element.onJsFrameworkReady();
            }
        }
    }

    @Override
    public void onFirstView() {
    }
}
