/*
 * Buffers progress messages from running work so that a browser poll can fetch them as an AJAX
 * action. progress writes into one StringBuffer, optionally stamped with the time, and
 * getPollingMessage reads it back. Both methods are synchronized on the instance, so a producer
 * thread and a polling request never interleave inside these methods. The consuming and cumulative
 * flags decide whether reads clear the buffer and whether writes append or replace. The session is
 * held only through a weak reference, and remove() unregisters the listener from that session if
 * it still exists.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.PollingListener;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class HTTPPollingListener implements PollingListener
{
    /**
     * On by default, so every message gets a timestamp prefix unless it is turned off.
     */
    private boolean _showTime = true;
    /**
     * Created on first use by getProgressMessage; read it through that method, never directly.
     */
    private StringBuffer progressMessage = null;
    /**
     * Starts from the request's "progressTarget" parameter; any non-null divId passed to progress
     * replaces it.
     */
    private String _targetDiv = null;
    private boolean _isConsuming = false;
    private boolean _isCumulative = false;
    /**
     * Character limit for cumulative mode; once exceeded, the buffer is cleared before the next
     * append.
     */
    private int _maxSize = 10000;
	/**
	 * Appended after each message only in cumulative mode; null adds nothing.
	 */
	private String _lineSep;
    private String _id;
    private DateFormat _dateTimeFormat;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean _acknowledged = false;
    
    /**
     * Weak, so this listener does not keep an ended session reachable.
     */
    private WeakReference<BrireLinSession> _jaxSession;
    
    public HTTPPollingListener(HttpServletRequest request, String id)
    {
        // Neither consuming nor cumulative, so each message replaces the previous one and reads
        // leave it in place.
        this(request, id,  false, false);
        
    }
    
    public HTTPPollingListener(HttpServletRequest request, String id, boolean consuming, boolean cumulative)
    {
        _id = id;
        // Without a request no session is bound, so remove() then returns false.
        if(request != null)
        {
            this.setJaxSession(BrireLinServletAdapter.getBrireLinSession(request, false));
        }
        IUser user = BrireLinServletAdapter.getUser(request);
        if (user != null)
        {
            // The user's own format is used for timestamps; otherwise progress falls back to the
            // platform default.
            _dateTimeFormat = user.getDateFormat();
        }
        
        _isConsuming = consuming;
        _isCumulative = cumulative;
        
        _targetDiv = BrireLinSession.getParameter(request, "progressTarget");
    }
    
    @Override
    public synchronized void progress(String id, String divId, String value)
    {
         
        if(_showTime)
        {
            value = (_dateTimeFormat != null ? _dateTimeFormat.format(new Date()) : SimpleDateFormat.getInstance().format(new Date())) + ": " + value;
        }
        // The size is checked before appending, so the buffer can exceed the limit by one message.
        // With the limit of 10000, a buffer holding 10001 characters is cleared and then receives
        // only the new value.
        if(!_isCumulative || getProgressMessage().length() > _maxSize)
        {
            getProgressMessage().setLength(0);
        }
        getProgressMessage().append(value);
        if(_isCumulative && _lineSep != null)
        {
            getProgressMessage().append(_lineSep);
        }
        // A null divId keeps the current target.
        if(divId != null)
        {
            _targetDiv = divId;
        }
    }
    
    /**
     * Ajax action string containing the polling update; resets the polling stringbuffer when consuming.
     */
    public synchronized String getPollingMessage()
    {
        String message = this.getProgressMessage().toString();
        // When not consuming, the same message is returned on every poll until progress replaces
        // it.
        if(_isConsuming)
        {
            getProgressMessage().setLength(0);
        }
        // An empty buffer yields null, meaning there is nothing to send.
        if(message != null && message.length() > 0)
        {
            return createPollingAJAXAction(message);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Hook for subclasses to wrap the message in a different client action.
     */
    protected String createPollingAJAXAction(String message)
    {
        return AJAXHTMLResponse.getPollingAction(_targetDiv, message);
    }

    public StringBuffer getProgressMessage()
    {
        // Returns the live buffer, not a copy, and creates it on first call.
        if(progressMessage == null)
        {
            progressMessage = new StringBuffer();
        }
        return progressMessage;
    }
    
    public void setIsConsuming(boolean isConsuming)
    {
        _isConsuming = isConsuming;
    }
    
    public boolean isConsuming()
    {
        return _isConsuming;
    }
    
    public boolean isCumulative()
    {
        return _isCumulative;
    }
    
    public void setIsCumulative(boolean isCumulative)
    {
        _isCumulative = isCumulative;
    }
    
    public void setLineSep(String lineSep)
    {
        _lineSep = lineSep;
    }
    
    public String getLineSep()
    {
        return _lineSep;
    }
    
    public String getVisualTargetID()
    {
    	return _targetDiv;
    }
    
    public void setVisualTargetID(String pollTarget)
    {
    	_targetDiv = pollTarget;
    }
    
    public boolean isShowTime()
    {
        return _showTime;
    }
    
    public void setShowTime(boolean showTime)
    {
        _showTime = showTime;
    }
    
    /**
     * Null-tolerant shortcut so callers need not check for a missing listener.
     */
    public static void progress(PollingListener pl, String id, String divId, String msg)
    {
        if(pl != null)
        {
            pl.progress(id, divId, msg);
        }
    }

    @Override
    public String getID()
    {
        return _id;
    }
    
    public void setId(String id)
    {
        _id = id;
    }

    public boolean isAcknowledged()
    {
        return _acknowledged;
    }
    
    public void setAcknowledged(boolean acknowledged)
    {
        _acknowledged = acknowledged;
    }

    public boolean remove()
    {
        // Returns false when no session was bound or the session has been collected; otherwise
        // returns the session's own result.
        if(this.getJaxSession() != null)
        {
            return this.getJaxSession().removePollingListener(this);
        }
        return false;
        
    }

    public BrireLinSession getJaxSession()
    {
        return _jaxSession != null ? _jaxSession.get() : null;
    }

    public void setJaxSession(BrireLinSession jaxSession)
    {
        // Even a null session is wrapped, so getJaxSession then returns null.
        _jaxSession = new WeakReference<BrireLinSession>(jaxSession);
    }

}
