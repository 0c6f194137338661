/*
 * Groups action units into sets by success state, keeping units with the wildcard source state
 * (-2) apart from the rest, and looks up units within a set. The static create method is the usual
 * entry point. It buckets units in first-seen order, then builds one set per bucket, using the
 * bucket key as the description and the key's state number as the source state. Callers then pick
 * a unit with getUnit or ask showInSearch.
 */
package com.brirelin.html.action;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionDefinitionSet {
	private ActionDefinitionUnit[] _units = null;
	private boolean _showInSearch = false;
	private String _description = null;
	private int _sourceState = 0;
	private boolean _isWildcardState = false;
	
	public ActionDefinitionSet(ActionDefinitionUnit[] units){
		_units = units;
	}
	
	public ActionDefinitionSet(List units, int sourceState, boolean isWildcard){
		_units = (ActionDefinitionUnit[])ArrayUtil.toArray(ActionDefinitionUnit.class, units);
		_sourceState = sourceState;
		_isWildcardState = isWildcard;
	}
	
	public String toString(){
		String out = super.toString() + " (" + _description + ")";
		if(_units != null){
			out = out + "\n";
			for(int i=0; i< _units.length; i++){
				out = out + _units[i].toString();
				out = out + "\n";
			}
		}
		return out;
	}

	/**
	 * Example: units (state 1, success 3), (state 2, success 3) and (state -2, success 3) give two
	 * sets. SUCCESS_STATE_3 holds the first two units and WILDCARD_STATE_3 holds the third, and
	 * both sets get source state 3. Null units and sub-actions are skipped, and an empty input
	 * yields an empty array.
	 */
	public static ActionDefinitionSet [] create(ActionDefinitionUnit[] units){
		LinkedHashMap setsByKey = new LinkedHashMap();
		for(int i=0; i < units.length;i++){
			ActionDefinitionUnit unit = units[i];
			if(unit != null && !unit.isSubAction()){
				int state = unit.getState();
				int sucState = unit.getSuccessState();
				String key = "SUCCESS_STATE_" + sucState;
				// state -2 marks a wildcard source state
				if(state == -2)
					key = "WILDCARD_STATE_" + sucState;
					
				if(setsByKey.containsKey(key))
					((List)setsByKey.get(key)).add(unit);
				else{
					List setUnits = new ArrayList();
					setUnits.add(unit);
					setsByKey.put(key, setUnits);
				}
			}
		}
		Iterator entries = setsByKey.entrySet().iterator();
		ActionDefinitionSet [] sets = new ActionDefinitionSet[ setsByKey.size() ];
		int index = 0;
		while(entries.hasNext()){
			Map.Entry entry = (Map.Entry)entries.next();
			String key = (String)entry.getKey();
			boolean isWildcard = key.startsWith("WILDCARD_STATE_");
			// The number is read back from the key, so the stored source state is the success
			// state the units were grouped by.
			int sourceState = isWildcard ?
					StringUtil.getInt(key.substring("WILDCARD_STATE_".length()))
					: StringUtil.getInt(key.substring("SUCCESS_STATE_".length()));
			ActionDefinitionSet newSet = new ActionDefinitionSet((List)entry.getValue(), sourceState, isWildcard);
			newSet.setDescription(key);
			sets[index++] = newSet;
		}
		return sets;
	}
	
	public boolean isWildCardState(){
		return _isWildcardState;
	}
	
	private void setSourceState(int sourceState){
		_sourceState = sourceState;
	}
	
	public int getSourceState(){
		return _sourceState;
	}
	
	private void setDescription(String description){
		_description = description;
	}
	
	/**
	 * Returns the first unit whose state matches, or null if none does. For e-survey lookups
	 * formID is ignored and the unit must be an e-survey one. Otherwise a null formID accepts any
	 * unit, and a non-null formID must equal the unit's form ID.
	 */
	public ActionDefinitionUnit getUnit(int state, String formID, boolean isEsurvey){
		for(int i=0; i < _units.length; i++){
			if(_units[i].getState() == state){
				if(isEsurvey){
					if(_units[i].isEsurvey())
						return _units[i];
				}
				else{
					if(formID==null)
						return _units[i];
					
					if(formID.equals(_units[i].getFormID()))
						return _units[i];
				}
			}
		}
		return null;
	}
	
	public boolean showInSearch(){
		for(int i=0; i < _units.length; i++){
			// The field ends up holding the value of the last unit checked, so it is true as soon
			// as one unit shows in search. With no units it keeps its earlier value.
			_showInSearch = _units[i].isShowInSearch();
			if(_showInSearch)
				break;
		}
		return _showInSearch;
	}
	
	public String getDescription(){
		return _description;
	}
}
