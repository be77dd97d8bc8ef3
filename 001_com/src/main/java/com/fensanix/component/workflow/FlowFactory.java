/*
 * Static helpers turn integer element types into workflow objects and sheet descriptors. Each type
 * is resolved to a FlowInfoElement through FlowOrganizerView.getElementInfo, and the infos are
 * passed to the FlowBuilder from getInstance(0). Depending on the method, the caller gets the
 * built object, its first element or the whole array. Unregistered types yield null or are
 * dropped. buildAttributeList flattens a shape collection into nested TENListAttributes, wrapping
 * each shape's attributes in a "sublist" entry and recursing into nested collections.
 * getTemplateSheetDescriptor builds a FlowSheet flagged as a descriptor that holds one info per
 * requested type and, optionally, a connection matrix.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.gui.TENAttributeI;
import com.fensanix.generic.gui.TENImmutableAttribute;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.shapes.TENAbstractShape;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.struct.TENVectorObject;

import java.io.IOException;

/**
 * Helper class holding static methods for the factory pattern used in
 * the {@link com.fensanix.component.workflow.FlowOrganizer FlowOrganizer}.
 */
class FlowFactory {
	
	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private FlowFactory() {
		// nothing to do
	}
	
	/**
	 * Creates an object of the given type (if  a info object for this type
	 * has been registered at the given organizer).
	 * @param organizer the organizer containing the registered types
	 * @param type the type of element that should be created
	 * @return an instance of the element that has been created. Usually this
	 * 	will be an object implementing the TENWorkflowElement interface but 
	 * it is possible that the element consists of several objects. Therefore
	 * an array of <code>TENWorkflowElement</code> objects can also be returned.
	 */
	static Object create(FlowOrganizerView organizer , int type) {
		// A null info means the type is not registered with the organizer, so nothing is built and
		// null is returned.
		FlowInfoElement tmpInfo = organizer.getElementInfo(type);
		if (tmpInfo != null) {
			FlowBuilder builder = FlowBuilder.getInstance(0);
			return builder.build(organizer, tmpInfo);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the first element only when the builder yields a TENWorkflowElement array. An
	 * unregistered type, or a build result that is not such an array, gives null.
	 */
	static TENWorkflowElement createElement(FlowOrganizerView organizer ,
											int type) {
		FlowInfoElement tmpInfo = organizer.getElementInfo(type);
		if (tmpInfo != null) {
			FlowBuilder builder = FlowBuilder.getInstance(0);
			Object o = builder.build(organizer, tmpInfo);
			if (o instanceof TENWorkflowElement[]) {
				TENWorkflowElement[] tmpElementArray = 
					(TENWorkflowElement[]) o;
				return tmpElementArray[0];
			}
		}
		return null;
	}

	/**
	 * Unregistered types are skipped silently, so the result can be shorter than types and its
	 * positions need not match. For example, types {1, 99, 2} with 99 unknown builds from two
	 * infos.
	 */
	static TENWorkflowElement[] createElements(FlowOrganizerView organizer ,
														int[] types) {
		TENVectorObject tmpInfos = new TENVectorObject();
		for (int i = 0; i < types.length; i++) {
			FlowInfoElement tmpInfo =
				organizer.getElementInfo(types[i]);
			if (tmpInfo != null) {
				tmpInfos.add(tmpInfo);
			}
		}
		FlowInfoElement[] tmpInfoArray =
			new FlowInfoElement[tmpInfos.getSize()];
		tmpInfos.toArrayTyped(tmpInfoArray);
		tmpInfos.removeAll();
		// The filtered infos are built in one call by the overload below.
		TENWorkflowElement[] elements = createElements(organizer , tmpInfoArray);
		tmpInfoArray = null;
		return elements;
	}
	
	/**
	 * Builds all infos in a single builder call and returns null unless the result is a
	 * TENWorkflowElement array.
	 */
	static TENWorkflowElement[] createElements(FlowOrganizerView organizer ,
										FlowInfoElement[] infos) {
		FlowBuilder builder = FlowBuilder.getInstance(0);
		Object o = builder.build(organizer, infos);
		if (o instanceof TENWorkflowElement[]) {
			return (TENWorkflowElement[]) o;
		}
		return null;
	}
	
	/**
	 * If the last entry of theStorage is itself a sublist, newSublist is nested inside that entry.
	 * Otherwise, including when theStorage is empty, it is appended at top level. A null
	 * theStorage does nothing.
	 */
	private static void addToSublistOrCreateSublist(
			TENListAttributes theStorage, TENListAttributes newSublist)
    {
        TENAttributeI theAttribute = null;

        if(theStorage != null) {
            if (theStorage.getSize() > 0) {
                theAttribute =
                	theStorage.getAt(theStorage.getSize() - 1);
            }
            if(theAttribute != null) {
                if(theAttribute.isSubList()) {
                    addSublist(theAttribute.getSubList(), newSublist);
                }
                else {
                    theAttribute = null;
                }
            }
            if(theAttribute == null) {
                addSublist(theStorage,newSublist);
            }
        }
    }

    /**
     * Returns newSublist whether or not it was added, even when either argument is null and
     * nothing is stored.
     */
    public static TENListAttributes addSublist(TENListAttributes theStorage , TENListAttributes newSublist)
    {
    	TENImmutableAttribute tmpAttribute = null;
    	
    	if(newSublist != null && theStorage != null) {
           tmpAttribute = new TENImmutableAttribute("sublist",newSublist);
            if(tmpAttribute != null) {
                theStorage.add(tmpAttribute);
            }
        }
        return newSublist;
    }

    
    /**
     * Produces one "sublist" entry per shape, in shape order. A nested collection becomes a nested
     * list through the recursive call, and any other shape contributes getAttributesExt(100).
     */
    public static TENListAttributes buildAttributeList(TENShapeCollectionI sheet) 
			throws IOException 
    {
        TENListAttributes theStorage = null;
        
        try {
	        theStorage = new TENListAttributes();
	        if(theStorage != null) {
	            for(int counter = 0 ; counter < sheet.getShapeCount() ; counter++) {
	                TENAbstractShape shape = sheet.getShapeAt(counter);
	                TENListAttributes newAttributes = null;
	                if(shape instanceof TENShapeCollectionI) {
	                    newAttributes = buildAttributeList((TENShapeCollectionI) shape);
	                } else {
	                    newAttributes = shape.getAttributesExt(100);
	                }
	                addSublist(theStorage,newAttributes);
	            }
	        }
        } catch(Exception ex) {
        	System.err.println(ex);
        	// A failure deep in the recursion is caught again at each enclosing level, so it is
        	// wrapped in a fresh IOException once per level on the way out.
        	throw new IOException("buildAttributeList failed exception cached: "+ex);
        }
        return theStorage;
    }

    /**
     * infos[i] corresponds to elementTypes[i]. Unlike createElements, an unregistered type leaves
     * a null entry instead of being removed.
     */
    static FlowSheet getTemplateSheetDescriptor(FlowOrganizer organizer , int[] elementTypes) {
	    	FlowOrganizerView viewOrganizer = organizer.view;
	    	FlowSheet sheet = new FlowSheet(viewOrganizer);
	    	sheet.descriptor = true;
	    	sheet.infos = new FlowInfoElement[elementTypes.length];
	    	for ( int i = 0 ; i < elementTypes.length; i++ ) {
	    		sheet.infos[i] = viewOrganizer.getElementInfo(elementTypes[i]);
	    	}
	    	return sheet;
    	}

    static FlowSheet getTemplateSheetDescriptor(FlowOrganizer organizer ,
    											int[] elementTypes,
												int[][] elementConnections) {
		FlowOrganizerView viewOrganizer = organizer.view;
		FlowSheet sheet = new FlowSheet(viewOrganizer);
		sheet.descriptor = true;
		sheet.infos = new FlowInfoElement[elementTypes.length];
		for ( int i = 0 ; i < elementTypes.length; i++ ) {
			sheet.infos[i] = viewOrganizer.getElementInfo(elementTypes[i]);
		}
		// The connection matrix is stored as the given array reference, not copied.
		sheet.connections = elementConnections;
		return sheet;
	}

}
