import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Runs in a JVM of its own, since Exit ends the MIDlet. */
public class ExitTest
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		Phone.startAndOpenMainMenu();
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Phone.choose(6);
		assertTrue(Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof AppMidlet)));
	}
}
