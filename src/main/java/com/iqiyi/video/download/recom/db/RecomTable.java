/*
 * Defines the recom table schema: an integer primary key, a required text column, an integer
 * column and a long column.
 */
package com.iqiyi.video.download.recom.db;

public class RecomTable {
	
	protected final static String[] columns = {
				"",
				"",	
				"",
				""
		
	};
	
	protected final static String createTableSql = "create table "
			+ "recom" + "(" 
			+ columns[0]		+ " integer primary key ," 
			+ columns[1] 	+ " text not null," 
			+ columns[2]		+ " integer,"
			+ columns[3]		+ " long"
			+ ");";
}
