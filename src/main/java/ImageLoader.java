/*
 * Loads the game's images from the /res folder into a shared static array, using slots 0 to 12 of
 * its 20.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
   public static Image[] images = new Image[20];
   public static void loadImages()
   {
       try
       {
    	   // The first image that fails to load stops the remaining loads and is logged.
    	   for(int i = 0; i < 10; i++)
    		   images[i] = Image.createImage("/res/" + String.valueOf(i) + ".png");
    	   images[10] = Image.createImage("/res/splash.png");
    	   images[11] = Image.createImage("/res/logo.png");
    	   images[12] = Image.createImage("/res/narrow.png");
       }
       catch(IOException e)
       {
           System.out.println("(ResimYukle): " + e);
       }
   }
}
