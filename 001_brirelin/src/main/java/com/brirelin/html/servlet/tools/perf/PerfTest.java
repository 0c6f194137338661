/*
 * Runs a load test in which many users send requests to an HTTP servlet at the same time, and
 * gathers the results. main reads a JSON request script and a comma-separated user/password list
 * from the classpath and builds the Swing UI. It then calls init, which creates one UserTasks per
 * user and starts each on its own thread, spaced shiftedStartTime apart. The UI must be built
 * before init, because init and the request counters call _tModel and _ui. Statistics and logout
 * act on every collected user task afterwards.
 */
package com.brirelin.html.servlet.tools.perf;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.httpclient.HttpMethod;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerfTest {
	/**
	 * Searched for in the response text when no JSESSIONID cookie is found; its 11 characters are
	 * skipped to reach the id.
	 */
	public static final String JSESSIONID="jsessionid=";

	
	
	
	/**
	 * One UserTasks per user in creation order, created lazily by getConcurrentUserTasks. It is
	 * also the row list of the table model and the monitor the UI calls notifyAll on after a speed
	 * change.
	 */
	@SuppressWarnings("serial")
	Vector<UserTasks>	concurrentUserTasks=null;
	/**
	 * Shown and edited in the UI speed field; main sets it to 2000 and each valid edit of the
	 * field replaces it.
	 */
	int waitTime=1000;
	int loopWait=1000;
	/**
	 * Passed to setLoopWaitTime by main, overriding loopWait's initial 1000.
	 */
	static int loopWaitTime=7000;
	/**
	 * Milliseconds waited before starting each user thread when shiftedStart is true; e.g. 4 users
	 * start at about 250, 500, 750 and 1000 ms.
	 */
	long shiftedStartTime=250;
	boolean isLooping=false;
	/**
	 * Flipped by pause(), so each press of the Pause button switches between pausing and running.
	 */
	boolean isPausing=false;

	String homeURL="http://localhost:8080/BrireLinServlet";
	/**
	 * Templates whose ${user}, ${password} and ${domIDToInsert} placeholders match the inject
	 * methods below.
	 */
	String loginUrl="app=brirelin&action=getEmptyHTML&loginName=${user}&password=${password}";
	String logOutUrl="app=brirelin&action=closeDom&domId=${domIDToInsert}";


	long overallTime=System.currentTimeMillis();
	long overallRequestTime=0;
	long overallRequests=0;
	/**
	 * Number of entries in the request script, set by init and shown in the window title.
	 */
	long requestQueSize=0;
	/**
	 * init post-increments this for each new UserTasks, so the values keep rising across calls.
	 */
	public int TID=0;
	public AbstractTableModel _tModel;
	public PerfTestUI _ui;
	/**
	 * Size of the placeholder arrays main builds; these are kept only when anonymousLogin is true,
	 * because otherwise the user file replaces them.
	 */
	static int userCount=111;
	static boolean anonymousLogin=false;
	boolean shiftedStart=true;
	

	public Vector<UserTasks> getConcurrentUserTasks(){
		if(concurrentUserTasks==null){
			concurrentUserTasks=new Vector<UserTasks>();
		}
		return concurrentUserTasks;
	}
	
ExecutorService executor=Executors.newFixedThreadPool(5);
	/**
	 * Must run after PerfTestUI.build, because each added user fires a row insert on _tModel. The
	 * method is synchronized because wait(shiftedStartTime) needs this object's monitor. wait
	 * releases the monitor during the pause, so the synchronized counters can still be entered. If
	 * that wait is interrupted, the exception is swallowed and t.start() is skipped for that user.
	 */
	public synchronized void init(String[] users, String[] pwds, JSONArray tasks) {
		this.requestQueSize=tasks.length();
		for (int i = 0; i < users.length; i++) {
			UserTasks aUTask = new UserTasks(i+1, TID++, homeURL, users[i], pwds[i],  tasks, this); 
			getConcurrentUserTasks().add(aUTask);
			_tModel.fireTableRowsInserted(i, i);

		}
		Vector<Thread> threads=new Vector<>();
		for (int c = 0; c < getConcurrentUserTasks().size(); c++) {
			UserTasks aUTask=getConcurrentUserTasks().get(c);
			Thread t = new Thread(aUTask);
			threads.add(t);
			if(shiftedStart){
				try {
					aUTask.setState(UserTasks.STATES.waitForLoginShifted);
					wait(shiftedStartTime);
					System.out.println(shiftedStartTime);
					t.start();
				} catch (InterruptedException   e) {
				}
			}else{
				t.start();
			}
		}
	}

	
	
	/**
	 * enter pre-requesit as commandline args
	 * -userFile= default: com/brirelin/html/servlet/tools/perf/users.txt
	 * -requestFile= default: com/brirelin/html/servlet/tools/perf/requestScriptMarsPerfTest.json
	 * -server= default: http://localhost:8080/BrireLinServlet
	 * @param args
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	public static void main(String[] args) throws IOException, ClassNotFoundException {
		// Each option is found by its prefix among the arguments; when the result is null, the
		// default below applies.
		String userFile = StringUtil.getStartsWith(args, "-userFile=", 0, true);
		String requestFile = StringUtil.getStartsWith(args, "-requestFile=", 0, true);
		String server = StringUtil.getStartsWith(args, "-server=", 0, true);
		if (requestFile==null){
			requestFile="com/brirelin/html/servlet/tools/perf/requestScriptMarsPerfTest.json";
		}
		if (userFile==null){
			userFile="com/brirelin/html/servlet/tools/perf/users.txt";
		}

		String[] users = ArrayUtil.createStringArray(0, userCount, null);
		String[] pwds=ArrayUtil.createStringArray(0, userCount, null);
		String[] sessions=new String[users.length];

		// The class is looked up only to reach its class loader, so both paths are resolved as
		// classpath resources, not file-system paths.
		Class<?> cls = Class.forName("com.brirelin.html.servlet.tools.perf.PerfTest");
		
		ClassLoader cLoader = cls.getClassLoader();
		String script = FileHelper.readAsString(cLoader.getResourceAsStream(requestFile), null);
		JSONArray entries = new JSONArray(script);
	
	if (!anonymousLogin){
			// Each line is split on commas: column 0 is the login name and column 1 the password,
			// so "u1,p1" gives users[0]=u1 and pwds[0]=p1. The user count therefore comes from the
			// file.
			String[][] result=FileHelper.readDelimFile(new LineNumberReader(new InputStreamReader(cLoader.getResourceAsStream(userFile))),",");
			if(result!=null){
				users = new String[result.length];
				pwds=new String[result.length];
				for(int r=0; r< result.length; r++){
					users[r]=result[r][0];
					pwds[r]=result[r][1];
				}
			} 
		}
	
			
		InputStream is = null;
		
		
		PerfTest perf=new PerfTest();
		if (server!=null){
			perf.homeURL=server;
		}
		perf.setLoopWaitTime(loopWaitTime);
		perf.setWaitTime(2000);
		// build sets perf._ui and the table model, which init and the request counters then use.
		PerfTestUI ui = new PerfTestUI();
		ui.build(perf);

		
		perf.init(users, pwds, entries);
	}

	

	
	

	/**
	 * First asks UserTasks.getCookieFromHeaders for a JSESSIONID Set-Cookie value. Failing that,
	 * it takes the 32 characters after "jsessionid=" in the body, returning null when the marker
	 * is absent or starts at index 0. E.g. a start of 5 gives an end of 5+11+32=48; fewer than 32
	 * characters left after the marker makes substring throw.
	 */
	public static String extractSessionId(HttpURLConnection wsConnection, String responseTXT){
		String cookie=UserTasks.getCookieFromHeaders(wsConnection, "Set-Cookie","JSESSIONID");
		if (cookie!=null){
			return cookie;
		}
			int jsessStart=responseTXT.indexOf(JSESSIONID);
			if (jsessStart<=0){
				return null;
			}
			int jsessEnd = jsessStart+JSESSIONID.length()+32;
			String temp = responseTXT.substring(jsessStart,jsessEnd);
			return temp.substring(JSESSIONID.length());
	}
	
	
	/**
	 * Same lookup as the HttpURLConnection variant, with the headers read from a
	 * commons-httpclient HttpMethod.
	 */
	public static String extractSessionId(HttpMethod method, String responseTXT){
		String cookie=UserTasks.getCookieFromHeaders(method, "Set-Cookie","JSESSIONID");
		if (cookie!=null){
			return cookie;
		}
			int jsessStart=responseTXT.indexOf(JSESSIONID);
			if (jsessStart<=0){
				return null;
			}
			int jsessEnd = jsessStart+JSESSIONID.length()+32;
			String temp = responseTXT.substring(jsessStart,jsessEnd);
			return temp.substring(JSESSIONID.length());
	}

	/**
	 * Takes the digits after the last "domId=", or else the text from "JID" up to the next "_".
	 * The result is returned only if StringUtil.isInteger accepts it, otherwise null. E.g.
	 * "...domId=42&x" gives idStart+6 at '4' and the id "42".
	 */
	public static String extractDOMId(String response){
		String id=null;
		int idStart=response.lastIndexOf("domId=");
		if (idStart>=0){
			// 6 is the length of "domId="; the id ends at the first non-digit after it.
			int idEnd=StringUtil.getIdxOfNextNonDigit(response, idStart+6);
			id=response.substring(idStart+6,idEnd);
		}else{
			idStart=response.lastIndexOf("<!--domId=");
			if (idStart>=0){
				int idEnd=response.indexOf("-->",idStart+1);
				id=response.substring(idStart+6,idEnd);
			}
		}
		//-------------------- JID
		if(id==null){
			idStart = response.indexOf("JID");
			if(idStart >=0){
				int idEnd = response.indexOf("_",idStart);
				if(idEnd >= 0){
					id = response.substring(idStart,idEnd);
				}
			}
		}
		if (!StringUtil.isInteger(id)){
			id=null;
		}
		return id;
	}
	
	public static String injectDOMId(String task, String domId){

		String result = TextTools.replace(task, "${domIDToInsert}", domId);
		return result;
	}

	public static String injectLoginName(String response , String user){
		
		
		return TextTools.replace(response, "${user}", user); 
 
		
	}
	
	public static String injectPassword(String response,String passwd){

		
		return TextTools.replace(response, "${password}", passwd); 

		
	}
	
	
	/**
	 * Writes a semicolon-separated report: a header, one row per user from that user's
	 * getStatisticData JSON, then a totals row led by the user count. org.json getLong throws on a
	 * missing key, while write errors are swallowed row by row. Also prints the span from the
	 * earliest login to the latest logout; e.g. logins at 1000 and 1200 with logouts at 5000 and
	 * 6000 give 5000.
	 */
	public void getStatisticData(Writer writer){
		// Start at the extremes so the first user's times always replace them.
		long firstLoginTime=Long.MAX_VALUE;
		long lastLogoutTime=0;

		long overallTaskCount = 0;
		long overallDuration = 0;
		// Local total that shadows the field of the same name.
		long overallTime= 0;
		long overallTimeDifference = 0;
		long overallBytesReceived = 0;
		long overallErrors = 0;
		List<UserTasks> tasks = this.getConcurrentUserTasks();
		
		try {
			writer.write("taskCount;srcDuration;overallTime;timeDifference;byteReceived;errorCount;averageTime;slowestTaskID;slowestTime;fastestTaskID;fastestTime");
			writer.write("\n");
		} catch (Exception e) {}
		for (int t = 0; t < tasks.size(); t++) {
			UserTasks ut = tasks.get(t);
			JSONObject stData=ut.getStatisticData();
			long taskCount=stData.getLong("taskCount");
			long taskDuration=stData.getLong("srcDuration");
			long taskTime=stData.getLong("overallTime");
			long taskTimeDiff=stData.getLong("timeDifference");
			long taskBytes=stData.getLong("byteReceived");
			long taskErrors=stData.getLong("errorCount");
			
			long averageTime=stData.getLong("averageTime");
			long slowestTask=stData.getLong("slowestTaskID");
			long slowestTime=stData.getLong("slowestTime");
			long fastestTask=stData.getLong("fastestTaskID");
			long fastestTime=stData.getLong("fastestTime");
			
			
			if(ut.getLoginTime() < firstLoginTime){
				firstLoginTime = ut.getLoginTime();
			}
			if(ut.getLogoutTime() > lastLogoutTime){
				lastLogoutTime = ut.getLogoutTime(); 
			}
			try {
				writer.write(taskCount+";"+taskDuration+";"+taskTime+";"+taskTimeDiff+";"+taskBytes+";" +
						""+taskErrors+";"+averageTime+";"+slowestTask+";"+slowestTime+";"+fastestTask+";"+fastestTime);
				writer.write("\n");
			} catch (Exception e) {}
			overallTaskCount += taskCount;
			overallDuration += taskDuration;
			overallTime += taskTime;
			overallTimeDifference += taskTimeDiff;
			overallBytesReceived += taskBytes;
			overallErrors += taskErrors;
		}
		try {
			writer.write("concurrentUsers;overallTaskCount;overallDuration; overallTime ;overallTimeDifference ;overallBytesReceived ;overallErrors");
			writer.write("\n");
			writer.write(tasks.size()+";" + overallTaskCount+";"+overallDuration+";"+overallTime+";" +
					""+overallTimeDifference+";"+overallBytesReceived+";"+overallErrors);
			writer.write("\n");
		} catch (Exception e) {
		}
		System.out.println("Perftest runtime:" + (lastLogoutTime - firstLoginTime));
	}
	
	/**
	 * Saves the report as perfData_<user count>_<first user's login time>.csv in the system temp
	 * directory. At least one user is needed, since get(0) supplies the name.
	 */
	public void writeStatistics(){
		StringWriter sw=new StringWriter();
		this.getStatisticData(sw);
		File file = new File(System.getProperty("java.io.tmpdir"), "perfData_" + this.getConcurrentUserTasks().size() +"_"+this.getConcurrentUserTasks().get(0).getLoginTime()+".csv");
		FileHelper.save(sw.toString(), file);
		System.out.println(file);
		System.out.println(sw.toString());
		
	}
	
	
	
	public void setWaitTime(int time){
		this.waitTime=time;
	}

	public void setLoopWaitTime(int time){
		this.loopWait=time;
	}

	
	public void setLooping(boolean loop){
		this.isLooping=loop;
	}



	public void setTabelModel(AbstractTableModel tModel){
		this._tModel=tModel;
	}
	
	public void pause(){
		this.isPausing=!isPausing;
	}


	/**
	 * Synchronized because several threads may add to the shared counter at once, and += on a long
	 * is not atomic.
	 */
	public synchronized void incrementOverallRequests(){
		this.overallRequests+=1l;
	}

	
	/**
	 * Adds one request's time in milliseconds and refreshes the main window title, so _ui must
	 * already be set by PerfTestUI.build.
	 */
	public synchronized void incrementOverallRequestTime(long time){
		this.overallRequestTime+=time;
		_ui.setTitle(" PerfTest request que size: " + this.requestQueSize +" overallRequests: "+overallRequests+
				" overallRequestTime: "+ overallRequestTime/1000 + " (sek)" +
				" requestsPerSecond: "+StringUtil.convertExponentialValue(getRequestsPerSecond()));
	}
	
	
	/**
	 * The request time is cut to whole seconds before dividing: 10 requests over 2500 ms give 10/2
	 * = 5.0, not 4.0.
	 */
	public double getRequestsPerSecond(){
		return ((double)overallRequests)/(overallRequestTime/1000);
	}


	/**
	 * A failing user's exception is printed and the loop moves on, so the remaining users are
	 * still logged out.
	 */
	public void doLogout(){
		List<UserTasks> tasks = this.getConcurrentUserTasks();
		for (int t = 0; t < tasks.size(); t++) {
			try {
				UserTasks ut = tasks.get(t);
				ut.doLogout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("logout performed");
	}

	public AbstractTableModel getTableModel(){
		return _tModel;
	}
	
	
	
	
}
