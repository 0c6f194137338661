/*
 * Static registry of mandants: a bidirectional map from id to upper-case name, plus lazily created
 * maps for mandant information, public search configurations and representation units, and a
 * resource base string. Name lookups upper-case their input, so they match names stored by
 * addMandant regardless of case. Each accessor creates its map on first use, so callers never
 * receive null.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ListEntry;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.RepresentationUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public final class MandantService {
	protected static String _resourceBase = null;
	
	/**
	 * Mapping of mandant id to upper-case mandant name.
	 */
	protected static Map<String, String> _mandantIDNameMapping = null;	
	
	protected static Map<String, Object> _publicSearchConfigs = null;
	
	private static Map<String, ListEntry> _mandantInformation = null;

	private static Map<String, RepresentationUnit> _representations = null;
	
	public static String getResourceBase() {
		return _resourceBase;
	}

	public static void setResourceBase( String resourceBase) {
		_resourceBase = resourceBase;
	}
	
	public static Map<String, String> getMandantIdNameMapping() {
		if (_mandantIDNameMapping == null)
			_mandantIDNameMapping = new DualHashBidiMap();
		return _mandantIDNameMapping;
	}

	public static Map<String, ListEntry> getMandantInformation() {
		
		if (_mandantInformation == null) {
			_mandantInformation = new ConcurrentHashMap<String, ListEntry>();
		}
		return _mandantInformation;
	}

	public static Map<String, Object> getPublicSearchConfigs() {
		if(_publicSearchConfigs == null) {
			_publicSearchConfigs = new ConcurrentHashMap<String, Object>();
		}
		return _publicSearchConfigs;
	}
	
	public static Map<String, RepresentationUnit> getRepresentations() {
		if (_representations == null) {
			_representations = new ConcurrentHashMap<String, RepresentationUnit>();
		}
		return _representations;
	}
	
	/**
	 * Releases each unit. A failing release is logged with its key and the loop continues, and the
	 * map is cleared afterwards, failed entries included.
	 */
	public static void releaseRepresentations() {
		Iterator<Map.Entry<String, RepresentationUnit>> aRep = getRepresentations().entrySet().iterator();
		while (aRep.hasNext()) {
			Map.Entry<String, RepresentationUnit> aEntry = aRep.next();
			try {
				RepresentationUnit rep = aEntry.getValue();
				rep.release();
			}
			catch (Exception e) {
				LogRegistry.getInstance().error(BrireLinServletAdapter.class, "can't release Rep:" + aEntry.getKey(), LogRegistry.FILTER_CONTEXT.ReleaseError);
			}
		}
		getRepresentations().clear();
	}
	
	public static boolean mandantExist(String name) {
		if(name != null) {
			// For example "north" is checked as "NORTH"; a null name gives false.
			return getMandantIdNameMapping().containsValue(name.toUpperCase());
		}
		return false;
	}

	public static boolean mandantIDExist(String id) {
		if(id != null) {
			return getMandantIdNameMapping().containsKey(id);
		}
		return false;
	}
	
	public static String getMandantIDFor(String name) {
		if(name != null) {
			// The cast relies on the mapping being a BidiMap, as the lazily created
			// DualHashBidiMap is; an unknown name returns null.
			return (String)((BidiMap)getMandantIdNameMapping()).getKey(name.toUpperCase());
		}
		return null;
	}

	public static String getMandantNameFor(String mandantID) {
		// Ids are looked up unchanged, without upper-casing.
		return getMandantIdNameMapping().get(mandantID);
	}
	
	public static Object addMandant(String mandantID, String mandantName) {
		// Names are stored in upper case so that mandantExist and getMandantIDFor, which
		// upper-case their input, can find them.
		if(mandantName != null) mandantName = mandantName.toUpperCase();
		// Returns the name previously stored for this id, or null.
		return getMandantIdNameMapping().put(mandantID, mandantName);
	}

	public static Iterator<String> getMandantNamesIterator() {
		return getMandantIdNameMapping().values().iterator();
	}

	public static List<String> getMandantNames() {
		// Returns a copy, so changes to the returned list do not touch the registry.
		return new ArrayList<>(getMandantIdNameMapping().values());
	}

	/**
	 * Clears only the id-to-name mapping; the other maps and the resource base are kept.
	 */
	public static void clear() {
		getMandantIdNameMapping().clear();
	}
	
	public static List<String> getMandantIds() {
		return new ArrayList<>(getMandantIdNameMapping().keySet());
	}
	
	

}
