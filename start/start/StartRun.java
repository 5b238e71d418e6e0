/*
 * The start: launches the game under Robolectric with the stand-in server, then runs the lines
 * read from standard input (see Lines and README), printing after each what changed.
 */
package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNatives.ShadowZBarUtil.class, ShadowNatives.ShadowGPSUtil.class })
public class StartRun {

	@Test
	public void run() throws Exception {
		Harness.launch();
		System.out.println("server " + Harness.server().base());
		System.out.print(Lines.run("wait 0"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		System.out.print("> ");
		System.out.flush();
		while ((line = in.readLine()) != null) {
			try {
				System.out.print(Lines.run(line));
			} catch (Exception e) {
				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("error: " + cause);
			}
			System.out.print("> ");
			System.out.flush();
		}
		System.out.println();
	}
}
