// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.access;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.Locale;
import java.util.*;

public interface IUser {
    void appendUIStatePersistency(String xpath, String key, String value);
    Object clone();
    String[] getBaseGroupNames();
    IUser.Context getContext();
    String getCurrentApplication();
    java.text.DateFormat getDateFormat();
    String[] getDeputies();
    String[] getDeputyFrom();
    String getEMail();
    String getFirstName();
    String[] getGroupNames();
    String[] getGroupUUIDs();
    String getId();
    String getLanguage();
    Date getLastLogin();
    String getLastName();
    Locale getLocale();
    String getLoginTime();
    String getMandantID();
    String getMandantName();
    String getNLS(String nlsKey);
    String getNLS(String nlsKey, String[] vars, boolean returnKey);
    String getName();
    String getRole();
    int getRoleAsNumber();
    String getSystemName();
    boolean isAnonymousUser();
    boolean isClassified();
    boolean isDeveloperLogin();
    boolean isSystemAuthorized();
    boolean isSystemInternal();
    void release();
    void saveDOM(Document dom);
    void setLanguage(String language);
    void updateMandant(String mandantID, String mandantName, String language);
    public enum Context {
        ESURVEY, PUBLIC_FORM, ANONYMOUS_ESURVEY;
    }
}
