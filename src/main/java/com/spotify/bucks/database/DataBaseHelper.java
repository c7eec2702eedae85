/*
 * Manages a prebuilt SQLite database that ships in the app's assets. On construction it checks the
 * app's databases folder for a copy, copies the asset file there when none is found, and then
 * keeps a writable handle in a static field. Instance methods read every row of gn_english and
 * update the Status row whose ID is 1. The static GetDateDB reads that row's date back through the
 * shared handle.
 */
package com.spotify.bucks.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.spotify.bucks.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DataBaseHelper extends SQLiteOpenHelper{ 
	
	private static final int DATABASE_VERSION = 1;
	/**
	 * Serves both as the file name on disk and as the asset name CopyDatabase opens, so the asset
	 * must carry this exact name.
	 */
	private static String DATABASE_NAME = "gmmessages_V1";
	
	public static final String DATABASE_SHAYRI_ENG_DB = "gmmessages_V1";
	private static String DATABASE_PATH = null;
	
	public final Context context;
	public static final String TABLE_STATUS ="Status";
	public static String ID = "ID";
	public static String CURRENT_DATE = "CurrentDate";

	public static SQLiteDatabase db;
	
	public DataBaseHelper(Context context) 
	{
		// Every construction replaces the shared static db used by GetDateDB, and sets
		// DATABASE_PATH, which CheckDatabase and CopyDatabase need, so construct before calling
		// either. It copies the bundled database first when none is there yet.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context; 
		// Parent folder of the path Android assigns to this database, with a trailing slash so the
		// file name can be appended directly.
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent()+"/";
		try {
			CreateDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db = getWritableDatabase();
	}	
		

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// A version rise throws away the stored file and copies the asset again, so any data
		// written locally, such as the Status date, is lost; copy failures are ignored silently.
		if(oldVersion < newVersion) 
	    {
			File fi = new File(DATABASE_PATH+DATABASE_NAME);
			if(fi.exists())
			{
				fi.delete();
			}
			try 
			{
				CopyDatabase();
			}
			catch(Exception e){}
        }
		
	}
	
	public void CreateDatabase() throws IOException
    {
        boolean dbExist = CheckDatabase();
        if (dbExist == false)
        {
           // Opening once creates the databases folder and file, so the FileOutputStream in
           // CopyDatabase has a path to write to; it is closed again before the copy replaces it.
           getReadableDatabase();
           close();
           try
           {
                CopyDatabase();
           }
           catch(Exception e)
           {
                e.printStackTrace();
           }
        }
    }
 
    public boolean CheckDatabase()
    {
    	SQLiteDatabase checkData = null;
        boolean check = false;
        try
        {
        	// Opening read-write throws when the file is absent or is not a readable database,
        	// which leaves checkData null; the handle only serves this test and is closed at once.
        	checkData = SQLiteDatabase.openDatabase(DATABASE_PATH+DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (Exception e)
        {

        }
        if (checkData != null)
        {
        	checkData.close();
        }
        check = (checkData != null) ? true : false;
        return check;
    }

	// Copies the bundled database from the assets into the app's databases folder
	public void CopyDatabase() throws IOException 
	{
		String CopyFileName = DATABASE_PATH+DATABASE_NAME;
		InputStream fin = context.getAssets().open(DATABASE_NAME);
		OutputStream fout = new FileOutputStream(CopyFileName);
		byte[] Buffer = new byte[1048];
		int length;
		// read returns -1 at end of stream, which ends the loop, and each write passes only the
		// bytes filled on that pass, so the last partial chunk adds no padding.
		while((length = fin.read(Buffer))>0)
		{
			fout.write(Buffer,0, length);
		}
		fout.flush();
		fout.close();
		fin.close();
	}
	public ArrayList<HashMap<String, String>> getListList()
	{
		// Returns an empty list when the table has no rows, and null when any step throws, such as
		// a missing table or column.
		ArrayList<HashMap<String, String>> list = null;
		try {
			
			list = new ArrayList<HashMap<String, String>>();

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c =  db.rawQuery("SELECT * FROM gn_english",null);    

			if (c != null  && c.moveToFirst()) 
			{     
				do 
				{
					HashMap<String, String> hashMapRow = new HashMap<String, String>();

					// Each row map holds only the Constants.jokes column, under the key TabAdapter reads.
					hashMapRow.put(Constants.name, String.valueOf(c.getString(c.getColumnIndex(Constants.jokes))));
					list.add(hashMapRow);
					

				} while (c.moveToNext());
				c.close();
			}
			else
			{
				c.close();
			}
		}
		catch (Exception e) {
			Log.d("ERROR", "" + e.toString());
			list = null;
		}
		return list;
	}
	
	public Boolean SetTodayDate(String CurrentDate)
	{
		SQLiteDatabase db = getReadableDatabase();
		// rawQuery only prepares the UPDATE, and the statement runs when the cursor is stepped,
		// which is why moveToFirst follows; true is returned whether or not a row matched.
		Cursor cursor = db.rawQuery("Update Status set "+CURRENT_DATE+" = ? WHERE "+ID+" = 1", new String[]{CurrentDate.toString()});
		cursor.moveToFirst();
		cursor.close();
		
		return true;
	}
	
	public static Date GetDateDB()
	{
		Date DB_Date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
		// Uses the static handle, so a DataBaseHelper must have been constructed first.
		Cursor cursor = db.rawQuery("select * from Status where "+ID+" = 1", null);
		String get_date;
		// Yields null when no row has ID 1 or when the stored text does not follow the
		// day/month/four-digit-year pattern above.
		if(cursor.moveToFirst())
		{
			get_date = cursor.getString(cursor.getColumnIndex(CURRENT_DATE));
			try {
				DB_Date = sdf.parse(get_date);
			} catch (ParseException e) {
				e.printStackTrace();
				DB_Date = null;
			}
		}else{DB_Date = null;}
		cursor.close();
		
		return DB_Date;
	}

}
