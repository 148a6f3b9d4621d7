/*
 * Drives one MIDlet, opened once per class through the register form's Test Trial, to check the
 * board, board generation, the level choice, help and about, pausing, saving and loading, and the
 * score lists. Before each test the main menu is shown again, so every test starts from MAIN_MENU,
 * but the Splash, its PuzzleCanvas and the record stores carry over from test to test. Screens are
 * driven through Phone, which presses keys on the Splash and fires commands by label, and private
 * fields are read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the main and pause menus, played unregistered from the main menu. */
public class GameTest
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		Phone.startAndOpenMainMenu();
	}

	@Before
	public void mainMenu() throws Exception
	{
		// Calling showMainMenu directly, rather than pressing keys, gives each test a known start
		// whatever screen the previous test ended on.
		AppMidlet.m_Splash.showMainMenu();
		Phone.await(Splash.class);
		assertEquals(Splash.MAIN_MENU, Phone.state());
	}

	/**
	 * Main menu item 0 starts a game; the canvas returned is whatever the Splash holds in its game
	 * field.
	 */
	private static PuzzleCanvas newGame() throws Exception
	{
		Phone.choose(0);
		assertEquals(Splash.PLAYING, Phone.state());
		return Phone.game();
	}

	/**
	 * Each cell has two slots: the tests enter slot 0 as the answer digit and read slot 1 as what
	 * the player typed.
	 */
	private static int[][][] clues(PuzzleCanvas game) throws Exception
	{
		return (int[][][]) Phone.get(game, "clues");
	}

	private static void awaitFinished(PuzzleCanvas game) throws Exception
	{
		assertTrue(Phone.waitUntil(() -> finished(game)));
	}

	private static boolean finished(PuzzleCanvas game) throws Exception
	{
		return ((Boolean) Phone.get(game, "finished")).booleanValue();
	}

	/** Picks a board on the current "Select Board" list with Ok or Back. */
	private static void pickBoard(int index, String command) throws Exception
	{
		((List) Phone.awaitTitled("Select Board")).setSelectedIndex(index, true);
		Phone.command(command);
	}

	/**
	 * Main menu item 2 opens the board list; either command leads back to the Splash.
	 */
	private static void chooseBoard(int index, String command) throws Exception
	{
		Phone.choose(2);
		pickBoard(index, command);
		Phone.await(Splash.class);
	}

	@Test
	public void newGameMovesTheCursorWithWrapAndFillsOnlyDigitCells() throws Exception
	{
		PuzzleCanvas game = newGame();
		int size = Levels.levels[game.level].length;
		// From the starting cell, -1 then -3 wraps row and column to size - 1, and -2 then -4
		// wraps both back to 0.
		Phone.key(-1);
		Phone.key(-3);
		assertEquals(size - 1, Phone.get(game, "cursorRow"));
		assertEquals(size - 1, Phone.get(game, "cursorCol"));
		Phone.key(-2);
		Phone.key(-4);
		// 5 on cell 0,0, which is not a digit cell, leaves its slot 1 at -2; -2 and -4 then reach
		// cell 1,1, which takes 7 and is cleared by 0.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(-2, clues(game)[0][0][1]);
		Phone.key(-2);
		Phone.key(-4);
		Phone.key(Canvas.KEY_NUM7);
		assertEquals(7, clues(game)[1][1][1]);
		Phone.key(Canvas.KEY_NUM0);
		assertEquals(0, clues(game)[1][1][1]);
	}

	@Test
	public void generateGivesEveryRunDistinctDigitsAddingUpToItsSum() throws Exception
	{
		// Every level is generated on the shared canvas and checked through what saveGame writes,
		// not through private state.
		PuzzleCanvas game = Phone.game();
		int level = game.level;
		for (int l = 0; l < Levels.levels.length; l++)
		{
			game.level = l;
			game.generate();
			game.saveGame();
			// The Table record is split into rows on '*', cells on '|' and two slots per cell on
			// '#', so a cell stored as 3#0 becomes {3, 0}.
			String[] rows = RecordStorage.loadString("Table").split("\\*");
			int size = Levels.levels[l].length;
			int[][][] table = new int[size][size][];
			for (int r = 0; r < size; r++)
			{
				String[] cells = rows[r].split("\\|");
				for (int c = 0; c < size; c++)
				{
					String[] slots = cells[c].split("#");
					table[r][c] = new int[] { Integer.parseInt(slots[0]), Integer.parseInt(slots[1]) };
				}
			}
			for (int r = 0; r < size; r++)
				for (int c = 0; c < size; c++)
					if (Levels.levels[l][r][c][0] != 0)
					{
						if (Levels.levels[l][r][c][1] == -1)
							checkRun(l, table, r, c, 0, 1, table[r][c][1]);
						if (Levels.levels[l][r][c][0] == -1)
							checkRun(l, table, r, c, 1, 0, table[r][c][0]);
					}
		}
		// The level is put back because the canvas is shared with the later tests.
		game.level = level;
	}

	/**
	 * Steps from the clue cell by (down, across) while inside the grid and on digit cells; for a
	 * run 2, 7, 4 under a 13 it sees three distinct digits in 1 to 9 adding to 13, and an empty
	 * run fails.
	 */
	private static void checkRun(int level, int[][][] table, int r, int c, int down, int across, int sum)
	{
		boolean[] used = new boolean[10];
		int total = 0, length = 0;
		// table.length bounds both r and c because every board is square.
		for (r += down, c += across; r < table.length && c < table.length && Levels.levels[level][r][c][0] == 0; r += down, c += across, length++)
		{
			int digit = table[r][c][0];
			assertTrue("digit " + digit, digit >= 1 && digit <= 9);
			assertFalse("repeated " + digit + " in level " + level, used[digit]);
			used[digit] = true;
			total += digit;
		}
		assertTrue(length > 0);
		assertEquals(total, sum);
	}

	@Test
	public void enteringTheDigitsSolvesTheBoardAndAKeyReturnsToMainMenu() throws Exception
	{
		PuzzleCanvas game = newGame();
		int[][][] clues = clues(game);
		// Each digit cell gets KEY_NUM0 plus its answer digit, -4 follows every cell and -2 every
		// row, so size presses of -4 wrap the column back to where the row began.
		for (int r = 0; r < clues.length; r++)
		{
			for (int c = 0; c < clues.length; c++)
			{
				if (Levels.levels[game.level][r][c][0] == 0)
					Phone.key(Canvas.KEY_NUM0 + clues[r][c][0]);
				Phone.key(-4);
			}
			Phone.key(-2);
		}
		awaitFinished(game);
		// Once finished, key -7 leads back to the main menu.
		Phone.key(-7);
		assertEquals(Splash.MAIN_MENU, Phone.state());
	}

	@Test
	public void unregisteredGameEndsWhenTheTimerShowsThirtySeconds() throws Exception
	{
		PuzzleCanvas game = newGame();
		// At 29 the game is one count short of 30: 300 ms later it must still be running, and it
		// must finish within the five seconds waitUntil allows; any key then returns to the main
		// menu.
		game.timer = 29;
		Thread.sleep(300);
		assertFalse(finished(game));
		awaitFinished(game);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(Splash.MAIN_MENU, Phone.state());
	}

	@Test
	public void levelIsStoredAndSizesTheNextGameWhileBackKeepsIt() throws Exception
	{
		// Board 3 stores 3 under seviye and the next game gets an 8-cell grid; Back on board 1
		// changes neither the stored value nor the canvas level.
		chooseBoard(3, "Ok");
		assertEquals(3, RecordStorage.loadInt("seviye"));
		assertEquals(8, ((Integer) Phone.get(newGame(), "gridSize")).intValue());
		AppMidlet.m_Splash.showMainMenu();
		chooseBoard(1, "Back");
		assertEquals(3, RecordStorage.loadInt("seviye"));
		assertEquals(3, Phone.game().level);
	}

	@Test
	public void helpAndAboutReturnToTheMenuTheyCameFrom() throws Exception
	{
		// Help, main menu item 4, returns there on Ok; About, item 3 of the menu that -5 opens
		// during a game, returns to PAUSE_MENU on Back.
		Phone.choose(4);
		Phone.awaitTitled("Help");
		Phone.command("Ok");
		Phone.await(Splash.class);
		assertEquals(Splash.MAIN_MENU, Phone.state());

		newGame();
		Phone.key(-5);
		Phone.choose(3);
		Phone.awaitTitled("About");
		Phone.command("Back");
		Phone.await(Splash.class);
		assertEquals(Splash.PAUSE_MENU, Phone.state());
	}

	@Test
	public void pauseMenuResumesTheBoardAndLeavesForMainMenu() throws Exception
	{
		// -6 pauses and item 0 resumes; -7 and item 4 then lead to the main menu.
		newGame();
		Phone.key(-6);
		assertEquals(Splash.PAUSE_MENU, Phone.state());
		Phone.choose(0);
		assertEquals(Splash.PLAYING, Phone.state());
		Phone.key(-7);
		Phone.choose(4);
		assertEquals(Splash.MAIN_MENU, Phone.state());
	}

	@Test
	public void resumingThePausedAppKeepsTheGame() throws Exception
	{
		// pauseApp then startApp must keep the same Splash and canvas and come back to PLAYING.
		PuzzleCanvas game = newGame();
		Splash splash = AppMidlet.m_Splash;
		splash.midlet.pauseApp();
		splash.midlet.startApp();
		assertTrue(splash == AppMidlet.m_Splash && game == Phone.game());
		Phone.await(Splash.class);
		assertEquals(Splash.PLAYING, Phone.state());
	}

	@Test
	public void savedGameLoadsBackWhatSaveStored() throws Exception
	{
		// With the Table store deleted, main menu item 1 has nothing to load and stays on the main
		// menu.
		try
		{
			RecordStore.deleteRecordStore("Table");
		}
		catch (RecordStoreException e)
		{
		}
		Phone.choose(1);
		assertEquals(Splash.MAIN_MENU, Phone.state());

		PuzzleCanvas game = newGame();
		Phone.key(-2);
		Phone.key(-4);
		Phone.key(Canvas.KEY_NUM7);
		// Pause-menu item 1 saves and keeps playing; the stored Timer may read 13 if a tick falls
		// between setting 12 and saving.
		game.timer = 12;
		Phone.key(-5);
		Phone.choose(1);
		assertEquals(Splash.PLAYING, Phone.state());
		int level = game.level, timer = RecordStorage.loadInt("Timer");
		assertEquals(level, RecordStorage.loadInt("Level"));
		assertTrue(timer == 12 || timer == 13);

		AppMidlet.m_Splash.showMainMenu();
		// (level + 1) % 5 picks a different one of five boards, so the new game clears cell 1,1
		// and item 1 must bring back the saved level, the 7, and the timer within one tick.
		chooseBoard((level + 1) % 5, "Ok");
		newGame();
		assertEquals(0, clues(game)[1][1][1]);
		AppMidlet.m_Splash.showMainMenu();
		Phone.choose(1);
		assertEquals(Splash.PLAYING, Phone.state());
		assertEquals(level, game.level);
		assertEquals(7, clues(game)[1][1][1]);
		assertTrue(game.timer == timer || game.timer == timer + 1);
	}

	@Test
	public void scoreListShowsFiveTimesAndReturns() throws Exception
	{
		// Main menu item 3 with board 0 shows a list titled 5x5 of five entries; Back returns to
		// the board list, and Ok leaves for the main menu.
		Phone.choose(3);
		pickBoard(0, "Ok");
		List scores = (List) Phone.awaitTitled("5x5");
		assertEquals(5, scores.size());
		assertEquals("1 - Oyuncu1 59:59", scores.getString(0));
		Phone.command("Back");
		pickBoard(0, "Ok");
		Phone.awaitTitled("5x5");
		Phone.command("Ok");
		Phone.await(Splash.class);
		assertEquals(Splash.MAIN_MENU, Phone.state());
	}

	@Test
	public void qualifyingTimeAsksForANameAndTakesItsRank() throws Exception
	{
		// Ranks 1 to 3 of board 2, titled 7x7, are seeded with 60, 90 and 120 seconds; 100 falls
		// between 90 and 120, so it takes rank 3, shows as 01:40, and pushes P3 to rank 4.
		int[] seeded = { 60, 90, 120 };
		for (int i = 0; i < 3; i++)
		{
			RecordStorage.saveInt("7x7_Score" + (i + 1), seeded[i]);
			RecordStorage.saveString("7x7_Name" + (i + 1), "P" + (i + 1));
		}
		HighScoreScreen scores = AppMidlet.m_Splash.scoreScreen;
		scores.submitScore(100, 2);
		Phone.awaitTitled("High Score");
		// Ok with an empty name alerts and then shows the name form again.
		Phone.command("Ok");
		assertEquals("Enter Name !", ((Alert) Phone.await(Alert.class)).getString());
		Phone.awaitTitled("High Score");
		((TextField) Phone.get(scores, "nameField")).setString("Ali");
		Phone.command("Ok");
		List list = (List) Phone.awaitTitled("7x7");
		String[] expected = { "1 - P1 01:00", "2 - P2 01:30", "3 - Ali 01:40", "4 - P3 02:00", "5 - Oyuncu5 59:59" };
		for (int i = 0; i < 5; i++)
			assertEquals(expected[i], list.getString(i));

		// 3599, the 59:59 of the last entry, asks for no name and goes straight to the main menu.
		scores.submitScore(3599, 2);
		Phone.await(Splash.class);
		assertEquals(Splash.MAIN_MENU, Phone.state());
	}
}
