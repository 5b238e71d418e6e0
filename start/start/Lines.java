/*
 * The start's input lines: a call the game's scripts make through the engine, what a player does,
 * or what another app or the device does (README "The start"). Each line runs, the main looper
 * settles, and what changed is printed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Runs text lines one at a time. Player and device actions go to Harness, and any other verb
 * becomes a reflective call. Static state carries the kept objects and the counts already reported
 * from one line to the next.
 */
public final class Lines {

	/**
	 * Objects kept for later lines as "$1", "$2" and so on; each new name is derived from the map
	 * size, and the map is only ever cleared, by reset.
	 */
	private static final Map<String, Object> objects = new HashMap<String, Object>();
	/**
	 * Counts of toasts, notifications, outside intents and started activities already printed;
	 * report prints only the entries past these counts, so each one shows once.
	 */
	private static int toastsSeen;
	private static int notificationsSeen;
	private static int outsideSeen;
	private static int startedSeen;

	private Lines() {
	}

	/** A new launch: nothing seen yet. */
	static void reset() {
		objects.clear();
		toastsSeen = 0;
		notificationsSeen = 0;
		outsideSeen = 0;
		startedSeen = 0;
	}

	/** Runs one line and returns what it printed. */
	public static String run(String line) throws Exception {
		// A blank line or one starting with "#" returns at once, printing nothing and skipping the
		// settle below.
		List<String> words = split(line.trim());
		if (words.isEmpty() || words.get(0).startsWith("#")) {
			return "";
		}
		String verb = words.get(0);
		List<String> args = words.subList(1, words.size());
		String answer = null;
		// Known verbs act through the harness; every other verb is taken as a call target such as
		// "pkg.Class.method" or "$1.method".
		switch (verb) {
		case "click":
			// The rest of the words are joined with single spaces, so a visible text containing
			// spaces can be clicked without quotes.
			Harness.click(String.join(" ", args));
			break;
		case "type":
			Harness.type(args.get(0), String.join(" ", args.subList(1, args.size())));
			break;
		case "touch":
			Harness.touch(args.get(0), Integer.parseInt(args.get(1)), Integer.parseInt(args.get(2)));
			break;
		case "back":
			Harness.back();
			break;
		case "install":
			Harness.install(args.get(0));
			break;
		case "result":
			// "result ok" with no further words passes null data, because extras returns null when
			// it is given neither an intent nor words.
			Harness.result(resultCode(args.get(0)), extras(null, args.subList(1, args.size())));
			break;
		case "intent":
			Context app = RuntimeEnvironment.getApplication();
			// The first word is a class name within this app's package; the remaining words set
			// extras, the action or the data.
			Harness.deliver(extras(new Intent().setComponent(new ComponentName(app, args.get(0))),
					args.subList(1, args.size())));
			break;
		case "pause":
		case "resume":
		case "stop":
		case "start":
		case "destroy":
			Harness.lifecycle(verb);
			break;
		case "alarm":
			answer = String.valueOf(Harness.fireAlarm());
			break;
		case "gps":
			gps(Double.parseDouble(args.get(0)), Double.parseDouble(args.get(1)));
			break;
		case "frame":
			frame(new File(args.get(0)));
			break;
		case "wait":
			// This advances the main looper's clock by the given milliseconds so delayed posts
			// come due; the settle below still runs afterwards.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(args.get(0))));
			break;
		case "new":
			// Example: on a fresh launch, "new java.lang.StringBuilder abc" fits a text
			// constructor and answers "$1 (abc)".
			answer = keep(invoke(null, Class.forName(args.get(0)), null, args.subList(1, args.size())));
			break;
		default:
			answer = call(verb, args);
		}
		// Every line that acts settles once more before reporting, so work posted by the action
		// has run.
		Harness.settle();
		return report(answer);
	}

	/** "pkg.Class.method" (static) or "$N.method" (on an object the start made). */
	private static String call(String target, List<String> args) throws Exception {
		// The owner is everything before the last dot: "com.x.A.m" gives class com.x.A and method
		// m, while "$2.size" gives kept object $2. A target with no dot makes substring throw.
		int dot = target.lastIndexOf('.');
		String owner = target.substring(0, dot);
		String method = target.substring(dot + 1);
		Object receiver = objects.get(owner);
		// A kept name is used before any class lookup; without a receiver, only static methods can
		// match.
		Class<?> type = receiver != null ? receiver.getClass() : Class.forName(owner);
		Object answer = invoke(receiver, type, method, args);
		// Void.TYPE marks a void method, so no answer line is printed; a method that returned null
		// prints "null" instead.
		if (answer == Void.TYPE) {
			return null;
		}
		boolean plain = answer == null || answer instanceof String || answer instanceof Number || answer instanceof Boolean;
		// Strings, numbers, booleans and null print as values; any other result is kept as the
		// next $N.
		return plain ? String.valueOf(answer) : keep(answer);
	}

	/** Keeps an object for later lines as $N, and answers "$N (what it is)"; a byte array shows its contents. */
	private static String keep(Object made) {
		// With two objects already kept, the next name is "$3".
		String name = "$" + (objects.size() + 1);
		objects.put(name, made);
		return name + " (" + (made instanceof byte[] ? contents((byte[]) made) : made) + ")";
	}

	/** The bytes as text when they are printable UTF-8, else as numbers. */
	private static String contents(byte[] bytes) {
		String text = new String(bytes, StandardCharsets.UTF_8);
		// Text is used only when decoding produced no replacement character and no control
		// characters other than tab, CR and LF; "1.0.0\n" prints as text, while a zero byte forces
		// the numeric list.
		return text.matches("[\\P{Cc}\t\r\n]*") && text.indexOf('\uFFFD') < 0 ? text : Arrays.toString(bytes);
	}

	/** Calls the method (or, with a null name, the constructor) whose parameters take the words. */
	private static Object invoke(Object receiver, Class<?> type, String name, List<String> words) throws Exception {
		// Candidates are tried in the order reflection returns them, which Java does not fix; the
		// first one whose arity matches and whose words all convert is called.
		List<Executable> candidates = new ArrayList<Executable>();
		if (name == null) {
			candidates.addAll(Arrays.asList(type.getConstructors()));
		} else {
			for (Method m : type.getMethods()) {
				if (m.getName().equals(name) && (receiver != null || Modifier.isStatic(m.getModifiers()))) {
					candidates.add(m);
				}
			}
		}
		for (Executable e : candidates) {
			if (e.getParameterCount() != words.size()) {
				continue;
			}
			Object[] values;
			try {
				values = convert(e.getParameterTypes(), words);
			} catch (IllegalArgumentException wrong) {
				continue;
			}
			if (e instanceof Constructor) {
				return ((Constructor<?>) e).newInstance(values);
			}
			Object answer = ((Method) e).invoke(receiver, values);
			return ((Method) e).getReturnType() == void.class ? Void.TYPE : answer;
		}
		// Reached only when no overload has matching arity and convertible words.
		throw new IllegalArgumentException("no " + type.getName() + "." + (name == null ? "<init>" : name)
				+ " taking " + words);
	}

	private static Object[] convert(Class<?>[] types, List<String> words) {
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			values[i] = value(types[i], words.get(i));
		}
		return values;
	}

	private static Object value(Class<?> type, String word) {
		// "null" fits any reference parameter but never a primitive one.
		if (word.equals("null")) {
			if (type.isPrimitive()) {
				throw new IllegalArgumentException(word);
			}
			return null;
		}
		// "ctx" becomes the activity in front for any parameter type an Activity can be assigned
		// to, such as Context.
		if (word.equals("ctx") && type.isAssignableFrom(Activity.class)) {
			return Harness.front();
		}
		// A kept name must fit the parameter type or the overload is rejected; it is never read as
		// plain text.
		if (objects.containsKey(word)) {
			if (type.isInstance(objects.get(word))) {
				return objects.get(word);
			}
			throw new IllegalArgumentException(word);
		}
		if (word.equals("listener") && type.isInterface()) {
			// Object's own methods answer by identity, and toString answers "listener"; every
			// interface call is printed and returns null.
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
							? System.identityHashCode(proxy) : "listener";
				}
				System.out.println("listener " + method.getName() + " " + (args == null ? "" : Arrays.toString(args)));
				return null;
			});
		}
		try {
			// These types take the word unchanged, so a number passed to an Object parameter stays
			// a String.
			if (type == String.class || type == CharSequence.class || type == Object.class) {
				return word;
			}
			if (type == int.class || type == Integer.class) {
				return Integer.parseInt(word);
			}
			if (type == long.class || type == Long.class) {
				return Long.parseLong(word);
			}
			if (type == double.class || type == Double.class) {
				return Double.parseDouble(word);
			}
			if (type == float.class || type == Float.class) {
				return Float.parseFloat(word);
			}
		} catch (NumberFormatException e) {
			// An unparsable number rejects the overload like any other mismatch.
			throw new IllegalArgumentException(word);
		}
		// Only the exact words "true" and "false" fit a boolean; any other type rejects the word.
		if ((type == boolean.class || type == Boolean.class) && (word.equals("true") || word.equals("false"))) {
			return Boolean.parseBoolean(word);
		}
		throw new IllegalArgumentException(word);
	}

	private static int resultCode(String word) {
		switch (word) {
		case "ok":
			return Activity.RESULT_OK;
		case "cancel":
			return Activity.RESULT_CANCELED;
		default:
			// Any word other than "ok" and "cancel" must be an integer, or parseInt throws.
			return Integer.parseInt(word);
		}
	}

	/** Extras "name=value", "name:int=1", "name:long=1", "name:bool=true"; "action=..." and "data=..." set those. */
	private static Intent extras(Intent intent, List<String> words) {
		Intent i = intent == null ? new Intent() : intent;
		for (String word : words) {
			// The key ends at the first "=", so a value may itself contain "="; a word with no "="
			// makes substring throw.
			int eq = word.indexOf('=');
			String key = word.substring(0, eq);
			String value = word.substring(eq + 1);
			if (key.equals("action")) {
				i.setAction(value);
			} else if (key.equals("data")) {
				i.setData(android.net.Uri.parse(value));
			} else if (key.endsWith(":int")) {
				// The type suffix is cut from the key: "level:int=3" puts the int 3 under "level".
				i.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":long")) {
				i.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
			} else if (key.endsWith(":bool")) {
				i.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			} else {
				i.putExtra(key, value);
			}
		}
		return intent == null && words.isEmpty() ? null : i;
	}

	/** A GPS fix, as the device's receiver reports it. */
	private static void gps(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Robolectric passes the fix to the listeners registered with this manager.
		shadowOf(manager).simulateLocation(fix);
		Harness.settle();
	}

	/** A camera frame made from an image file, handed to the preview callback of the camera in front. */
	private static void frame(File file) throws Exception {
		Activity activity = Harness.front();
		// getDeclaredField does not search superclasses, so the front activity's own class must
		// declare mCamera.
		java.lang.reflect.Field field = activity.getClass().getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(activity);
		if (!shadowOf(camera).isPreviewing()) {
			// Robolectric's SurfaceView makes no surface by itself: the device would.
			ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) layout.getChildAt(0)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		BufferedImage scaled = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		// The image is stretched to the preview size without keeping its aspect ratio.
		g.drawImage(ImageIO.read(file), 0, 0, size.width, size.height, null);
		g.dispose();
		// NV21 holds a full luma plane followed by interleaved chroma at a quarter resolution, so
		// 640x480 needs 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Filling with 128 leaves the chroma neutral, so the frame is grey; only the luma bytes
		// are overwritten below.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				int rgb = scaled.getRGB(x, y);
				// Weights 299, 587 and 114 per thousand: white (255,255,255) gives 255, and pure
				// red gives 299*255/1000 = 76.
				int luma = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
				nv21[y * size.width + x] = (byte) luma;
			}
		}
		shadowOf(camera).invokePreviewCallback(nv21);
		Harness.settle();
	}

	/** What changed: the answer, the window in front, new toasts, activities, intents, notifications. */
	private static String report(String answer) {
		StringBuilder out = new StringBuilder();
		if (answer != null) {
			out.append("= ").append(answer).append('\n');
		}
		List<String> toasts = Harness.toasts();
		// Each loop moves its seen counter forward, so the next report starts after what this one
		// printed.
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			out.append("toast: ").append(toasts.get(toastsSeen)).append('\n');
		}
		for (; startedSeen < Harness.started.size(); startedSeen++) {
			out.append("activity: ").append(Harness.started.get(startedSeen)).append('\n');
		}
		for (; outsideSeen < Harness.outside.size(); outsideSeen++) {
			out.append("intent: ").append(describe(Harness.outside.get(outsideSeen))).append('\n');
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// The counter is first clamped to the current list size, so if notifications were
		// cancelled and the list shrank, new ones are still printed later.
		for (notificationsSeen = Math.min(notificationsSeen, shown.size()); notificationsSeen < shown.size(); notificationsSeen++) {
			Notification n = shown.get(notificationsSeen);
			out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		Dialog dialog = Harness.dialog();
		Activity front = Harness.front();
		// The last line shows the front activity's simple name, or "none" when nothing is in
		// front, then the dialog's class if one is showing, then the visible texts of the window
		// in front in tree order.
		out.append("front: ").append(front == null ? "none" : front.getClass().getSimpleName());
		if (dialog != null) {
			out.append(" + dialog ").append(dialog.getClass().getSimpleName());
		}
		List<String> texts = new ArrayList<String>();
		View window = Harness.window();
		if (window != null) {
			texts(window, texts);
		}
		out.append(" ").append(texts).append('\n');
		return out.toString();
	}

	static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) {
			text.append(' ').append(intent.getData());
		}
		if (intent.getType() != null) {
			text.append(' ').append(intent.getType());
		}
		if (intent.getComponent() != null) {
			text.append(' ').append(intent.getComponent().flattenToShortString());
		} else if (intent.getPackage() != null) {
			text.append(' ').append(intent.getPackage());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append(' ').append(key).append('=').append(extras.get(key));
			}
		}
		return text.toString();
	}

	private static void texts(View view, List<String> into) {
		// A view that is not visible hides its whole subtree, because its children are never
		// visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				into.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), into);
			}
		}
	}

	/** Words split on spaces; "double quotes" keep spaces. */
	static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		for (char c : line.toCharArray()) {
			// A quote toggles quoting and is dropped, but it marks a word as present, so a bare ""
			// yields an empty word; a "b c" d splits into a, b c, d.
			if (c == '"') {
				quoted = !quoted;
				any = true;
			} else if (c == ' ' && !quoted) {
				// Only unquoted spaces end a word, and repeated spaces add no empty words.
				if (any) {
					words.add(word.toString());
				}
				word.setLength(0);
				any = false;
			} else {
				word.append(c);
				any = true;
			}
		}
		if (any) {
			words.add(word.toString());
		}
		return words;
	}
}
