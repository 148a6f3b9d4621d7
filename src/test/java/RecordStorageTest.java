/*
 * Checks RecordStorage's int and string records and its split, on a MIDlet started only so the
 * record stores exist; missing keys read as 0 and as an empty string.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStorageTest
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		Phone.start();
	}

	@Test
	public void missingRecordsLoadAsZeroAndEmpty()
	{
		assertEquals(0, RecordStorage.loadInt("neverSaved"));
		assertEquals("", RecordStorage.loadString("neverSaved"));
	}

	@Test
	public void valuesRoundTripAndOverwrite()
	{
		RecordStorage.saveInt("number", 42);
		RecordStorage.saveInt("number", -7);
		assertEquals(-7, RecordStorage.loadInt("number"));
		RecordStorage.saveString("text", "first");
		RecordStorage.saveString("text", "3#0|-2#-2|*");
		assertEquals("3#0|-2#-2|*", RecordStorage.loadString("text"));
	}

	@Test
	public void splitKeepsEmptyPiecesButNoTrailingOne()
	{
		assertArrayEquals(new String[] { "a", "", "b" }, RecordStorage.split("a,,b", ","));
		assertArrayEquals(new String[] { "", "a", "b" }, RecordStorage.split(",a,b,", ","));
		// Only the piece after a final separator is dropped, so an empty string yields no pieces.
		assertArrayEquals(new String[0], RecordStorage.split("", ","));
		// The carriage return is expected back as a space while the newline is kept.
		assertArrayEquals(new String[] { "x y \n" }, RecordStorage.split("x y\r\n", ","));
	}
}
