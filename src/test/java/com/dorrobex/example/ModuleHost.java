/*
 * The test runs a page script line by line. It builds each named module once, by reflection, and
 * calls its jsmethod_ with a fresh UZModuleContext that prints the answer. After every step, pass
 * lets time move. In that window it runs queued services by hand and opens activities started for
 * a result. It hands the results of finishing screens back to the web view with their request
 * codes. When the script ends, each module gets onClean in first-use order.
 */
package com.dorrobex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The example host: plays the APICloud engine's part for a page script (-Dpage), one step a line:
 * "&lt;module class&gt; &lt;method&gt; &lt;params JSON&gt;" or "wait &lt;ms&gt;". Every callback
 * is printed as "&lt;Module&gt;.&lt;method&gt; -&gt; &lt;json&gt;".
 * Run: mvn -q test -Dtest=ModuleHost -Dpage=example/page.txt [-Ddebug=true]
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHost {

    /**
     * The LinkedHashMap keeps script order, so onClean runs in the order the modules were first
     * used.
     */
    private final Map<String, UZModule> modules = new LinkedHashMap<String, UZModule>();
    /**
     * Parallel to requestCodes: index i of one matches index i of the other.
     */
    private final List<Activity> screens = new ArrayList<Activity>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private Activity page;
    private UZWebView webView;

    @Test
    public void run() throws Exception {
        // Alarms set through AlarmManager then fire by themselves as the looper clock advances.
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowLog.stream = System.out;
        page = Robolectric.setupActivity(Activity.class);
        webView = new UZWebView(page);
        // Boolean.getBoolean reads the system property, so only -Ddebug=true turns debug on.
        webView.widgetInfo.debug = Boolean.getBoolean("debug");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("page", "example/page.txt")))) {
            // The limit of 3 keeps spaces inside the JSON part; for example, "M start {\"a\": 1}"
            // gives M, start and {"a": 1}.
            String[] step = line.trim().split("\\s+", 3);
            // A blank line splits to one empty string and is skipped.
            if (step[0].isEmpty()) {
                continue;
            }
            if (step[0].equals("wait")) {
                pass(Long.parseLong(step[1]));
                continue;
            }
            UZModule module = modules.get(step[0]);
            if (module == null) {
                // Each module class needs a public constructor that takes a UZWebView.
                module = (UZModule) Class.forName(step[0]).getConstructor(UZWebView.class).newInstance(webView);
                modules.put(step[0], module);
            }
            final String name = module.getClass().getSimpleName() + "." + step[1];
            // A line without params gets {}, and every answer is printed as the module's simple
            // name and method, then the JSON.
            UZModuleContext call = new UZModuleContext(page, new JSONObject(step.length > 2 ? step[2] : "{}"),
                    ret -> System.out.println(name + " -> " + ret));
            // The method must be public, named jsmethod_ plus the script word, and take one
            // UZModuleContext.
            module.getClass().getMethod("jsmethod_" + step[1], UZModuleContext.class).invoke(module, call);
            // pass(0) runs a single zero-length slice, which flushes posted work, services and new
            // screens without moving the clock.
            pass(0);
        }
        // onClean is reached through setAccessible, since it is called here from outside UZModule.
        Method onClean = UZModule.class.getDeclaredMethod("onClean");
        onClean.setAccessible(true);
        for (UZModule module : modules.values()) {
            onClean.invoke(module);
        }
    }

    /** Lets the time pass: Handler work, animators, alarms and timer threads run. */
    @SuppressWarnings("unchecked")
    private void pass(long ms) throws Exception {
        // Time moves in 10 ms slices, rounded up. For ms=25, done takes 0, 10 and 20, each idling
        // 10, so 30 ms pass. For ms=20, the last slice is zero. ms=0 runs one zero slice.
        for (long done = 0; done <= ms; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(done < ms ? 10 : 0));
            // The real sleep lets timer threads that use the wall clock keep pace with the looper
            // clock.
            Thread.sleep(done < ms ? 10 : 0);
            Intent service;
            // Started services are not run automatically here, so each one is built and given
            // onStartCommand with startId 1.
            while ((service = shadowOf(page.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
                // Implicit intents, such as a permission request, name no class to build and are
                // dropped.
                if (started.intent.getComponent() == null) {
                    continue;
                }
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
                // setup runs create, start and resume, so the screen is live and its listeners are
                // wired.
                screens.add(Robolectric.buildActivity(type, started.intent).setup().get());
                requestCodes.add(started.requestCode);
            }
            // The loop walks backwards so that remove(i) never shifts an entry it has not checked
            // yet.
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).isFinishing()) {
                    ShadowActivity screen = shadowOf(screens.remove(i));
                    // The result goes back under the code the screen was started with, the same
                    // way the engine would return it.
                    webView.onActivityResult(requestCodes.remove(i), screen.getResultCode(), screen.getResultIntent());
                }
            }
        }
    }
}
