/*
 * Persists single values under string keys with the MIDP record store, using one store per key
 * that holds one record with id 1. Integers are written with writeInt and strings with writeUTF,
 * then read back with the matching calls, so a key must be loaded with the same type it was saved
 * with. Every failure is swallowed: a load then returns 0 or an empty string, and a failed save
 * changes nothing. split breaks text on a separator and cleans each piece.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage
{

	public static int loadInt(String kaydin_adi)
    {
        int kayit = 0;
        RecordStore kayit_magazasi = null;
        ByteArrayInputStream bayt_dizisi_girisi = null;
        DataInputStream veri_girisi = null;
        try
        {	
    		// Opening with false does not create the store, so a key that was never saved lands in
    		// the catch and yields 0.
    		kayit_magazasi = RecordStore.openRecordStore(kaydin_adi, false);
    		byte[] veri = kayit_magazasi.getRecord(1);
    		bayt_dizisi_girisi = new ByteArrayInputStream(veri);
    		veri_girisi = new DataInputStream(bayt_dizisi_girisi);
    		kayit = veri_girisi.readInt();
        }
        catch(IOException exception) 
        {
        }
        catch(RecordStoreException exception) 
        {
        }
        finally
        {
            // Each close has its own try, so a failure closing one stream still lets the store be
            // closed.
            try
            {
          	 	if(veri_girisi != null)
          	 		veri_girisi.close();
            }
            catch(IOException x){}
            try
            {
            	if(bayt_dizisi_girisi != null)
            		bayt_dizisi_girisi.close();
            }	
            catch(IOException x){}
            try
            {
            	if(kayit_magazasi != null)
            		kayit_magazasi.closeRecordStore();
            }
            catch(RecordStoreException x){}
        }
        return kayit;
    }
    
	public static void saveInt(String kaydin_adi, int kayit)
    {
    	RecordStore kayit_magazasi = null;
    	ByteArrayOutputStream bayt_dizisi_cikisi = null;
    	DataOutputStream veri_cikisi = null;
    	try
    	{
    		// Opening with true creates the store on the first save.
    		kayit_magazasi = RecordStore.openRecordStore(kaydin_adi, true);
    		bayt_dizisi_cikisi = new ByteArrayOutputStream();
    		veri_cikisi = new DataOutputStream(bayt_dizisi_cikisi);
    		veri_cikisi.writeInt(kayit);
    		byte[] bayt_dizi_veri = bayt_dizisi_cikisi.toByteArray();
    		// A new store is empty, so the first save adds the record and it gets id 1; later
    		// saves overwrite that same record.
    		if(kayit_magazasi.getNumRecords() == 0)
    			kayit_magazasi.addRecord(bayt_dizi_veri, 0, bayt_dizi_veri.length);
    		else
    			kayit_magazasi.setRecord(1, bayt_dizi_veri, 0, bayt_dizi_veri.length);
        }
        catch(IOException exception) 
        {
        }
        catch(RecordStoreException exception) 
        {
        }
        finally
        {
            try
            {
          	 	if(veri_cikisi != null)
          	 		veri_cikisi.close();
            }
            catch(IOException x){}
            try
            {
            	if(bayt_dizisi_cikisi != null)
            		bayt_dizisi_cikisi.close();
            }	
            catch(IOException x){}
            try
            {
            	if(kayit_magazasi != null)
            		kayit_magazasi.closeRecordStore();
            }
            catch(RecordStoreException x){}
        }
      }	
      
	public static String loadString(String kaydin_adi)
	{
		String kayit = "";
		RecordStore kayit_magazasi = null;
		ByteArrayInputStream bayt_dizisi_girisi = null;
		DataInputStream veri_girisi = null;
		byte[] veri;
		try
		{
			// As in loadInt, an unknown key or a failed read leaves the empty string.
			kayit_magazasi = RecordStore.openRecordStore(kaydin_adi, false);
			veri = kayit_magazasi.getRecord(1);
			bayt_dizisi_girisi = new ByteArrayInputStream(veri);
			veri_girisi = new DataInputStream(bayt_dizisi_girisi);
			kayit = veri_girisi.readUTF();
		}
		catch(IOException exception) 
		{
		}
		catch(RecordStoreException exception) 
		{
		}
		finally
		{
			try
            {
          	 	if(veri_girisi != null)
          	 		veri_girisi.close();
            }
            catch(IOException x){}
            try
            {
            	if(bayt_dizisi_girisi != null)
            		bayt_dizisi_girisi.close();
            }	
            catch(IOException x){}
            try
            {
            	if(kayit_magazasi != null)
            		kayit_magazasi.closeRecordStore();
            }
            catch(RecordStoreException x){}
        }
		return kayit;
	}
	
	public static void saveString(String kaydin_adi, String kayit)
	{
		RecordStore kayit_magazasi = null;
		ByteArrayOutputStream bayt_dizisi_cikisi = null;
	    DataOutputStream veri_cikisi = null;
	    try
	    {
	       	kayit_magazasi = RecordStore.openRecordStore(kaydin_adi, true);
	        bayt_dizisi_cikisi = new ByteArrayOutputStream();
	    	veri_cikisi = new DataOutputStream(bayt_dizisi_cikisi);
	        veri_cikisi.writeUTF(kayit);
	    	byte[] bayt_dizi_veri = bayt_dizisi_cikisi.toByteArray();
	    	if(kayit_magazasi.getNumRecords() == 0)
	    		kayit_magazasi.addRecord(bayt_dizi_veri, 0, bayt_dizi_veri.length);
	    	else
	    		kayit_magazasi.setRecord(1, bayt_dizi_veri, 0, bayt_dizi_veri.length);	
	    }
	    catch(IOException exception) 
	    {
	    }
	    catch(RecordStoreException exception) 
	    {
	    }
	    finally
	    {
	    	try
	        {
	       		if(veri_cikisi != null)
	       			veri_cikisi.close();
	        }
	        catch(IOException x){}
	        try
	        {
	        	if(bayt_dizisi_cikisi != null)
	        		bayt_dizisi_cikisi.close();
	        }	
	        catch(IOException x){}
	        try
	        {
	        	if(kayit_magazasi != null)
	        		kayit_magazasi.closeRecordStore();
	        }
	        catch(RecordStoreException x){}
	    }
	}
      
	private static String duzenle(String str)
	{
		// Replaces four control-range characters with plain single and double quotes, and replaces
		// carriage returns with spaces.
		str = str.replace('\u0091', '\'');
		str = str.replace('\u0092', '\'');
		str = str.replace('\u0093', '"');
		str = str.replace('\u0094', '"');
	
		str = str.replace('\r', ' ');
		return str;
	 }
      
      
	public static String[] split(String yaz, String ayrac)
	{
		int sayac = 0, i=0;
		String burada = "";
		int uzun = yaz.length();
		// Pieces fill a fixed buffer of 10000 slots from index 0 with no gaps, so the later count
		// and copy depend on the non-null entries coming first.
		String[] kelimeler = new String[10000];
		while (i<uzun)
		{ 
			// When no separator is left, the remainder is the last piece, so "a,b" split on ","
			// gives "a" and then "b".
			if (yaz.indexOf(ayrac) == -1) 
			{
				kelimeler[sayac] = yaz;
				break;
			}
			burada = yaz.substring(0, yaz.indexOf(ayrac));
			// The text resumes one character past where the separator starts. i is reset and never
			// grows, so the loop runs while any text remains. A trailing separator therefore adds
			// no empty last piece: "a,b," gives "a" and "b". Empty input gives an empty array.
			yaz = yaz.substring(yaz.indexOf(ayrac) + 1, yaz.length());
			i=0;
			uzun = yaz.length();
	       	// Adjacent separators give an empty piece, so "a,,b" gives "a", "" and "b".
	       	if(burada.equals(""))
	       		kelimeler[sayac] = "";
			else
				kelimeler[sayac] = burada;
	       	sayac++;
		}
		int sonuc=0;
		for(int x=0; x<kelimeler.length; x++)
		{
            if(kelimeler[x]!=null)
            	sonuc++;
		}
		String[] sonuc_dizisi=new String[sonuc];
		for(int x=0; x<kelimeler.length; x++)
           	if(kelimeler[x]!=null)
            	sonuc_dizisi[x]=duzenle(kelimeler[x]);
		return sonuc_dizisi;
	}
}
