package cn.brisario.appmedvalues;

import android.app.Activity;

import com.demo.stripepay.EasDelegate;
import com.demo.stripepay.UzStripePay;
import com.dorrobex.uzgooglemap.UzGoogleMap;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's part, which the host program does in the app: at app start it runs the module
 * delegate with the app's config; then it opens a page window on an activity, creates each module
 * with that window, and turns a JS call module.method(args, callback) into jsmethod_method.
 */
public class Engine {
    public final Activity activity;
    public final UZWebView window;
    private final Map<String, UZModule> mModules = new HashMap<>();

    /**
     * The delegate runs first, as at app start, so configuration such as the publishable key is
     * set before any module exists.
     */
    public Engine() {
        new EasDelegate().onApplicationCreate(RuntimeEnvironment.getApplication(),
                new AppInfo(RuntimeEnvironment.getApplication()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new UZWebView(activity);
    }

    /**
     * Each module is created once per engine and reused, so state like markers or a running
     * location request carries across calls.
     */
    public UZModule module(String name) {
        if (!mModules.containsKey(name)) {
            if (name.equals("stripePay")) {
                mModules.put(name, new UzStripePay(window));
            } else if (name.equals("googleMap")) {
                mModules.put(name, new UzGoogleMap(window));
            } else {
                throw new IllegalArgumentException("no module " + name);
            }
        }
        return mModules.get(name);
    }

    /** Calls module.method(args) with a callback that collects each (ret, err) it is handed. */
    public List<JSONObject[]> call(String module, String method, String args) throws Exception {
        final List<JSONObject[]> results = new ArrayList<>();
        // Every callback invocation is kept, so callbacks kept alive with false add one entry per
        // answer.
        UZModuleContext context = new UZModuleContext(new JSONObject(args), new UZModuleContext.JsFunction() {
            @Override
            public void call(JSONObject ret, JSONObject err) {
                results.add(new JSONObject[]{ret, err});
            }
        });
        UZModule instance = module(module);
        // The method must be public and take exactly one UZModuleContext; anything it throws
        // arrives wrapped in InvocationTargetException.
        instance.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(instance, context);
        // Returned while still live: later asynchronous answers, such as location fixes, keep
        // appending to this list.
        return results;
    }
}
