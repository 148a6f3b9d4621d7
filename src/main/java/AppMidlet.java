/*
 * Starts the application: shows a loading canvas, loads images, builds the Splash canvas, then
 * sets the loader's flag so its thread switches the display to Splash; Cikis ends the MIDlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AppMidlet extends MIDlet {

	public static Display m_Display;
	private LoadingScreen loadingScreen;
	public static Splash m_Splash; 
            

	public void startApp() {
		// A resume after pauseApp keeps the screens as they were.
		if (loadingScreen != null)
			return;
		try {			
			m_Display = Display.getDisplay(this); 
			loadingScreen = new LoadingScreen();
			m_Display.setCurrent(loadingScreen);
			ImageLoader.loadImages();
			m_Splash = new Splash(this);   
                        // Set only after m_Splash is assigned, because the loader thread reads
                        // m_Splash as soon as it sees this flag.
                        this.loadingScreen.loaded = true;
		} catch (IOException e) {
			System.out.println("Hata: " + e);
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
	 
	public void Cikis(){
		destroyApp(false);
		notifyDestroyed();
	}
	
}
