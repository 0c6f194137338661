/*
 * Polling listener for debug output. Entries are separated by "_;_", and each poll is delivered as
 * an add-debug-entry action for the visual target rather than as a plain polling update.
 */
package com.brirelin.html.servlet.tools;

import javax.servlet.http.HttpServletRequest;

public class HTTPDebugPollingListener extends HTTPPollingListener
{

    public HTTPDebugPollingListener(HttpServletRequest request, String id, boolean consuming, boolean cumulative)
    {
        super(request, id, consuming, cumulative);
        // The parent appends this separator only in cumulative mode, so a non-cumulative debug
        // listener sends single entries.
        this.setLineSep("_;_");
    }
    
    @Override
    protected String createPollingAJAXAction(String message)
    {
        // Replaces the parent's polling action; the target is the div stored in the parent.
        return AJAXHTMLResponse.createAddDebugEntryResponseAction(getVisualTargetID(), message);
    }

}
