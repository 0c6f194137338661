/*
 * Keeps one shared scheduler that runs TimerTasks repeatedly on a lazily created java.util.Timer.
 * Each task is recorded in a Hashtable under a generated id, so callers can look it up later with
 * getJob. main schedules two ReportGenerator tasks starting now and repeating every second.
 */
package com.brirelin.html.job;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class JobTimer {

	private static final JobTimer _instance = new JobTimer();

	public class ReportGenerator extends TimerTask { 

		public void run() {



		}

	}

	public void go() {



	}

	public static void main(String[] args) { 
		Calendar date = Calendar.getInstance();     
		date.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		date.set(Calendar.HOUR, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		
		
		getInstance().addJob(getInstance().new ReportGenerator(), 
				new Date(System.currentTimeMillis()), 1000 * 1); 
		
		getInstance().addJob(getInstance().new ReportGenerator(), 
				new Date(System.currentTimeMillis()), 1000 * 1); 

	}

	 private JobTimer() {
		
	    } 

    public synchronized static JobTimer getInstance() { 
    	return _instance; 
    } 
    
    /**
     * Schedules with a fixed delay of delay milliseconds between runs, then builds the id from the
     * task's hash code, the first run time and the delay. Scheduling happens first, so a task the
     * Timer rejects, such as one already scheduled, is never stored.
     */
    public String addJob(TimerTask task, Date firstTime, long delay)
    {
    	getTimer().schedule(task, firstTime, delay);
    	String taskId = task.hashCode() + "_" + firstTime.toString() + "_" + delay;
    	getJobs().put(taskId, task);
    	return taskId;
    }
    
    public TimerTask getJob(String taskId)
    {
    	return (TimerTask) getJobs().get(taskId);
    }
    
    private Hashtable jobs;
    private Timer timer;

    public Hashtable getJobs()
    {
    	if (jobs == null)
    	{
    		jobs = new Hashtable();
    	}
    	return jobs;
    }
    
    public Timer getTimer()
    {
    	if (timer == null)
    	{
    		// A Timer made this way runs on a non-daemon thread, which keeps the JVM running after
    		// main returns.
    		timer = new Timer();
    	}
    	return timer;
    }

}
