package com.brirelin.html.servlet;

import java.util.HashMap;
import java.util.Map;

/**
 * Interface for search parameter handling
 * <p>
 */
public interface ISearchHandler {

    /**
     * Get code tables
     * <p>
     * 
     * @return Map -- a map with column lists of codetables
     */
    public Map getCodeTables();

    /**
     * Get paging offset
     * <p>
     * @return int -- The first shown entry
     */
    public int getPagingOffset();

    /**
     * Get max. number of pages
     * <p>
     * @return int -- The max. number of pages
     */
    public int getMaxPages();

    /**
     * Get page size
     * <p>
     * @return int -- The page size
     */
    public int getPageSize();

    /**
     * Get current user
     * <p>
     * @return IUser -- The current user
     */
    public IUser getUser();

    public String getTemplate();

    public String getFormID();

    /**
     * A raw HashMap, so keys and values are untyped and callers must cast.
     */
    public HashMap getColFormatters();

    public String getSearchActionName();

    /**
     * distinct search?
     */
    public Boolean isDistinctSearch();
}
