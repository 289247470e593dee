/*
 * Boots the app under Robolectric from a plain main method and starts one manifest component the
 * way the system would, printing what came back. main hands its arguments to the nested Host test
 * through a system property and turns the JUnit result into the exit code. With no arguments, Host
 * starts the launcher activity. Otherwise it builds an intent from the arguments and delivers it
 * according to the kind of component the package manager finds under that name. Activities are
 * printed view by view and saved as a PNG, and any broadcasts and activity starts that follow are
 * listed.
 */
package com.sec.app.samsungprintservice.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: Robolectric loads the app from its manifest (the Application first), and this
 * starts one declared component as Android would and prints what came back. No double of an app class is made.
 * Arguments: [component [action [key=value ...]]]; none starts the MAIN/LAUNCHER activity.
 */
public class Start {
    /** Robolectric loads Host in its own class loader, so the arguments reach it through a system property. */
    static final String ARGS = "start.args";

    /**
     * Arguments are joined with newlines and split again in Host, so an argument that itself holds
     * a newline arrives as two. Each failure's message and trace is printed, and the process exits
     * 1 if the run failed or 0 if it succeeded.
     */
    public static void main(String[] argv) {
        System.setProperty(ARGS, String.join("\n", argv));
        Result result = new JUnitCore().run(Request.aClass(Host.class));
        result.getFailures().forEach(f -> {
            System.out.println("START FAILED: " + f.getMessage());
            System.out.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void start() throws Exception {
            String joined = System.getProperty(ARGS, "");
            // An unset or empty property means no arguments, because splitting an empty string
            // would give one empty argument instead.
            String[] args = joined.isEmpty() ? new String[0] : joined.split("\n");
            Context context = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + context.getClass().getName());
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            if (args.length == 0) {
                // With no arguments, the first MAIN/LAUNCHER activity resolved within this package
                // is started, and the run fails when none is declared.
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
                List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
                if (found.isEmpty()) throw new IllegalStateException("the manifest declares no launcher activity");
                intent.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
                startActivity(intent);
                return;
            }
            ComponentName component = new ComponentName(context, args[0]);
            intent.setComponent(component);
            // The second argument becomes the action only when it has no '='. The loop then reads
            // every argument from the second on as key=value, skipping any without '=' or with
            // nothing before it. Example: app.Svc BIND copies=2 a=b=c gives action BIND and extras
            // copies→2 and a→b=c.
            if (args.length > 1 && !args[1].contains("=")) intent.setAction(args[1]);
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                if (eq > 0) intent.putExtra(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            // The activity lookup runs before the service and receiver lookups, so the first kind
            // found under the name decides how the intent is delivered.
            if (has(() -> pm.getActivityInfo(component, 0))) {
                startActivity(intent);
            } else if (has(() -> pm.getServiceInfo(component, 0))) {
                startService(context, intent);
            } else if (has(() -> pm.getReceiverInfo(component, 0))) {
                context.sendBroadcast(intent);
                // Idling the main looper lets the receiver run before anything is printed.
                ShadowLooper.idleMainLooper();
                System.out.println("Broadcast delivered to " + args[0]);
                printSent(context);
            } else {
                throw new IllegalArgumentException(args[0] + " is not declared in the manifest");
            }
        }

        interface Lookup { Object get() throws Exception; }

        /**
         * Returns true only when the lookup returns non-null without throwing, so a
         * NameNotFoundException counts as not declared.
         */
        static boolean has(Lookup lookup) {
            try { return lookup.get() != null; } catch (Exception e) { return false; }
        }

        static void startActivity(Intent intent) throws Exception {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume, and the looper is idled
            // so posted work settles before the views are read.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Activity: " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            System.out.println("Title: " + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            printViews(root, "");
            // Takes only the next recorded start from this activity's queue, so at most one
            // started activity is printed here.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) System.out.println("Started: " + next);
            File png = new File("target/screen.png");
            // A root that has not been laid out has zero size, so the bitmap falls back to 480 by
            // 800. The PNG at target/screen.png is overwritten on each run.
            int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
            System.out.println("Screen: " + png.getAbsolutePath());
        }

        static void startService(Context context, Intent intent) {
            final IBinder[] bound = new IBinder[1];
            // Binding is tried only when the intent has an action; with no action, or when
            // bindService returns false, the service is started instead. The looper is idled so
            // onServiceConnected can fill bound[0] first, and describe prints no binder if it
            // never did.
            if (intent.getAction() != null && context.bindService(intent, new ServiceConnection() {
                @Override public void onServiceConnected(ComponentName name, IBinder service) { bound[0] = service; }
                @Override public void onServiceDisconnected(ComponentName name) { }
            }, Context.BIND_AUTO_CREATE)) {
                ShadowLooper.idleMainLooper();
                System.out.println("Bound " + intent.getComponent().getClassName() + ": " + describe(bound[0]));
            } else {
                context.startService(intent);
                ShadowLooper.idleMainLooper();
                System.out.println("Started service " + intent.getComponent().getClassName());
            }
            printSent(context);
        }

        static String describe(IBinder binder) {
            if (binder == null) return "no binder";
            try { return binder.getClass().getName() + " " + binder.getInterfaceDescriptor(); } catch (Exception e) { return binder.getClass().getName(); }
        }

        static void printSent(Context context) {
            // Both lists are read from the application's shadow, so the broadcast sent in the
            // receiver branch is listed too. The started-activity queue is drained until it is
            // empty.
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) System.out.println("Broadcast: " + sent);
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("Started: " + started);
        }

        static void printViews(View view, String indent) {
            // A view that is not visible is skipped together with its whole subtree. Every visible
            // TextView gets a line, since its quoted text is never empty. Other views get a line
            // only with a resolvable id name or a content description, and their children are
            // still walked two spaces deeper.
            if (view.getVisibility() != View.VISIBLE) return;
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String id = "";
            if (view.getId() != View.NO_ID) {
                try { id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (Exception ignored) { }
            }
            if (!text.isEmpty() || !id.isEmpty() || view.getContentDescription() != null) {
                System.out.println(indent + view.getClass().getSimpleName() + id + text
                        + (view.getContentDescription() != null ? " [" + view.getContentDescription() + "]" : ""));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
