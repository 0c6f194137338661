/*
 * Holds the identity and state of one form instance: its uuids, form id, owner, groups, mandant,
 * web app, status, sequence id and a clone of the user. It is built from explicit values, from a
 * user, or from a user plus resource info. update(Document) later overwrites status, uuid, form id
 * and sequence id from processing instructions on the document's fingerprint, so values read from
 * a dom replace those given at construction. The static system form lists back isSystemForm, which
 * the user-plus-resource constructor also uses to decide whether a resource group replaces the
 * user's groups.
 */
package com.brirelin.html.servlet.form;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.TextTools;

/**
 * Class generates or stores the informations about the requestedDom
 *
 */
public class FormInfo {

    /**
     * Keys of processing instructions on a document's fingerprint; update reads PI_STATUS,
     * PI_FORM_ID and PI_SEQUENCE_ID.
     */
    public static final String PI_WEB_APP = "WEB_APP";
    public static final String PI_SEQUENCE_ID = "SEQUENCE_ID";
    public static final String PI_GROUP_ID = "GROUP_ID";
    public static final String PI_SENDER_EMAIL = "SENDER_EMAIL";
    public static final String PI_LAST_UPDATE = "LAST_UPDATE";
    public static final String PI_MANDANT_ID = "MANDANT_ID";
    public static final String PI_FORM_ID = "FORM_ID";
    public static final String PI_FORM_PARENT_ID = "PARENT_ID";
    public static final String PI_NAME = "NAME";
    public static final String PI_ID = "ID";
    public static final String PI_GUID = "GUID";
    public static final String PI_OWNER = "OWNER";
    public static final String PI_STATUS = "STATUS";


    /**
     * Status codes held in _status; update passes FORM_STATUS_UNDEFINED (-1) as the default when
     * it parses the status instruction.
     */
    public static final int FORM_STATUS_TRANSIENT = 1;
    public static final int FORM_STATUS_SAVED = 2;
    public static final int FORM_STATUS_SUBMITTED = 4;
    public static final int FORM_STATUS_UNDEFINED = -1;
    public static final int FORM_STATUS_DELETED = 256;
    public static final int FORM_STATUS_CONSUMED = 128;

    /**
     * Two-dimensional uuid store: the constructors put one uuid in a 1x1 array, setUuid builds one
     * column with a row per uuid, and getUuid reads only cell [0][0].
     */
    private String[][] _uuids;
    private String[] _groups;
    private String _mandant;
    private String _formID;
    private String _webApp;
    private String _owner;
    private int _status;

    private String _sequenceId;
    private boolean _useFormHistory;
    private IUser _user = null;

    /**
     * @param uuid id of the deepest selected dom-node tree. The string form includes the level separators.
     * @see com.brirelin.core.dom.FingerPrint
     */
    public FormInfo (String uuid, String formId, String owner, String[] groups, int status, String sequenceId, String mandant, String webApp, IUser user) {
        // A null uuid leaves _uuids null rather than an array holding null.
        _uuids = uuid != null ? new String[][]{{uuid}} : (String[][]) null;
        _groups = groups;
        _mandant = mandant;
        _formID = formId;
        _webApp = webApp;
        _status = status;
        _owner = owner;
        _sequenceId = sequenceId;
        // Keeps a clone of the user, not the caller's object.
        if (user != null)
            _user = (IUser) user.clone();
    }


    /**
     * @param uuid id of the deepest selected dom-node tree. The string form includes the level separators.
     * @see com.brirelin.core.dom.FingerPrint
     */
    public FormInfo (String uuid, String formId, int status, String sequenceId, IUser user) {
        _uuids = uuid != null ? new String[][]{{uuid}} : (String[][]) null;
        _formID = formId;
        _status = status;
        _sequenceId = sequenceId;
        // Owner, web app, mandant and groups all come from the user here; with a null user they
        // stay null.
        if (user != null) {
            _user = (IUser) user.clone();
            _owner = user.getId();
            _webApp = user.getSystemName();
            _mandant = user.getMandantID();
            _groups = user.getGroupUUIDs();
        }
    }

    public FormInfo (IUser user, ResourceInfo info) {
        if (user != null) {
            _user = (IUser) user.clone();
            _owner = user.getId();
            _webApp = user.getSystemName();
            _mandant = user.getMandantID();
            _groups = user.getGroupUUIDs();
        }

        // Resource info is applied after the user, so its mandant replaces the user's one even
        // when the resource returns null.
        if (info != null) {
            _formID = info.getFormID();
            _mandant = info.getResourceMandantID();

            // if there's a group_id and isn't a system forms set _groups to group_id.
            if (!isSystemForm(_formID) && info.getGroupUUID() != null)
                _groups = new String[]{info.getGroupUUID()};
        }
    }

    /**
     * With no resource info the form id stays null and every other value comes from the user.
     */
    public FormInfo (IUser user) {
        this(user, null);
    }

    /**
     * False when no user was given, since only a stored user can report itself anonymous.
     */
    public boolean isAnonymousOwner () {
        return _user != null && _user.isAnonymousUser();
    }

    public IUser getUser () {
        return _user;
    }

    /**
     * manage the uuid for duplicate handling
     */
    public void setUuid (String uuid) {

        // The string may hold several uuids separated by ';' or ','; for example "a;b,c" splits
        // into {"a","b","c"}, is transposed into three rows of one column, and getUuid then
        // returns "a". If no pieces remain after ArrayUtil.removeNullFromArray, _uuids becomes
        // null.
        if (uuid != null) {
            String[] singleUUIDS = (String[]) ArrayUtil.removeNullFromArray(String.class, uuid.split(";|,"), true);

            if (singleUUIDS.length==0)
                _uuids = (String[][])null;
            else {
                String[][] uuids = (String[][]) ArrayUtil.transpose(String.class, new String[][]{singleUUIDS});
                _uuids = uuids;
            }
        } else
            _uuids = (String[][]) null;
    }

    public void setUuids (String[][] uuids) {
        _uuids = uuids;
    }

    public String[][] getUuids () {
        return _uuids;
    }

    /**
     * Null when ArrayUtil reports the array empty; otherwise the first uuid, so extra uuids set
     * through setUuid are not returned here.
     */
    public String getUuid () {
        return ArrayUtil.isEmptyString2DimArray(_uuids) ? null : _uuids[0][0];
    }


    /**
     * Set the group uuids (many groups could be associated to a resource)
     */
    public void setGroups (String[] group) {
        _groups = group;
    }

    public String[] getGroups () {
        return _groups;
    }

    void setMandant (String mandant) {
        _mandant = mandant;
    }

    public void setFormID (String formID) {
        _formID = formID;
    }

    public String getFormID () {
        return _formID;
    }

    void setWebApp (String webApp) {
        _webApp = webApp;
    }

    public String getWebApp () {
        return _webApp;
    }

    public String getOwner () {
        return _owner;
    }

    public int getStatus () {
        return _status;
    }

    public String getSequenceId () {
        return _sequenceId;
    }

    public String getMandant () {
        return _mandant;

    }

    /**
     * Status and sequence id are overwritten even when their instructions are absent (the sequence
     * id then becomes null), while the form id is replaced only when the instruction exists. The
     * fingerprint PID goes through setUuid, so it may carry several uuids.
     */
    public void update (Document dom) {
        FingerPrint fp = dom.getFingerPrint();
        _status = TextTools.parseInt(fp.getProcessingInstruction(PI_STATUS), FORM_STATUS_UNDEFINED);
        setUuid(fp.getPID());

        if (fp.getProcessingInstruction(PI_FORM_ID) != null)
            _formID = fp.getProcessingInstruction(PI_FORM_ID);
        _sequenceId = fp.getProcessingInstruction(PI_SEQUENCE_ID);
    }

    public void setUseFormHistory (boolean formHistory) {
        _useFormHistory = formHistory;
    }

    public boolean useFormHistory () {
        return _useFormHistory;
    }

    public void setStatus (int status) {
        _status = status;
    }

    /**
     * Matching is exact and case-sensitive through ArrayUtil.contains, which yields an index that
     * the checks below treat as found when it is 0 or more.
     */
    public static final String[] SYSTEM_FORMS = {
            "SESSIONS",
            "NLS-EDITOR",
            "APPLICATION_LOG_FORM",
            "FORM_ACTION_MAPPING_FORM",
            "FORM_ACTION_FORM",
            "USER_ROLE",
            "USER_FORM",
            "FORM_DEFINITION_FORM",
            "ESURVEY_DEFINITION_FORM",
            "ESURVEY_PERIOD",
            "ESURVEY_RESPONDENT_DATA_FORM",
            "MANDANT_REGISTRATION_FORM",
            "FORM_HISTORY_FORM",
            "GROUP_FORM",
            "APPLICATION_FORM",
            "NOTIFICATION_DEFINITION_FORM",
            "NOTIFICATION_FORM",
            "FORM_ACTION_STATE",
            "TEMPLATE_FORM",
            "FEEDBACK_FORM",
            "FORM_ACCESS_RIGHT",
            "ACCESS_KEY_FORM",
            "WORKBENCH_DEFINITION_FORM",
            "FORM_RESOURCES_FORM",
            "CODESET_FORM",
            "CODESET_FORM_DB",
            "SCHEDULER_JOBS_FORM",
            "EVENT",
            "EVENT_REGISTRATION",
            "DBCopy"

    };
    
    /**
     * Every entry here is also in SYSTEM_FORMS, so a customizable system form still counts as a
     * system form.
     */
    public static final String[] CUSTOMIZABLE_SYSTEM_FORMS = {
    	"FEEDBACK_FORM"
    };
    
    public boolean isSystemForm () {
        return isSystemForm(getFormID());
    }
    
    public boolean isCustomizableSystemForm () {
        return isCustomizableSystemForm(getFormID());
    }
    
    public static boolean isCustomizableSystemForm (String formID) {
    	return	(formID!=null) && ArrayUtil.contains(CUSTOMIZABLE_SYSTEM_FORMS,formID)>=0;
    }
    
    /**
     * A null form id is never a system form.
     */
    public static boolean isSystemForm (String formID) {
        return (formID != null) && ArrayUtil.contains(SYSTEM_FORMS, formID) >= 0;
    }
}
