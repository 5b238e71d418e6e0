/*
 * The start's and the tests' stand-in for Android's activity manager under Robolectric: it
 * launches MainActivity as the launcher does, plays Android's part for the bound AlarmSysService,
 * creates the activities the app starts, and runs the main looper until the work settles.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrador.puzzle.AlarmSysService;
import com.syrador.puzzle.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

public final class Harness {

	/** One activity the harness created, with who started it for a result. */
	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final Intent intent;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private static PlatformServer server;
	private static final List<Entry> stack = new ArrayList<Entry>();
	/** Intents the app sent to other apps (browser, WeChat, installer, ...), in order. */
	public static final List<Intent> outside = new ArrayList<Intent>();
	/** Activities the harness created, by class name, in order. */
	public static final List<String> started = new ArrayList<String>();
	private static ServiceController<AlarmSysService> alarmService;
	/** The threads alive when the last wait ended (or the launch began). */
	private static Set<Thread> threadsSeen = new HashSet<Thread>();

	private Harness() {
	}

	public static PlatformServer server() {
		return server;
	}

	/** Starts a fresh stand-in server and launches MainActivity as the launcher does. */
	public static MainActivity launch() {
		threadsSeen = Thread.getAllStackTraces().keySet();
		try {
			if (server != null) {
				server.stop();
			}
			server = PlatformServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		org.cocos2dx.lib.Cocos2dxHelper.lines.clear();
		stack.clear();
		outside.clear();
		started.clear();
		Lines.reset();
		Application app = RuntimeEnvironment.getApplication();
		// Android builds the service and answers MyNotification's bindService with its binder.
		alarmService = Robolectric.buildService(AlarmSysService.class).create();
		Intent bind = new Intent(app, AlarmSysService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlarmSysService.class),
				alarmService.get().onBind(bind));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app, MainActivity.class));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		stack.add(new Entry(main, null, launcher, -1));
		started.add(MainActivity.class.getName());
		settle();
		return main.get();
	}

	/** The activity in front. */
	public static Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The dialog showing in front of the activity in front, or null. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
				owner = ((android.content.ContextWrapper) owner).getBaseContext();
			}
			if (shown.get(i).isShowing() && owner == front()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The root view of the window in front: the showing dialog's, else the activity's. */
	public static View window() {
		Dialog d = dialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		return front() == null ? null : front().getWindow().getDecorView();
	}

	/** How many lines that reached the engine stand-ins start with prefix. */
	public static int count(String prefix) {
		synchronized (org.cocos2dx.lib.Cocos2dxHelper.lines) {
			return (int) org.cocos2dx.lib.Cocos2dxHelper.lines.stream().filter(line -> line.startsWith(prefix)).count();
		}
	}

	/** How many requests the stand-in server received for path (case ignored). */
	public static int requests(String path) {
		synchronized (server) {
			return (int) server.received.stream().filter(r -> r.path.equalsIgnoreCase(path)).count();
		}
	}

	/** The texts of the toasts shown, in order. */
	public static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			try {
				java.lang.reflect.Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
				text.setAccessible(true);
				texts.add(String.valueOf(text.get(shadowOf(t))));
			} catch (ReflectiveOperationException e) {
				texts.add(String.valueOf(e));
			}
		}
		return texts;
	}

	/** Runs the main looper until the work settles: about 0.6 s of real time without news. */
	public static void settle() {
		waitFor(null);
	}

	/**
	 * Runs the main looper (and the activities the app starts) until done says true or, without
	 * done, until the work settles: no news while no thread started since the last wait runs the
	 * app's code; bounded by about 15 s of real time. Returns done's answer.
	 */
	public static boolean waitFor(BooleanSupplier done) {
		boolean answer = runLooper(done);
		threadsSeen = Thread.getAllStackTraces().keySet();
		return answer;
	}

	private static boolean runLooper(BooleanSupplier done) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		int quiet = 0;
		for (int round = 0; round < 300; round++) {
			boolean worked = !main.isIdle();
			main.idleFor(Duration.ofMillis(50));
			worked |= manageActivities();
			if (done != null && done.getAsBoolean()) {
				return true;
			}
			quiet = worked || newThreadRunning() ? 0 : quiet + 1;
			if (done == null && quiet >= 12) {
				return true;
			}
			if (!worked) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return done == null || done.getAsBoolean();
	}

	/**
	 * Whether a thread started since the last wait is running (not sleeping or waiting) with the
	 * app's code on its stack: a frame of a class neither the JDK's, Android's nor Robolectric's.
	 */
	private static boolean newThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (threadsSeen.contains(thread.getKey()) || thread.getKey() == Thread.currentThread()
					|| thread.getKey().getState() != Thread.State.RUNNABLE) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (frame.getModuleName() == null && !name.startsWith("android.") && !name.startsWith("com.android.")
						&& !name.startsWith("dalvik.") && !name.startsWith("libcore.") && !name.startsWith("org.robolectric.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Creates the activities the app started, and destroys the finished ones. */
	private static boolean manageActivities() {
		boolean worked = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			worked = true;
			Activity caller = front();
			int requestCode = -1;
			ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
			if (forResult != null && forResult.intent == next) {
				requestCode = forResult.requestCode;
			}
			open(next, caller, requestCode);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (entry.controller.get().isFinishing()) {
				worked = true;
				boolean wasFront = i == stack.size() - 1;
				entry.controller.pause().stop().destroy();
				stack.remove(i);
				if (entry.caller != null && entry.requestCode >= 0) {
					ShadowActivity finished = shadowOf(entry.controller.get());
					shadowOf(entry.caller).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
				}
				if (wasFront && !stack.isEmpty()) {
					stack.get(stack.size() - 1).controller.restart().resume().topActivityResumed(true);
				}
			}
		}
		return worked;
	}

	/** An Intent to this app's activity opens it (or renews it); any other goes outside. */
	private static void open(Intent intent, Activity caller, int requestCode) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo info = ownActivity(intent);
		if (info == null) {
			outside.add(intent);
			return;
		}
		for (Entry entry : stack) {
			if (entry.controller.get().getClass().getName().equals(info.name)
					&& (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
							|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
							|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && entry == stack.get(stack.size() - 1))) {
				while (stack.get(stack.size() - 1) != entry) {
					stack.remove(stack.size() - 1).controller.pause().stop().destroy();
				}
				entry.controller.pause().newIntent(intent).resume();
				return;
			}
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).controller.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).controller.stop();
			}
			stack.add(new Entry(controller, caller, intent, requestCode));
			started.add(info.name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ActivityInfo ownActivity(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = intent.getComponent();
		if (component == null) {
			if (intent.getPackage() != null && !app.getPackageName().equals(intent.getPackage())) {
				return null;
			}
			android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
			if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
				return null;
			}
			component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
		}
		if (!app.getPackageName().equals(component.getPackageName())) {
			return null;
		}
		try {
			return app.getPackageManager().getActivityInfo(component, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Sends an Intent to an app activity, as another app would, and settles. */
	public static void deliver(Intent intent) {
		open(intent, null, -1);
		settle();
	}

	/** Delivers an activity result to the activity in front for its last startActivityForResult. */
	public static void result(int resultCode, Intent data) {
		Activity activity = front();
		Intent request = outside.isEmpty() ? null : outside.get(outside.size() - 1);
		shadowOf(activity).receiveResult(request, resultCode, data);
		settle();
	}

	/** Registers another app's package, with one activity, on the device. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.enabled = true;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".MainActivity";
		activity.applicationInfo = info.applicationInfo;
		activity.exported = true;
		info.activities = new ActivityInfo[] { activity };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** A view in the window in front, by its id name or its visible text; null if none. */
	public static View find(String idNameOrText) {
		View root = window();
		if (root == null) {
			return null;
		}
		Context context = RuntimeEnvironment.getApplication();
		int id = !idNameOrText.matches("[A-Za-z_][A-Za-z0-9_]*") ? 0
				: context.getResources().getIdentifier(idNameOrText, "id", context.getPackageName());
		View view = id == 0 ? null : root.findViewById(id);
		return view != null ? view : findText(root, idNameOrText);
	}

	private static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return clickable(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A word inside a clickable row clicks the row. */
	private static View clickable(View view) {
		View v = view;
		while (v != null && !v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		return v != null && v.isClickable() ? v : view;
	}

	private static View need(String idNameOrText) {
		View view = find(idNameOrText);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idNameOrText + " in the window in front");
		}
		return view;
	}

	public static void click(String idNameOrText) {
		need(idNameOrText).performClick();
		settle();
	}

	public static void type(String idName, String text) {
		((EditText) need(idName)).setText(text);
		settle();
	}

	/** A touch at x,y on a view, sent through its window as the device would. */
	public static void touch(String idName, int x, int y) {
		View view = need(idName);
		if (dialog() != null) {
			dialog().onWindowFocusChanged(true); // Android gives the shown dialog focus
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		window().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		window().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		settle();
	}

	/** Presses back on the window in front. */
	public static void back() {
		Dialog d = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (d != null) {
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
		} else {
			front().dispatchKeyEvent(down);
			front().dispatchKeyEvent(up);
		}
		settle();
	}

	/** Sends the activity in front through a lifecycle step: pause, resume, stop, start, destroy. */
	public static void lifecycle(String step) {
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1).controller;
		switch (step) {
		case "pause":
			c.pause();
			break;
		case "resume":
			c.resume();
			break;
		case "stop":
			c.stop();
			break;
		case "start":
			c.restart();
			break;
		case "destroy":
			c.destroy();
			stack.remove(stack.size() - 1);
			break;
		default:
			throw new IllegalArgumentException(step);
		}
		settle();
	}

	/** Fires the next alarm set, as the device's clock would; false when none is set. */
	public static boolean fireAlarm() {
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadow = shadowOf(manager);
		ShadowAlarmManager.ScheduledAlarm next = shadow.peekNextScheduledAlarm();
		if (next == null) {
			return false;
		}
		shadow.fireAlarm(next);
		settle();
		return true;
	}
}
