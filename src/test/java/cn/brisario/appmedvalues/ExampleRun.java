package cn.brisario.appmedvalues;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: plays the JS calls of a calls file (-Dcalls=...), one "module.method {json arguments}"
 * a line, through the engine's part, and prints each callback's ret and err. Its name keeps it out
 * of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void play() throws Exception {
        Engine engine = new Engine();
        // The default path is relative to the working directory of the test run.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits at the first whitespace only, so the JSON arguments may contain spaces;
            // without arguments "{}" is used.
            String[] call = line.split("\\s+", 2);
            // The name needs a dot; "googleMap.open" gives module googleMap and method open.
            String[] name = call[0].split("\\.");
            List<JSONObject[]> results = engine.call(name[0], name[1], call.length > 1 ? call[1] : "{}");
            // Runs posted main-thread work, such as onMapReady, so its answers are printed with
            // this line.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + line);
            for (JSONObject[] result : results) {
                System.out.println("  ret: " + result[0] + " err: " + result[1]);
            }
        }
    }
}
