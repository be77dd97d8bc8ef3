package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENMutableAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Pool of the locators created for the workflow, keyed by name.
 */
public class FlowLocatorPool {
	
	private FlowConversionTables conversionTables;
	
	/**
	 * Maps the raw locator name (not the "locator_"-prefixed one) to its attribute list. A second
	 * create with the same name replaces the earlier entry.
	 */
	private HashMap currLocators = new HashMap();
	
	public FlowLocatorPool(FlowConversionTables conversionTables) {
		this.conversionTables = conversionTables;
	}

	/**
	 * Creates a locator and registers it under the given name.
	 *
	 * @param name the locator name
	 *
	 * @return the locator attributes, unregistered if the name is empty
	 */
	public TENListAttributes createLocator(String name) {
		TENMutableAttribute att      = null;
		TENListAttributes   aLocator = conversionTables.mapTypeToAttributesBPML("locator");

		// A null or empty name returns the template without naming or registering it. A null
		// template is returned as it is.
		if ((aLocator == null) || (name == null) || (name.length() == 0)) {
			return aLocator;
		}

		att = (TENMutableAttribute) aLocator.getByName("name");

		// The stored name attribute gets a "locator_" prefix, e.g. "a" becomes "locator_a", while
		// the map key stays "a".
		att.setValue(new StringBuffer("locator_").append(name).toString());

		// set XML TextAttribute
		TENListAttributes agent = TENListAttributes.findDeepSubListWithFirstEntryOf(
			aLocator, "<XML Element Name>", "AGENT");

		if (agent != null) {
			// This is reached only when an AGENT element exists. The text attribute is looked up
			// in the whole locator, not only under the agent.
			TENListAttributes xmlAtts = TENListAttributes.findDeepSubListWithFirstEntryOf(
				aLocator, "<XML TextAttribute>", "");

			att = (TENMutableAttribute) xmlAtts.getByName("<XML TextAttribute>");

			att.setValue(name);
		}

		currLocators.put(name, aLocator);

		return aLocator;
	}

	/**
	 * Removes the locator registered under the given name.
	 *
	 * @param name the locator name
	 */
	public void deleteLocator(String name) {
		currLocators.remove(name);
	}

	/**
	 * Inserts the entries of all registered locators into the given list.
	 *
	 * @param atts    the target list
	 * @param forWhat unused
	 */
	public void getAttributesLocators(TENListAttributes atts, int forWhat) {
		Set    keys = currLocators.keySet();
		Iterator iter = keys.iterator();

		while (iter.hasNext()) {
			Object key = iter.next();
			Object val = currLocators.get(key);

			if ((val != null) && (val instanceof TENListAttributes)) {
				// counter restarts at 0 for every locator, so each locator's entries are inserted
				// at the front of atts, ahead of those of locators handled earlier.
				int counter = 0;
				
				TENListAttributes attLocTmp = ((TENListAttributes) val);

				// reset rewinds the shared iterator of the stored list, so other iteration over
				// the same locator is disturbed.
				attLocTmp.reset();
				while(attLocTmp.hasNext()){
					atts.insert(counter,attLocTmp.next());
					counter++;
				}
			}
		}
	}

	/**
	 * Returns the locator registered under the given name.
	 *
	 * @param key the locator name
	 *
	 * @return the locator attributes or <code>null</code>
	 */
	public TENListAttributes getLocator(String key) {
		TENListAttributes retVal = null;
		Object val = currLocators.get(key);

		if ((val != null) && (val instanceof TENListAttributes)) {
			retVal = (TENListAttributes)val;
		}
		return retVal;
	}
}
