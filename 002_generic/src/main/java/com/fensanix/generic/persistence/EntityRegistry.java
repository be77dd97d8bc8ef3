package com.fensanix.generic.persistence;

import com.fensanix.generic.attribute.Attribute;
import com.fensanix.generic.attribute.AttributeCollection;
import com.fensanix.generic.attribute.AttributeList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * [Heuristic] registry for candidates for the use of replacements
 * by entities. The major use for an xml data description is, that
 * it maybe used by a human. Therefore aliases for often used attributes
 * or attribute collections may be accomplished through user defined
 * XML entities.
 * These entities are defined within the DOCTYPE header. It is not possible 
 * to declare entities after the DOCTYPE header has been defined (except
 * by external entities, which are not used here).  
 */
public class EntityRegistry {

    /**
     * Flag that indicates, if we are interested in entity stuff.
     * To turn this on use the system property 
     * <code>fensanix.entitycollecting=true</code>, default 
     * is false (off). 
     */
    private static boolean enabled = false;
    

	/**
	 * Single attribute candidates, mapped to their Entity.
	 * Attributes are added by checkCandidate() if their name is
	 * contained in 'candidateNames'.
	 */
    private Map candidates;

	/**
	 * Like 'candidates' but for attribute collections.
	 */
	private Map collectionCandidates;

	/**
	 * Buffer for constructing entity names.
	 */
	private StringBuffer entityBuffer = new StringBuffer();

	/**
	 * Internal dtd buffer, used for constructing the next dtd declaration.
	 */
	private StringBuffer dtdBuffer = new StringBuffer();

	/**
	 * Internal buffer for using for building attribute representations.
	 */
	private StringBuffer attributeBuffer = new StringBuffer();

	/**
	 * Internal buffer for escaping attribute values.
	 */
	private StringBuffer escapeBuffer = new StringBuffer();

	/**
	 * Buffer for building collection representations.
	 */
	private StringBuffer collectionBuffer = new StringBuffer();


   /**
    * Whitelist of predefined attribute candidate names.
    */
   private Set candidateNames = new HashSet();

    /**
     * A missing system property leaves the static flag as it was; otherwise, only the value "true"
     * (any case) enables collecting.
     */
    private EntityRegistry() {
        candidates = new HashMap();
        collectionCandidates = new HashMap();
        // System.getProperty can throw SecurityException; in that case the flag keeps its current
        // value.
        try {
            String propVal = System.getProperty("fensanix.entitycollecting");
            if (propVal == null)
                return;
            enabled = propVal.equalsIgnoreCase("true");   
        } catch (Exception e) {
            // if somebody has restricted the security, it's ok not to 
            // be able to access the system properties.
        }
    }

    public static EntityRegistry getInstance() {
        if (instance == null) {
            instance = new EntityRegistry();
        }
        return instance;
    }

    /**
     * Drops the maps so that a later getInstance builds a fresh registry and reads the system
     * property again.
     */
    public static void destroy() {
        if (instance != null) {
            instance.candidates = null;
            instance.collectionCandidates = null;
        }
        instance = null;
    }
    
    public void addCandidate(Attribute value, String prefix) {
        registerCandidate(candidates, value, prefix);
    }
    
    public void addCollectionAsCandidate(Attribute value, String prefix) {
        // Only collection-valued attributes whose elements are all simple values are registered; a
        // single nested collection excludes the whole collection.
        if (value.getValue() instanceof AttributeCollection) {
            // if this collection contains nested collections,
            // ignore it.
            AttributeCollection list = (AttributeCollection)value.getValue();
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Attribute element = (Attribute) iterator.next();
                if (element.getValue() instanceof AttributeCollection) {
                    return;
                }
            }
            registerCandidate(collectionCandidates, value, prefix);
        }
    }

    private void registerCandidate(Map candidateMap, Attribute value, String prefix) {
        // While disabled nothing is recorded, so isEntity and getEntityName see no new candidates.
        if (!enabled) {
            return;
        }
        // Lookup uses the Attribute's equals and hashCode, so an equal attribute seen again only
        // raises the count.
        if (candidateMap.containsKey(value)) {
            ((Entity)candidateMap.get(value)).incCount();
        } else {
            // The number suffix counts existing entities whose name contains the prefix. With BC0
            // and BC1 present, a new BC candidate becomes BC2.
            int entityNo = 0;
            Map[] maps = {candidates, collectionCandidates};
            for (int m = 0; m < maps.length; m++)
            for (Iterator
                iterator = maps[m].values().iterator();
                iterator.hasNext();
            ) {
                Entity entity = (Entity) iterator.next();
                if (entity.name.indexOf(prefix) != -1) {
                    entityNo++;
                }
            }
            candidateMap.put(value, new Entity(prefix, entityNo));
        }
    }
    
    /**
     * Check, if the given attribute has been identified as a candidate. This 
     * method introspects whether a list should be a candidate, too.
     */
    public boolean isEntity(Attribute attribute) {
        if (!enabled) {
            return false;
        }
        Entity entity;
        if (candidates.containsKey(attribute)) {
            entity = (Entity)candidates.get(attribute);
            // An entity is used only from the fourth occurrence on; the count starts at 1.
            return entity.count >= 4;
        } else {
			return (collectionCandidates.containsKey(attribute) &&
			(entity = (Entity)collectionCandidates.get(attribute)).count >= 4);
        }
    }

    /**
     * Retrieve the entity associated with the given attribute. Note that 
     * <code>getEntityName()</code> requires
     * that the attribute was added to the registry as a candidate before.
     */
    public synchronized String getEntityName(Attribute value) {
        if (!enabled) {
            return null;
        }
        Entity entity = null;
        if (candidates.containsKey(value)) {
            entity = (Entity)candidates.get(value);
        } else if (collectionCandidates.containsKey(value)) {
            entity = (Entity)collectionCandidates.get(value);
        } else {
            // Asking for an attribute that was never registered throws instead of returning null.
            throw new IllegalArgumentException(
                        "Given attribute is not part of the EntityRegistry!"
                );
        }
        // The shared buffer is why this method is synchronized. The result looks like &BC0;.
        entityBuffer.setLength(0);
        entityBuffer.append("&").append(entity.name).append(';');
        return entityBuffer.toString();
    }

    /**
     * Generate a textual description of all entities.
     */
    public String getEntitiesForDTD() {
		// Declarations use the same threshold of 4 as isEntity, so every entity that is referenced
		// is also declared.
		StringBuffer dtdDescription = new StringBuffer();
		if (enabled) {
			for (Iterator i = candidates.keySet().iterator(); i.hasNext();) {
				// only create a dtd declaration from a certain number of reoccurrences
				Attribute key = (Attribute) i.next();
				Entity entity = (Entity)candidates.get(key);
				if (entity.count >= 4) {
					dtdDescription.append(buildEntityDeclaration(key, entity, false));
				}
			}
			for (Iterator i = collectionCandidates.keySet().iterator(); i.hasNext();) {
				Attribute key = (Attribute) i.next();
				Entity entity = (Entity)collectionCandidates.get(key);
				if (entity.count >= 4) {
					dtdDescription.append(buildEntityDeclaration(key, entity, true));
				}
			}
		}
        return dtdDescription.toString();
    }

    /**
     * Introspect whether the registry is empty or not.
     */
    public boolean isEmpty() {
        // Only single-attribute candidates count; collection candidates alone leave the registry
        // reported as empty.
        return candidates.isEmpty();
    }

   public static void setEnabled(boolean enabled) {
      getInstance();
      EntityRegistry.enabled = enabled;
      // Disabling also discards the registered names, so addCandidate(String) must be called again
      // after re-enabling.
      if (!enabled) {
         EntityRegistry.getInstance().candidates.clear();
         EntityRegistry.getInstance().collectionCandidates.clear();
         EntityRegistry.getInstance().candidateNames.clear();
      }
   }

   public static boolean getEnabled() {
      return enabled;
   }

   public void dump() {
        if (enabled) {
            System.err.println("Entity candidates:\n");
            System.err.println("Single Attributes:");
            for (Iterator iterator = candidates.keySet().iterator(); iterator.hasNext();) {
                Attribute attr = (Attribute) iterator.next();
                Entity entity = (Entity)candidates.get(attr);
                System.err.println(attr + " : " + entity + " : h -> " + attr.hashCode());
            }
            System.err.println("Attribute Collections:");
            for (Iterator iterator = collectionCandidates.keySet().iterator(); iterator.hasNext();) {
                Attribute attr = (Attribute) iterator.next();
                Entity entity = (Entity)collectionCandidates.get(attr);
                System.err.println(attr + " : " + entity + " : h -> " + attr.hashCode());
            }
        } else {
            System.err.println("EntityRegistry DISABLED");
        }
    }
    
    /**
     * Creates and returns the dtd declaration for the attribute 'value'.
     */
    private synchronized String buildEntityDeclaration(
        Attribute value, Entity entity, boolean isList
    ) {
		dtdBuffer.setLength(0);
        dtdBuffer.append("<!-- Occurences: ");
        dtdBuffer.append(Integer.toString(entity.count));
        dtdBuffer.append(" -->\n");
        dtdBuffer.append("<!ENTITY ").append(entity.name).append(" \"");
        dtdBuffer.append(isList ? collectionToXml(value) : attributeToXml(value));
        dtdBuffer.append("\">\n");
        return dtdBuffer.toString();
    }

    private synchronized String attributeToXml(Attribute attr) {
		attributeBuffer.setLength(0);
		attributeBuffer.append("<");
		attributeBuffer.append(XMLConstants.ELEMTYPE_ATTRIBUTE);
		attributeBuffer.append(" ").append(XMLConstants.ELEMATTR_NAME);
        // Quotes are written as &#34; because the result sits inside the double-quoted entity
        // value.
        attributeBuffer.append("=&#34;").append(attr.getName()).append("&#34;");

		Object value = attr.getValue();
		String typeString = value.getClass().getName();
		// Types listed in XMLStreamWriter.typeList are written by their simple class name; others
		// keep the full name.
		if (XMLStreamWriter.typeList.contains(typeString))
			typeString = stripPackageName(typeString);
		String valueString = value.toString();

		// String values omit the type attribute.
		if (!typeString.equalsIgnoreCase("string")) {
			attributeBuffer.append(" ").append(XMLConstants.ELEMATTR_TYPE);
            attributeBuffer.append("=&#34;").append(typeString.toString()).append("&#34;");
		}
        attributeBuffer.append(" ").append(XMLConstants.ELEMATTR_VALUE);
        attributeBuffer.append("=&#34;").
            append(escapeXmlValue(valueString.toString())).append("&#34;");
		attributeBuffer.append("/>");
		return attributeBuffer.toString();
	}

    private synchronized String escapeXmlValue(String value) {
		escapeBuffer.setLength(0);
		int len = value.length();
        for (int i = 0; i < len; i++) {
            char curr = value.charAt(i);
            boolean special = false;
            switch(curr) {
                case '<':
                case '>':
                case '&' :
                case '\n' :
                case '^' :
                case '\u00a7' :
                case '\u00b0' :
                case '\'' :
                case '/' :
                case '#' :
                case '+' :
                case '*' :
                case '`' :
                case '\u00b4' :
                case '(' :
                case ')' :
                case '~' :
                case '?' :
                case '=' :
				case '\u00dc' :
                case '\u00df' :
                case '\u00e4' :
                case '\u00fc' :
				case '\u00c4' :
                case '\u00d6' :
                case '\u00f6' :
				case '\"' :
				case '\r' :
				case '\t' :
				case '%' :
                    special = true;
            }
			if (special) {
				// Each special character is written as &#x26;#x<hex>; so that expanding the entity
				// yields a character reference. For example, '<' becomes &#x26;#x3c;, which
				// expands to &#x3c;.
				escapeBuffer.append("&#x26;#x");
                escapeBuffer.append(Integer.toHexString(curr)).append(';');
			} else
                escapeBuffer.append(curr);
        }
		return escapeBuffer.toString();
	}

    private synchronized String collectionToXml(Attribute attr) {
		collectionBuffer.setLength(0);
		String attrName = attr.getName();
		AttributeCollection list = (AttributeCollection)attr.getValue();
		if (list != null) {
			collectionBuffer.append("<");
			String elemType = list instanceof AttributeList ?
				XMLConstants.ELEMTYPE_LIST : XMLConstants.ELEMTYPE_SET;
			collectionBuffer.append(elemType);
            collectionBuffer.append(" ").append(XMLConstants.ELEMATTR_NAME);
            collectionBuffer.append("=&#34;").append(attrName).append("&#34;");
			// The mutable attribute is written only when its value is false.
			if (!attr.isMutable()) {
                collectionBuffer.append(" ").append(XMLConstants.ELEMATTR_MUTABLE);
				collectionBuffer.append("=&#34;false&#34;");
			}
			collectionBuffer.append(">\n");
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Attribute at = (Attribute) iterator.next();
				if (at.getValue() instanceof AttributeCollection) {
					collectionBuffer.append(collectionToXml(at));
				} else {
					collectionBuffer.append(attributeToXml(at));
				}
				collectionBuffer.append("\n");
			}
			collectionBuffer.append("</").append(elemType).append(">");
		}
		return collectionBuffer.toString();
   }

    private final static String stripPackageName(String className) {
		if (className == null || className.length() == 0)
			return className;
		// Example: java.lang.Integer becomes Integer; a name without a dot is returned unchanged.
		return className.substring(className.lastIndexOf('.')+1);
	}

    /*
    * Wrapper Methods to be wireable with the xml saver.
    */

    /**
    * Register a simple string name of an Attribute as a potential entity.
    * @param attributeName A string descibing the name of the attribute.
    */
   public void addCandidate(String attributeName) {
      candidateNames.add(attributeName);
   }
   
   /**
    * Register an Attribute as a potential Entity, by first checking if
    * the name of the attribute is found in this.candidateNames.
    */
   public void checkCandidate(Attribute attr) {
      // Only names added via addCandidate(String) become candidates.
      if (candidateNames.contains(attr.getName())) {
            String prefix = abbreviateAttributeName(attr);
            if (attr.getValue() instanceof AttributeCollection) {
                addCollectionAsCandidate(attr, prefix);
            } else {
                addCandidate(attr, prefix);
            }
      }
   }

    /**
     * Construct the entity name prefix from the upper case characters of
     * the attribute name, or from its first three characters if there are
     * fewer than three of them.
     */
    private String abbreviateAttributeName(Attribute attr) {
        String attributeName = attr.getName();
        String abbrev = "";
        for (int i = 0; i < attributeName.length(); i++) {
            // Keeps every character that upper-casing leaves unchanged, which includes digits and
            // punctuation. For example, backgroundColor yields only C, so the prefix becomes bac.
            if ((String.valueOf(attributeName.charAt(i)).
                    equals(String.valueOf(attributeName.
                    charAt(i)).toUpperCase()))) {
                abbrev += (attributeName.charAt(i));
            }
        }
        if (abbrev.length() < 3) {
            if (attributeName.length() > 3) {
                abbrev = attributeName.substring(0,3);
            } else {
                abbrev = attributeName;
            }
        }
        return abbrev;
    }

    /**
     * Check all candidates of the given attribute collection recursively.
     */
    public void checkCandidates(AttributeCollection atts) {
        for (Iterator
            iatts = atts.iterator();
            iatts.hasNext();
            ) {
           Attribute attr = (Attribute)iatts.next();
           checkCandidate(attr);
           if (attr.getValue() instanceof AttributeCollection) {
              checkCandidates((AttributeCollection) attr.getValue());
           }
        }
    }



    /**************************************************************/

    private static class Entity {
        String name;
        /**
         * Starts at 1 for the first sighting.
         */
        int count = 1;

        Entity(String name, int id) {
            // The name is the prefix plus the number, e.g. BC and 2 give BC2.
            this.name = name + Integer.toString(id);
        }

        void incCount() {
            count++;
        }

        public String toString() {
            return name + " : " + Integer.toString(count);
        }


    }

    private static EntityRegistry instance;

}
