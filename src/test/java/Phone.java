import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the game the way the phone does, once per test JVM, in MicroEmulator with no window, and
 * drives its screens through their own keyPressed and commandAction.
 */
final class Phone
{
	static void start() throws Exception
	{
		Headless.main(new String[] { "--propertiesjad", "stubs/Kakuro.jad", "--rms", "memory", "--appclassloader", "system", "AppMidlet" });
		await(Splash.class);
	}

	/** Leaves the splash through the register form's Test Trial, as an unregistered player does. */
	static void startAndOpenMainMenu() throws Exception
	{
		start();
		key(Canvas.KEY_NUM5);
		awaitTitled("Kakuro");
		command("Test Trial");
		await(Splash.class);
	}

	static Displayable current()
	{
		return AppMidlet.m_Display.getCurrent();
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Waits up to five seconds for the condition, and tells whether it came true. */
	static boolean waitUntil(Condition condition) throws Exception
	{
		for (int i = 0; i < 100 && !condition.holds(); i++)
			Thread.sleep(50);
		return condition.holds();
	}

	/** Waits for a screen of this type, and returns it. */
	static Displayable await(Class type) throws Exception
	{
		assertTrue("expected a " + type.getName() + ", showing " + current(), waitUntil(() -> type.isInstance(current())));
		return current();
	}

	/** Waits for a shown screen with this title, and returns it. */
	static Displayable awaitTitled(String title) throws Exception
	{
		waitUntil(() -> title.equals(current().getTitle()) && current().isShown());
		assertEquals(title, current().getTitle());
		return current();
	}

	static void key(int code)
	{
		AppMidlet.m_Splash.keyPressed(code);
	}

	/** Moves the menu selection down to item and selects it with 5. */
	static void choose(int item) throws Exception
	{
		while (((Integer) get(AppMidlet.m_Splash, "selection")).intValue() != item)
			key(Canvas.KEY_NUM8);
		key(Canvas.KEY_NUM5);
	}

	/** Fires the command with this label on the current screen, as a soft key does. */
	static void command(String label) throws Exception
	{
		Displayable screen = current();
		Vector commands = (Vector) call(screen, "getCommands");
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label))
			{
				((CommandListener) call(screen, "getCommandListener")).commandAction(c, screen);
				return;
			}
		}
		fail("no " + label + " on " + screen.getTitle());
	}

	static int state() throws Exception
	{
		return ((Integer) get(AppMidlet.m_Splash, "state")).intValue();
	}

	static PuzzleCanvas game() throws Exception
	{
		return (PuzzleCanvas) get(AppMidlet.m_Splash, "game");
	}

	static Object get(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static Object call(Displayable screen, String name) throws Exception
	{
		Method m = Displayable.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(screen);
	}
}
