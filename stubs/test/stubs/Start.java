// The start: runs the app's main screen under Robolectric (the host here), with the stand-ins of
// stubs/, prints what each tab shows and writes a PNG of each under target/.
// mvn -q test-compile exec:java [-Dstart.keyword=love] [-Dstart.engine=0..4]
package stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartScreen.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
