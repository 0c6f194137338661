/*
 * Serves FreeMarker templates from the web application bound to the shared servlet context, rooted
 * at a given path or at "/" by default. When info logging is enabled, each lookup is also logged
 * with whether a template was found and the file-system path it maps to.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.html.servlet.BrireLinServletContext;

import freemarker.cache.WebappTemplateLoader;

import java.io.IOException;

public class BrireLinWebappTemplateLoader extends WebappTemplateLoader
{
    /**
     * Base path kept here only to rebuild the logged location, since the parent class receives it
     * as well.
     */
    private final String _path;
    
    public BrireLinWebappTemplateLoader()
    {
        super(BrireLinServletContext.getContext(),"/");
        _path = "/";
    }
    
    public BrireLinWebappTemplateLoader(String path)
    {
        super(BrireLinServletContext.getContext(),path);
        _path = path;
    }
    
    @Override
    public Object findTemplateSource(String name) throws IOException
    {
        Object result = super.findTemplateSource(name);
        if(LogRegistry.getInstance().logInfos())
        {
            // Adds a leading slash and a separating slash only where missing, so a base of "tpl"
            // with name "a.ftl" gives "/tpl/a.ftl", and a base of "/" gives "/a.ftl".
            String fullPath = (_path.startsWith("/") ? "" : "/") + _path + (_path.endsWith("/") ? "" : "/") + name;
            // Under the Servlet API this is null when the resource cannot be mapped to a real
            // file, so the log may show "null".
            String realPath = BrireLinServletContext.getContext().getRealPath(fullPath);
            LogRegistry.getInstance().info(getClass(),"Template loaded: (" + (result != null) 
            + ") path: " + realPath);
        }
        return result;
    }
}
