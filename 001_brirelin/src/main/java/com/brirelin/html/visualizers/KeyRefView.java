/*
 * Renders a simple-typed key reference as a one-row HTML list box whose options are the current
 * values of the referenced key, plus a leading blank entry. populateView builds the options from
 * getKeyTypeList, which asks the key manager for the key container matching the assigned key name
 * and sorts its key types. Each option's label can be rewritten by a style formula that is
 * evaluated against each key in turn. Registering as a key listener in createEditorComponent makes
 * key additions, removals and matching changes rebuild the options, until release unregisters it.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;

import java.awt.Color;
import java.util.Vector;

public class KeyRefView extends SimpleTypeView implements KeyKeyRefListener{

	private FormulaExpression _formulaExpression;
	/**
	 * Created only by the SimpleType constructor; it becomes the blank option with a null value
	 * and a single-space label.
	 */
	private EmptyType emptyEntry;
	/**
	 * Cached by getAssignedKeyName on first use.
	 */
	private String _assignedKeyName;
    
	public KeyRefView(){
	}
    
	public KeyRefView(SimpleType type){
		emptyEntry = new EmptyType(type.getSchemaElement(), type.getDOM());
		setModel(type);
	}
    
	protected void createEditorComponent(HtmlContainerWidget container){
		// Registration must happen before any key event is expected, and it must be undone in
		// release.
		getModel().getDOM().getKeyKeyRefManager().addKeyKeyRefListener(this);
       	
		_component = new HtmlListBox(container, getVisualizerID());
		getComponent().setSize("1");
		
		_containerWidget = container;
	}
    
	private HtmlListBox getComponent(){
		return (HtmlListBox)getHtmlEditorComponent();
	}
    
	public String getText(){
		String currentValue = getComponent().getSelectedValue();
        
		if(currentValue==null)
			return "";
        
		// The option value "none" counts as no selection, just like null.
		if(currentValue.equals("none"))
			return "";
        
		String codesetName = getStyle().getCodeSetName();
		// With a code set style, the selected value is mapped to a code table id for the UI
		// language; an empty value is returned unchanged.
		if(codesetName!=null&& !currentValue.equals("")){
			currentValue = getDOM().getSchema().getCodeTables().getId(getModel(), codesetName, 
					currentValue, getUILanguage());
		}
        
		return currentValue;
	}
    
	public void populateView(){
        super.populateView();
		getComponent().setAttribute("name", getVisualizerID());
        
		// The current value is read before the options are cleared so that it can be selected
		// again afterwards.
		String value = getValue();
		getComponent().clearOptions();
        
		Vector keyList = getKeyTypeList();
       	       	
		boolean found = false;
		for(int i=0; i<keyList.size(); i++){
			Type keyType = (Type) keyList.get(i);
			String displayValue = null;
			String keyValue = null;
			if(keyType.isEmpty()){
				displayValue = " ";
				keyValue = null;
			}
			else {
				displayValue = keyType.getDisplayValue();
                                
				// The same cached expression is reused for every key, with only its source
				// changed, so evaluation depends on the setSource call just before it.
				if(getFormulaExpression() != null){
					getFormulaExpression().setSource(keyType);
					try {
						// evaluate the display value via expression with the key as source
						displayValue = getFormulaExpression().evaluate(true);
					} catch(FormulaException ex){
						LogRegistry.getInstance().error(getClass(), ex.getMessage());
					}
				}
                                
				// An empty label is shown as a single space, the same label the blank entry gets.
				if(displayValue != null && displayValue.equals(""))
					displayValue = " ";
                                
				keyValue = ((SimpleType)keyType).getValue();
				// The previous value is selected again only if it still matches some key;
				// otherwise no option is set as selected.
				if(value != null && value.equals(keyValue))
					found = true;
			}
			getComponent().addOption(keyValue, displayValue);
		}
        
		if(found){
			getComponent().setSelected(value, true);
		}
	}
    
	private Vector getKeyTypeList(){
		Vector keyList = new Vector();
		keyList.add(emptyEntry);
		KeyRefDefinition refDef = getSimpleModel().getKeyRefDefinition();
		if(refDef != null){
			SchemaKeyRef skr = refDef.getSchemakeyRef();
			if(skr.getKey() != null){
				// The context ties the model to the key's schema element so the key manager
				// returns the container for this scope.
				KeyContextWrapper context = new KeyContextWrapper(
						KeyContainer.createContext(getModel(),skr.getKey().getSchemaElement()));
                                
				keyList.addAll(getDOM().getKeyKeyRefManager().
							getKeyContainer(getAssignedKeyName(), context).getKeyTypes());
				FastQSort qSort = new FastQSort();
				try {
					qSort.sort(keyList, StringUtil.getNaturalTypeXPathComparator(), 0);
				} catch (Exception e) {
					// sort failures are ignored, the unsorted list is used
				}
			} else {
				LogRegistry.getInstance().error(getClass(), "schemakeyref is null");
			}
		}
		return keyList;
	}
    
	public String getAssignedKeyName(){
		if(_assignedKeyName == null){
			// Looked up once, so a key name changed later in the definition is not seen here.
			_assignedKeyName = getSimpleModel().getKeyRefDefinition().getKeyName();
		}
		return _assignedKeyName;
	}
    
	protected Type evaluateKeyFieldTypeInEdTypeBranch() {
		return getSimpleModel().evaluatePossibleKeyType();
    }
    
	private ListType evaluateReferencedKeyList() {
		return getSimpleModel().evaluateKeyHolderList();
	}

	// ----- SIMPLE TYPE METHODS ----------
    
	public void setLabelColor(Color c){
		// not used here
	}
    
	public void setSize(String size){
		// not used here
	}
	
    public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection){
    	getModel().setCodeSetValues(url, codeSetName, codes, defaultSelection);
    }
	
    protected String getUpdateEventName(){
        return "onchange";
    }

	
	private FormulaExpression getFormulaExpression(){
		// Built lazily, and only when the style defines a line-info formula; otherwise null, and
		// labels stay as plain display values.
		if(_formulaExpression == null &&  getStyle().hasKeyRefSelectionLineInfoFE())
			_formulaExpression = new FormulaExpression(null, getStyle().getKeyRefSelectionLineInfoFE());
		return _formulaExpression;
	}

	public void keyAdded(KeyKeyRefEvent event) {
		populateView();
	}

	public void keyChanged(KeyKeyRefEvent event) {
		KeyRefDefinition refDef = getSimpleModel().getKeyRefDefinition();
		// Unlike keyAdded and keyRemoved, which rebuild for any key, a change only triggers a
		// rebuild when its key name equals this reference's key name.
		if(refDef != null && event.getKeyName().equals(refDef.getKeyName()))
			populateView();
	}

	public void keyRefAdded(KeyKeyRefEvent event) {
		
	}

	public void keyRefChanged(KeyKeyRefEvent event) {
		
	}

	public void keyRefRemoved(KeyKeyRefEvent event) {
		
	}

	public void keyRemoved(KeyKeyRefEvent event) {
		populateView();
	}
	
	public void release(){
		// The listener is removed before super.release so no key event reaches a released view.
		getModel().getDOM().getKeyKeyRefManager().removeKeyKeyRefListener(this);
		super.release();
	}
}
