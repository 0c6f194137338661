/*
 * Collects changes on one DOM and turns them into client UI actions, written into a single
 * response string where most sections are separated by "&". The constructor registers this object
 * as a listener on the DOM's controller, actions, error controller, key/keyref manager and DOM
 * changes. The callbacks only queue events in synchronized lists and set flags, without producing
 * output. One of the serializeToHMLResponse methods later drains those queues in a fixed order:
 * property changes, actions, ajax actions, tree, line info, errors, formulas, key references and
 * messages. It then calls release. The inherited reference counter decides whether release just
 * clears the queues or detaches every listener and nulls the queues.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.TableCell;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.response.action.AJAXResponseAction;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.html.visualizers.AbstractListView;
import com.brirelin.html.visualizers.AbstractTableListView;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLFactory;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.TableLayoutFactory;
import com.brirelin.html.visualizers.divareas.MainDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.list.SetUniqueList;
import org.apache.commons.collections.map.MultiValueMap;
import org.magicwerk.brownies.collections.GapList;

/**
 * The AJAXHTMLResponse transforms events on the DOM and its DOM-Types into
 * ajax-requests of the client.
 *
 * It watches the registred Type of a DOM for events and converts the into
 * internal ajax-responses. The ajax-responses could be serialised to a client
 * with the method serializeToHMLResponse(). All internal tracked
 * ajax-responses of the responselistener will disappear after serializing.
 */
public class AJAXHTMLResponse extends AbstractAJAXHTMLResponse implements ActionPerformListener, PropertyChangeListener, DOMChangeListener, ValidationChangeListener, KeyKeyRefListener, HTMLConstants {
	/**
	 * Pairs a key event with the referencing types collected when it arrived;
	 * serializeKeyRefChanges uses that stored list only for removed keys and looks references up
	 * again for all other key events.
	 */
	public class KeyEventWrapper {

		KeyKeyRefEvent _event;
		/**
		 * Null for added or changed keys; for removed keys it holds the non-empty result of
		 * getAllPossibleReferences taken inside keyRemoved.
		 */
		List<Type> _involvedTypes;

		public KeyEventWrapper(KeyKeyRefEvent event, List<Type> involvedTypes) {
			_event = event;
			_involvedTypes = involvedTypes;
		}
	}

	/**
	 * Holds a DOM change event together with its source type and that type's parent. Both are read
	 * when the wrapper is built, so serializeDomChangeEvents sees the parent as it was when the
	 * event fired.
	 */
	public class DomChangedWrapper {

		private DOMChangeEvent _event;
		private List<Type> _involvedTypes;
		private Type _parentType;
		private Type _type;

		public DomChangedWrapper(DOMChangeEvent event) {
			_event = event;
			// For a source that is not a Type, _type and _parentType stay null, and
			// serializeDomChangeEvents then handles the wrapper only if it is a removing event.
			if (event.getSource() instanceof Type) {
				_type = (Type) _event.getSource();
				_parentType = _type.getParent();
			}
		}

		public DOMChangeEvent getEvent() {
			return _event;
		}

		public Type getType() {
			return _type;
		}

		public Type getParentType() {
			return _parentType;
		}

		public List<Type> getInvolvedTypes() {
			return _involvedTypes;
		}
	}

	/**
	 * Two slots: index 0 is the last source type handled by a serialize step and index 1 is its
	 * parent. Each call to setLastInvolvedType overwrites both slots.
	 */
	private Type[] _lastInvolvedType = new Type[2];
	private Document _dom;
	private List<ActionPerformEvent> _actions;
	/**
	 * Extra text that only serializeToHMLResponseAsComment appends. It is created lazily by
	 * addAddCommentAppend, and release does not reset it.
	 */
	private StringBuffer _commentAppend = null;
	private List<PropertyChangeEvent> _propertyChanges;
	/**
	 * Types whose properties changed since the last release; serializeLineInfo matches formula
	 * references against this set.
	 */
	private Set<Type> _changedTypes;
	private MultiValueMap _completeUpdatedViews;
	private List<KeyEventWrapper> _keyKeyRefChanges;

	/**
	 * A prebuilt message from addMessage. While it is null, the serializers write an empty info
	 * message in its place.
	 */
	private String _statusMessage;
	private List<DomChangedWrapper> _domChanges;
	private List<DOMChangeEvent> _treeEvents;
	private boolean _refreshTree = false;
	private boolean _refreshWorkspace = false;
	/**
	 * Set only by doRelease; once set, serializeToHMLResponseAsComment returns an empty buffer.
	 */
	private boolean _released;
	private List<AJAXResponseAction> _ajaxActions;
	private ProtokolAction _protokolActionDelegate = null;
	/**
	 * DOM update timestamp taken at construction; changedDuringProcessing compares the DOM's
	 * current timestamp against it.
	 */
	long _initialDomUpdateTS = -1;
	private XPathEncoder.ComponentKey _baseComponentKey;
	/**
	 * Three states, but flushAllErrorsOnClient treats null the same as false.
	 */
	private Boolean _flushAllErrors = null;

	protected AJAXHTMLResponse(Type holder) {
		this(holder, null);
	}

	protected AJAXHTMLResponse(Type holder, String updateValue) {
		this(holder, null, updateValue);
	}

	/**
	 * The action list is decorated with SetUniqueList, so it ignores an add of an event already
	 * present, and addEvent works around that to move the event. Every queue is wrapped with
	 * Collections.synchronizedList, and the serializers lock each queue while taking a snapshot.
	 * The five listener registrations below are undone by doRelease. The instance also stores
	 * itself as a DOM client property under its class name.
	 */
	protected AJAXHTMLResponse(Type holder, Type context, String updateValue) {
		_holder = holder;
		_holderParentList = _holder.getParentList();
		_context = context;
		_dom = holder.getDOM();
		_actions = Collections.synchronizedList(SetUniqueList.decorate(new GapList()));
		_ajaxActions = Collections.synchronizedList(new GapList());
		_propertyChanges = Collections.synchronizedList(new GapList());
		_changedTypes = Collections.newSetFromMap(new ConcurrentHashMap<Type, Boolean>());
		_completeUpdatedViews = new MultiValueMap();
		_keyKeyRefChanges = Collections.synchronizedList(new GapList());

		_statusMessage = null;
		_domChanges = Collections.synchronizedList(new GapList());
		_treeEvents = Collections.synchronizedList(new GapList());
		_dom.getController().addPropertyChangeListener(this);
		_dom.addActionPerformListener(this);
		_dom.getController().getErrorController().addValidationChangeListener(this);
		_dom.getKeyKeyRefManager().addKeyKeyRefListener(this);
		_dom.addDOMChangeListener(this);
		_dom.putClientProperty(AJAXHTMLResponse.class.getName(), this);
		// Must be read after registration so that changedDuringProcessing counts any DOM update
		// that happens from here on.
		_initialDomUpdateTS = _dom.getLastDomUpdateTimeStamp();

		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "new ResponseListener:" + hashCode(), LogRegistry.FILTER_CONTEXT.Runtime);
		}
	}

	public long getInitialDomUpdateTimestamp() {
		return _initialDomUpdateTS;
	}

	/**
	 * Returns true when the DOM timestamp has moved since construction or when any of four queues
	 * holds entries. Tree events, ajax actions and changed types are not checked here. After
	 * doRelease the queues are null, so only the timestamp counts.
	 */
	public boolean changedDuringProcessing() {
		new HtmlSpan().toString();
		if (_dom != null) {
			long nowTS = _dom._lastDomUpdateTime;

			if (_initialDomUpdateTS != nowTS) {
				return true;
			}

			if (_propertyChanges != null && _propertyChanges.size() > 0) {
				return true;
			}

			if (_actions != null && _actions.size() > 0) {
				return true;
			}

			if (_domChanges != null && _domChanges.size() > 0) {
				return true;
			}

			if (_keyKeyRefChanges != null && _keyKeyRefChanges.size() > 0) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Once a delegate is set, both serializers hand their finished output to it and return an
	 * empty buffer to the caller.
	 */
	public void setProtokolActionDelegate(ProtokolAction pa) {
		_protokolActionDelegate = pa;
	}

	public ProtokolAction getProtokolActionDelegate() {
		return _protokolActionDelegate;
	}

	/**
	 * Moves an already queued event to the end, so it is serialized after events queued later. For
	 * example, [A,B] plus A again becomes [B,A]. If contains throws, the list is cleaned of broken
	 * entries while it is locked, and the check runs again.
	 */
	private void addEvent(ActionPerformEvent event) {
		boolean contains = false;
		try {
			contains = _actions.contains(event);
		} catch (Exception e) {

			synchronized (_actions) {

				_actions = cleanupActions(_actions);
				contains = _actions.contains(event);
			}

		}
		if (contains) {
			_actions.remove(event);
			_actions.add(event);
		} else {
			_actions.add(event);

		}
	}

	/**
	 * Walks from the last index down so that a removal does not shift entries that are still to be
	 * visited. An entry counts as broken when its toString throws. The same list instance is
	 * returned after it has been changed in place.
	 */
	private List<ActionPerformEvent> cleanupActions(List<ActionPerformEvent> actions) {
		for (int a = actions.size() - 1; a >= 0; a--) {

			try {
				Object o = actions.get(a);
				if (o != null) {
					o.toString();
				}

			} catch (Exception e2) {
				LogRegistry.getInstance().warn(getClass(), "action brocken and removed");
				actions.remove(a);
			}
		}
		return actions;
	}

	/**
	 * used for all visualizers that acts as listeners to the applicationRequired
	 * property of an type
	 *
	 * @param event
	 */
	protected void handleSetApplicationRequired(ActionPerformEvent event) {
		// Events whose source is neither a Type nor a Visualizer are ignored. A Visualizer source
		// is resolved to its model type.
		Object eventSrc = event.getSource();
		if (eventSrc instanceof Type) {
			handleSetApplicationRequired(event, (Type) eventSrc);
		} else if (eventSrc instanceof Visualizer) {
			handleSetApplicationRequired(event, ((Visualizer) eventSrc).getModel());
		}

	}

	/**
	 * Recurses through every child, whether or not it is required. Each required direct child gets
	 * its own copy of the event, with the child as source. A simple type queues the original event
	 * only when it is the event's own source. For example, an event on composite C with a required
	 * simple child a queues one copy for a, and the recursion into a adds nothing because a is not
	 * the source.
	 */
	protected void handleSetApplicationRequired(ActionPerformEvent event, Type source) {
		if (source.isComposite()) {
			List<Type> children = ((CompositeType) source).getDirectChildren();
			for (Type type : children) {
				if (type.isRequired()) {
					ActionPerformEvent newEvent = new ActionPerformEvent(type, event.getMethod(), event.getParamValues());
					addEvent(newEvent);
				}
				handleSetApplicationRequired(event, type);
			}
		} else {
			if (event.getSource() == source) {
				addEvent(event);
			}
		}

	}

	/**
	 * An explicit refresh flag always wins. Otherwise a refresh happens only when the event asks
	 * to be checked, and then only for certain names. List and code-set changes always refresh.
	 */
	protected boolean needsVisualizerRefresh(ActionPerformEvent event) {
		boolean needsRefresh = false;
		if (event.isNeedsRefresh()) {
			return true;
		} else if (event.checkForRefresh()) {
			String eventName = event.getName();
			if (eventName.equals("setCodeSetValues") || eventName.equals("removeListItem") || eventName.equals("addListItem") || eventName.equals("addListItem")
			|| eventName.equals("setChoosenNode")) {
				needsRefresh = true;
			} else if (eventName.equals("setEditable") || eventName.equals("setEnabled") || eventName.equals("setChoiceEnabled")) {
				// Enablement changes refresh only targets whose style has a plugin bean or a multi
				// component.
				if (event.getTarget() != null && (event.getTarget().getStyle().getPluginBean() != null || event.getTarget().getStyle().isComponentMulti())) {
					needsRefresh = true;
				}
			} else if (eventName.equals("setVisible")) {
				// Visibility changes refresh only when the source visualizer has not yet been
				// populated for the first time.
				if (event.getTarget() != null && event.getSource() instanceof HTMLVisualizer && !((HTMLVisualizer) event.getSource()).isInitialPopulated()) {
					needsRefresh = true;
				}
			}
		}
		return needsRefresh;
	}

	/**
	 * Drops an action that wraps an initialize or visualizer-create DOM event and has the same
	 * source as that DOM event. Any other action passes.
	 */
	public boolean isBlackListed(ActionPerformEvent event) {
		Object aEvent = event.getEvent();

		if (aEvent instanceof DOMChangeEvent) {
			long eventType = ((DOMChangeEvent) aEvent).getType();
			if (eventType == DOMChangeEvent.DOM_INITIALIZED
					|| eventType == DOMChangeEvent.DOM_VISUALIZER_ONCREATE
					|| eventType == DOMChangeEvent.DOM_VISUALIZER_INITIALIZED) {
				if (event.getSource() == ((DOMChangeEvent) aEvent).getSource()) {
					return true;
				}

			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// While the rule engine is blocked, nothing is queued and only the workspace flag is set;
		// serializePropertyChanges later clears that flag.
		if (_dom.isRuleEngineBlocked()) {
			_refreshWorkspace = true;
		} else {
			addPropertyChange(evt);
			try {
				// The change was already queued above, so a failed cast only skips addChangedType
				// and logs the exception.
				BrireLinPropertyChangeEvent jaxEvent = (BrireLinPropertyChangeEvent) evt;
				addChangedType((Type) jaxEvent.getSource());
			} catch (Exception e) {
				LogRegistry.getInstance().error(getClass(), e);
			}

		}
	}

	/**
	 * Queued events must be BrireLinPropertyChangeEvent instances, because
	 * serializePropertyChanges copies the queue into an array of that type. After doRelease the
	 * queue is null and the event is only logged.
	 */
	public void addPropertyChange(PropertyChangeEvent evt) {
		if (_propertyChanges != null) {
			_propertyChanges.add(evt);
		} else {
			LogRegistry.getInstance().info(getClass(), "try to add a propertychange to a released Responselistener!");
		}

	}

	/**
	 * After doRelease the set is null, and the type is only logged.
	 */
	public void addChangedType(Type aType) {
		if (_changedTypes != null) {
			_changedTypes.add(aType);
		} else {
			LogRegistry.getInstance().info(getClass(), "try to add a changed type to a released Responselistener!");
		}

	}

	/**
	 * @return the _propertyChanges
	 */
	public List<PropertyChangeEvent> getPropertyChanges() {
		return _propertyChanges;
	}

	/**
	 *
	 * serializes all changed jquery commands to an output jquery commands string.
	 *
	 * attention: the method will releas that instances and will not able for an next
	 * serialization.
	 *
	 * @param withErrors
	 *            write errors to string?
	 *
	 * @return a serialized str with changed jquery commands.
	 *
	 */
	public StringBuffer serializeToHMLResponse(boolean withErrors) {
		return serializeToHMLResponse(null, withErrors, true);
	}

	public StringBuffer serializeToHMLResponse() {
		return serializeToHMLResponse(null, true, true);
	}

	/**
	 * All three shorter overloads pass removeOldErrors as true, and only the first one can turn
	 * errors off.
	 */
	public StringBuffer serializeToHMLResponse(ResultObject resultObject) {
		return serializeToHMLResponse(resultObject, true, true);
	}

	/**
	 * While the inherited reference counter is above 1, a call only decrements it and returns an
	 * empty buffer, and the queues keep growing. For example, a counter of 2 becomes 1 and the
	 * call returns empty; the next call finds 1, serializes everything, decrements to 0 and fully
	 * releases.
	 */
	public synchronized StringBuffer serializeToHMLResponse(ResultObject resultObject, boolean withErrors, boolean removeOldErrors) {
		StringBuffer response = new StringBuffer();

		if (isSerializationBlocked()) {
			return response;
		}

		if (getRefCounter() - 1 > 0) {
			decreaseRefCounter();
			return response;
		}

		serializePropertyChanges(response);
		serializeActions(response);
		serializeAjaxActions(response);
		serializeTreeRefresh(response);

		serializeLineInfo(response);

		if (withErrors) {
			serializeErrors(response, removeOldErrors);
		}

		// Formulas are skipped whenever the DOM has a "visualizeForm" client property.
		if (getDOM().getClientProperty("visualizeForm") == null) {
			serializeFormulas(response);
		}

		serializeKeyRefChanges(response);

		// Without a result object, either the stored status message or an empty info notification
		// is written.
		if (resultObject == null) {
			if (_statusMessage == null) {
				addNotifyMessage(getUser(), response, "", "", "info", null, true, false);
			} else {
				response.append(_statusMessage);
			}
		} else {

			// if a manual actionresponse needs to be added, this can be done by passing a
			// action-client-call to the response object. this is only allowed, if the
			// response object
			// does not contain a notification message. otherwise this should be made with
			// the JQ command call

			if ((resultObject.getObject() != null) && (resultObject.getObject() instanceof String)) {
				// string response object
				if (resultObject.getObject().toString().indexOf("setNotifyMessage") == -1) {

					// The status categories "fatal" and "error" map to the "error" class, and
					// every other category maps to "info".
					String className = "info";
					if ("fatal".equals(resultObject.getStatusCategory()) || "error".equals(resultObject.getStatusCategory())) {
						className = "error";
					}
					addNotifyMessage(getUser(), response, resultObject.getStatusMessage(), resultObject.getStatusIcon(), className, null, true, false);
				}
			} else {
				String className = "info";
				if ("fatal".equals(resultObject.getStatusCategory()) || "error".equals(resultObject.getStatusCategory())) {
					className = "error";
				}
				addNotifyMessage(getUser(), response, resultObject.getStatusMessage(), resultObject.getStatusIcon(), className, null, true, false);
			}

			// The result object is appended after the message through its toString.
			if (resultObject.getObject() != null) {
				// String object
				response.append(resultObject.getObject());
			}

		}

		serializeCustomAreas(response);
		// The decrement must come first: release runs doRelease only when the counter has reached
		// 0, and otherwise it just clears the queues.
		decreaseRefCounter();
		release();

		// The delegate receives the full text, so the caller gets an empty buffer.
		if (_protokolActionDelegate != null) {
			_protokolActionDelegate.setProtokol(response);
			response = new StringBuffer();
		}
		return response;
	}

	private Document getDOM() {
		return _dom;
	}

	/**
	 * Sends each client property whose key starts with "CUSTOM_AREA:" as inner HTML for the key
	 * without that prefix. The prefix length is "CUSTOM_AREA".length() + 1 = 12, which also skips
	 * the colon, so "CUSTOM_AREA:footer" targets "footer". Entries are not removed here, so each
	 * later serialization sends them again while they stay in the client properties.
	 */
	private void serializeCustomAreas(StringBuffer response) {
		Map custmap = MapHelper.copyKeyStartsWith(getDOM().getClientProperties(), "CUSTOM_AREA:");
		Iterator it = custmap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String customContent = (String) custmap.get(entry.getKey());
			if (customContent != null) {
				String plainKey = ((String) entry.getKey()).substring("CUSTOM_AREA".length() + 1);
				response.append(createSetInnerHTMLResponseAction(null, plainKey, customContent));
			}
		}
	}

	/**
	 * Returns null when no DOM is attached.
	 */
	@Override
	public IUser getUser() {
		if (getDOM() != null) {
			return getDOM().getUser();
		} else {
			return null;
		}

	}

	/**
	 * constructs a html-comment which contains the id of the dom as
	 * identifer for the response listener
	 * @return
	 */
	public String getDomIdAsComment() {
		return getDomIdAsComment(_dom.getDocumentID());
	}

	/**
	 * constructs a html-comment which contains the id of the dom as
	 * identifer for the response listener
	 * @return
	 */
	public static String getDomIdAsComment(String domID) {
		// A null or empty id gives an empty string; "abc" gives "<!--domId=abc-->".
		if (domID!=null && domID.length()>0) {
			return "<!--domId="+domID+"-->";
		}
		return "";
	}

	/**
	 *
	 * serialices w3c like ajax responses.
	 *
	 * @return
	 */
	public StringBuffer serializeToHMLResponseAsComment() {
		return serializeToHMLResponseAsComment(true);
	}

	public StringBuffer serializeToHMLResponseAsComment(boolean withErrors) {
		return serializeToHMLResponseAsComment(withErrors, true);
	}

	/**
	 * Formulas are serialized unless the DOM has a "visualizeForm" client property. Tree refresh,
	 * line info and removal of old errors are all turned on.
	 */
	public StringBuffer serializeToHMLResponseAsComment(boolean withErrors, boolean printCommentTag) {
		return serializeToHMLResponseAsComment(withErrors, printCommentTag, getDOM().getClientProperty("visualizeForm") == null, true, true, true);
	}

	/**
	 * Unlike serializeToHMLResponse, this checks the released flag instead of the reference
	 * counter before draining. It also adds DOM change events and the comment append text, and
	 * wraps the output in BrireLinActions markers. The counter is decremented afterwards and
	 * release runs as usual.
	 */
	public StringBuffer serializeToHMLResponseAsComment(boolean withErrors, boolean printCommentTag, boolean serializeFormulas, boolean serializeTreeRefesh, boolean serializeLineInfos, boolean removeOldErrors) {
		StringBuffer response = new StringBuffer();
		if (_released || isSerializationBlocked()) {
			return response;
		}

		// With a delegate, markers are never written, so the delegate receives only the actions.
		if (_protokolActionDelegate != null) {
			printCommentTag = false;
		}

		if (printCommentTag) {
			response.append("<!--BrireLinActions>");
		}

		// An empty info status message is written at the start only when a user is known. The end
		// of the method writes another one whenever no stored message exists.
		if (getUser() != null) {
			addStatusMessage(getUser(), response, "", "", "info");
		}

		serializePropertyChanges(response);
		serializeActions(response);

		serializeAjaxActions(response);

		if (serializeTreeRefesh) {
			serializeTreeRefresh(response);
		}

		if (serializeLineInfos) {
			serializeLineInfo(response);
		}

		if (withErrors) {
			serializeErrors(response, removeOldErrors);
		}

		if (serializeFormulas) {
			serializeFormulas(response);
		}

		serializeKeyRefChanges(response);
		serializeDomChangeEvents(response);
		serializeCustomAreas(response);

		if (getAddCommentAppend() != null) {
			response.append(getAddCommentAppend());
		}

		if (_statusMessage == null) {
			addStatusMessage(getUser(), response, "", "", "info");
		} else {
			response.append(_statusMessage);
		}

		if (printCommentTag) {
			response.append("<BrireLinActions-->");
		}

		decreaseRefCounter();
		release();

		// When nothing but the two markers was written (20 + 19 = 39 characters), an empty buffer
		// is returned instead.
		if (printCommentTag && (response.length() == ("<!--BrireLinActions>".length() + "<BrireLinActions-->".length()))) {
			return new StringBuffer(0);
		}

		if (_protokolActionDelegate != null) {
			_protokolActionDelegate.setProtokol(response);
			response = new StringBuffer();
		}

		return response;
	}

	/**
	 * Returns false only when the visualizer is the request's source visualizer, its model is
	 * simple, and the model's value equals the value reported by the event source. Every other
	 * case updates the browser.
	 */
	public boolean needsUIUpdateBasedOnEventSource(Visualizer srcVis, Visualizer vis, PropertyChangeEvent pce) {
		if (vis != null && (srcVis == vis)) {
			if (vis.getModel().isSimple() && pce instanceof BrireLinPropertyChangeEvent) {
				BrireLinPropertyChangeEvent jpc = (BrireLinPropertyChangeEvent) pce;
				if (jpc != null && jpc.getEventSource() != null) {
					SimpleType st = (SimpleType) vis.getModel();
					if (StringUtil.equals((Object) st.getValue(), (Object) jpc.getEventSource().getEventSrcValue())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Null when no UI base key has been set through setUIBaseKey.
	 */
	public Visualizer getSourceVisualizer() {
		if (getUIBaseKey() != null) {
			return TypeVisualizerFactory.getInstance().getVisualizer(getUIBaseKey(), false);
		}
		return null;
	}

	/**
	 * serializes all depending tree branches to the client. the tree needs to be
	 * recreated if any type has been added or removed.
	 *
	 * @param response
	 */
	private void serializeTreeRefresh(StringBuffer response) {
		// The flag is reset first, so a refresh is sent at most once per set. Output appears only
		// when the global definition shows a tree. The target element id is "div_tree_" followed
		// by the DOM's hash code.
		if (_refreshTree) {
			_refreshTree = false;
			if (_dom.getGlobalDefinition().isShowingTree()) {
				if (response.length() > 0) {
					response.append("&");
				}
				MainDiv mainDIV = (MainDiv) ((DOMHandler) _dom.getDOMHandler()).getRepresentation().getMainFrame();
				if (mainDIV != null) {
					String tree = mainDIV.getTree(_dom);
					response.append(createClientResponseAction("uiAction", "refreshTree", "div_tree_" + String.valueOf(_dom.hashCode()), tree));
				}
			}
		}
	}

	/**
	 * Works through parent lists breadth-first, starting with the holder's parent list. An index
	 * loop is used because parent lists are appended while the list is being iterated. For each
	 * table view, a row is refreshed when one of its cell formulas has no expression and a source
	 * derived from the selected type. A row is also refreshed when a cell formula references a
	 * changed type. Nothing is written when no types changed.
	 */
	private void serializeLineInfo(StringBuffer response) {
		List<ListType> parentLists = new GapList();

		if (_holderParentList != null) {
			parentLists.add(_holderParentList);
		}
		Set<Type> changedTypes = _changedTypes;

		if (changedTypes.size() > 0) {
			for (int i = 0; i < parentLists.size(); i++) {
				ListType parentList = parentLists.get(i);

				if (parentList != null) {
					List<Visualizer> visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(parentList);

					for (Visualizer listVisualizer : visualizers) {
						if (listVisualizer != null && listVisualizer instanceof AbstractTableListView) {
							AbstractTableListView listView = (AbstractTableListView) listVisualizer;
							FlipOrientationTableModel tableModel = listView.getTableModel();

							if (tableModel != null) {
								int rows = tableModel.getRowCount();
								int cols = tableModel.getColumnCount();

								for (int row = 0; row < rows; row++) {
									boolean needsRefresh = false;

									for (int col = 0; col < cols; col++) {
										FormulaExpression fe = tableModel.getFormulaExpression(row, col);

										if (fe != null) {
											if (fe.getExpression() == null) {
												Type selectedType = listView.getSelected();
												Type sourceType = fe.getSource();
												if (selectedType != null) {
													if (sourceType.isDerivedFrom(selectedType)) {
														needsRefresh = true;
													}
												}

											} else {
												if (fe.getReferencedExpressionNodes() != null) {
													if (MapHelper.containsAnyKey(fe.getReferencedExpressionNodes(), changedTypes)) {
														needsRefresh = true;
													}
												}
											}
										}
									}

									if (needsRefresh) {
										// for the current row, update the line info
										String selectedXPath = XPathEncoder.encode((Type) parentList.get(row), listVisualizer.getContext());
										String[] rowValues = listView.getRowValues(tableModel.getRowValues(row));
										// updateLinks changes rowValues in place, so the
										// parameters built next carry any edit-link anchors.
										updateLinks(listView, selectedXPath, false, rowValues);
										// The parameters are "rowCount=N" followed by the row's
										// display values.
										String params = serializeParams(new Object[]{"rowCount=" + tableModel.getRowCount(), rowValues});

										if (response.length() > 0) {
											response.append("&");
										}

										params = replaceSpecialChars(params);
										response.append(createClientResponseAction("uiAction", "updateLineInfo", selectedXPath, params));
									}
								}
							}

							// add the parent list as well to the array to be looked at; this allows
							// to also refresh master/detail type list views where a line info has to be
							// refreshed
							// for the line-selected entry because (at least) another detail entry has
							// changed.
							ListType parent = (parentList.getParent() != null) ? parentList.getParent().getParentList() : null;

							if (parent != null) {
								parentLists.add(parent);
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Only for lists using an edit button, each cell value in the array is wrapped in an anchor
	 * whose onclick runs the same in-table edit link for the row's XPath.
	 */
	private void updateLinks(AbstractListView listView, String xpath, boolean refreshHTMLTree, String[] rowValues) {
		if (listView.isUsingEditButton()) {
			for (int i = 0; i < rowValues.length; i++) {
				String link = listView.getInTableEditLink(xpath, refreshHTMLTree);
				rowValues[i] = "<a href=\"javascript:void(0);\" onclick=\"" + link + "\">" + rowValues[i] + "</a>";
			}
		}
	}

	/**
	 * When errors are written, a separator is added first. When no error text comes back and no
	 * validation errors remain, the client errors are flushed. The flush-all request is handled
	 * separately and reset to null, so it takes effect once.
	 */
	private void serializeErrors(StringBuffer response, boolean removeOldErrors) {
		if (getDOM() != null) {
			StringBuffer serErrors = serializeErrors(getDOM(), removeOldErrors);
			if (serErrors != null && serErrors.length() > 0) {
				if (response.length() > 0) {
					response.append("&");
				}
				response.append(serErrors);
			} else {
				if (!getDOM().getErrorController().hasValidationErrors()) {
					flushErrors(response);
				}
			}
			if (flushAllErrorsOnClient()) {
				flushErrors(response);
				String compID = XPathEncoder.encode(_dom.getRootType());
				removeErrorTree(response, compID);
				setFlushAllErrorsOnClient(null);
			}

		}
	}

	public void setFlushAllErrorsOnClient(Boolean flush) {
		_flushAllErrors = flush;
	}

	/**
	 * An unset (null) flag reads as false.
	 */
	public boolean flushAllErrorsOnClient() {
		return (_flushAllErrors != null) ? _flushAllErrors : false;
	}

	/**
	 * Only non-static formulas are handled, and released ones are not evaluated. In dirty-only
	 * mode, formulas that are not dirty are skipped. A table-cell formula targets the encoded
	 * source plus "_" and the dimension id, with "_image" added for image labels. Other formulas
	 * use the corrected XPath plus "_" and the formula id when it has one. Released formulas are
	 * removed from the DOM whether or not they were evaluated.
	 */
	private void serializeFormulas(StringBuffer response) {
		Iterator<FormulaExpression> formulas = getDOM().getFormulas().values().iterator();

		while (formulas.hasNext()) {
			FormulaExpression formula = formulas.next();
			if (!formula.isStatic()) {
				boolean evaluateFormula = !formula.isReleased();
				if (evaluateFormula && getDOM().getGlobalDefinition().evaluateDirtyFormulaOnly() && !formula.isDirty()) {
					evaluateFormula = false;
				}

				if (evaluateFormula) {
					Type sourceType = formula.getSource();
					TableCell tcell = formula.getTableCell();

					String xpath = null;
					String value = null;
					boolean isImageFormula = false;
					String tooltip = null;
					if (sourceType != null && !sourceType.isReleased()) {
						if (tcell != null) {
							String cellcontext = null;
							tooltip = formula.getTableCell().getToolTipText();

							if ("image".equals(tcell.getLabelType())) {
								cellcontext = tcell.getLabelType();
								isImageFormula = true;
							}
							xpath = XPathEncoder.encode(sourceType, formula.getContext()) + "_" + tcell.getDimensionID() + ((cellcontext != null) ? "_" + cellcontext : "");
						} else {
							if (formula.getID() != null) {
								xpath = getCorrectedXPath(sourceType, formula.getContext(), false) + "_" + formula.getID();
							} else {
								xpath = getCorrectedXPath(sourceType, formula.getContext(), false);
							}
						}
					} else if (sourceType != null && sourceType.isReleased()) {
						LogRegistry.getInstance().warn(getClass(), "try to serialize formula with released source type!");
					}

					if (xpath != null) {
						value = "";
						try {

							// If evaluate throws a FormulaException, the exception is swallowed
							// and the label is set to the empty string assigned above. When no
							// update is needed, the cached result is used as a String.
							if (formula.needsUpdate()) {
								value = String.valueOf(formula.evaluate());
							} else {
								value = (String) formula.getCachedResult();
							}

							// Image values are prefixed with the DOM's "IMAGE_BASE" client
							// property.
							if (isImageFormula && value != null) {
								value = (String) getDOM().getClientProperty("IMAGE_BASE") + value;
							}

							// HTML results are reduced to their text before they are sent.
							if (TextTools.isHTMLTxt(value)) {
								value = AbstractView.extractTextFromHTML(value);
							}

						} catch (FormulaException e) {
						}
						if (LogRegistry.getInstance().logInfos()) {
							LogRegistry.getInstance().info(this.getClass(), "+++ evaluate formula: " + xpath + " --> value: " + value);
						}

						// With a tooltip, the value is wrapped in a decorated span, and the span's
						// child HTML is sent as the label text.
						if (tooltip != null) {
							HtmlSpan span = TableLayoutFactory.decorateTooltipLabel(formula.getTableCell().getHolder(), formula.getContext(), formula.getTableCell(), null, tooltip, value, formula.getTableCell().getDimensionID(), null, true, false);

							value = HtmlUtils.printHTMLChilds(span);
						}
						response.append(createClientResponseAction("uiAction", "setLabelText", xpath, value));
					}

				}
				if (formula.isReleased()) {
					getDOM().removeFormula(formula);
				}
			}
		}
	}

	/**
	 * creates a client status message action.
	 *
	 * @param statusMessage
	 * @param statusIcon
	 */
	public void addStatusMessage(IUser user, String statusMessage, String statusIcon) {
		// Always uses the "info" class and no notification flag, and never writes to a response
		// directly.
		addMessage(user, statusMessage, statusIcon, "info", false);
	}

	/**
	 * creates a client status message action with message class
	 *
	 * @param statusMessage
	 * @param statusIcon
	 */
	public void addMessage(IUser user, String statusMessage, String statusIcon, String msgClass, boolean isNotify) {
		// Null or empty messages leave any earlier message in place. Otherwise the last call wins
		// and is kept until release clears it.
		if (statusMessage != null && statusMessage.length() > 0) {
			_statusMessage = createSetMessage(user, statusMessage, statusIcon, msgClass, null, isNotify, true, false, null);
		}
	}

	@Override
	public void addAction(AJAXResponseAction action) {
		// Queued without checks; duplicates are removed only when serializeAjaxActions runs.
		_ajaxActions.add(action);
	}

	/**
	 * Takes a duplicate-free snapshot (the last occurrence wins) while holding the lock, then
	 * renders each action outside the lock with the DOM's current HTTP request.
	 */
	private void serializeAjaxActions(StringBuffer response) {
		if (_ajaxActions != null) {
			List<AJAXResponseAction> ajaxClone = null;
			synchronized (_ajaxActions) {
				ajaxClone = new ArrayList(VectorHelper.removeDuplicatesLastWins(_ajaxActions));

			}
			for (int a = 0; a < ajaxClone.size(); a++) {
				AJAXResponseAction aAction = ajaxClone.get(a);
				if (aAction != null) {
					if (response.length() > 0) {
						response.append("&");
					}
					response.append(aAction.toProtokol(BrireLinServletAdapter.getHTTPRequest(getDOM())));
				}
			}
		}
	}

	/**
	 * Tree node add and remove events only set the tree flag and are never queued.
	 * setApplicationRequired is expanded over the source's children, and every other event that
	 * passes the blacklist is queued.
	 */
	public void actionPerformed(ActionPerformEvent event) {
		if (isBlackListed(event))
			return;

		if (event.getName().equals("addTreeNode") || event.getName().equals("removeTreeNode")) {
			_refreshTree = true;
		} else if (event.getName().equals("setApplicationRequired")) {
			handleSetApplicationRequired(event);
		} else {
			addEvent(event);
		}
	}

	/**
	 * Works on a snapshot of the queue. Only events whose source is a Type that has not been
	 * released are used. The source visualizer is looked up once per call, and each visualizer of
	 * the source updates itself unless needsUIUpdateBasedOnEventSource says the change only
	 * repeats the sent value.
	 */
	private void serializePropertyChanges(StringBuffer response) {

		Visualizer sourceVis = getSourceVisualizer();
		if (_propertyChanges != null) {
			BrireLinPropertyChangeEvent[] array = new BrireLinPropertyChangeEvent[0];
			BrireLinPropertyChangeEvent event = null;
			Type source = null;
			Object actionSource = null;

			synchronized (_propertyChanges) {
				array = _propertyChanges.toArray(array);

			}
			for (int i = 0; i < array.length; i++) {
				event = array[i];
				actionSource = event.getSource();

				if (actionSource instanceof Type) {
					source = (Type) event.getSource();
					if (!source.isReleased()) {
						setLastInvolvedType(source, (source != null) ? source.getParent() : null);

						List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(source);
						if (vises != null && vises.size() != 0) {
							int s = vises.size();
							for (int v = 0; v < s; v++) {
								HTMLVisualizer vis = (HTMLVisualizer) vises.get(v);
								if (needsUIUpdateBasedOnEventSource(sourceVis, vis, event)) {
									vis.updateBrowserRepresentation(response, event);
								}

							}
						} else {
							if (LogRegistry.getInstance().logInfos()) {
								LogRegistry.getInstance().info(this.getClass(), "propertyChange has Visualizer for:" + source.getXPathLocation(), LogRegistry.FILTER_CONTEXT.ErrorEvents, ((Type) actionSource).getDOM().getUser());
							}

						}
					}
				}
			}
		}

		// Only clears the flag set while the rule engine was blocked; no output is produced for it
		// here.
		if (_refreshWorkspace) {
			_refreshWorkspace = false;
		}

	}

	private void serializeActions(StringBuffer response) {

		if (_actions != null) {

			List<ActionPerformEvent> actions = null;
			synchronized (_actions) {
				// The snapshot keeps the last occurrence of duplicate events, which matches the
				// move-to-end order kept by addEvent.
				actions = new ArrayList<ActionPerformEvent>(VectorHelper.removeDuplicatesLastWins(_actions));
			}
			int as = actions.size();

			for (int i = 0; i < as; i++) {
				serializeAJAXAction(response, actions.get(i));
			}
		}
	}

	/**
	 * For each visualizer whose view, model and context are all unreleased, the visualizer first
	 * gets a chance to handle the event. Otherwise a generic action is written, using the event's
	 * component id or the visualizer's rendered id. A refresh, when needed, is added independently
	 * of whether the event was handled. A target without visualizers gets one generic action.
	 */
	private void serializeAJAXAction(StringBuffer response, ActionPerformEvent event) {
		if (event != null) {

			Type actionTarget = event.getTarget();
			// Evaluated once, before any visualizer handles the event.
			boolean needsVisualizerUpdate = needsVisualizerRefresh(event);

			List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(actionTarget);
			if (vises != null && vises.size() != 0) {
				int s = vises.size();
				for (int v = 0; v < s; v++) {
					HTMLVisualizer vis = (HTMLVisualizer) vises.get(v);
					if (!vis.isViewReleased() && vis.getModel() != null && !vis.getModel().isReleased() && (vis.getContext() == null || !vis.getContext().isReleased())) {

						boolean wasHandled = vis.handleAjaxEvent(response, event);
						if (!wasHandled) {
							// For updateVisualizer, this replaces the parameters on the shared
							// event itself. The parameters serialized next are the rendered HTML,
							// and a later visualizer in the loop sees those new parameters.
							String eventName = modifySpecialActionPerformEvent(event, vis.getModel(), vis.getContext());
							String renderedID = event.getComponentID();
							if (vis != null && renderedID == null) {
								renderedID = vis.getRenderedViewID();
							}
							String serialized = processReferencedWorkflowButtons(getDOM(), serializeParams2(event.getParamValues()));

							serializeAction(response, renderedID, eventName, serialized);

						}
						if (needsVisualizerUpdate) {
							vis.updateBrowserRepresentation(response, null);
						}
					}
				}
			} else {
				serializeAction(response, event);
			}
		}
	}

	public static void serializeAction(StringBuffer response, ActionPerformEvent event) {
		serializeAction(response, event.getComponentID(), event);
	}

	/**
	 * Writes nothing, so DOM changes on types without visualizers add no output.
	 */
	public static void serializeDOMChanged(StringBuffer response, DOMChangeEvent event) {

	}

	/**
	 * The visualizer's rendered id is used only when the event has no component id of its own.
	 */
	public static void serializeAction(StringBuffer response, HTMLVisualizer vis, ActionPerformEvent event) {
		String renderedID = event.getComponentID();
		if (vis != null && renderedID == null) {
			renderedID = vis.getRenderedViewID();
		}
		serializeAction(response, renderedID, event);
	}

	public static void serializeAction(StringBuffer response, String renderedID, ActionPerformEvent event) {
		String serParams = serializeParams2(event.getParamValues());
		serializeAction(response, renderedID, event.getName(), serParams);

	}

	/**
	 * Every static overload ends here with a "uiAction" client call.
	 */
	public static void serializeAction(StringBuffer response, String renderedID, String eventName, String serParams) {
		String responseActionString = createClientResponseAction("uiAction", eventName, renderedID, serParams);
		response.append(responseActionString);
	}

	/**
	 * The name goes through getFunctionName. For updateVisualizer, the name becomes setInnerHTML
	 * and the parameters become the rendered HTML plus an overwrite flag. A single visualizer
	 * parameter gives overwrite false. [vis, TRUE] gives [html, true]. More than two parameters
	 * leave htmlVis null, so the parameters are set back unchanged. When no visualizer parameter
	 * is given, the factory's visualizer is used, and overwrite is true only for editor
	 * components.
	 */
	private String modifySpecialActionPerformEvent(ActionPerformEvent event, Type targetType, Type targetContextType) {
		Object[] eventParams = event.getParamValues();
		String eventName = event.getName();
		String ajaxFuncName = getFunctionName(eventName);
		if (eventName.equals("updateVisualizer")) {
			ajaxFuncName = "setInnerHTML";

			boolean overwrite = false;
			HTMLVisualizer htmlVis = null;
			if (eventParams != null && eventParams.length >= 1 && eventParams[0] instanceof HTMLVisualizer) {
				switch (eventParams.length) {
				case 1:
					htmlVis = (HTMLVisualizer) eventParams[0];
					break;
				case 2:
					if (eventParams[1] instanceof Boolean) {
						overwrite = (Boolean) eventParams[1];
					}
					htmlVis = (HTMLVisualizer) eventParams[0];
					break;
				}
			} else if (targetType != null) {
				htmlVis = (HTMLVisualizer) HTMLFactory.getInstance().getVisualizer(targetType, targetContextType);
				overwrite = (htmlVis.getRenderedComponentType() == Visualizer.RenderedComponentType.EDITOR_COMPONENT);
			}

			if (htmlVis != null) {
				// The view is populated before its component is rendered to a string.
				htmlVis.populateView();
				HtmlWidget widget = htmlVis.getRenderedComponent();
				eventParams = new Object[]{widget.toString(1), overwrite};
			}

			event.setParamValues(eventParams);
		}
		return ajaxFuncName;
	}

	/**
	 * Only "showMessage" and "setChoiceEnabled" are renamed; every other name is returned
	 * unchanged.
	 */
	public static String getFunctionName(String originalFunctionName) {
		String functionName = originalFunctionName;
		if (functionName.equals("showMessage")) {
			functionName = "showConfirmMessage";
		} else if (functionName.equals("setChoiceEnabled")) {
			functionName = "setEnabled";
		}
		return functionName;
	}

	/**
	 * A tree change only sets the refresh flag. For non-empty types shown as tree nodes, adding
	 * and removing events also set the flag and are kept in _treeEvents. Independently of the tree
	 * checks, adding and removing events on non-empty types are queued for
	 * serializeDomChangeEvents.
	 */
	public void domChanged(DOMChangeEvent event) {

		if (event.getSource() instanceof Type) {
			Type source = (Type) event.getSource();

			if (event.isTreeChange()) {
				_refreshTree = true;

			} else if (!source.isEmpty() && (source.isRepresentedAsTreeNode())) {
				if (event.isAddingNode() || event.isRemovingNode()) {
					_refreshTree = true;
					_treeEvents.add(event);
				}

			}
			if (!source.isEmpty() && (event.isAddingNode() || event.isRemovingNode())) {
				_domChanges.add(new DomChangedWrapper(event));
			}
		}
		// During undo or redo, every DOM event is queued, including events whose source is not a
		// Type.
		if (_dom.getUndoManager().isRedoing() || _dom.getUndoManager().isUndoing()) {
			_domChanges.add(new DomChangedWrapper(event));
		}
	}

	public void validationChanged(ValidationChangeEvent event) {
	}

	/**
	 * No references are stored; serializeKeyRefChanges looks them up at serialization time.
	 */
	public void keyAdded(KeyKeyRefEvent event) {
		_keyKeyRefChanges.add(new KeyEventWrapper(event, null));
	}

	public void keyChanged(KeyKeyRefEvent event) {
		_keyKeyRefChanges.add(new KeyEventWrapper(event, null));
	}

	public void keyRefAdded(KeyKeyRefEvent event) {
	}

	public void keyRefChanged(KeyKeyRefEvent event) {
	}

	public void keyRefRemoved(KeyKeyRefEvent event) {
	}

	/**
	 * References are collected when the event arrives, and the wrapper is queued only when at
	 * least one reference exists.
	 */
	public void keyRemoved(KeyKeyRefEvent event) {
		List refs = getAllPossibleReferences((SimpleType) event.getEventSourceType());
		if ((refs != null) && (refs.size() > 0)) {
			_keyKeyRefChanges.add(new KeyEventWrapper(event, refs));
		}
	}

	/**
	 * At a reference count of 0, the listeners are detached through doRelease. Otherwise only the
	 * queues and the status message are cleared, so listeners stay registered and later events are
	 * collected for the next serialization.
	 */
	public void release() {
		if (LogRegistry.getInstance().logInfos()) {
			LogRegistry.getInstance().info(getClass(), "serialize:" + hashCode(), LogRegistry.FILTER_CONTEXT.Runtime);
		}
		if (getRefCounter() == 0) {
			doRelease();
		} else {
			_statusMessage = null;
			if (_actions != null) {
				_actions.clear();
			}
			if (_ajaxActions != null) {
				_ajaxActions.clear();
			}
			if (_propertyChanges != null) {
				_propertyChanges.clear();
			}
			if (_changedTypes != null) {
				_changedTypes.clear();
			}
			if (_keyKeyRefChanges != null) {
				_keyKeyRefChanges.clear();
			}
			if (_domChanges != null) {
				_domChanges.clear();
			}
			if (_treeEvents != null) {
				_treeEvents.clear();
			}
			if (_completeUpdatedViews != null) {
				_completeUpdatedViews.clear();
			}
		}
	}

	/**
	 * Removes the same five registrations the constructor made, plus the inherited DOM removal.
	 * The queues are then nulled, after which addPropertyChange and addChangedType only log.
	 */
	public void doRelease() {
		_released = true;
		_dom.getController().removePropertyChangeListener(this);
		removeFromDom(_dom);
		_dom.removeActionPerformListener(this);
		_dom.getController().getErrorController().removeValidationChangeListener(this);
		_dom.getKeyKeyRefManager().removeKeyKeyRefListener(this);
		_dom.removeDOMChangeListener(this);
		_actions = null;
		_ajaxActions = null;
		_propertyChanges = null;
		_changedTypes = null;
		_completeUpdatedViews = null;
		_keyKeyRefChanges = null;
		_domChanges = null;
		_treeEvents = null;
		_baseComponentKey = null;
	}

	public boolean isReleased() {
		return _released;
	}

	/**
	 * Holds the lock for the whole pass. Each reference's element "div_" plus its encoded XPath
	 * gets fresh inner HTML. The queue is not cleared here; release clears it.
	 */
	private void serializeKeyRefChanges(StringBuffer response) {
		synchronized (_keyKeyRefChanges) {
			Iterator<KeyEventWrapper> iterator = _keyKeyRefChanges.iterator();
			KeyKeyRefEvent event = null;
			Type source = null;
			while (iterator.hasNext()) {
				KeyEventWrapper wr = iterator.next();
				event = wr._event;
				source = event.getEventSourceType();

				setLastInvolvedType(source, (source != null) ? source.getParent() : null);

				List<Type> refsToUpdate = null;

				if (event.isKeyRemoved()) {
					refsToUpdate = wr._involvedTypes;
				} else {
					refsToUpdate = getAllPossibleReferences((SimpleType) source);
				}

				for (int r = 0; r < refsToUpdate.size(); r++) {
					Type aRefToUpdate = refsToUpdate.get(r);
					String innerHTML = getHTML(aRefToUpdate);
					response.append(createSetInnerHTMLResponseAction(null, "div_" + XPathEncoder.encode(aRefToUpdate), innerHTML));
				}
			}
		}
	}

	/**
	 * Stores the pair in the shared two-slot array that getLastInvolvedType returns.
	 */
	private void setLastInvolvedType(Type source, Type parent) {
		_lastInvolvedType[0] = source;
		_lastInvolvedType[1] = parent;
	}

	/**
	 * Skips null or empty text and any text already contained anywhere in the buffer. For example,
	 * with "abc" buffered, "b" is ignored.
	 */
	public void addAddCommentAppend(String append) {
		if (append != null && append.length() > 0) {
			if (_commentAppend == null) {
				_commentAppend = new StringBuffer(append);
			} else {
				if (_commentAppend.indexOf(append.toString()) == -1) {
					_commentAppend.append(append);
				}
			}
		}
	}

	public String getAddCommentAppend() {
		if (_commentAppend != null) {
			return _commentAppend.toString();
		}
		return null;
	}

	/**
	 * Works on a snapshot. An event is handled when it is a removing event or when its type still
	 * belongs to a DOM. When the parent is a choice or a list, the parent's visualizers are
	 * updated in place of the type's own. Only switch numbers 2 and 12 trigger an update.
	 */
	private void serializeDomChangeEvents(StringBuffer response) {
		List<DomChangedWrapper> domChangesClone = null;

		synchronized (_domChanges) {
			domChangesClone = new ArrayList<DomChangedWrapper>(_domChanges);
		}
		for (int d = 0; d < domChangesClone.size(); d++) {
			DomChangedWrapper eventWrapper = domChangesClone.get(d);
			if (eventWrapper._event.isRemovingNode() || (eventWrapper._type instanceof Type && eventWrapper._type.getDOM() != null)) {
				Type source = eventWrapper._type;

				setLastInvolvedType(source, eventWrapper._parentType);

				Type parent = eventWrapper._parentType;

				if (parent != null) {
					if (parent.isChoice()) {
						source = parent;
					} else if (parent.isList()) {
						source = parent;
					}
				}
				HTMLVisualizer vis = null;
				boolean updateView = false;

				switch (eventWrapper._event.getSwitchNum()) {
				case 2:
					updateView = true;
					break;
				case 12:
					updateView = true;
					break;
				}

				if (updateView) {
					List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers(source);
					if (vises != null && vises.size() != 0) {
						int s = vises.size();
						for (int v = 0; v < s; v++) {
							vis = (HTMLVisualizer) vises.get(v);
							if (!vis.isViewReleased() && vis.getModel() != null && !vis.getModel().isReleased() && (vis.getContext() == null || !vis.getContext().isReleased())) {
								vis.updateBrowserRepresentation(response, null);
							}

						}
					} else {
						serializeDOMChanged(response, eventWrapper.getEvent());

					}
				}

			}
		}
	}

	/**
	 * Collects the references from every key container that matches the key's schema keys. A null
	 * key gives an empty list, and references found in several containers appear more than once.
	 */
	private List<Type> getAllPossibleReferences(SimpleType key) {
		List<Type> refs = new ArrayList<Type>();

		if (key != null) {
			List<KeyContainer> containers = key.getDOM().getKeyKeyRefManager().getKeyContainer(key, key.getSchemaElement().getSchemaKeys());

			for (int c = 0; c < containers.size(); c++) {
				KeyContainer kc = containers.get(c);
				refs.addAll(kc.getAllReferences());
			}
		}
		return refs;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public Type[] getLastInvolvedType() {
		return _lastInvolvedType;
	}

	/**
	 * creates a clienturl
	 *
	 * @param request
	 * @param response
	 * @param action
	 * @param params
	 */
	public static void setClientUrl(HttpServletRequest request, HttpServletResponse response, String action, String[][] params) {
		String servletPath = request.getContextPath() + request.getServletPath();

		StringBuilder queryString = new StringBuilder(((action != null) ? "?" + "action=" + action : ""));
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				String prefix = (i == 0 && queryString.length() < 1) ? "?" : "&";

				String aParamKey = params[i][0];
				String aParamValue = null;
				if (params[i].length > 1) {
					aParamValue = params[i][1];
				}
				if (aParamKey == null) {
					continue;
				}
				if (action == null || !aParamKey.equalsIgnoreCase("action")) {
					queryString.append(prefix);
					queryString.append(aParamKey);
					if (aParamValue != null) {
						queryString.append("=");
						queryString.append(aParamValue);
					}
				}
			}
		}

		// The URL is sent as the JAX-REDIRECT-URL response header instead of a standard redirect.
		response.setHeader("JAX-REDIRECT-URL", servletPath + queryString.toString());
	}

	@Override
	public String toString() {
		// Hash code, then "UI BASE" and the key when one is set, then the user when one is known.
		StringBuilder res = new StringBuilder();
		res.append(hashCode());
		if (getUIBaseKey() != null) {
			res.append("UI BASE");
			res.append(getUIBaseKey().toString());
		}
		if (getUser() != null) {
			res.append(getUser().toString());
		}
		return res.toString();
	}

	/**
	 * getSourceVisualizer resolves this key, and doRelease clears it.
	 */
	public void setUIBaseKey(XPathEncoder.ComponentKey compKey) {
		_baseComponentKey = compKey;
	}

	public XPathEncoder.ComponentKey getUIBaseKey() {
		return _baseComponentKey;
	}

	public static void focusBrowserField(Type aType, String id) {
		// The id is wrapped in single quotes inside the script call without escaping.
		callBrowserScript(aType, "showAndSelectErrorForXPath('" + id + "')");
	}

}
