import static org.junit.Assert.assertFalse;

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
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof AppMidlet; i++)
			Thread.sleep(50);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AppMidlet);
	}
}
