/*
 * Walks the start on one MIDlet shared by all steps: the splash once images load, the register
 * form, a blank code, a code sent with no licence server and again after one starts, a refused
 * code, and Test Trial into the main menu. NAME_ASCENDING with the stepN_ prefixes fixes that
 * order, since each step begins on the screen the previous one left. The licence server runs as a
 * separate process whose printed lines are collected to check the query the game sent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start, the register form against the licence stand-in, and the main menu; in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	/**
	 * Set only once step 4 starts the server, so the teardown checks for null.
	 */
	private static Process licenceServer;
	private static final StringBuffer asked = new StringBuffer();

	@BeforeClass
	public static void startMidlet() throws Exception
	{
		Phone.start();
	}

	@AfterClass
	public static void stopLicenceServer()
	{
		if (licenceServer != null)
			licenceServer.destroy();
	}

	/** Starts stubs/LicenceServer.java as the README does, and collects the queries it is asked. */
	private static void startLicenceServer() throws Exception
	{
		// The server is run by this JVM's own java launcher, which runs a single source file
		// directly.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		licenceServer = new ProcessBuilder(java, "stubs/LicenceServer.java").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(licenceServer.getInputStream()));
		String line = out.readLine();
		// Waiting for its first line keeps Retry from being fired before the server listens.
		assertTrue(line, line.startsWith("Licence stand-in listening"));
		// A background thread keeps reading the output into asked, which the steps search for
		// code=...; the read stops with an exception or end of stream when the process is
		// destroyed.
		new Thread(() -> {
			try
			{
				for (String l; (l = out.readLine()) != null;)
					asked.append(l).append('\n');
			}
			catch (Exception e)
			{
			}
		}).start();
	}

	private static String message() throws Exception
	{
		// The message is the text of the first item when the current Form holds a StringItem
		// there, and empty otherwise.
		Object item = Phone.current() instanceof Form ? ((Form) Phone.current()).get(0) : null;
		return item instanceof StringItem ? ((StringItem) item).getText() : "";
	}

	private static void register(String code) throws Exception
	{
		((TextField) ((Form) Phone.awaitTitled("Kakuro")).get(0)).setString(code);
		Phone.command("Register");
	}

	private static void awaitMessage(String start) throws Exception
	{
		assertTrue(Phone.current().getTitle(), Phone.waitUntil(() -> message().startsWith(start)));
	}

	@Test
	public void step1_startShowsSplashOnceImagesAreLoaded() throws Exception
	{
		assertSame(AppMidlet.m_Splash, Phone.current());
		assertEquals(Splash.SPLASH, Phone.state());
		for (int i = 0; i <= 12; i++)
			assertNotNull("image " + i, ImageLoader.images[i]);
	}

	@Test
	public void step2_keyOnSplashOpensRegisterFormWhileUnregistered() throws Exception
	{
		Phone.key(Canvas.KEY_NUM1);
		Form form = (Form) Phone.awaitTitled("Kakuro");
		assertEquals("Activation Code :", ((TextField) form.get(0)).getLabel());
	}

	@Test
	public void step3_emptyCodeAlertsWithoutAsking() throws Exception
	{
		// A blank code raises an alert that is still showing half a second later.
		register("   ");
		Alert alert = (Alert) Phone.await(Alert.class);
		assertEquals("Wrong code ! Please check your input !", alert.getString());
		Thread.sleep(500);
		assertTrue(Phone.current() instanceof Alert);
	}

	@Test
	public void step4_noServerGivesConnectionProblemAndRetryAsksAgain() throws Exception
	{
		// With no server yet the request fails; Retry after startLicenceServer gets the refusal,
		// and the query carries the code upper-cased.
		register("x1");
		awaitMessage("Connection problem !");
		startLicenceServer();
		Phone.command("Retry");
		awaitMessage("Wrong code !");
		assertTrue(asked.toString(), asked.toString().contains("code=X1"));
		Phone.command("Back");
	}

	@Test
	public void step5_codeIsTrimmedUpperCasedAndRefused() throws Exception
	{
		register("  ab12cd ");
		awaitMessage("Wrong code !");
		// The newline in the match shows the surrounding spaces were trimmed; REGISTER stays 0
		// after a refusal.
		assertTrue(asked.toString(), asked.toString().contains("code=AB12CD\n"));
		assertEquals(0, RecordStorage.loadInt("REGISTER"));
		Phone.command("Back");
		Phone.awaitTitled("Kakuro");
	}

	@Test
	public void step6_testTrialOpensMainMenuWhoseSelectionWraps() throws Exception
	{
		Phone.command("Test Trial");
		Phone.await(Splash.class);
		assertEquals(Splash.MAIN_MENU, Phone.state());
		assertEquals(0, RecordStorage.loadInt("REGISTER"));
		// Selection wraps both ways over items 0 to 6: KEY_NUM2 from 0 gives 6, -2 from 6 gives 0,
		// and -1 then KEY_NUM8 ends on 0.
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(6, Phone.get(AppMidlet.m_Splash, "selection"));
		Phone.key(-2);
		assertEquals(0, Phone.get(AppMidlet.m_Splash, "selection"));
		Phone.key(-1);
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(0, Phone.get(AppMidlet.m_Splash, "selection"));
	}
}
