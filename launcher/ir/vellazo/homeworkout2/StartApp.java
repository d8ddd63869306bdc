/*
 * Boots MainActivity under Robolectric through the Host runner and prints every visible non-empty
 * text of its window. When the native graphics library is on the classpath, it also renders the
 * window into a PNG. NATIVE is computed once, when StartApp is initialised, and two places read
 * it. Host's static block reads it to switch the graphics mode before Robolectric reads its
 * configuration, and start reads it so that it only draws when native graphics were switched on.
 */
package ir.vellazo.homeworkout2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.vellazo.homeworkout2.activity.MainActivity;
import store.StoreBillingStub;

/**
 * Starts the app the way its host would, on Robolectric (the host here): the store stand-in is
 * registered, MainActivity (the launcher) is created, started and resumed, the visible texts of
 * the main screen are printed and, where Robolectric's native graphics load on this machine, the
 * screen is written to target/start/main.png. Not a test: run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StartApp.Host.class)
public class StartApp {

    /**
     * The library is looked up as a classpath resource, so it counts only when a jar or directory
     * on the test classpath holds it; e.g. Linux on amd64 looks for
     * native/linux/x86_64/librobolectric-nativeruntime.so.
     */
    private static final boolean NATIVE = StartApp.class.getClassLoader().getResource(nativeLibrary()) != null;

    /** Picks native graphics before Robolectric reads its configuration, where they exist. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        static {
            // Runs when Host is loaded, before JUnit constructs the runner, so the property is
            // already set when Robolectric reads its configuration; reading NATIVE here
            // initialises StartApp first.
            if (NATIVE) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }
    }

    @Test
    public void start() throws IOException {
        StoreBillingStub.register(RuntimeEnvironment.getApplication());
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are attached to the window before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the paused main looper, so work posted during startup settles
        // before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        if (NATIVE) {
            // The decor view must already have a non-zero laid-out size, since createBitmap
            // rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/start/main.png");
            // Creates target/start under the working directory when it is absent; the result is
            // ignored, and a failure surfaces when the stream opens.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Where Robolectric's native runtime keeps its library for this machine. */
    private static String nativeLibrary() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        // Any system that is neither Linux nor macOS is taken as Windows, and any architecture
        // other than amd64 or x86_64 as aarch64; e.g. macOS on arm64 gives
        // native/mac/aarch64/librobolectric-nativeruntime.dylib.
        String osDir = os.contains("linux") ? "linux" : os.contains("mac") ? "mac" : "windows";
        String archDir = arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : "aarch64";
        String file = osDir.equals("windows") ? "robolectric-nativeruntime.dll"
                : osDir.equals("mac") ? "librobolectric-nativeruntime.dylib" : "librobolectric-nativeruntime.so";
        return "native/" + osDir + "/" + archDir + "/" + file;
    }
}
