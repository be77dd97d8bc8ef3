/*
 * Lays out the connector lines of a shape collection by feeding shapes to a TENPathFinder and
 * writing the routes it computes back onto the connectors. The constructor sets the path finder's
 * defaults, and the setters forward single settings to it. layout first resets the path finder. It
 * registers every visible attached connector as a line and every eligible visible shape as an
 * obstacle node. If routing succeeds, it copies points and label positions back onto each visible
 * connector. The pathFinder instance and the static keepAddPoints flag are the state shared across
 * these calls.
 */
package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Point;

/**
 * Die Klasse <code>TENLayoutConnector</code> modelliert einen Konnektor-Linien-Layout-Algorithmus f&uuml;r
 * einen Graphen.
 */
public class TENLayoutConnector{
  // the path finder engine
  protected TENPathFinder pathFinder = null;
  
  // the shape collection
  protected TENShapeCollectionI collection;
  
  /**
   * Static, so keepAdditionalPoints called on any instance changes this flag for every instance.
   */
  public static boolean keepAddPoints = true;
  public static int DETECTPATH = 0;
  public static int STRAIGHT = 2;
  public static int ELBOW = 3;
  
  /**
   * Konstruktor.
   */
  public TENLayoutConnector(TENShapeCollectionI collection,TENLayoutConnectable layoutConnectable) {
    this.collection = collection;
    pathFinder = new TENPathFinder();

    // Starting values for the path finder; the setters below replace them one by one.
    pathFinder.nodeMargin = 2; 
    pathFinder.gridWidth = 125;	  	 
    pathFinder.lineDistance = 120; 
    pathFinder.CornerRounding = 0;  
    pathFinder.preferBendingDistance = 450; 
    pathFinder.lineType = 0;
  }
  
public void setGrid(int horizontal_lines[],int vertical_lines[]){
	pathFinder.setGrid(horizontal_lines,vertical_lines);
}
public void keepAdditionalPoints(boolean value){
	keepAddPoints = value;
}	   
public void setGridWidth(int value){
  pathFinder.gridWidth = value;
}
public void buildBridge(boolean value){
  pathFinder.BuildBridge = value;
}
public void setRoundingValue(int value){
  pathFinder.CornerRounding = value;
}
public void setLinesDistance(int value){
  pathFinder.lineDistance = value;
}
public void setNodeMargin(int value){
  pathFinder.nodeMargin = value;
}
public void setpreferBendingDistance(int value){
  pathFinder.preferBendingDistance = value;
}
public void setLineType(int type){
  pathFinder.lineType = type;
}
public void alterablyPorts(boolean alterable){
  pathFinder.alterablyPorts = alterable;
}  
    
  /**
   * Layout Kollektionsobjektelemente entsprechend der &uuml;bergebenen Layoutrichtung.
   */
public void layout(int layoutDirechtion){
	layout(layoutDirechtion,true);
}
/**
 * Synchronized, so two threads cannot interleave the reset, registration and write-back on the
 * shared pathFinder.
 */
public synchronized void layout(int layoutDirechtion, boolean detectPath) {
   pathFinder.Reset();
   // The lineType of 2 is stored on pathFinder and is still set on later calls with detectPath
   // true, until setLineType changes it.
   if(!detectPath)
     pathFinder.lineType = 2;
   TENAbstractShape shp = null;   
   int nrShps = collection.getShapeCount();
   for(int i=0;i<nrShps;i++) {
     shp = collection.getShapeAt(i);
     if(shp.getVisible()){
		if(shp instanceof TENShapeConnectorI) {
	      SetLinksPoints((TENShapeConnectorI)shp);
	    }
	    else if(shp.getLayoutDirection() != -1 && (shp instanceof TENAbstractContainerShape || shp instanceof TENAbstractPolygonShape) ) {
	      AddConnectableNodes(shp);
	    }
     }
   }
  
   // The second pass runs only when routing reports success; otherwise every connector keeps its
   // current geometry.
   if(pathFinder.layoutLinks()){
     for(int i=0;i<nrShps;i++) {
       shp = collection.getShapeAt(i);
       if( shp.getVisible() && shp instanceof TENShapeConnectorI ) {
         setLinkAdditionalPoint( (TENShapeConnectorI)shp );
       }
     }
   }
}


  /**
   * Recursive: a collection in state 1 with children contributes its visible container or polygon
   * children, or their own children in turn. Any other shape, including an empty collection,
   * contributes just its bounds. For example, an expanded group holding two visible polygons
   * yields two nodes and no node for the group itself.
   */
  private void AddConnectableNodes(TENAbstractShape shape){
  	if(shape instanceof TENShapeCollectionI){
  	  TENShapeCollectionI tmpCollection = (TENShapeCollectionI)shape;
      TENAbstractShape shapeItem = null;   	
      int nrElems = tmpCollection.getShapeCount();
      // expanded collections contribute their children, collapsed ones their own bounds
      if(nrElems > 0 && tmpCollection.getState() == 1){
         for(int i = 0; i < nrElems; i++) {
            shapeItem = tmpCollection.getShapeAt(i);
            if(shapeItem.getVisible()){
              if(shapeItem instanceof TENAbstractContainerShape || shapeItem instanceof TENAbstractPolygonShape)
                AddConnectableNodes(shapeItem);
            }
         }
      }
      else{
        pathFinder.AddNode(shape.getBounds());
      }
  	}
  	else {
  	  pathFinder.AddNode(shape.getBounds());
    }
  }

  /**
   * Only connectors attached at both ends become lines; the connector ID is the key that getLine
   * later uses to fetch the route.
   */
  private void SetLinksPoints(TENShapeConnectorI Connector){
    TENInfoConnector Info = Connector.getInfo();
    if(Info.connection1.connectable!=null && Info.connection2.connectable!=null ){
      TENInsets rStart = Info.connection1.connectable.getBounds(Info.connection1.index);
      TENInsets rEnd = Info.connection2.connectable.getBounds(Info.connection2.index);
      
      pathFinder.addLine(Connector.getID(), 
                         rStart,
                         rEnd,
                         Connector.getLabelSize(),
                         Connector.getLabelAlignmentHorizontal(),
                         Connector.getLabelAlignmentVertical(),
                         Connector.getAutoDetectTextPosition(),
                         ((TENAbstractShape)Connector).getLayoutDirection());
    }
  }
  
  
  /**
   * Routed connectors get their points from the path finder. Connectors not attached at both ends
   * are not moved, and only their label is placed between their first two shape points.
   */
  private void setLinkAdditionalPoint(TENShapeConnectorI Connector)
  {
    TENInfoConnector Info = Connector.getInfo();
    TENVectorPoint addPoints = new TENVectorPoint();
    TENInsets labelBounds = new TENInsets();
    if(Info.connection1.connectable!=null && Info.connection2.connectable!=null ){
      if(pathFinder.getLine(Connector.getID(),addPoints,labelBounds)){
        // With lineType 0, the whole computed point list becomes the connector's geometry via a
        // one-element raw-point vector.
        if(pathFinder.lineType == 0){
           TENVectorObject rawData = new TENVectorObject();
           rawData.setSize(1);
           rawData.setAt(0,addPoints);
           Connector.createFromRawPts(rawData);
           Connector.setLabelLocation(labelBounds.left,labelBounds.top);
        }      
        else{      
          // When keepAddPoints is set, only the first and last computed points are applied;
          // getSize()-1 relies on getLine having returned at least one point.
          if(keepAddPoints){
            Connector.setStartPoint(addPoints.getAt(0));
            Connector.setEndPoint(addPoints.getAt(addPoints.getSize()-1));
          }
          else{
             TENVectorObject rawData = new TENVectorObject();
             rawData.setSize(1);
             rawData.setAt(0,addPoints);
             Connector.createFromRawPts(rawData);
          }
          Connector.setLabelLocation(labelBounds.left,labelBounds.top);
        }
      }
    }
    else{
      Point ptStart = new Point(); 
      Point ptEnd = new Point(); 
      TENSize2D labelSize = new TENSize2D(Connector.getLabelSize());
      Point pt;
      // At least two shape points are needed to place the label.
      if( ((TENAbstractLineShape)Connector).getShapePts().length > 1) {
        ptStart.x = ((TENAbstractLineShape)Connector).getShapePts()[0][0];
        ptStart.y = ((TENAbstractLineShape)Connector).getShapePts()[0][1];
        ptEnd.x = ((TENAbstractLineShape)Connector).getShapePts()[1][0];
        ptEnd.y = ((TENAbstractLineShape)Connector).getShapePts()[1][1];
        pt = pathFinder.getLabelPosition(ptStart,ptEnd,labelSize);
        Connector.setLabelLocation(pt.x,pt.y);
      }
    }
  }
}
