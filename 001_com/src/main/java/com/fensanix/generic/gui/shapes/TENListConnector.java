package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.struct.TENVectorObject;

/**
 * Eine Klasse zur Verwaltung von <code>TENShapeConnector</code>-Objekten.
 */
public class TENListConnector{
  /**
   * Holds TENShapeConnectorI entries; getAt casts, so anything else stored in the backing vector
   * fails on read.
   */
  private TENVectorObject connectors;
  // creates a new list with no elements
  public TENListConnector(){
    connectors = new TENVectorObject();
  }
  // creates a new list with a specified capacity
  public TENListConnector(int capacity){
    connectors = new TENVectorObject(capacity);
  }
  public TENListConnector(TENListConnector source){
    // Builds its own vector from the source's, so later adds or removes on either list do not
    // change the other.
    connectors = new TENVectorObject(source.connectors);
  } 
  // return the number of connectors in the list.
  public int getSize(){
    return connectors.getSize();
  }  
  // Get the connector at the specified position in the list.
  public TENShapeConnectorI getAt(final int index){
    return (TENShapeConnectorI)connectors.getAt(index);
  }  
  // Set the connector at the specified position in the list.
  public void setAt(final int index, final TENShapeConnectorI connector){
    connectors.setAt(index,connector);
  }  
  // Set the connector at the specified position in the list. If the requested position is larger than the list, the list is automatically made larger.
  public void setAtGrow(final int index, final TENShapeConnectorI connector){
    // Unlike setAt, an index past the end grows the list instead of failing.
    connectors.setAtGrow(index,connector);
  }  
  // Add a connector to the end of the list. It allocates additional storage, if necessary. 
  public void add(final TENShapeConnectorI connector){
    connectors.add(connector);
  }  
  // Remove the first occurence of a connector from the list.
  public void remove(final TENShapeConnectorI connector){
    // Only the first matching entry goes; duplicates added twice need two calls.
    connectors.removeElement(connector);
  }  
  // Insert a connector at the specified position in the list.
  public void insertAt(final int index, final TENShapeConnectorI connector){
    connectors.insertAt(index,connector);
  }  
  // Remove the connector at the specified position from this list.
  public void removeAt(final int index){
    connectors.removeAt(index);
  }  
  // Remove all the connectors from the list, leaving a size of zero.
  public void removeAll(){
    connectors.removeAll();
  }  
  // Get the index in the list of the first occurrence of the given connector, or -1 if the item is not found in the list.
  public int indexOf(final TENShapeConnectorI connector){
    return connectors.indexOf(connector);
  }  
  //  Return true, if the list has the elemt as one of its entries, or false otherwise.
  public boolean hasElement(final TENShapeConnectorI connector){
    return connectors.hasElement(connector);
  }  
  // Overwrite this list with the connectors from source.
  public void set(final TENListConnector source){
    // Replaces this list's contents with the source's; the connector objects themselves are
    // shared.
    connectors.set(source.connectors);
  }  
  // Return a string representation of the list.
  public String toString(){
    return connectors.toString();
  } 
  // returns a array containing all elements in this collection
  public Object[] toArray(){
    return connectors.toArray();
  }
}
