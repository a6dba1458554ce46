/*
 * Holds a 16x5 table of per-stage records and mirrors it to an app-private text file, one value
 * per line ending in a slash, with a blank line after each row. SaveData stores one row at index
 * cnt, rewrites the whole file, then reads it back into text. LoadData parses the file back into
 * the table. text holds every line run together without line breaks.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SaveData {
	
	static final int SAVE_DATA_MAX = 16;
	private static final String FILE_NAME = "savedata.txt";
	private StringBuilder strBuilder;
	public String text = "0";
	/**
	 * Row written by SaveData; it must be set to 0..15 first, or the array store throws.
	 */
	int cnt = 0;
	int saveData[][];
	
	public SaveData(){
		saveData = new int[SAVE_DATA_MAX][5];
	}
	
    void SaveData(Context _context, int _normal, int _spring, int _iron,
			int _score, int _star) {
		FileOutputStream file;
		BufferedWriter bw;
		BufferedReader br;
		String str = new String();
		saveData[cnt][0] = _normal;
		saveData[cnt][1] = _spring;
		saveData[cnt][2] = _iron;
		saveData[cnt][3] = _score;
		saveData[cnt][4] = _star;

		try {
			file = _context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			bw = new BufferedWriter(new OutputStreamWriter(file));

			// The file always has 16 rows of 5 value lines plus one blank line, 96 lines in all; a
			// row 3,1,0,1200,2 becomes "3/", "1/", "0/", "1200/", "2/", "".
			for (int i = 0; i < SAVE_DATA_MAX; i++) {
				for (int j = 0; j < 5; j++) {
					str = String.valueOf(saveData[i][j]);
					bw.write(str);
					bw.write("/");
					bw.newLine();
					bw.flush();
				}
				bw.newLine();
			}

			bw.close();
		} catch (IOException e) {
			Log.d("FileTest2", "Write Error");
		}
		try {
			FileInputStream inFile = _context.openFileInput(FILE_NAME);
			br = new BufferedReader(new InputStreamReader(inFile));
			strBuilder = new StringBuilder();

			// readLine strips line endings, so text reads like "3/1/0/1200/2/..." with blank lines
			// adding nothing.
			while ((str = br.readLine()) != null) {
				strBuilder.append(str);
			}

			br.close();
			text = strBuilder.toString();

		} catch (IOException e) {
			Log.d("FileTest2", "Read Error");
			text = "\ufffd\u01c2\u074d\ufffd\ufffd\u074e\ufffd\ufffds";
		}

	}

	void LoadData(Context _context) {
		FileInputStream file;
		BufferedReader br;
		String str;
		
		try {
			file = _context.openFileInput(FILE_NAME);
			br = new BufferedReader(new InputStreamReader(file));
			strBuilder = new StringBuilder();
			int num = 0;
			int j = 0;
			// Lines ending in a slash fill the next column; a blank line moves to the next row and
			// resets the column. If there is no file, the table stays all zero and text takes the
			// fixed fallback string.
			while ((str = br.readLine()) != null) {
				strBuilder.append(str);
				
				if(str.endsWith("/")){
					saveData[num][j] = Integer.parseInt(str.replace("/", ""));
					j++;
				} else if(str.isEmpty()){
					num++;
					j = 0;
				}
			}

			br.close();
			text = strBuilder.toString();

		} catch (IOException e) {
			Log.d("FileTest2", "Read Error");
			text = "\ufffd\u01c2\u074d\ufffd\ufffd\u074e\ufffd\ufffds";
		}
	}
}
