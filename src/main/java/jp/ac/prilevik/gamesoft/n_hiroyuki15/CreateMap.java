/*
 * Loads tile data from CSV assets into two integer tables. bData receives the block definition
 * file, one row per line. dNum receives the layout of one stage, chosen by a zero-based stage
 * index. LoadMapData must run before either table is read: it reads the block file first, then the
 * stage file, and passes each line through parseInts to turn it into an int row. Any failure stops
 * the load and leaves the tables holding whatever rows were filled before it.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CreateMap {
	//マップデータの大きさの設定
	static final int MAP_DATA_LINE_MAX = 5;
	static final int MAP_DATA_ROW_MAX = 8;
	/**
	 * bData takes at most 48 lines of the block file; a longer file pushes the row index past the
	 * array and ends the load in the catch block.
	 */
	static final int BLOCK_DATA_LINE = 48;
	static final int BLOCK_DATA_ROW = 3;
	//マップデータの読み込みの設定
	private String text;
	//読み込んだデータを格納する2次元配列
	int[][] bData = new int[BLOCK_DATA_LINE][BLOCK_DATA_ROW];
	/**
	 * dNum takes at most 5 stage lines; a longer stage file ends the load the same way.
	 */
	int[][] dNum = new int [MAP_DATA_LINE_MAX][MAP_DATA_ROW_MAX];
	public CreateMap() {
	}
	/**
	 * Converts each field with Integer.parseInt, so "3,0,12" gives {3, 0, 12}; a blank or
	 * non-numeric field, including one with surrounding spaces, throws NumberFormatException.
	 */
	public static int[] parseInts(String[] s) {
		int[] x = new int[s.length];
		for(int i = 0; i < s.length; i++) {
			x[i] = Integer.parseInt(s[i]);
		}
		return x;
	}
	/**
	 * _sNumFlg is zero-based: flag n opens stage(n+1).csv, so 0 loads stage1 and 47 loads stage48.
	 */
	public void LoadMapData(AssetManager _am,int _sNumFlg) {
		try {
			// ブロックのデータを読み込む
			InputStream in = _am.open("Data/blockdata.csv");
	        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	        String line = br.readLine();
	        int cnt = 0;
	        while (line != null) {
	        	// The whole row array is replaced, so a row's width is whatever the CSV line
	        	// holds, not BLOCK_DATA_ROW or MAP_DATA_ROW_MAX.
	        	bData[cnt] = parseInts(line.split(","));
	        	line = br.readLine();
	        	cnt ++;
	        }
	        // Closing the reader also closes the block asset stream, so in has to be reopened by
	        // the switch before the second read.
	        br.close();
	        // Only values 0 through 47 match a case; any other value leaves in on the stream
	        // closed above, so the read below throws and lands in the catch.
	        switch(_sNumFlg){
	        case 0:
	        	in = _am.open("Data/stage1.csv");
	        	break;
	        case 1:
	        	in = _am.open("Data/stage2.csv");
	        	break;
	        case 2:
	        	in = _am.open("Data/stage3.csv");
	        	break;
	        case 3:
	        	in = _am.open("Data/stage4.csv");
	        	break;
	        case 4:
	        	in = _am.open("Data/stage5.csv");
	        	break;
	        case 5:
	        	in = _am.open("Data/stage6.csv");
	        	break;
	        case 6:
	        	in = _am.open("Data/stage7.csv");
	        	break;
	        case 7:
	        	in = _am.open("Data/stage8.csv");
	        	break;
	        case 8:
	        	in = _am.open("Data/stage9.csv");
	        	break;
	        case 9:
	        	in = _am.open("Data/stage10.csv");
	        	break;
	        case 10:
	        	in = _am.open("Data/stage11.csv");
	        	break;
	        case 11:
	        	in = _am.open("Data/stage12.csv");
	        	break;
	        case 12:
	        	in = _am.open("Data/stage13.csv");
	        	break;
	        case 13:
	        	in = _am.open("Data/stage14.csv");
	        	break;
	        case 14:
	        	in = _am.open("Data/stage15.csv");
	        	break;
	        case 15:
	        	in = _am.open("Data/stage16.csv");
	        	break;
	        case 16:
	        	in = _am.open("Data/stage17.csv");
	        	break;
	        case 17:
	        	in = _am.open("Data/stage18.csv");
	        	break;
	        case 18:
	        	in = _am.open("Data/stage19.csv");
	        	break;
	        case 19:
	        	in = _am.open("Data/stage20.csv");
	        	break;
	        case 20:
	        	in = _am.open("Data/stage21.csv");
	        	break;
	        case 21:
	        	in = _am.open("Data/stage22.csv");
	        	break;
	        case 22:
	        	in = _am.open("Data/stage23.csv");
	        	break;
	        case 23:
	        	in = _am.open("Data/stage24.csv");
	        	break;
	        case 24:
	        	in = _am.open("Data/stage25.csv");
	        	break;
	        case 25:
	        	in = _am.open("Data/stage26.csv");
	        	break;
	        case 26:
	        	in = _am.open("Data/stage27.csv");
	        	break;
	        case 27:
	        	in = _am.open("Data/stage28.csv");
	        	break;
	        case 28:
	        	in = _am.open("Data/stage29.csv");
	        	break;
	        case 29:
	        	in = _am.open("Data/stage30.csv");
	        	break;
	        case 30:
	        	in = _am.open("Data/stage31.csv");
	        	break;
	        case 31:
	        	in = _am.open("Data/stage32.csv");
	        	break;
	        case 32:
	        	in = _am.open("Data/stage33.csv");
	        	break;
	        case 33:
	        	in = _am.open("Data/stage34.csv");
	        	break;
	        case 34:
	        	in = _am.open("Data/stage35.csv");
	        	break;
	        case 35:
	        	in = _am.open("Data/stage36.csv");
	        	break;
	        case 36:
	        	in = _am.open("Data/stage37.csv");
	        	break;
	        case 37:
	        	in = _am.open("Data/stage38.csv");
	        	break;
	        case 38:
	        	in = _am.open("Data/stage39.csv");
	        	break;
	        case 39:
	        	in = _am.open("Data/stage40.csv");
	        	break;
	        case 40:
	        	in = _am.open("Data/stage41.csv");
	        	break;
	        case 41:
	        	in = _am.open("Data/stage42.csv");
	        	break;
	        case 42:
	        	in = _am.open("Data/stage43.csv");
	        	break;
	        case 43:
	        	in = _am.open("Data/stage44.csv");
	        	break;
	        case 44:
	        	in = _am.open("Data/stage45.csv");
	        	break;
	        case 45:
	        	in = _am.open("Data/stage46.csv");
	        	break;
	        case 46:
	        	in = _am.open("Data/stage47.csv");
	        	break;
	        case 47:
	        	in = _am.open("Data/stage48.csv");
	        	break;
	        }
	        br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	        line = br.readLine();
	        // cnt restarts at zero so the stage rows fill dNum from its first row.
	        cnt = 0;
	        while (line != null) {
	        	dNum[cnt] = parseInts(line.split(","));
	        	line = br.readLine();
	        	cnt ++;
	        }
	        br.close();
		} catch(Exception e) {
			// Any exception, whether a missing asset, a bad number or too many lines, ends both
			// reads here; rows already stored stay in the tables, and this text value is the only
			// record.
			text = "読み込みエラー";
		}
		
	}
}
