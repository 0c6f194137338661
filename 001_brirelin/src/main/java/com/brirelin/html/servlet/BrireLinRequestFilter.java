package com.brirelin.html.servlet;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.cache.SemaphoreLockManager;
import com.brirelin.html.visualizers.HTMLFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Simple request filter as a single point of control for all http request
 */
public class BrireLinRequestFilter implements Filter {
	
	/**
	 * Static and public, shared by all filter instances. It is not assigned in this class and is
	 * passed to applyCacheControl for every image served.
	 */
	public static long _htmlContentSurviveTime;
	
	/* (non-Javadoc)
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
	}
	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		
		// Must run before any parameter is read, because the encoding only affects parsing that
		// has not happened yet.
		request.setCharacterEncoding("UTF-8");
		//check if is a resource request
		boolean resolveImage = request.getRequestURI() != null && request.getRequestURI().indexOf("_images/") != -1;
		// Any URI containing "_images/" is answered here and never reaches the adapter or the rest
		// of the chain.
		if (resolveImage) {
		   getImage(request, response);
	   } else if (BrireLinServletAdapter.doesConcern(request)) {
		   // If we know how to handle it than do it.
			// serialize requests per session, waiting at most 30 seconds for the lock
			String sessId = request.getSession().getId();
			// If the lock is not obtained within 30 seconds, or the wait is interrupted, the
			// request is still handled, just without the lock.
			boolean acquired = false;
			try {
				try {
					acquired = SemaphoreLockManager.getInstance().getSemaphore(sessId).tryAcquire(30, TimeUnit.SECONDS);
				} catch (InterruptedException ie) {
				}
				BrireLinServletAdapter.getInstance().handle(request, response);
			} finally {
				// Released only when acquired; releasing otherwise would add a permit and let two
				// requests of one session run at once.
				if (acquired) {
					SemaphoreLockManager.getInstance().getSemaphore(sessId).release();
				}
			}
		} else {
			// else leave it for the next filter in chain.
			filterChain.doFilter(request, response);
		}
	}
	
	/**
	* Get the request image and set in response
	* @param request
	* @param response
	*/
	protected void getImage(HttpServletRequest request, HttpServletResponse response) {
		String queryString = request.getRequestURL().toString();
		String idParam = request.getParameter("id");
		String id = null;
		
		if (idParam != null) {
			// The leading slash is dropped so the id can match the bootstrap prefix and be
			// appended to a folder path.
			if (idParam.startsWith("/")) {
				id = idParam.substring(1);
			} else {
				id = idParam;
			}
		} else {
			// Example: ".../app/_images/icons/a.gif" gives "_images/icons/a.gif". If "/_images/"
			// is missing, indexOf gives -1 and the whole URL is used.
			id = queryString.substring(queryString.indexOf("/_images/") + 1);
		}
		
		// ids leaving the style folders are not served
		if (id != null && id.indexOf("..") == -1) {
			// Other extensions get no content type here.
			if (id.endsWith(".gif")) {
				response.setContentType("image/gif");
			} else if (id.endsWith(".png")) {
				response.setContentType("image/png");
			} else if (id.endsWith(".ico")) {
				response.setContentType("image/ico");
			} else if (id.endsWith(".jpg")) {
				response.setContentType("image/jpeg");
			}
			
			try {
				
				BrireLinServletAdapter.applyCacheControl(response,_htmlContentSurviveTime,false);
				String bootstrap = "_images/resources/SYSTEM/bootstrap/";
				// Example: "_images/resources/SYSTEM/bootstrap/x.png" forwards to
				// "/style/bootstrap/x.png"; all other ids go under "/style/default/" unchanged.
				if(id.startsWith(bootstrap)){
					id = id.substring(bootstrap.length());
					request.getRequestDispatcher("/style/bootstrap/" + id).forward(request, response);
				}else{
					request.getRequestDispatcher("/style/default/" + id).forward(request, response);
				}
			} catch (ServletException se) {
				handleImageError(response, id, se);
			} catch (IOException se) {
				handleImageError(response, id, se);
			}
		}
	}
	
	private void handleImageError(HttpServletResponse response, String id, Exception e) {
		LogRegistry.getInstance().warn(BrireLinRequestFilter.class, "Could not serve image " + id + ". Reason: " + e.getLocalizedMessage());
		if (!response.isCommitted()) {
			try {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (IOException ioe) {
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig config) throws ServletException {
		// attach a servlet context instance to the application context
		BrireLinServletContext.setContext(config.getServletContext());
		// Runs at filter start, so the context and factory are set before any request is handled.
		BrireLinProperties.getInstance().setUIFactoryClassName(HTMLFactory.class.getName());
	}   
}
