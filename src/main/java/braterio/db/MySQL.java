package braterio.db;

import braterio.ExceptionHandler;
import braterio.Text;
import braterio.io.IORouter;
import braterio.io.StreamGobbler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

/**
 * MySQL database handling and auxiliary methods
 */

public final class MySQL {
	/**
	 * database connection
	 */
	public static Connection con = null;
	
	private static boolean own = false;								// if true then own mysqld is runned
	private static final String err_running = "Connection established already."; // error/exception message
	private static String db_passw = null;							// database password
	private static String db_user;									// database user
	private static String db_name;									// database name
	private static Process mysqld = null;							// MySQL daemon process
	
	/**
	 * Check if MySQL daemon is fully running
	 *
	 *@return            true if MySQL daemon is running
	 */
	private static boolean isRunning() throws IOException, InterruptedException {
		// run MySQL client and ping the server
		Process mysqladmin_proc = Runtime.getRuntime().exec("mysql/bin/mysqladmin --no-defaults ping");
		
		// obtain MySQL client outputs
		new StreamGobbler(mysqladmin_proc.getErrorStream()).start();
		// Both output streams are drained on their own threads so the child cannot block on a full
		// pipe before waitFor returns.
		new StreamGobbler(mysqladmin_proc.getInputStream()).start();
		
		// wait for end of MySQL client and verify result of ping
		return mysqladmin_proc.waitFor() == 0;
	}
	
	/**
	 * Run MySQL daemon
	 */
	private static void run() throws IOException {
		// mysqld is started without waiting for it to be ready. initConnection's retry loop covers
		// the startup delay.
		mysqld = Runtime.getRuntime().exec("mysql/bin/mysqld --no-defaults --max_connections=5");
	}
	
	/**
	 * Shutdown MySQL daemon
	 */
	private static void shutdown() throws IOException, InterruptedException {
		// run MySQL client and shutdown the server
		Process mysqladmin_proc = Runtime.getRuntime().exec("mysql/bin/mysqladmin --no-defaults -u root -p"+db_passw+" shutdown");
		
		// obtain MySQL client outputs
		new StreamGobbler(mysqladmin_proc.getErrorStream()).start();
		new StreamGobbler(mysqladmin_proc.getInputStream()).start();
		
		// wait for end of MySQL server
		mysqladmin_proc.waitFor(); mysqld.waitFor();
	}
	
	/**
	 * Run MySQL client
	 */
	private static Process runMySQLclient() throws IOException {
		return Runtime.getRuntime().exec("mysql/bin/mysql --no-defaults -u"+db_user+" -p"+db_passw+" -s --default-character-set=utf8");
	}
	
	/**
	 * Run MySQL dump
	 * 
	 * @param tablename  table to dump
	 */
	private static Process runMySQLdump(String tablename) throws IOException {
		return Runtime.getRuntime().exec("mysql/bin/mysqldump --no-defaults -u"+db_user+" -p"+db_passw+" --compact " + db_name + ' ' + tablename);
	}
	
	/**
	 * Initialize MySQL database = run MySQL daemon and connect to it
	 */
	public static void init() throws Exception {
		// Marks that close() must also shut down the daemon this process starts.
		own = true;
		
		// Only one connection per process is kept in con.
		if (MySQL.con != null) throw new SQLException(err_running);				// MySQL connection set already exception
		
		// A server already answering on this machine would clash with the one about to be started,
		// so the program exits instead.
		if (MySQL.isRunning()) {											// MySQL database is running on this computer already message window
			JOptionPane.showMessageDialog(null, Text.text[86][braterio.Settings.LANG],Text.text[13][braterio.Settings.LANG],JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		
		MySQL.run();														// run MySQL database
		MySQL.initConnection("test","dog_show_manager","root","DB_PASSWORD_PLACEHOLDER");	// open connection to database
	}
	
	/**
	 * Initialize MySQL database = connect to it
	 */
	public static void init(String db_name, String db_user, String db_passw) throws SQLException {
		own = false;
		
		if (MySQL.con != null) throw new SQLException(err_running);		// MySQL connection set already

		try {
			// Creates the database and tables on the given server if they are missing, the same as
			// in the own-daemon case.
			MySQL.initConnection("test",db_name,db_user,db_passw);							// connect to MySQL database
		} catch (Exception e) {																// display error message
			JOptionPane.showMessageDialog(null,Text.text[87][braterio.Settings.LANG]+": \""+db_name+"\"\n"
				+Text.text[88][braterio.Settings.LANG]+": \""+db_user+"\"\n"+Text.text[89][braterio.Settings.LANG],
				Text.text[13][braterio.Settings.LANG], JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handle(e);
		}
	}
	
	/**
	 * Close MySQL database
	 */
	public static void close(boolean do_exit) {
		// close connection to database
		try {
			// If con was never set, the NullPointerException is caught and printed, and shutdown
			// and exit still run.
			MySQL.con.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// shutdown MySQL database
		if (own) try {
			// Only the daemon this process started is shut down. An external server is left
			// running.
			MySQL.shutdown();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// exit
		if (do_exit) System.exit(0);
	}
	
	/**
	 * Get free ID in table for specified column
	 * 
	 * @param  table  table name
	 * @param  col    column name
	 * @return        free ID in table
	 */
	public static int getFreeId(String table, String col) throws SQLException {
		Statement st = MySQL.con.createStatement();														// create SQL statement
		ResultSet q = st.executeQuery("SELECT "+col+" FROM "+table+" ORDER BY "+col);					// execute SQL query
		int s;
		// Walks the ids in ascending order and stops at the first gap, so the result is the
		// smallest unused id from 0 up. For ids 0,1,3 the loop passes 0 and 1 and stops at 3 with
		// s=2. An empty table returns 0, and a gap-free run 0..n-1 returns n.
		for (s=0;(q.next())&&(s>=q.getInt(1));s++);														// while (next ID in sequence)
				
		// close SQL query statement
		q.close();
		st.close();
		
		return s;																						// return free value
	}
	
	/**
	 * Check if specified SQL table exists
	 *
	 * @param  table      table name to be checked
	 *
	 * @return true if table exists
	 */
	private static boolean tableExists(String table) throws SQLException {
		Statement st = MySQL.con.createStatement();
		// The name is used as a LIKE pattern, so an underscore in it matches any single character
		// as well as itself.
		ResultSet rs = st.executeQuery("SHOW TABLES LIKE '"+table+'\'');
		boolean result = rs.next();
		rs.close();
		st.close();
		return result;
	}
	
	/**
	 * Connect to MySQL database
	 *
	 * @param db_server   database used for the initial connection
	 * @param db_name     database name
	 * @param db_user     user name
	 * @param db_passw    password
	 */
	private static void initConnection(String db_server, String db_name, String db_user, String db_passw)
													throws Exception {
													
		Statement st;
		
		// create JDBC driver to MySQL
		Class.forName("com.mysql.jdbc.Driver").newInstance();
		
		// try connecting to MySQL 20 times, to the own daemon 300 times (30 s) while it starts
		for(int i=own?299:19;;i--) {
			// connect to MySQL server
			try {
				// Connects to a database other than the target first, because the target may not
				// exist yet and is created below.
				con = DriverManager.getConnection("jdbc:mysql://localhost/"+db_server+"?user="+db_user+"&password="+db_passw);
			} catch(SQLException e) {
				if (i==0) throw e;
			}
			
			
			// connect OK
			if (con != null) {
				st = con.createStatement();
				
				// check if MySQL has InnoDB support
				ResultSet q = st.executeQuery("SHOW VARIABLES LIKE 'have_innodb'");
				// All tables are created with ENGINE=INNODB and rely on foreign keys, so the
				// program exits rather than run on a server without InnoDB. Servers since MySQL
				// 5.6 / MariaDB 10 have InnoDB built in and return no row.
				if (q.next() && q.getString(2).compareToIgnoreCase("YES") != 0) {
					// message and exit
					q.close(); st.close(); con.close();
					JOptionPane.showMessageDialog(null, Text.text[90][braterio.Settings.LANG],Text.text[13][braterio.Settings.LANG],JOptionPane.ERROR_MESSAGE);
					System.exit(1);
				} else q.close();
				
				
				// Kept for later use by shutdown, mysqldump, the mysql client and the backup
				// header.
				MySQL.db_name = db_name; MySQL.db_user = db_user; MySQL.db_passw = db_passw;

				// create database
				st.execute("CREATE DATABASE IF NOT EXISTS "+db_name+" DEFAULT CHARACTER SET utf8 DEFAULT COLLATE utf8_czech_ci");
				st.close();
				// Reopens the connection with the target database as default and UTF-8 encoding,
				// so the Czech seed text and user data keep their characters.
				con.close();
				
				// define default database
				con = DriverManager.getConnection("jdbc:mysql://localhost/"+db_name+"?useUnicode=true"
					+ "&characterEncoding=UTF-8&user="+db_user+"&password="+db_passw);
					
				st = con.createStatement();
				
				
				// create standard tables if they dont exist
				
				if (!tableExists("breed")) {
					st.execute("CREATE TABLE breed ("
						+"id_breed SMALLINT UNSIGNED NOT NULL,"
						+"breed VARCHAR(50) NOT NULL,"
						+"breed_orig VARCHAR(50) DEFAULT NULL,"
						+"num_fci SMALLINT DEFAULT NULL,"
						+"group_fci TINYINT NOT NULL,"
						+"PRIMARY KEY (id_breed),UNIQUE KEY (breed),KEY (group_fci)"
						+") ENGINE=INNODB");
					st.executeUpdate("INSERT INTO breed VALUES "+Breeds.breeds());
				}

				if (!tableExists("class")) {
					st.execute("CREATE TABLE class ("
						+"id_class SMALLINT UNSIGNED NOT NULL,"
						+"class VARCHAR(40) NOT NULL,"
						+"PRIMARY KEY (id_class),UNIQUE KEY (class)"
						+") ENGINE=INNODB");
					st.executeUpdate("INSERT INTO class VALUES "
						+"(0,'Třída štěňat'),(1,'Třída dorostu'),(2,'Třída mladých'),(3,'Mezitřída'),"
						+"(4,'Třída dospívajících'),(5,'Třída otevřená'),(6,'Třída pracovní'),"
						+"(7,'Třída vítězů'),(8,'Třída šampiónů'),(9,'Třída veteránů'),(10,'Třída čestná')");
				}
				
				if (!tableExists("country")) {
					st.execute("CREATE TABLE country ("
						+"id_country SMALLINT UNSIGNED NOT NULL,"
						+"country VARCHAR(30) NOT NULL,"
						+"country_short VARCHAR(3) DEFAULT NULL,"
						+"PRIMARY KEY (id_country),UNIQUE KEY (country)"
						+") ENGINE=INNODB");
					st.executeUpdate("INSERT INTO country VALUES (0,'Česká Republika','CZ'),"
						+"(1,'Německo','D'),(2,'Polsko','PL'),"
						+"(3,'Rakousko','A'),(4,'Maďarsko','H'),(5,'Slovenská Republika','SK')");
				}
				
				// Tables are created with referenced tables first, because each FOREIGN KEY needs
				// its target table to exist. For example, show_ comes before selected_show, owner,
				// dog and showday, and country comes before judge and owner.
				st.execute("CREATE TABLE IF NOT EXISTS show_ ("
					+ "id_show SMALLINT UNSIGNED NOT NULL,"
					+ "showname VARCHAR(70) NOT NULL,"
					+ "showplace VARCHAR(50) DEFAULT NULL,"
					+ "PRIMARY KEY (id_show)"
					+ ") ENGINE=INNODB");

				// selected_show holds exactly one row. The NULL inserted here means no show is
				// selected, and the SELECT further down reads that one row.
				if (!tableExists("selected_show")) {
					st.execute("CREATE TABLE selected_show ("
						+ "id_show SMALLINT UNSIGNED DEFAULT NULL,"
						+ "FOREIGN KEY (id_show) REFERENCES show_(id_show) ON DELETE SET NULL ON UPDATE RESTRICT"
						+ ") ENGINE=INNODB");
					st.executeUpdate("INSERT INTO selected_show VALUES (NULL)");
				}
				
				st.execute("CREATE TABLE IF NOT EXISTS judge ("
					  +"id_judge SMALLINT UNSIGNED NOT NULL,"
					  +"title1 VARCHAR(30) DEFAULT NULL,"
					  +"firstname VARCHAR(24) DEFAULT NULL,"
					  +"surname VARCHAR(36) NOT NULL,"
					  +"title2 VARCHAR(30) DEFAULT NULL,"
					  +"id_country SMALLINT UNSIGNED DEFAULT NULL,"
					  +"PRIMARY KEY (id_judge),"
					  +"KEY (surname),"
					  +"FOREIGN KEY (id_country) REFERENCES country(id_country) ON DELETE SET NULL ON UPDATE RESTRICT"
					+") ENGINE=INNODB");

				st.execute("CREATE TABLE IF NOT EXISTS owner ("
					  +"id_owner SMALLINT UNSIGNED NOT NULL,"
					  +"title1 VARCHAR(30) DEFAULT NULL,"
					  +"firstname VARCHAR(24) DEFAULT NULL,"
					  +"surname VARCHAR(36) NOT NULL,"
					  +"title2 VARCHAR(30) DEFAULT NULL,"
					  +"street VARCHAR(40) DEFAULT NULL,"
					  +"number VARCHAR(10) DEFAULT NULL,"
					  +"town VARCHAR(40) DEFAULT NULL,"
					  +"postalcode VARCHAR(10) DEFAULT NULL,"
					  +"id_country SMALLINT UNSIGNED DEFAULT NULL,"
					  +"id_show SMALLINT UNSIGNED NOT NULL,"
					  +"PRIMARY KEY (id_owner),"
					  +"KEY (surname),"
					  +"FOREIGN KEY (id_country) REFERENCES country(id_country) ON DELETE SET NULL ON UPDATE RESTRICT,"
					  +"FOREIGN KEY (id_show) REFERENCES show_(id_show) ON DELETE CASCADE ON UPDATE RESTRICT"
					+") ENGINE=INNODB");

				st.execute("CREATE TABLE IF NOT EXISTS dog ("
					  +"id_dog SMALLINT UNSIGNED NOT NULL,"
					  +"id_breed SMALLINT UNSIGNED NOT NULL,"
					  +"sex TINYINT NOT NULL,"
					  +"id_class SMALLINT UNSIGNED NOT NULL,"
					  +"dogname VARCHAR(50) NOT NULL,"
					  +"title VARCHAR(30) DEFAULT NULL,"
					  +"num_reg VARCHAR(50) DEFAULT NULL,"
					  +"born DATE DEFAULT NULL,"
					  +"color VARCHAR(30) DEFAULT NULL,"
					  +"exam VARCHAR(30) DEFAULT NULL,"
					  +"father VARCHAR(50) DEFAULT NULL,"
					  +"mother VARCHAR(50) DEFAULT NULL,"
					  +"breeder VARCHAR(50) DEFAULT NULL,"
					  +"id_owner SMALLINT UNSIGNED NOT NULL,"
					  +"id_show SMALLINT UNSIGNED NOT NULL,"
					  +"result VARCHAR(30) DEFAULT NULL,"
					  +"PRIMARY KEY (id_dog),"
					  +"FOREIGN KEY (id_breed) REFERENCES breed(id_breed) ON DELETE CASCADE ON UPDATE RESTRICT,"
					  +"FOREIGN KEY (id_class) REFERENCES class(id_class) ON DELETE CASCADE ON UPDATE RESTRICT,"
					  +"KEY (sex),"
					  +"KEY (dogname),"
					  +"FOREIGN KEY (id_owner) REFERENCES owner(id_owner) ON DELETE CASCADE ON UPDATE RESTRICT,"
					  +"FOREIGN KEY (id_show) REFERENCES show_(id_show) ON DELETE CASCADE ON UPDATE RESTRICT"
					+") ENGINE=INNODB");

				st.execute("CREATE TABLE IF NOT EXISTS showday ("
					  +"id_showday SMALLINT UNSIGNED NOT NULL,"
					  +"id_show SMALLINT UNSIGNED NOT NULL,"
					  +"showdate DATE NOT NULL,"
					  +"PRIMARY KEY (id_showday),"
					  +"FOREIGN KEY (id_show) REFERENCES show_(id_show) ON DELETE CASCADE ON UPDATE RESTRICT"
					+") ENGINE=INNODB");

				st.execute("CREATE TABLE IF NOT EXISTS groupday ("
					  +"id_showday SMALLINT UNSIGNED NOT NULL,"
					  +"group_fci TINYINT NOT NULL,"
					  +"PRIMARY KEY (id_showday,group_fci),"
					  +"FOREIGN KEY (id_showday) REFERENCES showday(id_showday) ON DELETE CASCADE ON UPDATE RESTRICT"
					+") ENGINE=INNODB");

				st.execute("CREATE TABLE IF NOT EXISTS dognum ("
					  +"id_dog SMALLINT UNSIGNED NOT NULL,"
					  +"num_cat SMALLINT NOT NULL,"
					  +"PRIMARY KEY (id_dog),"
					  +"KEY (num_cat),"
					  +"FOREIGN KEY (id_dog) REFERENCES dog(id_dog) "
					  +"ON DELETE CASCADE ON UPDATE RESTRICT"
					+") ENGINE=INNODB");

				st.execute("CREATE TABLE IF NOT EXISTS ring ("
					  +"id_ring SMALLINT UNSIGNED NOT NULL,"
					  +"id_showday SMALLINT UNSIGNED NOT NULL,"
					  +"id_judge SMALLINT UNSIGNED NOT NULL,"
					  +"ringnumber TINYINT NOT NULL,"
					  +"ringnumber1 VARCHAR(2) DEFAULT NULL,"
					  +"PRIMARY KEY (id_ring),"
					  +"UNIQUE KEY (id_showday,ringnumber,ringnumber1),"
					  +"FOREIGN KEY (id_showday) REFERENCES showday(id_showday) ON DELETE CASCADE ON UPDATE RESTRICT,"
					  +"FOREIGN KEY (id_judge) REFERENCES judge(id_judge) ON DELETE CASCADE ON UPDATE RESTRICT"
					+") ENGINE=INNODB");

				st.execute("CREATE TABLE IF NOT EXISTS showring ("
					  +"id_ring SMALLINT UNSIGNED NOT NULL,"
					  +"num_cat1 SMALLINT NOT NULL,"
					  +"num_cat2 SMALLINT NOT NULL,"
					  +"showtime TIME DEFAULT NULL,"
					  +"PRIMARY KEY (id_ring,num_cat1),"
					  +"FOREIGN KEY (id_ring) REFERENCES ring(id_ring) "
					  +"ON DELETE CASCADE ON UPDATE RESTRICT"
					+") ENGINE=INNODB");
					
				// table holding a single text row
				if (!MySQL.tableExists("in_list_text")) {
					// Holds one row. The empty string is inserted so that later code can update
					// the row without inserting one.
					st.execute("CREATE TABLE in_list_text (txt TEXT) ENGINE=INNODB");
					st.executeUpdate("INSERT INTO in_list_text VALUES ('')");
				}
					
				ResultSet rs = st.executeQuery("SELECT id_show FROM selected_show");
				rs.next(); braterio.Settings.show_selected = rs.getInt("id_show");
				// A NULL id_show becomes -1, because getInt returns 0 for NULL and 0 is a valid
				// show id.
				if (rs.wasNull()) braterio.Settings.show_selected = -1;		// no selected show
				rs.close();

				st.close();
				return;
			}
			Thread.sleep(100);
		}
	}
	
	
	/**
	 * Convert date string from user to SQL format (input e.g. 12.2.2006)
	 */
	public static String dateToSQLFormat(String date) throws java.text.ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(braterio.Settings.USER_DATE_PATTERN);
		// Non-lenient parsing rejects impossible dates like 30.2.2006 with ParseException instead
		// of rolling them over. The input "12.2.2006" gives "2006-02-12".
		sdf.setLenient(false);
		java.util.Date d = sdf.parse(date);
		sdf.applyPattern(braterio.Settings.SQL_DATE_PATTERN);
		return sdf.format(d);
	}
	
	/**
	 * Convert date from user to SQL format (yyyy-MM-dd)
	 */
	public static String dateToSQLFormat(java.util.Date date) {
		return new SimpleDateFormat(braterio.Settings.SQL_DATE_PATTERN).format(date);
	}
	
	/**
	 * Convert date from SQL to user format (d.M.yyyy)
	 */
	public static String dateToUserFormat(java.util.Date date) {
		return new SimpleDateFormat(braterio.Settings.USER_DATE_PATTERN).format(date);
	}
	
	/**
	 * Convert time from user to SQL format (HH:mm)
	 */
	public static String timeToSQLFormat(java.util.Date date) {
		return new SimpleDateFormat(braterio.Settings.SQL_TIME_PATTERN).format(date);
	}
	
	/**
	 * Convert time from SQL to user format (H:mm)
	 */
	public static String timeToUserFormat(java.util.Date date) {
		return new SimpleDateFormat(braterio.Settings.USER_TIME_PATTERN).format(date);
	}
	
	/**
	 * Make a backup of the database to file using MySQLdump
	 *
	 * @return    true if backup was successfully done
	 */
	public static boolean backupDatabase(File file) throws InterruptedException, SQLException {
		GZIPOutputStream o;
		
		// open file
		try {
			o = new GZIPOutputStream(new FileOutputStream(file));
		} catch(IOException e) {
			return false;
		}
		
		try {
			// write SQL create database statement
			o.write("CREATE DATABASE ".getBytes());
			o.write(db_name.getBytes());
			o.write(" DEFAULT CHARACTER SET utf8 DEFAULT COLLATE utf8_czech_ci;\n".getBytes());

			// use db statement
			o.write("USE ".getBytes());
			o.write(db_name.getBytes());
			o.write(";\n".getBytes());
			
			// flush the database
			Statement st = con.createStatement();
			// Flushes tables so mysqldump reads data already written to disk.
			st.execute("FLUSH TABLES");
			st.close();
			
			Process mysqldump_proc;
			// Each table's copy is waited for, so the next table and the close follow its last byte.
			IORouter router;

			// dump all tables to o
			mysqldump_proc = runMySQLdump("breed");										// backup table breed
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			// A nonzero mysqldump exit ends the backup. The catch below then deletes the partial
			// file.
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("class");										// backup table class
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("country");									// backup table country
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("show_");										// backup table show_
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("selected_show");								// backup table selected_show
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("judge");										// backup table judge
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("owner");										// backup table owner
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("dog");										// backup table dog
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("showday");									// backup table showday
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("groupday");									// backup table groupday
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("dognum");										// backup table dognum
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("ring");										// backup table ring
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
			
			mysqldump_proc = runMySQLdump("showring");									// backup table showring
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();

			mysqldump_proc = runMySQLdump("in_list_text");								// backup table in_list_text
			(router = new IORouter(mysqldump_proc.getInputStream(),o)).start();
			new StreamGobbler(mysqldump_proc.getErrorStream()).start();
			router.join();
			if (mysqldump_proc.waitFor() != 0) throw new IOException();
		} catch(IOException | SQLException e) {
			// error
			try {
				o.close();
			} catch(IOException ee) {}
			
			// A failed backup leaves no file behind, so a truncated archive cannot be restored
			// later.
			file.delete();
			return false;
		}
		// close file
		try {
			o.close();
		} catch(IOException e) {}
	
		return true;			// successfully backed up
	}
	
	/**
	 * Restore the database from a backup file
	 */
	public static boolean restoreDatabase(File file) throws InterruptedException, SQLException {
		ByteArrayOutputStream buff = null;
		Statement st = con.createStatement();
		Process mysqlclient_proc;
		FileInputStream in = null;
		
		try {
			in = new FileInputStream(file);
			GZIPInputStream i = new GZIPInputStream(in);
		
			// read the backup file
			buff = new ByteArrayOutputStream(1024);
			// The whole decompressed backup is held in memory before anything is sent to the
			// client.
			byte b[] = new byte[256]; int len;
		
			while (true) {
				len = i.read(b);
				if (len==-1) break;
				buff.write(b,0,len);
			}
			i.close();
		
			// verify the file
			if (!buff.toString().startsWith("CREATE DATABASE ")) { st.close(); return false; }
			
			// exit ends the mysql client session after the last statement so that waitFor below
			// returns.
			buff.write("exit\n".getBytes());
			
			// The backup's CREATE DATABASE has no IF NOT EXISTS, so the old database must be gone
			// before replay. From here on, a failed replay leaves the database missing.
			st.execute("DROP DATABASE "+db_name);
			
			// restore from the backup file
			mysqlclient_proc = runMySQLclient();
			
			new StreamGobbler(mysqlclient_proc.getInputStream()).start();
			new StreamGobbler(mysqlclient_proc.getErrorStream()).start();
			
			buff.writeTo(mysqlclient_proc.getOutputStream());
			buff.close();
		} catch(IOException e) {
			// error
			try {
				if (in != null) in.close();
			} catch(IOException ee) {}
			st.close();
			return false;
		}
		
		// A nonzero client exit means the script failed partway through.
		if (mysqlclient_proc.waitFor() != 0) { st.close(); return false; }
		// con's default database was dropped and recreated by another process, so it is selected
		// again before querying.
		st.execute("USE "+db_name);
					
		// load the selected show
		ResultSet rs = st.executeQuery("SELECT id_show FROM selected_show");
		rs.next(); braterio.Settings.show_selected = rs.getInt("id_show");
		if (rs.wasNull()) braterio.Settings.show_selected = -1;				// no selected show
		rs.close();
		
		st.close();
		return true;
	}
}
