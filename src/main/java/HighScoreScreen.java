/*
 * Keeps a five-entry best-times table for each grid size in persistent storage and drives the
 * screens that show it. submitScore picks the table from the level and, if the time earns a place,
 * shows a name form. Confirming the name inserts the entry and shows the list; otherwise control
 * goes back to the main menu. The state field tells commandAction which screen is showing. gridKey
 * must be set before the list or the insert runs, because every storage key is built from it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class HighScoreScreen implements CommandListener
{
	private String playerName;
	private Form nameForm;
	private List scoreList;
	public static Command backCommand = new Command("Back", Command.BACK, 1);
	public static Command okCommand = new Command("Ok", Command.OK, 1);  
	public String gridKey;    
	/**
	 * state is 1 while the score list shows and 0 while the name form shows.
	 */
	private int score, state;
	private TextField nameField;
	
	public HighScoreScreen()
	{
		// A missing slot loads as 0, so each absent slot of the five ranks in all five grid sizes
		// is seeded with 3599, the worst time, shown as 59:59.
		for(int i = 1; i <= 5; i++)
		{
			if(RecordStorage.loadInt("5x5_Score" + i) == 0) 
				RecordStorage.saveInt("5x5_Score" + i, 3599);
			if(RecordStorage.loadInt("6x6_Score" + i) == 0) 
				RecordStorage.saveInt("6x6_Score" + i, 3599);
			if(RecordStorage.loadInt("7x7_Score" + i) == 0) 
				RecordStorage.saveInt("7x7_Score" + i, 3599);
			if(RecordStorage.loadInt("8x8_Score" + i) == 0) 
				RecordStorage.saveInt("8x8_Score" + i, 3599);
			if(RecordStorage.loadInt("9x9_Score" + i) == 0) 
				RecordStorage.saveInt("9x9_Score" + i, 3599);
		}		
	}
	
	public final void showScoreList()
	{
		state = 1;
		scoreList = new List(gridKey, Choice.IMPLICIT);  
		for(int i = 1; i<= 5; i++)
		{
			// A seeded slot still holds 3599 and has no stored name, so it shows a fixed label
			// followed by the rank.
			String name = RecordStorage.loadInt(gridKey + "_Score" + i) == 3599 ? "Oyuncu" + i 
					: RecordStorage.loadString(gridKey + "_Name" + i);
			String time = ""; 
			int num = RecordStorage.loadInt(gridKey + "_Score" + i);
			// The score is in seconds: 125 gives 2 minutes and 5 seconds, shown zero-padded as
			// 02:05.
			int secs = num % 60; 
			int mins = num / 60;
			if(mins < 10)
				time = time + 0 + mins + ":";
			else if(mins >= 10)
				time = time + mins + ":";
			if(secs < 10)
				time = time + 0 + secs;
			else if(secs >= 10)
				time = time + secs;
			scoreList.append(i + " - " + name + " " + time, null);
		}
		scoreList.addCommand(okCommand);
		scoreList.addCommand(backCommand);
		scoreList.setCommandListener(this);
		AppMidlet.m_Display.setCurrent(scoreList);
	}
	
	public final void submitScore(int score, int level)
	{
		boolean done = false;
		this.score = score;
		// An unknown level leaves gridKey empty, so the keys become "_Score1" and so on.
		gridKey = "";
		setGridKey(level);
		for(int i = 1; i <= 5; i++)
		{
			// Lower times rank higher, and the new time earns a place when it is strictly below
			// some stored slot, so a time that only ties every slot gets none.
			if(score < RecordStorage.loadInt(gridKey + "_Score" + i)) 
			{
				done = true; 
				showNameEntry(); 
				break;
			}
		}
		if(! done) 
			AppMidlet.m_Splash.showMainMenu();
	}
	
	private void showNameEntry()
	{
		state = 0;
		nameForm = new Form("High Score");                
		nameField = new TextField("Enter Name :", null, 8, TextField.ANY);
		nameForm.append(nameField);
		nameForm.addCommand(okCommand);
		nameForm.setCommandListener(this);
		AppMidlet.m_Display.setCurrent(nameForm);
	}
	
	private void insertScore(String name, int score)
	{
		String[] names = new String[5]; 
		int[] scores = new int[5]; 
		for(int i = 0; i < 5; i++)
		{
			names[i] = RecordStorage.loadString(gridKey + "_Name" + (i + 1)); 
			scores[i] = RecordStorage.loadInt(gridKey + "_Score" + (i + 1));
		}
		// The table is rewritten in order: the new entry goes before the first stored score it
		// beats, later entries shift down one slot, and the fifth drops off. For example,
		// 60,120,3599,3599,3599 with 90 becomes 60,90,120,3599,3599.
		boolean checked = true; 
		int count = 0, counter = 0; 
		for(int i = 0; i < 5; i++)
		{  
			if(score < scores[counter] && checked) 
			{    
				RecordStorage.saveString(gridKey + "_Name" + (count + 1), name);
				RecordStorage.saveInt(gridKey + "_Score" + (count + 1), score);
				checked = false;
				count++;
			}
			else 
			{
				RecordStorage.saveString(gridKey + "_Name" + (count + 1), names[counter]);
				RecordStorage.saveInt(gridKey + "_Score" + (count + 1), scores[counter]);
				count++;
				counter++;
			}
		}
	}	
   
	public final void setGridKey(int level)
	{
		// A level outside 0 to 4 leaves gridKey unchanged.
		switch(level)
		{ 
			case 0: gridKey = "5x5"; break;
			case 1: gridKey = "6x6"; break;
			case 2: gridKey = "7x7"; break;
			case 3: gridKey = "8x8"; break;
			case 4: gridKey = "9x9"; break;
		}
	}
   
	public final void commandAction(Command c, Displayable s)
	{
		if(state == 1)
		{
			if(c == okCommand) 
				AppMidlet.m_Splash.showMainMenu();
			else if(c == backCommand) 
				AppMidlet.m_Splash.showScoreBoardList();
		}
		else if(state == 0)    
			if(c == okCommand)
			{
				if((nameField.getString()).equals(""))
				{
					// An empty name shows a two-second alert and then returns to the form, with
					// state still 0.
					Alert alert = new Alert("Alert", "Enter Name !", null, null);
					alert.setTimeout(2000);
					AppMidlet.m_Display.setCurrent(alert);
				}
				else
				{
					playerName = nameField.getString();
					insertScore(playerName, score);
					showScoreList();    
				}
			}
	}
}
