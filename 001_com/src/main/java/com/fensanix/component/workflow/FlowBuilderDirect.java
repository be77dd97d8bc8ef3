/*
 * Turns FlowInfoElement data, given alone or inside an Object[], into workflow elements for a
 * panel and returns them as a TENWorkflowElement array. The element class is chosen by shapetype.
 * The elements list is instance state: buildElement appends to it, and build copies it out and
 * then empties it, so each call returns only the elements it built.
 */
package com.fensanix.component.workflow;

import com.fensanix.generic.struct.TENVectorObject;

class FlowBuilderDirect extends FlowBuilder {
    
    TENVectorObject elements = new TENVectorObject();

    Object build(FlowOrganizerView panel, Object data) {
        
        if(data instanceof FlowInfoElement) {
            buildElement(panel, (FlowInfoElement)data);
        }
        else if(data instanceof Object[]) {
            Object[] tmpArray = (Object[])data;
            int i = 0;
            // Array entries that are not FlowInfoElement, including nulls, are skipped.
            for(; i < tmpArray.length; i++){
                if(tmpArray[i] instanceof FlowInfoElement){
                    buildElement(panel, (FlowInfoElement)tmpArray[i]);
                }
            }
        }
        
        // Data of any other type, or null, gives an empty array.
        TENWorkflowElement [] tmpElements = new TENWorkflowElement [elements.getSize()];
        elements.toArrayTyped(tmpElements);
        elements.removeAll();
        return tmpElements;
    }

    /**
     * Adds at most one element per call; an unknown shapetype adds nothing, so the result can be
     * shorter than the input array.
     */
    private void buildElement(FlowOrganizerView panel, FlowInfoElement info) {
        
        // shape type: 0 = connector, 1 = polygon, 2 = group
        switch (info.shapetype) {
            
            case 0: {
                FlowElementConnector tmpConnector = new FlowElementConnector(panel, info);
                elements.add(tmpConnector);
                break;
            }
            
            case 1:{
                    FlowElementPolygon tmpPolygon = new FlowElementPolygon(panel, info);
                    elements.add(tmpPolygon);
                break;
            }
            case 2:{
                    FlowElementGroup tmpGroup = new FlowElementGroup(panel, info);
                    elements.add(tmpGroup);
                    break;
            }
        }
    }
}
