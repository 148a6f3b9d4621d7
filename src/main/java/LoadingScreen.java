/*
 * Shows a centered loading message on a full-screen canvas while a background thread repaints it
 * about every 50 ms, until the owner sets loaded; the thread then hands the display to
 * AppMidlet.m_Splash and ends.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class LoadingScreen extends GameCanvas implements Runnable 
{
	private Thread loaderThread;
	private int width;
	private int height;
	public boolean loaded = false; 
	
	public LoadingScreen()
	{
		super(false);
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		// Screens at least 176 wide but shorter than 208 are painted as if 208 tall, the same rule
		// Splash uses.
		if (width >= 176 && height < 208)
			height = 208;
		loaderThread = new Thread(this);
		loaderThread.start();
	}

	public final void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString("Loading...", width / 2, height / 2 - font.getHeight(), Graphics.HCENTER | Graphics.TOP);
	}

	public final void run()
	{
		long lastTime;
		int deltaTime;
		while (true)
		{
			lastTime = System.currentTimeMillis();
			if (loaded)
			{
				loaderThread = null;
				AppMidlet.m_Display.setCurrent(AppMidlet.m_Splash);
				return;
			}
			repaint();
			deltaTime = (int) (System.currentTimeMillis() - lastTime);
			if (deltaTime < 50)
			{
				try
				{
					// Sleeps for the rest of the 50 ms frame, so a repaint request that took 12 ms
					// is followed by a 38 ms sleep.
					Thread.sleep(50 - deltaTime);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}
}
