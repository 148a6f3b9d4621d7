/*
 * Drives the game's main canvas as a state machine: state decides what paint draws and how
 * keyPressed reacts. Play moves from the splash image through the main or pause menu into PLAYING,
 * where drawing and keys go to the PuzzleCanvas. A background thread ticks every 50 ms to widen
 * the menu highlight, count play time and check for a solved puzzle, then repaints. Help, About
 * and board-selection screens are LCDUI forms and lists whose commands come back through
 * commandAction, which uses state and nextState to decide where to return.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

public class Splash extends GameCanvas implements Runnable, CommandListener
{
	public AppMidlet midlet; 
	private Thread gameThread;

	public final static int SPLASH = 0;
	public final static int MAIN_MENU = 1;
	public final static int BOARD_SELECT = 6;
	public final static int PAUSE_MENU = 8;

	public final static int PLAYING = 5;
	public final static int INFO = 3;
	public final static int HELP = 4;
	public RegisterScreen register;
	public HighScoreScreen scoreScreen;
	public int width;
	public int height;

	private int state;
	
	/**
	 * Menu state to restore when a Help or About form is dismissed; selectItem and selectPauseItem
	 * set it.
	 */
	private int nextState;
	
	private PuzzleCanvas game;

	private Form form;
	private List list;
	private Command okCommand = new Command("Ok", Command.OK, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);

	private final String menuItems[] = { "New Game ", "Saved Game", "Level", "Score List", "Help", "About", "Exit" };
	private final String pauseItems[] = { "Resume", "Save", "Help", "About", "Main Menu" };
	
	private int itemCount;
	private int selection;
	private int itemTotal;
	/**
	 * Width of the red selection bar; it resets to 0 on each move and run grows it 8 pixels per
	 * tick, so the bar sweeps in.
	 */
	private int highlightWidth;

	public Splash(AppMidlet midlet) throws IOException
	{
		super(false);

		setFullScreenMode(true);
		this.midlet = midlet;
		register = new RegisterScreen(this);
		game = new PuzzleCanvas();
		scoreScreen = new HighScoreScreen();

		initSize();
		gameThread = new Thread(this);
		gameThread.start();
	}

	private void initSize()
	{
		state = SPLASH;
		width = getWidth();
		height = getHeight();
		if (width >= 176 && height < 208)
			height = 208;
	}

	private void drawMenu(Graphics g, int itemCount, int selectedItem, int highlightWidth, int startX, int fontStyle, int fontSize, boolean backButton, String[] item)
	{
		// Highest row index for the bar: 6 without a back button, so rows 0 to 6 fit; rows are 21
		// pixels tall and start at y 60.
		int maxVisibleItem = backButton ? 5 : 6;
		final int OFFSET_Y = 60;
                
		g.setColor(0x515150); 
		g.fillRect(0, 0, width, height); 
		g.drawImage(ImageLoader.images[11], width / 2, 0, Graphics.HCENTER | Graphics.TOP);

		if (backButton)
		{
			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("BACK", width - 3, height - 3, Graphics.RIGHT | Graphics.BOTTOM);
		}

		g.setColor(0xBB0A0A);
		int offset = 0;
		int selectedRow = selectedItem;
		// Scrolls once the selection passes the last row: in a nine-item list, selection 8 gives
		// offset 2, puts the bar on row 6 and draws items 2 to 8.
		if (selectedItem > maxVisibleItem) 
		{
			offset = selectedItem - maxVisibleItem;
			selectedRow = maxVisibleItem;
		}
		// The bar's top is 60 + row * 21, so selection 3 starts at y 123.
		g.fillRect(0, OFFSET_Y + selectedRow * 21, highlightWidth, 21);
                
		for (int i = 0; i <= itemCount; i++)
		{
			g.setColor(0xFFFFFF);
			g.drawLine(0, OFFSET_Y + i * 21, width, OFFSET_Y + i * 21);
		}

		g.setFont(Font.getFont(Font.FACE_MONOSPACE, fontStyle,fontSize));
		int textTop = 4;
		for (int i = 0; i < itemCount; i++)
		{
			g.setColor(0x000000); 
			// Each label is drawn twice, black one pixel down and right, then white, which gives
			// it a shadow.
			g.drawString(item[i + offset], startX + 1, OFFSET_Y + textTop + i * 21 + 1, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xFFFFFF);
			g.drawString(item[i + offset], startX, OFFSET_Y + textTop + i * 21, Graphics.LEFT | Graphics.TOP);
		}
	}

	public final void setState(int newState)
	{
		state = newState;
		// Entering any state clears the selection and the bar; only the two menu states recompute
		// item counts, and other states keep the old counts.
		highlightWidth = 0;
		selection = 0;
		switch (newState)
		{
			default :
				return;
			case MAIN_MENU :
			itemCount = visibleItemCount(menuItems.length, false);
			itemTotal = menuItems.length;
			break;

			case PAUSE_MENU :
			itemCount = visibleItemCount(pauseItems.length, false);
			itemTotal = pauseItems.length;
			break;
		}
	}

	private static final int visibleItemCount(int itemCount, boolean backButton)
	{
		int maxItem = backButton ? 6 : 7;
		// Caps the visible rows at 7, or 6 with a back button, so a nine-item list reports 7.
		return itemCount > maxItem ? maxItem : itemCount;
	}

	public void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		
		if (state == SPLASH)
		{ 
			g.drawImage(ImageLoader.images[10], width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (state == MAIN_MENU)
		{
			drawMenu(g, itemCount, selection, highlightWidth, 8, Font.STYLE_BOLD, Font.SIZE_MEDIUM, false, menuItems);
		}
		else if (state == PAUSE_MENU)
		{
			drawMenu(g, itemCount, selection, highlightWidth, 8, Font.STYLE_BOLD, Font.SIZE_MEDIUM, false, pauseItems);
		}
		else if (state == PLAYING)
		{
			game.paint(g);
		}
	}
	
	public synchronized void keyPressed(int keyCode)
	{ 
		
		if (state == SPLASH)
		{
			
			// Any key leaves the splash: if REGISTER loads as 0 the activation form opens and
			// state stays SPLASH; otherwise the main menu starts.
			if(RecordStorage.loadInt("REGISTER") == 0) 
			{
					register.showRegisterForm();
					return;
			}else
			{
					setState(MAIN_MENU);
					return;
			}
		}
		else if ((state == MAIN_MENU) || (state == PAUSE_MENU))
		{
			switch (keyCode)
			{
				// KEY_NUM2 and raw code -1 move the selection up, wrapping from the first item to
				// the last of itemTotal.
				case KEY_NUM2 :
				case -1 :
				selection--;
				if (selection == -1)
					selection = itemTotal - 1;
				highlightWidth = 0;
				return;

				case KEY_NUM8 :
				case -2 :
				selection++;
				if (selection == itemTotal)
					selection = 0;
				highlightWidth = 0;
				return;

				// KEY_NUM5 and raw codes -5, -6 and -7 all pick the highlighted item.
				case KEY_NUM5 :
				case -5 :
				case -6 :
				case -7 :
                                
				if (state == MAIN_MENU) 
					selectItem();
				else
					selectPauseItem();
				return;
			}
		}
		else if (state == PLAYING)
		{
			game.keyPressed(keyCode);
		}
	}

	private void selectItem()
	{
		// Help and About forms opened from this menu return to the main menu.
		nextState = MAIN_MENU;
		switch (selection)
		{
			case 0 :
			game.generate();
			state = PLAYING;
			break;

			case 1 :
			// If loadGame returns false, the menu stays on screen.
			if(game.loadGame())
				state = PLAYING;
			break;

			case 2: 
				showBoardList();
				break;

			case 3: 
				showScoreBoardList();
				break;
			case 4: 
                                // State is set before showInfo because showInfo uses it to choose
                                // between the Help and About text.
                                state = HELP;
                                showInfo();
				break;

			case 5: 
                                state = INFO;
				showInfo();
				break;

			case 6 :
				midlet.Cikis();
				break;
		}
	}

	private void selectPauseItem()
	{
	   // Help and About forms opened from here return to the pause menu.
	   nextState = PAUSE_MENU;
	   switch (selection)
	   { 
		    case 0:		    
		    state = PLAYING;  
			break;
		    case 1:
			game.saveGame();
			state = PLAYING;
			break;
		    case 2: 
				state = HELP;
                                showInfo();
			break;
		    case 3: 
				state = INFO;
                                showInfo();
			break;
		    case 4:
		    	setState(MAIN_MENU); 
		    	return;
	   }
	}

	public void run()
	{
		int timerCount = 0;
		int deltaTime = 0;
		long lastTime;
		while (true)
		{
			lastTime = System.currentTimeMillis();

			if ((state == MAIN_MENU || state == PAUSE_MENU) && highlightWidth < width)
			{
				highlightWidth += 8;
			}
			else if (state == PLAYING)
			{
				// Counts frame time while playing: each frame that slept adds 50 ms, so twenty
				// fast frames add one second to game.timer. A slow frame adds its real duration,
				// and anything past 1000 is dropped when the count resets.
				timerCount += deltaTime;
				if (timerCount >= 1000)
				{
					game.timer++;
					timerCount = 0;
				}
				game.checkSolved();  
			}

			repaint();

			deltaTime = (int) (System.currentTimeMillis() - lastTime);
			if (deltaTime < 50)
			{
				try
				{
					Thread.sleep(50 - deltaTime);
				}
				catch (InterruptedException e)
				{
				}
				// A frame that finished early counts as exactly 50 ms once the sleep is done.
				deltaTime = 50;
			}
		}
	} 
	public void commandAction(Command c, Displayable d)
	{
		if (state == BOARD_SELECT)
		{
			if (c == List.SELECT_COMMAND)
			{
				// In the exclusive list, a select press only marks the item; Ok is what stores it.
				list.setSelectedIndex(list.getSelectedIndex(), true);
			}
			else if (c == okCommand)
			{
				// List index 0 to 4 becomes the level for the 5 X 5 to 9 X 9 boards and is saved
				// under seviye.
				game.level = list.getSelectedIndex();
				RecordStorage.saveInt("seviye", game.level);
				showMainMenu();
			}
			else if (c == backCommand)
			{
				showMainMenu();
			}
		}else if (state == 7) // board list for the score table
		{
			// Ok or a direct select passes the board index to HighScoreScreen and shows its
			// scores; Back goes to the main menu.
			if (c == this.okCommand || c == List.SELECT_COMMAND)
			{
				scoreScreen.setGridKey(list.getSelectedIndex());
				scoreScreen.showScoreList();
			}else if (c == this.backCommand)
			{
				showMainMenu();
			}
		}else if (c == this.okCommand || c == this.backCommand) 
		{
			setState(nextState);
			AppMidlet.m_Display.setCurrent(this);
		}
	}

	private void showInfo()
	{
		form = null;
		// State picks the text: INFO gives About, and any other state gives Help.
		if(state == INFO)
		{
			form = new Form("About");
			form.append(" Kakuro 1.0\n\n Puzzle Studio\n\n All Rights Reserved\n\n puzzlestudio.example");
		}else
		{
			form = new Form("Help");
			String help = "In Kakuro you must place the digits 1 to 9 into a grid of squares so that each horizontal or vertical run of white squares adds up to the clue printed either to the left of or above the run. Numbers below a diagonal line give the total of the white squares below; numbers to the right of a diagonal line give the total of the white squares to the right.No digit can be repeated within any single run. Runs end when you reach a non-white square.Every puzzle has a single unique solution and can be solved purely by logic - no guessing is required.";
		                     
			form.append(help);
		}
		form.addCommand(okCommand);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		AppMidlet.m_Display.setCurrent(form);
	}
	
private void showBoardList()
{
	state = BOARD_SELECT;
	list = new List("Select Board", List.EXCLUSIVE); 
	list.append("5 X 5", null);
	list.append("6 X 6", null);
	list.append("7 X 7", null); 
	list.append("8 X 8", null); 
	list.append("9 X 9", null);	
	// Preselects the current level, which must be 0 to 4 to match the five entries.
	list.setSelectedIndex(game.level, true);
	list.addCommand(okCommand);
	list.addCommand(backCommand);
	list.setCommandListener(this);
	AppMidlet.m_Display.setCurrent(list);
}

public final void showScoreBoardList()
{
	state = 7; // board list for the score table
	// An implicit list, so a select press acts at once through commandAction.
	list = new List("Select Board", List.IMPLICIT); 
	list.append("5 X 5", null);
	list.append("6 X 6", null);
	list.append("7 X 7", null);
	list.append("8 X 8", null);
	list.append("9 X 9", null);				
	list.setSelectedIndex(game.level, true);
	list.addCommand(okCommand);
	list.addCommand(backCommand);
	list.setCommandListener(this);				
	AppMidlet.m_Display.setCurrent(list);
}	

public final void showMainMenu()
{
	setState(MAIN_MENU);
	AppMidlet.m_Display.setCurrent(this);
}
	
public final void showPauseMenu()
{
	// Only changes state and does not switch the displayable.
	setState(PAUSE_MENU);
}


}
