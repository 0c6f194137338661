/*
 * Forwards debug messages raised by the DOM to a polling listener so the front-end can fetch them
 * on its next poll. Messages are addressed to the div named by the request's "target" parameter,
 * or to a console fallback name when none was given.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.DebugListener;
import com.brirelin.core.util.PollingListener;
import com.brirelin.html.servlet.BrireLinSession;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener that passes debug messages from the DOM 
 * to the front-end.
 */
public class DebugPollingListener implements DebugListener
{
    private PollingListener _pl;
    private String _divTarget;
    
    public DebugPollingListener(HttpServletRequest request, PollingListener pl)
    {
        String target = BrireLinSession.getParameter(request, "target");
        _pl = pl;
        this.setDivTarget(target);
    }
    
    @Override
    public void debug(int type, String message)
    {
        // Without a polling listener, debug messages are dropped silently and the message type is
        // ignored.
        if(_pl != null)
        {
            // The id argument is always empty; only the target and message identify the entry.
            _pl.progress("", getDivTarget(), message);
        }
    }

    public void setDivTarget(String target)
    {
        _divTarget = target;
    }

    public String getDivTarget()
    {
        // A null target falls back to this name, so every message still carries a destination.
        if(_divTarget == null)
        {
            return "logToBrowserConsole";
        }
        return _divTarget;
    }
}
