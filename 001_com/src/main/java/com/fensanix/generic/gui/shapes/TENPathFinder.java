package com.fensanix.generic.gui.shapes;

import com.fensanix.generic.graphics.TENGraphics;
import com.fensanix.generic.graphics.TENInsets;
import com.fensanix.generic.graphics.TENPaint;
import com.fensanix.generic.graphics.TENStroke;
import com.fensanix.generic.graphics.TENVectorPoint;
import com.fensanix.generic.math.TENSize2D;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class TENPathFinder {
	/*
	 * Finds pathes between start-and end-nodes with customizable paddings for
	 * each node. The path can be routed to surround the overlapping nodes on
	 * the way. The points of the path are rastered to match a grid. If there's
	 * no Grid for the pathpoints, the bridging option can be used to avoid
	 * lines with squared polies.
	 */
    public final int DETECTPATH = 0;
	public final int STRAIGHT = 2;
	public final int ELBOW = 4;

	// Raster size in pts
	public int   gridWidth 				= 250;
	// dist between links or center of labels
	public int	lineDistance 	= 250;
	public int	style 			= 0;
	public int	lineType 		= DETECTPATH;
	public int	preferBendingDistance	= 0;
	// Distance between node border and path. measured in gridWidth multiplies,
	public int	nodeMargin 		= 1;
	public int	CornerRounding	= 80;

	public int	bunchingArea	= 3000;
	public boolean	alterablyPorts	= true;
	public boolean BuildBridge          = false;

	private int		nXSize;       // matrix width
	private int		nYSize;       // height
	// raster cells: 0 free, 0xF node interior, 0xFF node margin, 0xF00 locked while searching, 0xF000 bridge mark
	private char    	nodes[][] = null;
	private TENInsets	rBound 	= new TENInsets();
	private TENVectorObject rectangles = new TENVectorObject();
	private Object[] lines = null;
	private Object[] linesInfo = null;
	private CPointInfo pathList[]=new CPointInfo[0];
	public TENGraphics gfx2D;
	private int grid_vertical_lines [] = null;
	private int grid_horizontal_lines [] = null;
	private int grid_vertical_source [] = null;
	private int grid_horizontal_source [] = null;
	final static boolean visualPathFinding = false;
	final static boolean visualTextLocating = false;

	public TENPathFinder() {
		rectangles.setGrowBy(20);
	}

	public final void Reset(){
	  rectangles.removeAll();
	  if(lines!=null){
	  for(int i=0;i<lines.length;i++)
	  	lines[i]=null;
	  }
	  lines=null;
	  linesInfo=null;
	}

	public final void setGrid(int [] horizontal_lines,
							  int [] vertical_lines){
	  grid_horizontal_lines=horizontal_lines;
	  grid_vertical_lines=vertical_lines;
	  grid_horizontal_source=horizontal_lines;
	  grid_vertical_source=vertical_lines;
	}
	public final void AddNode(TENInsets rNode) {
    rectangles.add(rNode);
  }

	public final void addLine(int linkId, TENInsets startShapeRect, TENInsets toShapeRect,
									   TENSize2D labelSize, int labelHAlign,
									   int labelVAlign, boolean detectText, int direction) {
		Point[] line = new Point[2];
		CLineInfo lineInfo = new CLineInfo();
		Point ptStart = new Point(startShapeRect.getCenter());
		Point ptEnd = new Point(toShapeRect.getCenter());
		lineInfo.id = linkId;
		lineInfo.detectTextPosition = detectText;
		if (labelSize != null){
			lineInfo.labelBounds = new TENInsets(0,0,labelSize.dy, labelSize.dx);
			lineInfo.labelHAlign = labelHAlign;
			lineInfo.labelVAlign = labelVAlign;
		}
		lineInfo.reverse = alterablyPorts && (
				(direction == 0 && ptStart.x > ptEnd.x) ||
				(direction == 1 && ptStart.x < ptEnd.x) ||
				(direction == 2 && ptStart.y > ptEnd.y) ||
				(direction == 3 && ptStart.y < ptEnd.y));
		lineInfo.direction = direction;
		if (lineInfo.reverse){
			lineInfo.nodeTo = startShapeRect;
			lineInfo.nodeFrom = toShapeRect;
			line[0] = ptEnd;
			line[1] = ptStart;
		} else {
			lineInfo.nodeFrom = startShapeRect;
			lineInfo.nodeTo = toShapeRect;
			line[0] = ptStart;
			line[1] = ptEnd;
		}
		if (lines==null){
			lines=new Object[0];
			linesInfo=new Object[0];
		}
		Object [] tmp=new Object[lines.length+1];
    System.arraycopy(lines,0,tmp,0,lines.length);
    tmp[lines.length]=line;
    lines=tmp;
    tmp=new Object[linesInfo.length+1];
    System.arraycopy(linesInfo,0,tmp,0,linesInfo.length);
    tmp[linesInfo.length]=lineInfo;
    linesInfo=tmp;
	}

	public final boolean getLine(int id, TENVectorPoint pts, TENInsets labelBound) {
		int index;
		CLineInfo line;
		for (index = 0; index < linesInfo.length; index++){
			line = (CLineInfo)linesInfo[index];
			if (line.id == id){
        if (line.reverse) reverseLine((Point[])lines[index]);
				if (line.labelBounds != null) labelBound.set(line.labelBounds);
				pts.set((Point[])lines[index]);
				return true;
			}
		}
		return false;
	}

	public final boolean layoutLinks(){ //layout links
	 try{
	  if((rectangles.getSize() == 0) || (lines == null) || (lines.length == 0))
	  	return true;
	  if(lineType==DETECTPATH){
	    InitMap();
	    for(int nLine = 0; nLine < lines.length; nLine++)
	      DetectPath(nLine);
	    if((grid_horizontal_lines!=null) || (grid_vertical_lines!=null)){
	      initGrid();
	      for(int nLine = 0; nLine < lines.length; nLine++)
	        snapToGrid(nLine);
	    }
		  if(bunchingArea > 0){
			  bunchOutgoinigLinks();
			  bunchIncomingLinks();
		  }
	    try{ // - to prevent exceptions while drawing bridges
	      if(BuildBridge)
	        for(int nLine = 0; nLine < lines.length; nLine++)
	          BuildBridge(nLine);
	     } catch(Exception ex){
	     }
	    for(int nLine = 0; nLine < lines.length; nLine++)
	      IdxToLogPoints(nLine);
	    if(lineDistance > 0)
	      ExpandSegments();
	    for(int nLine = 0; nLine < lines.length; nLine++)
	      adjustTextPosition(nLine);
	    if(CornerRounding>0){
	      for(int nLine = 0; nLine < lines.length; nLine++)
	        SetRundCorner(nLine,CornerRounding);
	    } else return true;
	  }else if(lineType == STRAIGHT){
	    if(lineDistance==0)
	      setStraightLinkPoints();
	    else setStraightExpandedLinkPoints();
	  } else if(lineType == ELBOW){
	    for(int nLine = 0; nLine < lines.length; nLine++){
	      setElbowLinkPoints(nLine);
	      adjustTextPosition(nLine);
	    }
	  } else return true;
	return true;
} catch(Exception ex){
  ex.printStackTrace();
  return false;
}
}
  private void BuildBridge(int nLine) // builds bridges if lines crossing
	{
	  Point[] points =(Point[])lines[nLine];
	  Point pt1,pt2 ;
	  for(int i=0;i<points.length-1;i++){
	      pt1=points[i];
	      pt2=points[i+1];
	      if(pt1.x==pt2.x) { //if vertical
	           if(pt1.y<pt2.y) {  // if direction is south
	               for(int y=pt1.y+1;y<pt2.y-1;y++)
		              if(nodes[pt1.x][y]!= '\uf000')
		                nodes[pt1.x][y]= '\uf000';// mark the cells passed by the line
	            	  else {
	    	            	if((nodes[pt1.x][y+1]!='\uf000')
                          &&(nodes[pt1.x+1][y] == '\uf000')
    	            			&&(nodes[pt1.x-1][y]== '\uf000')) {
                         lines[nLine]= buildBridge(nLine,i+1,pt1.x,y-1,true,true);
    	                  i=i+4;
    	                  }
                      }
	                continue;
	              }
	            else // direction is north
	              for(int y=pt1.y-1;y>pt2.y+1;y--)
	                if(nodes[pt1.x][y]!= '\uf000') {
		              nodes[pt1.x][y]= '\uf000';// mark the cells passed by the line
                  } else {
                    if((nodes[pt1.x][y]!= '\uf000')
                         &&(nodes[pt1.x][y-1]!='\uf000')
                           &&(nodes[pt1.x+1][y]== '\uf000')
                              &&(nodes[pt1.x-1][y]== '\uf000')) {
                         lines[nLine]=buildBridge(nLine,i+1,pt1.x,y+1,true,false);
    	                i=i+4;
                     }
                   }
	            }
	          else { //horizontal
	        if(pt1.x<pt2.x){    // left to right
	            for(int x=pt1.x+1;x<pt2.x-1;x++)
	             if(nodes[x][pt1.y]!= '\uf000')
	                nodes[x][pt1.y]= '\uf000';// mark the cells passed by the line
	               else {
	                  if((nodes[x+1][pt1.y]!='\uf000')
                        &&(nodes[x][pt1.y+1] == '\uf000')
    	            		 &&(nodes[x][pt1.y-1]== '\uf000')) {
                         lines[nLine]= buildBridge(nLine,i+1,x-1,pt1.y,false,true);
    	                i=i+4;
                     }
                   }
	            }
          else {
            for(int x=pt1.x-1;x>pt2.x+1;x--)
             if(nodes[x][pt1.y]!= '\uf000')
                nodes[x][pt1.y]= '\uf000';// mark the cells passed by the line
               else {
                if((nodes[x-1][pt1.y]!='\uf000')
                    &&(nodes[x][pt1.y+1] == '\uf000')
                      &&(nodes[x][pt1.y-1]== '\uf000')) {
                   lines[nLine]=buildBridge(nLine,i+1,x+1,pt1.y,false,false);
                  i=i+4;
                 }
               }
            } } }
     }
	private Point[] buildBridge(int nLine,int index, int bridgeX, int bridgeY,boolean vertical,boolean directed) {
	    Point[] points =(Point[])lines[nLine];
     Point    []tmp=new Point[points.length+4];
     int curveScale = 1;
     int BridgeHeight = (directed) ?  2 : -2;
	    System.arraycopy(points,0,tmp,0,index);
     System.arraycopy(points,index,tmp,index+4,points.length-index);
     points=tmp;
     points[index]=new Point();
     points[index+1]=new Point();
     points[index+2]=new Point();
     points[index+3]=new Point();
    if (vertical) {
      points[index].x = bridgeX;
      points[index].y = bridgeY;
      points[index+1].x = bridgeX+curveScale;
      points[index+1].y = bridgeY;
      points[index+2].x = bridgeX+curveScale;
      points[index+2].y = bridgeY+BridgeHeight;
      points[index+3].x = bridgeX;
      points[index+3].y = bridgeY+BridgeHeight;
    } else {
      points[index].x = bridgeX;
      points[index].y = bridgeY;
      points[index+1].x = bridgeX;
      points[index+1].y = bridgeY-curveScale;
      points[index+2].x = bridgeX+BridgeHeight;
      points[index+2].y = bridgeY-curveScale;
      points[index+3].x = bridgeX+BridgeHeight;
      points[index+3].y = bridgeY;
      }
     return points;
	}

	private void IdxToLogPoints(int nLine) // converts index points to logical points
	{
	  Point pointList[]= (Point[])lines[nLine]; //point array of line
	  int pointCount  = pointList.length;
	  TENInsets rFromShape = ((CLineInfo)linesInfo[nLine]).nodeFrom; //rectangle of shape , from which links out
	  TENInsets rToShape = ((CLineInfo)linesInfo[nLine]).nodeTo;       // rectangle of shape, to which links in
	  Point ptStart = new Point(); //source points
	  Point ptEnd = new Point(); //source points
	  boolean fStartAdjustX = true;
	  boolean fStartAdjustY = true;
	  TENInsets rFromShapeIdx = new TENInsets(rFromShape); //idx rectangle of shape, from which links out
	  TENInsets rToShapeIdx   = new TENInsets(rToShape); // idx rectangle of shape, to which links in
	  LogToRaster(rFromShapeIdx); // returns idx coords of the source point
	  LogToRaster(rToShapeIdx);  // return idx coords of the destination point
	  Point ptCenter = rFromShapeIdx.getCenter(); //center of rectangle with idx-coords
	  if (pointList[0].x < ptCenter.x)
	    ptStart.setLocation(rFromShape.left,rFromShape.top+rFromShape.getHeight()/2);
		else if(pointList[0].x > ptCenter.x) //if source point to the right of center of source shape
		ptStart.setLocation(rFromShape.right,rFromShape.top+rFromShape.getHeight()/2);
		else if(pointList[0].y < ptCenter.y)  //if source point over center of source shape
		ptStart.setLocation(rFromShape.left+rFromShape.getWidth()/2,rFromShape.top);
		else  // if source point backward center of source shape (vertical alignemnt)
		ptStart.setLocation(rFromShape.left+rFromShape.getWidth()/2,rFromShape.bottom);
	  ptCenter = rToShapeIdx.getCenter();
	  if (pointList[pointCount-1].x < ptCenter.x)
	    ptEnd.setLocation(rToShape.left,rToShape.top+rToShape.getHeight()/2);
		else if(pointList[pointCount-1].x > ptCenter.x)
		ptEnd.setLocation(rToShape.right,rToShape.top+rToShape.getHeight()/2);
		else if(pointList[pointCount-1].y < ptCenter.y)
		ptEnd.setLocation(rToShape.left+rToShape.getWidth()/2,rToShape.top);
		else
		ptEnd.setLocation(rToShape.left+rToShape.getWidth()/2,rToShape.bottom);
	  Point IdxStart = pointList[0]; //idx point of output coords of source shape
	  Point IdxEnd   = pointList[pointCount -1]; // idx point of input coords of destination shape

	 if((pointCount == 2) //if start and end points has not similar coords
		 &&(ptStart.x!=ptEnd.x)&&(ptStart.y!=ptEnd.y) )
	 {
	    Point p1 = new Point(),p2 = new Point();
	     if(IdxStart.x==IdxEnd.x) {
	      p1.setLocation(ptStart.x,ptStart.y + (ptEnd.y - ptStart.y)/2);
	      p2.setLocation(ptEnd.x,ptStart.y + (ptEnd.y - ptStart.y)/2);
	      }
		else {
	      p1.setLocation(ptStart.x + (ptEnd.x - ptStart.x)/2,ptStart.y);
	      p2.setLocation(ptStart.x + (ptEnd.x - ptStart.x)/2,ptEnd.y);
	      }
	    pointList = new Point[4];
	    pointList[0]=ptStart;
	    pointList[1]=p1;
	    pointList[2]=p2;
	    pointList[3]=ptEnd;
	    lines[nLine]=pointList;
	   return;
	   }
	  for(int i=1;i<pointCount-1;i++){
		Point ptLog = pointList[i];
	    if( fStartAdjustX
		    && pointList[i].x == IdxStart.x ) //while source shape intercept the path
		   ptLog.x = ptStart.x; // take a real coords of start point
		 else {
		   fStartAdjustX = false; //else if start point out of source shape
		   if(pointList[i].x == IdxEnd.x)
		   ptLog.x = ptEnd.x;  // take real coords of end shape
		   else ptLog.x = rBound.left + pointList[i].x*gridWidth;
		}
		if(fStartAdjustY
			 && pointList[i].y == IdxStart.y)
		  ptLog.y = ptStart.y;
		else {
		  fStartAdjustY = false;
		  if(pointList[i].y == IdxEnd.y)
		   ptLog.y = ptEnd.y;
		  else   ptLog.y = rBound.top  + pointList[i].y*gridWidth;
		}
		pointList[i]=ptLog;
	  }
	   pointList[0]=ptStart;
	   pointList[pointCount -1]=ptEnd;
	   lines[nLine]=pointList;
	}

	private void addPointToPath(int index,Point element){
	   if(pathList.length <= index){
		   CPointInfo [] tmp=new CPointInfo[pathList.length+50];
		   System.arraycopy(pathList,0,tmp,0,pathList.length);
		   pathList=tmp;
		   for(int i = index;i<pathList.length;i++){
		  	 pathList[i] = new CPointInfo();
			   pathList[i].point = new Point();
		  }
	   }
		 pathList[index].point.setLocation(element);
		pathList[index].recommendNum=1;
	}
	private void InitMap()
	{ //initializes matrix of points
    	TENInsets rOldBound = new TENInsets(rBound);
		int nSize = rectangles.getSize();
		rBound.set(0, 0, 0, 0);
		for(int i = 0; i < nSize; i++){
		  TENInsets rNode = (TENInsets)rectangles.getAt(i);
		  rBound.left   = Math.min(rBound.left, rNode.left);
		  rBound.right  = Math.max(rBound.right, rNode.right);
		  rBound.top    = Math.min(rBound.top, rNode.top);
		  rBound.bottom = Math.max(rBound.bottom, rNode.bottom);
		}
		// extend paths placement area
		rBound.inflate(10 * gridWidth);
       if(rBound.equals(rOldBound))
       	for( int x = 0; x < nXSize; x++)
					 for(int y = 0; y < nYSize; y++)
						nodes[x][y] = 0;
       else {
              nXSize = rBound.getWidth()/gridWidth+1;
              nYSize = rBound.getHeight()/gridWidth+1;
              nodes = new char[nXSize+1][nYSize+1];
          }

	   for(int i = 0; i < nSize; i++){
	     TENInsets rNode = (TENInsets)rectangles.getAt(i);//get next node from rectangle array
	     int x1 = (int)Math.floor((double)(rNode.left-rBound.left)/gridWidth) - nodeMargin;
	     int y1 = (int)Math.floor((double)(rNode.top-rBound.top)/gridWidth) - nodeMargin;
	     int x2 = (int)Math.ceil((double)(rNode.right-rBound.left)/gridWidth) + nodeMargin;
	     int y2 = (int)Math.ceil((double)(rNode.bottom-rBound.top)/gridWidth) + nodeMargin;
	     for(int a = x1; a < x2; a++) //fill matrix with point coords
	       for(int b = y1; b < y2; b++)
	         if(a >= x1+nodeMargin && a < x2-nodeMargin
	            && b >= y1+nodeMargin && b < y2-nodeMargin)
	            nodes[a][b] = '\u000f';// inner sector of shape
	         else nodes[a][b] |= 0xff;
	    }
	}

	private void setStraightLinkPoints() {
	  int ln, direction;
	  CLineInfo info;
	  Point ptStart, ptEnd;
	  TENInsets rFromShape, rToShape;
	  int x1, y1, x2, y2;
	  for (ln = 0;ln < linesInfo.length; ln++){
	  	info = (CLineInfo)linesInfo[ln];
	    rFromShape = info.nodeFrom;
	    rToShape = info.nodeTo;
	    ptStart = rFromShape.getCenter();
	    ptEnd =rToShape.getCenter();
	    // the direction is used to set the ports of the link
	    direction = info.direction;
			switch (direction)
			{
	      case 0:
	        ptStart.x = rFromShape.right;
	        ptEnd.x = rToShape.left;
	        break;
	      case 1:
	        ptStart.x = rFromShape.left;
	        ptEnd.x = rToShape.right;
	        break;
	      case 2:
	        ptStart.y = rFromShape.bottom;
	        ptEnd.y = rToShape.top;
	        break;
	      case 3:
	        ptStart.y = rFromShape.top;
	        ptEnd.y = rToShape.bottom;
	        break;
	    }
	    ((Point[])lines[ln])[0] = ptStart;
	    ((Point[])lines[ln])[1] = ptEnd;
	    x1 = Math.min(ptStart.x, ptEnd.x);
	    y1 = Math.min(ptStart.y, ptEnd.y);
	    x2 = Math.max(ptStart.x, ptEnd.x);
	    y2 = Math.max(ptStart.y, ptEnd.y);
	    info.labelBounds.left = x1 + (x2 - x1)/2 - (info.labelBounds.right - info.labelBounds.left)/2;
	    info.labelBounds.top = y1 + (y2 - y1)/2 - (info.labelBounds.bottom - info.labelBounds.top)/2;
	  }
	}

	private int[] sortItems(int[] links, boolean compareFromes){
		int i, curItem = 0;
		for (i = 1; i < links.length; i++){
			if (compare(links[i], links[i - 1], compareFromes) == -1){
				curItem = links[i];
				int j;
				for (j = i - 1; (j >= 0)&&(compare(curItem,links[j], compareFromes) == -1); j--)
					links[j + 1] = links[j];
				links[j + 1] = curItem;
			}
		}
		return links;
	}

	private int compare(int lineIndex1, int lineIndex2, boolean compareFromes){
		TENInsets form1, form2;
		TENInsets to1, to2;
		if (compareFromes){
			form1 = ((CLineInfo)linesInfo[lineIndex1]).nodeFrom;
			form2 = ((CLineInfo)linesInfo[lineIndex2]).nodeFrom;
			if (form1.top > form2.top) return 1; else
			if (form1.top < form2.top) return -1; else return 0;
		} else {
			to1 = ((CLineInfo)linesInfo[lineIndex1]).nodeTo;
			to2 = ((CLineInfo)linesInfo[lineIndex2]).nodeTo;
			if (to1.top > to2.top) return 1; else
			if (to1.top < to2.top) return -1; else return 0;
		}
	}

	private void setStraightExpandedLinkPoints(){
		int outgoing[][] = new int[rectangles.getSize()][0];
		TENInsets insets = null;
		CLineInfo info = null;
		int [] tmp;
		Object ln = null;
		int offset, r = 0, n, count = 0;
		for (;r < rectangles.getSize();){
			insets = (TENInsets)rectangles.getAt(r);
			for (n = 0; n < linesInfo.length; n++){
				if( ((CLineInfo)linesInfo[n]).nodeFrom.equals(insets)){
          tmp=new int[outgoing[r].length+1];
          System.arraycopy(outgoing[r],0,tmp,0,outgoing[r].length);
          outgoing[r]=tmp;
					outgoing[r][count++] = n;
				}
			}
			r++;
			count = 0;
		}
		for (r = 0; r < rectangles.getSize();r++){ // setting correcponding points for "from's" of lines
			insets = (TENInsets)rectangles.getAt(r);
			if (outgoing[r].length > 1) outgoing[r] = sortItems(outgoing[r], false);
			offset = -(outgoing[r].length - 1) * lineDistance/2;
			for (n = 0; n < outgoing[r].length; n++){
				info = (CLineInfo)linesInfo[outgoing[r][n]];
				ln = lines[outgoing[r][n]];
				switch (info.direction){
					case 0:
						((Point[])ln)[0].setLocation(insets.right, insets.getCenterY() + offset);
						break;
					case 1:
						((Point[])ln)[0].setLocation(insets.left, insets.getCenterY() + offset);
						break;
				}
				offset+=lineDistance;
			}
		}
		outgoing = new int[rectangles.getSize()][0];
		for (r = 0, count = 0; r < rectangles.getSize();){
			insets = (TENInsets)rectangles.getAt(r);
			for (n = 0; n < linesInfo.length; n++){
				if( ((CLineInfo)linesInfo[n]).nodeTo.equals(insets)){
          tmp=new int[outgoing[r].length+1];
          System.arraycopy(outgoing[r],0,tmp,0,outgoing[r].length);
          outgoing[r]=tmp;
          outgoing[r][count++] = n;
				}
			}
			r++;
			count = 0;
		}
		for (r = 0; r < rectangles.getSize();r++){ // setting correcponding points for "to's" of lines
			insets = (TENInsets)rectangles.getAt(r);
			if (outgoing[r].length > 1) outgoing[r] = sortItems(outgoing[r], true);
			offset = -(outgoing[r].length - 1) * lineDistance/2;
			for (n = 0; n < outgoing[r].length; n++){
				info = (CLineInfo)linesInfo[outgoing[r][n]];
				ln = lines[outgoing[r][n]];
				switch (info.direction){
					case 0:
						((Point[])ln)[1].setLocation(insets.left, insets.getCenterY() + offset);
						break;
					case 1:
						((Point[])ln)[1].setLocation(insets.right, insets.getCenterY() + offset);
						break;
				}
        //calculate the labels positions
        info.labelBounds.left = ((Point[])ln)[0].x + ((((Point[])ln)[1].x - ((Point[])ln)[0].x)*(n+1)/(outgoing[r].length+1)) - (info.labelBounds.right - info.labelBounds.left)/2;
        info.labelBounds.top = ((Point[])ln)[0].y + ((((Point[])ln)[1].y - ((Point[])ln)[0].y)*(n+1)/(outgoing[r].length+1)) - (info.labelBounds.bottom - info.labelBounds.top)/2;
				offset+=lineDistance;
			}
		}
	}

	private void setElbowLinkPoints(int nLine){
	  TENInsets rFromShape = new TENInsets(((CLineInfo)linesInfo[nLine]).nodeFrom);
	  TENInsets rToShape = new TENInsets(((CLineInfo)linesInfo[nLine]).nodeTo);
	  if (rFromShape.top > rToShape.top) {
	    TENInsets rSwap = new TENInsets(rFromShape);
	    rFromShape.set(rToShape);
	    rToShape.set(rSwap);
	  }
	  Point ptStart = rFromShape.getCenter();
	  Point ptEnd = rToShape.getCenter();
	  Point ptAdd1 = rFromShape.getCenter();
	  Point ptAdd2 = rToShape.getCenter();
	  int direction = ((CLineInfo)linesInfo[nLine]).direction;
	  switch (direction){
	    case 0:
	    case 1:
	    case 2: // from the bottom to the top
    	  lines[nLine] = new Point[4];
	      ptStart.y = rFromShape.bottom;
	      ptEnd.y = rToShape.top;
	      ptAdd1.setLocation(ptStart.x, ptStart.y + (ptEnd.y - ptStart.y)/2);
	      ptAdd2.setLocation(ptEnd.x, ptStart.y + (ptEnd.y - ptStart.y)/2);
	      ((Point[])lines[nLine])[0] = ptStart;
	      ((Point[])lines[nLine])[1] = ptAdd1;
	      ((Point[])lines[nLine])[2] = ptAdd2;
	      ((Point[])lines[nLine])[3] = ptEnd;
	      break;
	    case 3: // from the bottom to the right side
	      lines[nLine] = new Point[3];
	      ptStart.x = rFromShape.right - preferBendingDistance*2;
	      ptStart.y = rFromShape.bottom;
	      ptEnd.x = rToShape.right;
	      ptAdd1.setLocation(ptStart.x, ptEnd.y);
 	      ((Point[])lines[nLine])[0] = ptStart;
	      ((Point[])lines[nLine])[1] = ptAdd1;
	      ((Point[])lines[nLine])[2] = ptEnd;
	      break;
	    case 4: // from the bottom to the left side
	      lines[nLine] = new Point[3];
	      ptStart.y = rFromShape.bottom;
	      ptStart.x = rFromShape.left + preferBendingDistance*2;
	      ptEnd.x = rToShape.left;
	      ptAdd1.setLocation(ptStart.x, ptEnd.y);
	      ((Point[])lines[nLine])[0] = ptStart;
      	      ((Point[])lines[nLine])[1] = ptAdd1;
	      ((Point[])lines[nLine])[2] = ptEnd;
	      break;
	    case 5: // from the bottom on the both side
	      lines[nLine] = new Point[3];
	      ptStart.y = rFromShape.bottom;
	      if (ptEnd.x > ptStart.x) ptEnd.x = rToShape.left;
	      else ptEnd.x = rToShape.right;
	      ptAdd1.setLocation(ptStart.x, ptEnd.y);
	      ((Point[])lines[nLine])[0] = ptStart;
        	      ((Point[])lines[nLine])[1] = ptAdd1;
	      ((Point[])lines[nLine])[2] = ptEnd;
	      break;
	  }
	}

	protected Point getLabelPosition(Point ptFrom, Point ptTo, TENSize2D labelSize){
		Point ptStart = new Point(ptFrom);
		Point ptEnd = new Point(ptTo);
		int tmp;
		if (ptEnd.x < ptStart.x) {
			tmp = ptStart.x;
			ptStart.x = ptEnd.x;
			ptEnd.x = tmp;
		}
		if (ptEnd.y < ptStart.y) {
			tmp = ptStart.y;
			ptStart.y = ptEnd.y;
			ptEnd.y = tmp;
		}
		ptStart.x = ptStart.x + (ptEnd.x - ptStart.x)/2 - labelSize.dx/2;
		ptStart.y = ptStart.y + (ptEnd.y - ptStart.y)/2 - labelSize.dy/2;
		return ptStart;
	}

	private void adjustTextPosition(int nLine){
		CLineInfo lineInf = ((CLineInfo)linesInfo[nLine]);
		TENInsets bounds = null;
		Point[] points = (Point[])lines[nLine];
		TENSize2D labelSize = new TENSize2D(lineInf.labelBounds.getWidth(), lineInf.labelBounds.getHeight());
		if (lineType != STRAIGHT){ // straight links already have their label bounds
			if (!lineInf.detectTextPosition) {
				switch (lineInf.labelHAlign) {
					case 0:
						bounds = calcTextBound(
								points[points.length / 2 - 1],
								points[points.length / 2],
								labelSize, lineInf.labelVAlign);
						break;
					case 1:
						bounds = calcTextBound(points[0], points[1], labelSize,
								lineInf.labelVAlign);
						break;
					case 2:
						bounds = calcTextBound(points[points.length - 2],
								points[points.length - 1], labelSize,
								lineInf.labelVAlign);
						break;
				}
			} else {
				int i;
				switch (lineInf.labelHAlign) {
					case 0:
						int index = points.length / 2 - 1;
						for (i = index; (i < points.length-1) && (bounds == null); i++){
							bounds = detectTextBound(points[i],
									points[i+1],
									labelSize, lineInf.labelVAlign);
						}
						for (i = index - 1; (i >= 0) && (bounds == null); i--){
							bounds = detectTextBound(points[i],
									points[i+1],
									labelSize, lineInf.labelVAlign);
						}
						break;
					case 1:
						for (i = 0; (i < points.length-1) && (bounds == null); i++){
							bounds = detectTextBound(points[i],
									points[i+1],
									labelSize, lineInf.labelVAlign);
						}
						break;
					case 2:
						for (i = points.length - 2; (i >= 0) && (bounds == null); i--){
							bounds = detectTextBound(points[i],
									points[i+1],
									labelSize, lineInf.labelVAlign);
						}
						break;
				}
				if (bounds == null){
					Point topLeftPoint = new Point();
					topLeftPoint.x = points[0].x + (points[points.length-1].x - points[0].x)/2;
					topLeftPoint.y = points[0].y + (points[points.length-1].y - points[0].y)/2;
					bounds = new TENInsets(topLeftPoint.y - labelSize.dy/2,topLeftPoint.x - labelSize.dx/2,topLeftPoint.y - labelSize.dy/2 + labelSize.dy, topLeftPoint.x - labelSize.dx/2 + labelSize.dx);
				}
			}
		}
		if (bounds != null) lineInf.labelBounds.set(bounds);
	}

	private TENInsets calcTextBound(Point ptStart, Point ptEnd, TENSize2D szLable, int verticalAlignment){
		Point ptFrom = new Point(ptStart), ptTo = new Point(ptEnd);
		boolean fVertical = ptFrom.x==ptTo.x;
		int xCenter, yCenter;
		int tmp;

		if (!fVertical && (ptFrom.x > ptTo.x)) { tmp = ptFrom.x; ptFrom.x = ptTo.x; ptTo.x = tmp; }
		if (fVertical && (ptFrom.y > ptTo.y)) { tmp = ptFrom.y; ptFrom.y = ptTo.y; ptTo.y = tmp; }
		xCenter = ptFrom.x + (ptTo.x - ptFrom.x) / 2;
		yCenter = ptFrom.y + (ptTo.y - ptFrom.y) / 2;
		if (fVertical) {
			switch (verticalAlignment) {
				case 0:
					return new TENInsets(yCenter - szLable.dy/2,
							xCenter - szLable.dx/2,
							yCenter + szLable.dy/2,
							xCenter + szLable.dx/2);
				case 3:
					return new TENInsets(yCenter - szLable.dy,
							xCenter,
							yCenter, xCenter + szLable.dx);
				case 4:
					return new TENInsets(yCenter,
							xCenter - szLable.dx,
							yCenter + szLable.dy, xCenter);
			}
		}else {
			switch (verticalAlignment) {
				case 0:
					return new TENInsets(yCenter - szLable.dy/2,
							xCenter - szLable.dx/2,
							yCenter + szLable.dy/2,
							xCenter + szLable.dx/2);
				case 3:
					return new TENInsets(yCenter - szLable.dy,
							xCenter - szLable.dx/2,
							yCenter,
							xCenter + szLable.dx/2);
				case 4:
					return new TENInsets(yCenter,
							xCenter - szLable.dx/2,
							yCenter + szLable.dy,
							xCenter + szLable.dx/2);
			}
		}
		return null;
	}

	private TENInsets detectTextBound(Point ptFrom, Point ptTo, TENSize2D rectangleSize, int verticalAlignment) {
		Point ptStart = new Point(ptFrom), ptEnd = new Point(ptTo);
		Rectangle idxBound = new Rectangle();
		Rectangle checkRect = new Rectangle();
		TENInsets outPutBound = null;
		int tmp;
		Point IdxLineEnd = new Point();
		Point IdxLineStart = new Point();
		boolean fVertical = ptStart.x==ptEnd.x;
		boolean placed = false;
		if ( ptEnd.x < ptStart.x ) { tmp = ptStart.x; ptStart.x = ptEnd.x; ptEnd.x = tmp; }
		if ( ptEnd.y < ptStart.y ) { tmp = ptStart.y; ptStart.y = ptEnd.y; ptEnd.y = tmp; }
		IdxLineStart.x = (int)((double)(ptStart.x -  rBound.left)/gridWidth);
		IdxLineStart.y = (int)((double)(ptStart.y -  rBound.top)/gridWidth);
		IdxLineEnd.x = (int)((double)(ptEnd.x -  rBound.left)/gridWidth);
		IdxLineEnd.y = (int)((double)(ptEnd.y -  rBound.top)/gridWidth);
		idxBound.width = (int)Math.ceil((double)rectangleSize.dx/gridWidth);
		idxBound.height = (int)Math.ceil((double)rectangleSize.dy/gridWidth);
		if (fVertical) {
			idxBound.y = (int)Math.floor((double)(ptStart.y + (ptEnd.y - ptStart.y)/2 -
					rectangleSize.dy/2 - rBound.top)/gridWidth);
			if ((verticalAlignment == 3) ||
			(verticalAlignment == 1))
				idxBound.x = (int)Math.floor((double)(ptStart.x - rectangleSize.dx - rBound.left)/gridWidth);
			else if ((verticalAlignment == 4) ||
			(verticalAlignment == 2))
				idxBound.x = (int)Math.floor((double)(ptStart.x - rBound.left)/gridWidth);
			else
				idxBound.x = (int)Math.floor((double)(ptStart.x - rectangleSize.dx/2 - rBound.left)/gridWidth);
			checkRect.setBounds(idxBound);
			for (int x=0;x<3;x++) {
				for (int y=0;y<(IdxLineEnd.y - IdxLineStart.y)/2 - 1 + idxBound.height && !placed;y++) {
					checkRect.y = idxBound.y + y;
					placed =  IsFreeBound(checkRect);
					if (placed) break;
					checkRect.y = idxBound.y - y;
					placed =  IsFreeBound(checkRect);
					if (placed) break;
				}
				if (placed) break;
				else {
					if ((verticalAlignment == 3) ||
					(verticalAlignment == 1))
						checkRect.x = idxBound.x + ((x == 0) ? idxBound.width/2 : idxBound.width);
					else if ((verticalAlignment == 4) ||
					(verticalAlignment == 2))
						checkRect.x = idxBound.x - ((x == 0) ? idxBound.width/2 : idxBound.width);
					else
						checkRect.x = idxBound.x + ((x == 0) ? -idxBound.width/2 : idxBound.width/2);
				}
			}
		} else {
			idxBound.x = (int)Math.floor((double)(ptStart.x + (ptEnd.x - ptStart.x)/2 -
					rectangleSize.dx/2 - rBound.left)/gridWidth);
			if ((verticalAlignment == 3) ||
			(verticalAlignment == 1))
				idxBound.y = (int)Math.floor((double)(ptStart.y - rectangleSize.dy - rBound.top)/gridWidth);
			else if ((verticalAlignment == 4) ||
			(verticalAlignment == 2))
				idxBound.y = (int)Math.floor((double)(ptStart.y - rBound.top)/gridWidth);
			else
				idxBound.y = (int)Math.floor((double)(ptStart.y - rectangleSize.dy/2 - rBound.top)/gridWidth);

			checkRect.setBounds(idxBound);
			for (int y=0;y<3;y++) {
				for (int x=0;x<(IdxLineEnd.x - IdxLineStart.x)/2 - 1 + idxBound.width && !placed;x++) {
					checkRect.x = idxBound.x + x;
					placed =  IsFreeBound(checkRect);
					if (placed) break;
					checkRect.x = idxBound.x - x;
					placed =  IsFreeBound(checkRect);
					if (placed) break;
				}
				if (placed) break;
				else {
					if ((verticalAlignment == 3) ||
					(verticalAlignment == 1))
						checkRect.y = idxBound.y + ((y == 0) ? idxBound.height/2 : idxBound.height);
					else if ((verticalAlignment == 4) ||
					(verticalAlignment == 2))
						checkRect.y = idxBound.y - ((y == 0) ? idxBound.height/2 : idxBound.height);
					else
						checkRect.y = idxBound.y + ((y == 0) ? -idxBound.height/2 : idxBound.height/2);
				}
			}
		}
		if (placed) {
			outPutBound = new TENInsets();
			outPutBound.left = rBound.left + checkRect.x*gridWidth;
			outPutBound.top = rBound.top + checkRect.y*gridWidth;
			outPutBound.right = outPutBound.left + checkRect.width*gridWidth;
			outPutBound.bottom = outPutBound.top + checkRect.height*gridWidth;
			for (int x=0;x<checkRect.width;x++)
				for (int y=0;y<checkRect.height;y++) {
					if(( checkRect.x + x<0)||(checkRect.y + y<0)
							||(checkRect.x + x>=nXSize)||(checkRect.y + y>=nYSize))
						return null;
					nodes[checkRect.x + x][checkRect.y + y] = '\u000f';
				}
			return outPutBound;
		}
		return outPutBound;
	}

	private void LogToRaster(TENInsets rect) { // convert from logic coords to map indexes
		rect.left = (int)Math.floor((double)(rect.left - rBound.left)/gridWidth) - nodeMargin;
		rect.right = (int)Math.ceil((double)(rect.right - rBound.left)/gridWidth) + nodeMargin;
		rect.top = (int)Math.floor((double)(rect.top - rBound.top)/gridWidth) - nodeMargin;
		rect.bottom = (int)Math.ceil((double)(rect.bottom - rBound.top)/gridWidth) + nodeMargin;
	}

	private int rcvGetPath(TENInsets rFromShapeIdx,int direction){
	   Point IdxStart = rFromShapeIdx.getCenter();
	    Point IdxEnd = new Point(IdxStart); //destination point of path
	  splitNode(IdxStart,rFromShapeIdx,false,0);
	  nodes[IdxStart.x][IdxStart.y] = '\u000f'; // forbid node
	  switch(direction){
	     case 0:
	        if(nodes[IdxStart.x+1][IdxStart.y] == '\0')
	           IdxStart.x++;
	        else if(nodes[IdxStart.x][IdxStart.y+1] == '\0')
	           IdxStart.y++;
	        else if(nodes[IdxStart.x][IdxStart.y-1] != '\0'){
	           for(int i = 1;nodes[IdxStart.x+i][IdxStart.y] != '\0';i++)
	              nodes[IdxStart.x+i][IdxStart.y] = '\0';
	           IdxStart.x++;
	        } else
	           IdxStart.y--;
	        if (((IdxEnd.x-1 == IdxStart.x)&&(IdxEnd.y == IdxStart.y))
	             ||(nodes[IdxEnd.x-1][IdxEnd.y] != '\0')){
	           if ((IdxEnd.x == IdxStart.x)&&(IdxEnd.y-1 == IdxStart.y)
	                   ||(nodes[IdxEnd.x][IdxEnd.y-1] != '\0')){
	              if ((IdxEnd.x == IdxStart.x)&&(IdxEnd.y+1 == IdxStart.y)
	                       ||(nodes[IdxEnd.x][IdxEnd.y+1] != '\0')){
	                 for(int i=1;nodes[IdxEnd.x-i][IdxEnd.y] != '\0';i++)
	                    nodes[IdxEnd.x-i][IdxEnd.y] = '\0';
	                 IdxEnd.x--;
	              } else IdxEnd.y++;
	           } else IdxEnd.y--;
	        } else IdxEnd.x--;
	      break;
  	case 2:
	        if(nodes[IdxStart.x][IdxStart.y+1] == '\0')
	           IdxStart.y++;
	        else if(nodes[IdxStart.x+1][IdxStart.y] == '\0')
	           IdxStart.x++;
	        else if(nodes[IdxStart.x-1][IdxStart.y] != '\0'){
	           for(int i=1;nodes[IdxStart.x][IdxStart.y+i] != '\0';i++)
	              nodes[IdxStart.x][IdxStart.y+i] = '\0';
	           IdxStart.y++;
	        } else
	           IdxStart.x--;
	        if (((IdxEnd.x == IdxStart.x)&&(IdxEnd.y-1 == IdxStart.y))
	             ||(nodes[IdxEnd.x][IdxEnd.y-1] != '\0')){
	           if ((IdxEnd.x-1 == IdxStart.x)&&(IdxEnd.y == IdxStart.y)
	                   ||(nodes[IdxEnd.x-1][IdxEnd.y] != '\0')){
	              if ((IdxEnd.x+1 == IdxStart.x)&&(IdxEnd.y == IdxStart.y)
	                       ||(nodes[IdxEnd.x+1][IdxEnd.y] != '\0')){
	                 for(int i=1;nodes[IdxEnd.x][IdxEnd.y-i] != '\0';i++)
	                    nodes[IdxEnd.x][IdxEnd.y-i] = '\0';
	                 IdxEnd.y--;
	              } else IdxEnd.x++;
	           } else IdxEnd.x--;
	        } else IdxEnd.y--;
	      break;
	    }
	   nodes[IdxStart.x][IdxStart.y] = '\0';
	   nodes[IdxEnd.x][IdxEnd.y]     = '\0';
	   return IntrSearchPath(IdxStart,IdxEnd,direction,nXSize*nYSize);
	}

private final void initGrid(){ // converts grid lines to map indexes
	if (grid_vertical_source!=null){
		grid_vertical_lines = new int[grid_vertical_source.length];
		for (int i=0;i<grid_vertical_source.length;i++)
			grid_vertical_lines[i] =(int)Math.ceil((double)(grid_vertical_source[i] - rBound.left)/gridWidth);
	}
	if (grid_horizontal_source!=null){
		grid_horizontal_lines = new int[grid_horizontal_source.length];
		for (int i=0;i<grid_horizontal_source.length;i++)
			grid_horizontal_lines[i] =(int)Math.ceil((double)(grid_horizontal_source[i] - rBound.top)/gridWidth);
	}
	else return;
	}

private final void snapToGrid(int nLine){
		Point newPoint1 = new Point();
		Point newPoint2 = new Point();
	int newValue=-1;
		Point [] points = (Point[])lines[nLine];
	Point pt1 =points[0];
	Point pt2 =points[points.length-1];
	if(!snapable(pt1,pt2))
		return;
		for (int i=1; i<points.length-2;i++) { // vertical snapping
	    pt1=points[i];
	    pt2=points[i+1];
			if (pt1.x==pt2.x){
				newValue=SnapVertical(pt1.x);
				if(newValue==-1)
					continue;
				newPoint1.setLocation(grid_vertical_lines[newValue] ,pt1.y);
				newPoint2.setLocation(grid_vertical_lines[newValue] ,pt2.y);
				if (IsFreeWay(pt1,newPoint1) && IsFreeWay(newPoint2,pt2) && IsFreeWay(newPoint1,newPoint2)){
					points[i].x= points[i+1].x=grid_vertical_lines[newValue];
          } else { // try the next grid line
			     newPoint1.setLocation(grid_vertical_lines[newValue+1] ,pt1.y);
                 newPoint2.setLocation(grid_vertical_lines[newValue+1] ,pt2.y);
			     if (IsFreeWay(pt1,newPoint1) && IsFreeWay(newPoint2,pt2)&& IsFreeWay(newPoint1,newPoint2))
					points[i].x= points[i+1].x=grid_vertical_lines[newValue+1];
		     }
	       }
	    }
		for (int i=1; i<points.length-2;i++) { // horizontal snapping
		  pt1=points[i];
	      pt2=points[i+1];
	      if (pt1.y==pt2.y){
	        newValue=SnapHorizontal(pt1.y);
		    if(newValue==-1)continue;
	        newPoint1.setLocation(pt1.x ,grid_horizontal_lines[newValue]);
	        newPoint2.setLocation(pt2.x,grid_horizontal_lines[newValue]);
	        if (IsFreeWay(points[i-1],points[i]) && IsFreeWay(points[i+1],points[i+2]) && IsFreeWay(newPoint1,newPoint2))
	         points[i].y=points[i+1].y=grid_horizontal_lines[newValue];
	          else{ // try the next grid line
	                newPoint1.setLocation(pt1.x ,grid_horizontal_lines[newValue+1]);
                    newPoint2.setLocation(pt2.x,grid_horizontal_lines[newValue+1]);
                    if (IsFreeWay(points[i-1],points[i]) && IsFreeWay(points[i+1],points[i+2]) && IsFreeWay(newPoint1,newPoint2)) {
	                 points[i].y=points[i+1].y= grid_horizontal_lines[newValue+1];
                   }
	        }
	      }
	    }
	}

private final boolean snapable(Point pt1, Point pt2){ // is snaping possible ?
    if (grid_vertical_lines!=null)
	for (int i=0; i< grid_vertical_lines.length;i++)
     if((pt1.x < grid_vertical_lines[i] && pt2.x > grid_vertical_lines[i])
         ||(pt1.x > grid_vertical_lines[i] && pt2.x < grid_vertical_lines[i]))
          return true;
     if (grid_horizontal_lines!=null)
	 for (int i=0; i< grid_horizontal_lines.length;i++)
      if((pt1.y < grid_horizontal_lines[i] && pt2.y > grid_horizontal_lines[i])
          ||(pt1.y > grid_horizontal_lines[i] && pt2.y < grid_horizontal_lines[i]))
        return true;
	return false;
}

private final int SnapHorizontal(int y){
	if (grid_horizontal_lines!=null){
		for(int i=0;i<grid_horizontal_lines.length-1;i++)
			if(y>grid_horizontal_lines[i] && y < grid_horizontal_lines[i+1])
				return i;
		return -1;
	}
	return -1;
}

private final int SnapVertical(int x){
	 if (grid_vertical_lines!=null){
	  for(int i=0;i<grid_vertical_lines.length-1;i++)
		 if(x>grid_vertical_lines[i] && x < grid_vertical_lines[i+1])
	       return i;
	  return -1;
	  }
   return -1;

}

	public final boolean DetectPath(int nLine){
  	TENInsets rFromShape = new TENInsets(((CLineInfo)linesInfo[nLine]).nodeFrom);//rectangle of shape,from which links out
	TENInsets rToShape = new TENInsets(((CLineInfo)linesInfo[nLine]).nodeTo); //rectangle of shape, to which links in
	TENInsets rFromShapeIdx = new TENInsets(rFromShape);//rectangle of shape,from which links out
	TENInsets rToShapeIdx   = new TENInsets(rToShape);  //rectangle of shape, to which links in
  	int pointCount =0;    // point count of path
  	Point[] IdxPoints=null;// array of points of path
	int direction = ((CLineInfo)linesInfo[nLine]).direction;
	LogToRaster(rFromShapeIdx);
	LogToRaster(rToShapeIdx);
      if(rFromShapeIdx.left == rToShapeIdx.left&&rFromShapeIdx.right == rToShapeIdx.right
	      &&rFromShapeIdx.bottom == rToShapeIdx.bottom&&rFromShapeIdx.top == rToShapeIdx.top)
           {
	        pointCount = rcvGetPath(rFromShapeIdx,direction);
	         if(pointCount > 0)
      	       lines[nLine]=AdjustOutpuPoints(OptimizePointCount(pointCount),rFromShapeIdx,rToShapeIdx);
              return true;
	       } else if( // feedback arc
	                   (direction == 100)&&
                           ((IdxPoints =getLoopPath(rFromShapeIdx,rToShapeIdx)) != null)) {
	                 lines[nLine]=IdxPoints;
	                    return true;
	                }  else  // first check: is the sourcte shape stands nearer to destination shape? if true path has the simplest form
	          if((IdxPoints = SimpleWay(rFromShapeIdx,direction,rToShapeIdx)) != null) {
	    	     lines[nLine]=IdxPoints;
	    	     return true;
	          } else {
	                   Point IdxStart = rFromShapeIdx.getCenter();
                     Point IdxEnd   = rToShapeIdx.getCenter();
                     if(alterablyPorts){
	                    splitNode(IdxStart,rFromShapeIdx,false,0);
	                    splitNode(IdxEnd,rToShapeIdx,false,0);
	                    switch(direction){
	                        case 0:
	                           IdxStart.x++;break;
	                        case 1:
	                           IdxStart.x--;break;
	                        case 2:
	                           IdxStart.y++;break;
	                        case 3:
	                           IdxStart.y--;break;
                              } // source point is nearest point of shape contour
	                    }
	              else {
	                    switch(direction){
	                        case 0:
	                           IdxStart.x = rFromShapeIdx.right-1;
	                           IdxEnd.x = rToShapeIdx.left+1;
	                           splitNode(IdxStart,rFromShapeIdx,true,4);
	                           splitNode(IdxEnd,rToShapeIdx,true,3);
	                           break;
	                        case 1:
          	                   IdxStart.x = rFromShapeIdx.left+1;
          	                   IdxEnd.x = rToShapeIdx.right-1;
	                           splitNode(IdxStart,rFromShapeIdx,true,3);
	                           splitNode(IdxEnd,rToShapeIdx,true,4);
	                           break;
	                        case 2:
	                           IdxStart.y = rFromShapeIdx.bottom-1;
	                           IdxEnd.y = rToShapeIdx.top+1;
	                           splitNode(IdxStart,rFromShapeIdx,true,6);
	                           splitNode(IdxEnd,rToShapeIdx,true,1);
	                           break;
	                        case 3:
	                           IdxStart.y = rFromShapeIdx.top+1;
	                           IdxEnd.y = rToShapeIdx.bottom-1;
	                           splitNode(IdxStart,rFromShapeIdx,true,1);
	                           splitNode(IdxEnd,rToShapeIdx,true,6);
	                           break;
	                        }
	              }
              pointCount =   IntrSearchPath(IdxStart,IdxEnd,direction,nXSize*nYSize);
               if(pointCount > 0) {
                   IdxPoints = OptimizePointCount(pointCount);
	               lines[nLine]=AdjustOutpuPoints(IdxPoints,rFromShapeIdx,rToShapeIdx);
	               RestoreSplitedNode(rFromShapeIdx);
	               RestoreSplitedNode(rToShapeIdx);
	               return true;
       		  }
            }
    return false;
}
private void visualNode(Color color, int x, int y, int transparency, int style) {
    TENPaint paint = gfx2D.getEnv().createPaint(0, color);
    TENStroke stroke = gfx2D.getEnv().createStroke(7);
    paint.transparent = true;
    paint.transparency = transparency;
    gfx2D.use(stroke, paint);
		if(style==0)
    gfx2D.fillRect(rBound.left + x * gridWidth, rBound.top + y * gridWidth,
        gridWidth, gridWidth);
		else
		    gfx2D.fillOval(rBound.left + x * gridWidth, rBound.top + y * gridWidth,
            gridWidth, gridWidth);
	}

private void pause(int delay){
	if( delay == 0)	{
	    try {
	    BufferedReader buf=
                   new BufferedReader(new InputStreamReader(System.in));
	     buf.readLine();
                   }  catch( IOException iox) {}
	    } else	   try {Thread.sleep( delay );
                   } catch( InterruptedException x) {}
}
private Point[] AdjustOutpuPoints(Point[]points,TENInsets rFromShapeIdx,TENInsets rToShapeIdx) { // returns path points in logical coords
	int index = 0;
	Point ptStart = new Point(), ptTo = new Point();
	Point [] tmp=new Point[points.length];
        if(!rFromShapeIdx.contains(points[0])){ // correction of points' order
	for(int i=0;i<points.length/2;i++){
		Point pt=points[i];
	    points[i]=points[points.length-1-i];
	    points[points.length-1-i]=pt;
	}
	}
	// removes nodes
	int idxFrom=0;
	int idxTo=points.length-1;
		for(;idxFrom < points.length;idxFrom++){
			if(!(points[idxFrom].x > rFromShapeIdx.left
			  && points[idxFrom].x < rFromShapeIdx.right
			  && points[idxFrom].y > rFromShapeIdx.top
			  && points[idxFrom].y < rFromShapeIdx.bottom))
					 break;
		   ptStart.setLocation(points[idxFrom]);
		}

		for(;idxTo >= idxFrom;idxTo--){
		 if(!(points[idxTo].x > rToShapeIdx.left
		  && points[idxTo].x < rToShapeIdx.right
		  && points[idxTo].y > rToShapeIdx.top
		  && points[idxTo].y < rToShapeIdx.bottom))
				 break;
		   ptTo.setLocation(points[idxTo]);
		}
			   for(int i=idxFrom;i<=idxTo;i++)
			   tmp[index++]= new Point(points[i]);
			   points=new Point[index+2];
			   System.arraycopy(tmp,0,points,1,index);
		         points[0] = ptStart;
		         points[points.length-1] = ptTo;
	// correction of coords of end and start points
			Point ptCenter = rFromShapeIdx.getCenter();
			Point pt = points[1];
			if (pt.x == ptCenter.x){
				points[0].y = (pt.y < ptCenter.y) ? rFromShapeIdx.top + nodeMargin: rFromShapeIdx.bottom - nodeMargin;
				} else {
				points[0].x = (pt.x < ptCenter.x) ? rFromShapeIdx.left + nodeMargin: rFromShapeIdx.right - nodeMargin;
				}
			ptCenter = rToShapeIdx.getCenter();
			pt = points[points.length-2];
			if (pt.x == ptCenter.x){
			   points[points.length-1].y = (pt.y < ptCenter.y) ? rToShapeIdx.top + nodeMargin: rToShapeIdx.bottom - nodeMargin;
			} else {
			   points[points.length-1].x = (pt.x < ptCenter.x) ? rToShapeIdx.left + nodeMargin: rToShapeIdx.right - nodeMargin;
		}
	return points;
}

private void RestoreSplitedNode(TENInsets rIdxNode)
{	Point IdxCenter = rIdxNode.getCenter();
	for(int i = rIdxNode.left ; i <= rIdxNode.right ;i++)
		nodes[i][IdxCenter.y] = '\u000f';
	for(int i = rIdxNode.top;i <= rIdxNode.bottom;i++)
            nodes[IdxCenter.x][i] = '\u000f';
}

private void splitNode(Point IdxCenter,TENInsets rIdxNode,boolean fixPort,int port) //splits node coords of segments, which reach from the node center to the shape's contour
{ if(!fixPort) splitNode(IdxCenter,rIdxNode);
  else
	switch(port){
            case 1:
        	        int i = rIdxNode.top+1;
                    while(nodes[IdxCenter.x][i] != '\0')
                        nodes[IdxCenter.x][i--] = '\0';
        	        break;
            case 3:
        	        i = rIdxNode.left+1;
                    while(nodes[i][IdxCenter.y] != '\0')
        	            nodes[i--][IdxCenter.y] = '\0';
                    break;
            case 4:
        	        i = rIdxNode.right-1;
                    while(nodes[i][IdxCenter.y] != '\0')
        	            nodes[i++][IdxCenter.y] = '\0';
                    break;
            case 6:
                	   i = rIdxNode.bottom-1;
                       while(nodes[IdxCenter.x][i] != '\0')
                              nodes[IdxCenter.x][i++] = '\0';
        	           break;
        }
}

private void splitNode(Point IdxCenter,TENInsets rIdxNode)
{
boolean barricaded = true; // marker, which shows is center point is closed by all sides
int IdxWest=0,IdxEast=0,IdxNorth=0,IdxSouth=0; // dist fro center point to the nearest FREE point in some direction
	if(nodes[rIdxNode.right+1][IdxCenter.y] == '\0'){ // checks eastern sector
	 for(int i=IdxCenter.x;i <= rIdxNode.right;i++)
	     nodes[i][IdxCenter.y] = '\0';
         barricaded=false;
         }
	if(nodes[rIdxNode.left-1][IdxCenter.y] == '\0') { // checks western sector
	  for(int i = IdxCenter.x;i >= rIdxNode.left-1;i--)
	       nodes[i][IdxCenter.y] = '\0';
          barricaded=false;
          }
	if(nodes[IdxCenter.x][rIdxNode.bottom+1] == '\0'){ // checks southern sector
	  for(int i=IdxCenter.y;i <= rIdxNode.bottom;i++)
	     nodes[IdxCenter.x][i] = '\0';
         barricaded=false;
         }
	if(nodes[IdxCenter.x][rIdxNode.top-1] == '\0'){ // checks northern sector
	  for(int i = IdxCenter.y;i >= rIdxNode.top;i--)
	      nodes[IdxCenter.x][i] = '\0';
         barricaded=false;
         }
   if(barricaded)// if node center closed by all four sides it means, it lies into other node
     do{
        IdxWest++;
        IdxEast++;
	    IdxSouth++;
	    IdxNorth++;
         IdxWest = Math.min(IdxWest,IdxCenter.x);
         IdxEast = Math.min(IdxEast,nXSize-IdxCenter.x);
         IdxSouth = Math.min(IdxSouth,nYSize-IdxCenter.y);
         IdxNorth = Math.min(IdxNorth,IdxCenter.y);
	   if(nodes[IdxCenter.x-IdxWest][IdxCenter.y] == '\0') { // checks to the west
	        for(int i=0;i<IdxWest;i++)
	            nodes[IdxCenter.x-i][IdxCenter.y] = '\0';
                    return ;}
     else if(nodes[IdxCenter.x+IdxEast][IdxCenter.y] == '\0'){ // checks to the east
              for(int i=0;i<IdxEast;i++)
	             nodes[IdxCenter.x+i][IdxCenter.y] = '\0';
                     return;}
     else if(nodes[IdxCenter.x][IdxCenter.y+IdxSouth] == '\0'){ // checks to the south
	            for(int i=0;i<IdxSouth;i++)
	                 nodes[IdxCenter.x][IdxCenter.y+i] = '\0';
                                 return;}
    else  if(nodes[IdxCenter.x][IdxCenter.y-IdxNorth] == '\0'){ // checks to the north
                for(int i=0;i<IdxNorth;i++)
	              nodes[IdxCenter.x][IdxCenter.y-i] = '\0';
                  return;}
     } while(true);
}

private boolean IsFreeBound(Rectangle bounds) { // is bound's indexes are in grid and do not overlaps with nodes
  int x = bounds.x - 1, y = bounds.y - 1; // corners are checked one cell outside the bound
  if(!(x >= 0&&y >= 0&&x < nXSize-1&&y < nYSize-1&&nodes[x][y] != '\u000f'))
	return false;
  if(!((x += bounds.width+2)>=0&&y>=0&&x<nXSize-1&&y<nYSize-1&&nodes[x][y] != '\u000f'))
	return false;
  if(!((y += bounds.height+2)>=0&&x>=0&&x<nXSize-1&&y<nYSize-1&&nodes[x][y] != '\u000f'))
	return false;
  if(!((x -= bounds.width-2)>=0&&y>=0&&x<nXSize-1&&y<nYSize-1&&nodes[x][y] != '\u000f'))
	return false;
  for ( x = bounds.x;x <= bounds.x+bounds.width; x+=4) // jump over tNode with step = 4
	for( y = bounds.y;y <= bounds.y + bounds.height; y+=4)
	      if(!(x >= 0&&y >= 0&&x < nXSize-1&&y < nYSize-1) || (nodes[x][y] != '\0' && (nodes[x][y] & 0xf0)==0))
		     return false;
	return true;
}
private boolean IsFreeWay(Point Source,Point Destination)
{
  int n = 0;
  if(Source.x==Destination.x){ // if vertical ways
	 while((Source.y + n>=0)&&(Source.y+n<nYSize)&&(nodes[Source.x][Source.y+n]=='\0')){
       if(Source.y + n<Destination.y)
             n++;
       else if(Source.y + n<=Destination.y)
                   return true;
			    else
                   n--;
	       }
	 }
else if(Source.y==Destination.y)// if horizontal ways
      while((Source.x + n>=0)&&(Source.x+n<nXSize)&&(nodes[Source.x+n][Source.y]=='\0')){
       if(Source.x + n<Destination.x)
             n++;
       else if(Source.x + n<=Destination.x)
            return true;
               else
                  n--;
              }
 return false;
}
private boolean IsNodeLocked(Point Index)
{ if(!(Index.x >= 0&&Index.y >= 0&&Index.x < nXSize-1&&Index.y < nYSize-1))
	       return true;
          else {
	       if(nodes[Index.x][Index.y] != '\0')
	            return true;
               else
	            return false;
          }
}
private void SetNodeLocked(Point Index,boolean fLock)
{
	if(fLock)nodes[Index.x][Index.y] |= 0xf00;
	else nodes[Index.x][Index.y] &= 0xff;
}
private Point[] getLoopPath(TENInsets rFromShapeIdx,TENInsets rToShapeIdx)
{
	   Point []Points=null;
	   int step=1;
	   boolean free=false;
	   Point start=new Point();
	   Point end  =new Point();
	   Point addPt1=new Point();
	   Point addPt2=new Point();
	   while(true){
	     if(rFromShapeIdx.left-step >= 0&&rToShapeIdx.left-step>=0){
	     start.setLocation(rFromShapeIdx.left-step,rFromShapeIdx.top+rFromShapeIdx.getHeight()/2);
	     end.setLocation(rToShapeIdx.left-step,rToShapeIdx.top+rToShapeIdx.getHeight()/2);
	     addPt1.setLocation(Math.min(start.x,end.x) - preferBendingDistance/gridWidth/2,start.y);
	     addPt2.setLocation(Math.min(start.x,end.x) - preferBendingDistance/gridWidth/2,end.y);
            free= IsFreeWay(start,addPt1) && IsFreeWay(addPt1,addPt2)&& IsFreeWay(addPt2,end);
	     }
         if(!free && rFromShapeIdx.right+step < nXSize-1&&rToShapeIdx.right+step < nXSize-1) {
	         start.setLocation(rFromShapeIdx.right+step,rFromShapeIdx.top+rFromShapeIdx.getHeight()/2);
		 end.setLocation(rToShapeIdx.right+step,rToShapeIdx.top+rToShapeIdx.getHeight()/2);
		 addPt1.setLocation(Math.max(start.x,end.x)+preferBendingDistance/gridWidth/2,start.y);
		 addPt2.setLocation(Math.max(start.x,end.x)+preferBendingDistance/gridWidth/2,end.y);
	         free= IsFreeWay(start,addPt1) && IsFreeWay(addPt1,addPt2)&& IsFreeWay(addPt2,end);
	     }
         if(free){
	     Points = new Point[4];
	     Points[0] = start;
	     Points[1] = addPt1;
             Points[2] = addPt2;
             Points[3] = end;
	     return Points;
            }
	  if((rFromShapeIdx.right+step >= nXSize-1 || rToShapeIdx.right+step >= nXSize-1)
		  &&(rFromShapeIdx.left-step<=0 || rToShapeIdx.left-step<=0))
	         break;
	  step++;
        }
	return null;
}
private Point[] SimpleWay(TENInsets rFromShapeIdx,int direction,TENInsets rToShapeIdx)
{
	Point []Points=null;
        Point start=new Point();
        Point end  =new Point();
        Point addPt1=new Point();
        Point addPt2=new Point();
        boolean free;
	switch(direction){
          case 0:
          case 1:
	   start.setLocation(rFromShapeIdx.right+1,rFromShapeIdx.top+rFromShapeIdx.getHeight()/2);
	   end.setLocation(rToShapeIdx.left-1,rToShapeIdx.top+rToShapeIdx.getHeight()/2);
	   addPt1.setLocation(end.x - (end.x - start.x)/2,start.y);
	   if (preferBendingDistance>0){
	     if (start.x < end.x) addPt1.x=end.x - preferBendingDistance/gridWidth;
	     else addPt1.x=end.x + preferBendingDistance/gridWidth;
	   }
	   addPt2.setLocation(addPt1.x,end.y);
      free=(start.x!=addPt1.x)&&(end.x!=addPt1.x)
		&&
              IsFreeWay(start,addPt1)&&IsFreeWay(addPt1,addPt2)&&IsFreeWay(addPt2,end);
		if((!free) && preferBendingDistance>0) {
		  if (start.x < end.x){
			addPt1.x=start.x + preferBendingDistance/gridWidth;
			addPt2.x = addPt1.x;
    	} else {
			addPt1.x=start.x - preferBendingDistance/gridWidth;
			addPt2.x = addPt1.x;
    	}
	   	free=(start.x!=addPt1.x)&&(end.x!=addPt1.x)
			&&
	             	IsFreeWay(start,addPt1)&&IsFreeWay(addPt1,addPt2)&&IsFreeWay(addPt2,end);
		}
      if(free) {
	     if(addPt2.y!=addPt1.y){
                   Points = new Point[4];
                   Points[0] = start;
                   Points[1] = addPt1;
                   Points[2] = addPt2;
                   Points[3] = end;
                   }
            else   {
                    Points = new Point[2];
                   Points[0] = start;
                   Points[1] = end;
                   }
           }
            break;
      case 2:
      case 3:
		start.setLocation(rFromShapeIdx.left+rFromShapeIdx.getWidth()/2,rFromShapeIdx.bottom+1);
		end.setLocation(rToShapeIdx.left+rToShapeIdx.getWidth()/2,rToShapeIdx.top-1);
		addPt1.setLocation(start.x,end.y-(end.y - start.y)/2);
		if (preferBendingDistance>0){
			if (start.y < end.y) addPt1.y=end.y - preferBendingDistance/gridWidth;
			else addPt1.y=end.y + preferBendingDistance/gridWidth;
		}
		if (preferBendingDistance/gridWidth>0 && preferBendingDistance/gridWidth<(end.y-start.y))
			addPt1.y = Math.max(addPt1.y, end.y - preferBendingDistance/gridWidth);
		addPt2.setLocation(end.x,addPt1.y);
	        free=
			(start.y!=addPt1.y)
			&&
			(end.y!=addPt1.y)
			&&
					IsFreeWay(start,addPt1)
			&&
			IsFreeWay(addPt1,addPt2)
			&&			  IsFreeWay(addPt2,end);
		if((!free) && preferBendingDistance>0) {
			if (start.y < end.y){
				addPt1.y=start.y + preferBendingDistance/gridWidth;
				addPt2.y = addPt1.y;
			} else {
				addPt1.y=start.y - preferBendingDistance/gridWidth;
				addPt2.y = addPt1.y;
			}
			free=(start.y!=addPt1.y) 	&&(end.y!=addPt1.y)
				&&
				IsFreeWay(start,addPt1)&&IsFreeWay(addPt1,addPt2)&&IsFreeWay(addPt2,end);
		}
	   if(free){
			if(addPt2.x!=addPt1.x){
				Points = new Point[4];
				Points[0] = start;
				Points[1] = addPt1;
				Points[2] = addPt2;
				Points[3] = end;
			}
 else   {
	Points = new Point[2];
	Points[0] = start;
	Points[1] = end;
 }
	   }
	   break;
      case 4:
      case 5:
		start.setLocation(rFromShapeIdx.left+rFromShapeIdx.getWidth()/2,rFromShapeIdx.bottom+1);
		if (rFromShapeIdx.getCenterX() < rToShapeIdx.getCenterX())
			end.setLocation(rToShapeIdx.left-1,rToShapeIdx.top+rToShapeIdx.getHeight()/2);
		else
			end.setLocation(rToShapeIdx.right+1,rToShapeIdx.top+rToShapeIdx.getHeight()/2);
		addPt1.setLocation(start.x,end.y);
		if(IsFreeWay(start,addPt1)&&IsFreeWay(addPt1,end)){
			Points = new Point[3];
			Points[0] = start;
			Points[1] = addPt1;
			Points[2] = end;
		}
		break;
     }
  return Points;
}

private Point getCenter(TENInsets insets,int xfactor,int yfactor){
	  return new Point(insets.left+(insets.right-insets.left)/xfactor,insets.top+(insets.bottom-insets.top)/yfactor);
}

private int gotoNextStepStone(Point Start,Point ptRect,boolean clockwise, TENVectorObject pts, int maxPoints){
	int position=-1,
		a,b,c,
		count = 0;
	 Point pt,pt2;
	pt = new Point(Start);
	pt2 = new Point(Start);
	if(Start.y == ptRect.y)
	        position=(Start.x<ptRect.x)? 0:2;
		 else if(Start.x == ptRect.x)
			position=(Start.y<ptRect.y)? 1:3;
	 if(position==0){
 	 	 a=-1;
 	 	 b= 0;
 	 	 c= 1;
 	 } else if(position==1){
		 	 a= 0;
 	 	 b= 1;
 	 	 c= 0;
		 } else if(position ==2){
		 	 a= 1;
 	 	 b= 0;
 	 	 c=-1;
	 	 } else if(position == 3){
		  	  a= 0;
  	 	 b=-1;
  	 	 c= 0;
	 	 } else return 0;
	 do{
	      pt2.x=pt.x; pt2.y=pt.y;
		     pt.y+=(clockwise? a:-a);
		     pt.x+=(clockwise? b:-b);
    		 count++;
 	 	 if(count >= maxPoints){
			pts.removeAll();
                        return 0;
		 	}
		 if((nodes[pt.x][pt.y] & 0xfff) != 0){
	         if(!pt2.equals(Start)){
	          pts.add(pt2);
	          int childCount = gotoNextStepStone(pt2,pt,clockwise,pts,maxPoints - count);
			  if((childCount > 0)&&(count+childCount<maxPoints))
    	        return count + childCount;
			  else pts.removeAll();
    	     }
	          return 0;
         }
	 } while((nodes[pt.x+c][pt.y+b] & 0xfff) != 0);
	 pts.add(pt);
	 pt2.setLocation(pt.x+c,pt.y+b);
	 pts.add(pt2);
    return count;
}
private boolean RecommendNextStepStone(int Index,Point Source,Point Destination,Point Recommended,boolean rotation)
{
	int Direction;
	int nHDist = Destination.x - Source.x;
        int nVDist = Destination.y - Source.y;
        int absHDist = nHDist > 0?nHDist:-nHDist;
        int absVDist = nVDist > 0?nVDist:-nVDist;
        boolean clockwise = true;
	if(absHDist > absVDist)
        if(nHDist > 0) {
		Direction = 0;
                if(nVDist > 0)
		clockwise = false; }
            else{
                 Direction = 2;
                 if (nVDist <= 0)
		             clockwise = false;
               }
	else
            if(nVDist > 0) {
		Direction = 1;
               if(nHDist <= 0)
	        clockwise = false;}
             else{
                  Direction = 3;
                  if(nHDist > 0)
                clockwise = false;
                }
              if(Index > 1) clockwise = rotation;
	          if(clockwise){
             	    Direction+=(Index-1);
                    Direction%=4;
             }else{
                    Direction-=(Index-1);
		    if(Direction<0) Direction+=4;
	     	}
	switch(Direction){
		case 0:
			Recommended.x++;
			break;
		case 1:
			Recommended.y++;
			break;
		case 2:
			Recommended.x--;
			break;
		case 3:
			Recommended.y--;
			break;
	}
	 return clockwise;
}

private Point RecommendNextStepStone(int Index,Point Source,Point Destination)
{
	int Direction = 4;
	int nHDist = Destination.x - Source.x;
        int nVDist = Destination.y - Source.y;
	int absHDist = (nHDist > 0)?nHDist:-nHDist;
        int absVDist = (nVDist > 0)?nVDist:-nVDist;
	switch(Index){
	case 1:
        if(absHDist > absVDist)
        if(nHDist > 0)
          Direction = 0;
               else
                   Direction = 1;
          else
           if(nVDist > 0)
                Direction = 2;
           else
                Direction = 3;
		break;
	case 2:
        if(absHDist > absVDist)
        if(nVDist > 0)
          Direction = 2;
               else
                   Direction = 3;
          else
           if(nHDist > 0)
                Direction = 0;
           else
                Direction = 1;
		break;
	case 3:
        if(absHDist > absVDist)
        if(nVDist > 0)
          Direction = 3;
               else
                   Direction = 2;
          else
           if(nHDist > 0)
                Direction = 1;
           else
                Direction = 0;
		break;
    case 4:
     if((absHDist > absVDist))
       if(nHDist > 0)
                   Direction = 1;
           else
                   Direction = 0;
          else
              if(nVDist > 0)
                Direction = 3;
           else
                Direction = 2;
		break;
	}
	switch(Direction){
		case 3:
			return new Point(Source.x,Source.y-1);
		case 2:
			return new Point(Source.x,Source.y+1);
		case 0:
			return new Point(Source.x+1,Source.y);
        	case 1:
			return new Point(Source.x-1,Source.y);
	}
	return null;
}

private int IntrSearchPath(Point ptStart, Point ptEnd ,
                           int direction,int maxPointsCount)
{
  int nIndex = 1;int tryDirection;
  Point IdxSuggested = new Point();
  Point Source = new Point(ptStart);//point coords of output node of source shape
  Point Destination = new Point(ptEnd); //point coords of input node of destination shape
  addPointToPath(0,Source); //place output point of source in path as the first point.
  while (!Source.equals(Destination)){ //while source node not property of destination node
       tryDirection = pathList[nIndex-1].recommendNum;//take a recommend step runs through array nIndex times
	  while(tryDirection <= 4){
       pathList[nIndex-1].recommendNum = tryDirection;
	   IdxSuggested.setLocation(Source);
       IdxSuggested = RecommendNextStepStone(tryDirection,Source,Destination);
       if (IsNodeLocked(IdxSuggested)) { // if recommended node is locked, try the next direction
			tryDirection++;
			continue;
	   }else{ // place this next step to path and start next step finding
                 SetNodeLocked(IdxSuggested,true);
		 addPointToPath(nIndex++,IdxSuggested);
                if(nIndex > maxPointsCount) return 0;
                    break;
           }
        }
	    if (tryDirection > 4){ // if no more recommendations
        do{
	  if(--nIndex == 0) return 0; // source has no way to destination
	   pathList[nIndex-1].recommendNum++; // increase recommend num for next while cycle
           } while(pathList[nIndex-1].recommendNum >= 4);
	    }
	   Source.setLocation(pathList[nIndex-1].point); // set new point as source point for next step
	}
  for(int i=0;i<nIndex;i++)
  	  SetNodeLocked(pathList[i].point,false); // unlock the points of the path
return nIndex;
}

private Point [] OptimizePointCount(int size){ // minimizes rectangular poly
	int index=0;
	int i;
	Point ptA,ptB,ptC,ptD,ptNew = new Point();
	Point []tmpPoints=new Point[size+1];
	tmpPoints[index++]=pathList[0].point;
		for(i=1;i < size -1;i++){ // filtration of colinear points
	   	  if((pathList[i-1].point.y != pathList[i+1].point.y)
			      &&(pathList[i-1].point.x!=pathList[i+1].point.x))
	       	       tmpPoints[index++]=pathList[i].point;
                }
	 	  tmpPoints[index++]=pathList[size - 1].point;
                 Point [] Points =  new Point[index];
                  System.arraycopy(tmpPoints,0,Points,0,index);
	for(i=0;i<Points.length-3;i++) { // lighthouse
	ptA=Points[i];
	ptB=Points[i+1];
	ptC=Points[i+2];
	ptD=Points[i+3];
    if((ptA.x==ptB.x)&&(ptA.y==ptB.y)) {
          Points = removePoint(Points,i+1);
          i--;
        } else if(ptA.x==ptB.x) {
              if(ptC.y==ptD.y) {
                   Points = removePoint(Points,i+2);
	                i--;
              } else {
                 ptNew.setLocation(ptC.x,ptA.y);
                 if(IsFreeWay(ptA,ptNew) && IsFreeWay(ptNew,ptC)){
                    Points[i+2].y=ptNew.y;
                    Points = removePoint(Points,i+1);
	              i--;
                    } else {
                       ptNew.setLocation(ptB.x,ptD.y);
                       if(IsFreeWay(ptB,ptNew) && IsFreeWay(ptNew,ptD)){
                          Points[i+1].y=ptNew.y;
                          Points = removePoint(Points,i+2);
	                    i--;
                        }
                    }
               }
              } else if(ptA.y==ptB.y){
                    if(ptC.x==ptD.x){
                        Points = removePoint(Points,i+2);
	                i--;
                    } else {
                      ptNew.setLocation(ptA.x,ptC.y);
                      if(IsFreeWay(ptA,ptNew) && IsFreeWay(ptNew,ptC)) {
                          Points[i+2].x=ptNew.x;
                          Points = removePoint(Points,i+1);
	                    i--;
                        } else {
                            ptNew.setLocation(ptD.x,ptB.y);
                            if(IsFreeWay(ptB,ptNew) && IsFreeWay(ptNew,ptD)) {
                               Points[i+1].x=ptNew.x;
                               Points = removePoint(Points,i+2);
	                         i--;
                            }
                        }
                   }
                 }
	  }
        index = 0;
        tmpPoints=new Point[Points.length];
		tmpPoints[index++]=Points[0];
		for( i=1;i<Points.length-1;i++){ // filtration of colinear points
	 	 if((Points[i-1].y != Points[i+1].y)&&(Points[i-1].x!=Points[i+1].x))
	           tmpPoints[index++]=Points[i];
         }
		 tmpPoints[index++]=Points[Points.length - 1];
           Points =  new Point[index];
          System.arraycopy(tmpPoints,0,Points,0,index);
     return Points;
}

private final Point[] removePoint(Point [] Points,int index)
{
 Point [] tmpPoints = new Point[Points.length-1];
  System.arraycopy(Points,0,tmpPoints,0,index);
  System.arraycopy(Points,index+1,tmpPoints,index,Points.length-index-1);
    return tmpPoints;
}

private final Point[] insertPoint(Point [] Points,int index,Point pt)
{
 Point [] tmpPoints = new Point[Points.length+1];
  System.arraycopy(Points,0,tmpPoints,0,index);
  System.arraycopy(Points,index,tmpPoints,index+1,Points.length-index);
  tmpPoints[index] = pt;
return tmpPoints;
}

private void OptimizeLayout(Point [] Points) {
int nSize = Points.length;
if(nSize > 3) {
 if(preferBendingDistance!=0){
Point ptNewB = new Point(),ptNewC = new Point();
Point ptA,ptB,ptC,ptD;
   ptA = Points[nSize-4];
   ptB = Points[nSize-3];
   ptC = Points[nSize-2];
   ptD = Points[nSize-1];
    ptNewB.setLocation(ptB);
	  ptNewC.setLocation(ptC);
		if(ptNewB.x == ptNewC.x)
			ptNewB.x = ptNewC.x = ptD.x -
			(preferBendingDistance+nodeMargin*gridWidth)/gridWidth-2;
		else
			ptNewB.y = ptNewC.y = ptD.y -
			(preferBendingDistance+nodeMargin*gridWidth)/gridWidth-2;
		   if(IsFreeWay(ptA,ptNewB) && IsFreeWay(ptNewB,ptNewC) && IsFreeWay(ptNewC,ptD))
		      {
                         Points[nSize-3].setLocation(ptNewB);
                         Points[nSize-2].setLocation(ptNewC);
		        if(nSize < 5)
                          return;
                      }
		   ptA = Points[0];
                   ptB = Points[1];
		   ptC = Points[2];
	           ptD = Points[3];
                   ptNewB.setLocation(ptB);
		   ptNewC.setLocation(ptC);
			   if(ptNewB.x == ptNewC.x)
			     ptNewB.x = ptNewC.x = ptA.x +
			(preferBendingDistance+nodeMargin*gridWidth)/gridWidth+1;
		   else
			   ptNewB.y = ptNewC.y = ptA.y +
			(preferBendingDistance+nodeMargin*gridWidth)/gridWidth+1;
			   if(IsFreeWay(ptNewB,ptNewC) && IsFreeWay(ptA,ptNewB) && IsFreeWay(ptNewC,ptD)) {
                             Points[1].setLocation(ptNewB);
                             Points[2].setLocation(ptNewC);
                        }
		}
	  }
}

public final void  SetRundCorner(int nLine,int Rounding) {
   Point ptA=new Point();
   Point ptB=new Point();
   Point ptC=new Point();
   Point [] Points=(Point[])lines[nLine];
   int nSize = Points.length;
   for (int i=0;i<nSize-2;i++){
      ptA.setLocation(Points[i]);
      ptB.setLocation(Points[i + 1]);
      ptC.setLocation(Points[i + 2]);
    if (ptA.x == ptB.x){
        Point ptD = new Point();
        if(ptB.x < ptC.x)
              ptD.x = Points[i + 1].x + Math.min(Rounding, ptC.x - ptB.x);
              else
              ptD.x = Points[i + 1].x - Math.min(Rounding, -ptC.x + ptB.x);
        ptD.y = Points[i + 1].y;
        if (ptA.y > ptB.y)
               Points[i + 1].y += Math.min(Rounding, ptA.y - ptB.y);
        else
               Points[i + 1].y -= Math.min(Rounding, -ptA.y + ptB.y);
        Points = insertPoint(Points, i + 2, ptD);
        ++i;
        ++nSize;
      }else
	  if(ptA.y == ptB.y){
	   Point ptD = new Point();
        if(ptB.y < ptC.y)
                ptD.y = Points[i + 1].y + Math.min(Rounding, ptC.y - ptB.y);
            else
                ptD.y = Points[i + 1].y - Math.min(Rounding, -ptC.y + ptB.y);
           ptD.x = Points[i + 1].x;
              if (ptA.x > ptB.x)
                  Points[i + 1].x += Math.min(Rounding, ptA.x - ptB.x);
              else
                 Points[i + 1].x -= Math.min(Rounding, -ptA.x + ptB.x);
              Points = insertPoint(Points, i + 2, ptD);
              ++i;
              ++nSize;
          }
    }
    lines[nLine]=Points;
 }

// bunches the last bends of links entering the same side of a node
private final void  bunchIncomingLinks(){
	Point pt0;
	int count;
	Point pt1=new Point();
	Point pt2=new Point();
	Point pt3;
	TENVectorInt linksWest = new TENVectorInt(5),
	    linksEast = new TENVectorInt(5),
		linksNorth = new TENVectorInt(5),
	    linksSouth = new TENVectorInt(5);
	int bunchingPos,start,li,l,r;
	if(linesInfo.length<2) return; // no bunching of single link
	TENInsets curRectangle;
	for( r=0;r<rectangles.getSize(); r++){
		linksEast.removeAll();    linksWest.removeAll();
		linksNorth.removeAll();     linksSouth.removeAll();
		curRectangle= (TENInsets)rectangles.getAt(r);
		for( li=0;li<linesInfo.length;li++){
			count=((Point[])lines[li]).length;
			if(count>3){
	        TENInsets rTo=((CLineInfo)linesInfo[li]).nodeTo;
                 if(!rTo.equals(curRectangle)) continue;
		    if(((Point[])lines[li])[count-1].x==((Point[])lines[li])[count-2].x) // has the path vertical ending
			   if(((Point[])lines[li])[count-1].y > ((Point[])lines[li])[count-2].y)
				  linksNorth.add(li); else
				  linksSouth.add(li);	
		    else if(((Point[])lines[li])[count-1].y==((Point[])lines[li])[count-2].y) // has the path horizontal ending
				if(((Point[])lines[li])[count-1].x<((Point[])lines[li])[count-2].x)
	 			linksEast.add(li); else
	 			linksWest.add(li);			
			
               }
             }
// East links
	if(linksEast.getSize()>1){
                 count=((Point[])lines[linksEast.getAt(0)]).length;
	           start=((Point[])lines[linksEast.getAt(0)])[count-1].x+nodeMargin;
		   bunchingPos=start+preferBendingDistance/gridWidth; // limit to max bunching pos
	          for(l=0;l<linksEast.getSize();l++){
          count=((Point[])lines[linksEast.getAt(l)]).length;
	      bunchingPos=Math.min(bunchingPos,((Point[])lines[linksEast.getAt(l)])[count-2].x); //takes the MostWestPos as bunching loc
           }		 
       bunchingPos=Math.max(bunchingPos,start);
	for(l=0;l<linksEast.getSize();l++){
        count=((Point[])lines[linksEast.getAt(l)]).length;
	if(((Point[])lines[linksEast.getAt(l)])[count-2].x != bunchingPos){
	  pt0=((Point[])lines[linksEast.getAt(l)])[count-1];
          pt1.setLocation(bunchingPos,((Point[])lines[linksEast.getAt(l)])[count-2].y);
          pt2.setLocation(bunchingPos,((Point[])lines[linksEast.getAt(l)])[count-3].y);
          pt3=((Point[])lines[linksEast.getAt(l)])[count-4];
          if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
             ((Point[])lines[linksEast.getAt(l)])[count-2].x = ((Point[])lines[linksEast.getAt(l)])[count-3].x = bunchingPos;
	      }
	    }
	  } 
// West links
	if(linksWest.getSize() > 1 ){
                 count=((Point[])lines[linksWest.getAt(0)]).length;
	           start=((Point[])lines[linksWest.getAt(0)])[count-1].x-nodeMargin;
		   bunchingPos=start-preferBendingDistance/gridWidth; // limit to max bunching pos	
 	          for(l=0;l<linksWest.getSize();l++){
          count=((Point[])lines[linksWest.getAt(l)]).length;
	      bunchingPos=Math.max(bunchingPos,((Point[])lines[linksWest.getAt(l)])[count-2].x); //takes the MostEastPos as bunching loc
           }		 
       bunchingPos=Math.min(bunchingPos,start);
	for(l=0;l<linksWest.getSize();l++){
        count=((Point[])lines[linksWest.getAt(l)]).length;
	if(((Point[])lines[linksWest.getAt(l)])[count-2].x != bunchingPos){
	  pt0=((Point[])lines[linksWest.getAt(l)])[count-1];
          pt1.setLocation(bunchingPos,((Point[])lines[linksWest.getAt(l)])[count-2].y);
          pt2.setLocation(bunchingPos,((Point[])lines[linksWest.getAt(l)])[count-3].y);
          pt3=((Point[])lines[linksWest.getAt(l)])[count-4];
          if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
             ((Point[])lines[linksWest.getAt(l)])[count-2].x=((Point[])lines[linksWest.getAt(l)])[count-3].x = bunchingPos;
	      }
	    }
	  }
// North links
	if(linksNorth.getSize() > 1 ){
                 count=((Point[])lines[linksNorth.getAt(0)]).length;
	           start=((Point[])lines[linksNorth.getAt(0)])[count-1].y-nodeMargin;
		   bunchingPos=start-preferBendingDistance/gridWidth; // limit to max bunching pos	
                 for(l=0;l<linksNorth.getSize();l++){
          count=((Point[])lines[linksNorth.getAt(l)]).length;
	      bunchingPos=Math.max(bunchingPos,((Point[])lines[linksNorth.getAt(l)])[count-2].y); //takes the southmost pos as bunching loc
           }		 
       bunchingPos=Math.min(bunchingPos,start);
	for(l=0;l<linksNorth.getSize();l++){ // north - top direction
        count=((Point[])lines[linksNorth.getAt(l)]).length;
	if(((Point[])lines[linksNorth.getAt(l)])[count-2].y != bunchingPos){
	  pt0=((Point[])lines[linksNorth.getAt(l)])[count-1];
          pt1.setLocation(((Point[])lines[linksNorth.getAt(l)])[count-2].x,bunchingPos);
          pt2.setLocation(((Point[])lines[linksNorth.getAt(l)])[count-3].x,bunchingPos);
          pt3=((Point[])lines[linksNorth.getAt(l)])[count-4];
          if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
             ((Point[])lines[linksNorth.getAt(l)])[count-2].y=((Point[])lines[linksNorth.getAt(l)])[count-3].y = bunchingPos;
	      }
	    }
	  }
// South links
	if(linksSouth.getSize() > 1 ){
                 count=((Point[])lines[linksSouth.getAt(0)]).length;
	           start=((Point[])lines[linksSouth.getAt(0)])[count-1].y+nodeMargin;
		   bunchingPos=start+preferBendingDistance/gridWidth; // limit to max bunching pos	
                 for(l=0;l<linksSouth.getSize();l++){
          count=((Point[])lines[linksSouth.getAt(l)]).length;
	      bunchingPos=Math.min(bunchingPos,((Point[])lines[linksSouth.getAt(l)])[count-2].y); // takes the NorthestPos as bunching loc
           }		 
       bunchingPos=Math.max(bunchingPos,start);
	for(l=0;l<linksSouth.getSize();l++){ // south - bottom direction
        count=((Point[])lines[linksSouth.getAt(l)]).length;
	if(((Point[])lines[linksSouth.getAt(l)])[count-2].y != bunchingPos){
	  pt0=((Point[])lines[linksSouth.getAt(l)])[count-1];
          pt1.setLocation(((Point[])lines[linksSouth.getAt(l)])[count-2].x,bunchingPos);
          pt2.setLocation(((Point[])lines[linksSouth.getAt(l)])[count-3].x,bunchingPos);
          pt3=((Point[])lines[linksSouth.getAt(l)])[count-4];
          if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
             ((Point[])lines[linksSouth.getAt(l)])[count-2].y=((Point[])lines[linksSouth.getAt(l)])[count-3].y = bunchingPos;
	      }
	    }
	  }
	}
}
// bunches the first bends of links leaving the same side of a node
private final void  bunchOutgoinigLinks(){
	int count;
	Point pt1=new Point();
	Point pt2=new Point();
	Point pt3;
	TENVectorInt linksWest = new TENVectorInt(5),
	      linksEast = new TENVectorInt(5),
		linksNorth = new TENVectorInt(5),
	    linksSouth = new TENVectorInt(5);
	int bunchingPos,start,li,l,r;
	if(linesInfo.length<2) return; // no bunching of single link
	for( r=0;r<rectangles.getSize(); r++){
		linksEast.removeAll();    linksWest.removeAll();
		linksNorth.removeAll();     linksSouth.removeAll();
		TENInsets curRectangle= (TENInsets)rectangles.getAt(r);
		for( li=0;li<linesInfo.length;li++){
			if(((Point[])lines[li]).length>3){
        TENInsets rFrom=((CLineInfo)linesInfo[li]).nodeFrom;
                 if(!rFrom.equals(curRectangle)) continue;
	           if(((Point[])lines[li])[0].x==((Point[])lines[li])[1].x) // has the path vertical beginning
			   if(((Point[])lines[li])[0].y > ((Point[])lines[li])[1].y)
				  linksNorth.add(li); else
				  linksSouth.add(li);
		   else if(((Point[])lines[li])[0].y==((Point[])lines[li])[1].y) // has the path horizontal beginning
			   if(((Point[])lines[li])[0].x<((Point[])lines[li])[1].x)
	 		     linksEast.add(li); else
	 		     linksWest.add(li);				
			}	
              }
// East links
	if(linksEast.getSize()>1){
	           start=((Point[])lines[linksEast.getAt(0)])[0].x+nodeMargin;
		   bunchingPos=start+preferBendingDistance/gridWidth; // limit to max bunching pos
	           for(l=0;l<linksEast.getSize();l++){
	               bunchingPos=Math.min(bunchingPos,((Point[])lines[linksEast.getAt(l)])[1].x); // takes the MostWestPos as bunching loc
                  }		 
	    bunchingPos=Math.max(bunchingPos,start);
	     for(l=0;l<linksEast.getSize();l++){
	      if(((Point[])lines[linksEast.getAt(l)])[1].x != bunchingPos){
	         Point pt0=((Point[])lines[linksEast.getAt(l)])[0];
	         pt1.setLocation(bunchingPos,((Point[])lines[linksEast.getAt(l)])[1].y);
	         pt2.setLocation(bunchingPos,((Point[])lines[linksEast.getAt(l)])[2].y);
	         pt3=((Point[])lines[linksEast.getAt(l)])[3];
		  if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
	                ((Point[])lines[linksEast.getAt(l)])[1].x = ((Point[])lines[linksEast.getAt(l)])[2].x = bunchingPos;
	        }
	     }
	  } 
// West links
	if(linksWest.getSize() > 1 ){
	           start=((Point[])lines[linksWest.getAt(0)])[0].x-nodeMargin;
		   bunchingPos=start-preferBendingDistance/gridWidth; // limit to max bunching pos	
	          for(l=0;l<linksWest.getSize();l++){
	              bunchingPos=Math.max(bunchingPos,((Point[])lines[linksWest.getAt(l)])[1].x);//takes the MostEastPos as bunching loc
                 }		 
	            bunchingPos=Math.min(bunchingPos,start);
	         for(l=0;l<linksWest.getSize();l++){
	           if(((Point[])lines[linksWest.getAt(l)])[1].x != bunchingPos){
	              Point pt0=((Point[])lines[linksWest.getAt(l)])[0];
	              pt1.setLocation(bunchingPos,((Point[])lines[linksWest.getAt(l)])[1].y);
	              pt2.setLocation(bunchingPos,((Point[])lines[linksWest.getAt(l)])[2].y);
	              pt3=((Point[])lines[linksWest.getAt(l)])[3];
		      if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
	                  ((Point[])lines[linksWest.getAt(l)])[1].x = ((Point[])lines[linksWest.getAt(l)])[2].x = bunchingPos;
	        }
	     }
	  }
// North links
	if(linksNorth.getSize() > 1 ){
	           start=((Point[])lines[linksNorth.getAt(0)])[0].y-nodeMargin;
		   bunchingPos=start-preferBendingDistance/gridWidth; // limit to max bunching pos	
                 for(l=0;l<linksNorth.getSize();l++){
                       bunchingPos=Math.max(bunchingPos,((Point[])lines[linksNorth.getAt(l)])[1].y); //takes the southmost pos as bunching loc
                 }		 
       bunchingPos=Math.min(bunchingPos,start);
	for(l=0;l<linksNorth.getSize();l++){ // north - top direction
	   if(((Point[])lines[linksNorth.getAt(l)])[1].y != bunchingPos){
	       Point pt0=((Point[])lines[linksNorth.getAt(l)])[0];
	       pt1.setLocation(((Point[])lines[linksNorth.getAt(l)])[1].x,bunchingPos);
	       pt2.setLocation(((Point[])lines[linksNorth.getAt(l)])[2].x,bunchingPos);
	       pt3=((Point[])lines[linksNorth.getAt(l)])[3];
		 if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
	             ((Point[])lines[linksNorth.getAt(l)])[1].y = ((Point[])lines[linksNorth.getAt(l)])[2].y = bunchingPos;
	      }
	     }
	  }
// South links
	if(linksSouth.getSize() > 1 ){
	           start=((Point[])lines[linksSouth.getAt(0)])[0].y+nodeMargin;
		   bunchingPos=start+preferBendingDistance/gridWidth; // limit to max bunching pos	
	          for(l=0;l<linksSouth.getSize();l++){
	              bunchingPos=Math.min(bunchingPos,((Point[])lines[linksSouth.getAt(l)])[1].y); // takes the NorthestPos as bunching loc
                 }		 
       bunchingPos=Math.max(bunchingPos,start);
	for(l=0;l<linksSouth.getSize();l++){ // south - bottom direction
	   if(((Point[])lines[linksSouth.getAt(l)])[1].y != bunchingPos){
	       Point pt0=((Point[])lines[linksSouth.getAt(l)])[0];
	       pt1.setLocation(((Point[])lines[linksSouth.getAt(l)])[1].x,bunchingPos);
	       pt2.setLocation(((Point[])lines[linksSouth.getAt(l)])[2].x,bunchingPos);
	        pt3=((Point[])lines[linksSouth.getAt(l)])[3];
		if(IsFreeWay(pt0,pt1) && IsFreeWay(pt1,pt2)&& IsFreeWay(pt2,pt3))
	            ((Point[])lines[linksSouth.getAt(l)])[1].y = ((Point[])lines[linksSouth.getAt(l)])[2].y = bunchingPos;
	      }
	     }
	  }
	}
}


private final void ExpandSegments() {
  Point [] pts=null;
  for(int ln = 0; ln < lines.length-1; ln++) {
        Point[] line = (Point[])lines[ln];
    for(int sg = 0; sg < line.length-1; sg++){
      pts = GetOverlappedSegments(ln, sg);
      if(pts != null){
                 SortSegments(0, pts.length-1, pts, line[sg].x  == line[sg+1].x);
                  SetSegmentOffset(pts, pts.length, line[sg].x == line[sg+1].x);
             }
       }
  }
}

private Point [] GetOverlappedSegments(int iLine, int iSegment){
  int nMin;
  int nMax;
  Point pt=new Point();
  Point sEnd;
  Point pt1=new Point(((Point[])lines[iLine])[iSegment]);
  Point pt2=new Point(((Point[])lines[iLine])[iSegment+1]);
  Point sBegin;
  TENVectorPoint segmentsList = new TENVectorPoint();
  TENVectorPoint segments = new TENVectorPoint();
  boolean fVertical = pt1.x == pt2.x;
  boolean repeat = true;
  for(int ln = 0; ln < lines.length; ln++){
    Point[] line = (Point[])lines[ln];
    for(int sg = 0; sg < line.length-1; sg++)
        if( (fVertical && pt1.x == line[sg].x) || (!fVertical && pt1.y == line[sg].y)){
           segmentsList.add(new Point(ln,sg));
            break;
        }
  }
  if(segmentsList.getSize()<2) return null;
  if(fVertical){
       nMin = pt1.y < pt2.y ? pt1.y : pt2.y;
       nMax = pt1.y < pt2.y ? pt2.y : pt1.y;
       } else {
              nMin = pt1.x < pt2.x ? pt1.x : pt2.x;
              nMax = pt1.x < pt2.x ? pt2.x : pt1.x;
          }
    while(repeat) {
          repeat = false;
          for(int i = 0; i < segmentsList.getSize(); i++){
              pt = segmentsList.getAt(i);
              sBegin = ((Point[])lines[pt.x])[pt.y];
              sEnd   = ((Point[])lines[pt.x])[pt.y +1];
        if(fVertical){
	             pt1.y = sBegin.y < sEnd.y ? sBegin.y : sEnd.y;
		     pt2.y = sBegin.y < sEnd.y ? sEnd.y : sBegin.y;
                  if((pt1.y >  nMin || pt2.y >  nMin)&&(pt1.y <  nMax || pt2.y <  nMax)){
 	              nMin = Math.min(nMin, pt1.y);
  	              nMax = Math.max(nMax, pt2.y);
  	              segments.add(pt);
  	              segmentsList.removeAt(i--);
  		         repeat = true;}
          } else {
	               pt1.x = sBegin.x < sEnd.x ? sBegin.x : sEnd.x;
	               pt2.x = sBegin.x < sEnd.x ? sEnd.x : sBegin.x;
     	           if((pt1.x > nMin || pt2.x > nMin)&&(pt1.x < nMax || pt2.x < nMax)){
		              nMin = Math.min(nMin, pt1.x);
   		              nMax = Math.max(nMax, pt2.x);
	   	              segments.add(pt);
  	   	              segmentsList.removeAt(i--);
           			  repeat = true;}
                    }
            }
    }
return (segments.getSize() > 1 ? segments.toArray() : null);
}

private void SortSegments( int l, int r, Point [] PointIndex, boolean fVertical){
  int i, j;
  if( l <= r ) {
      for(i=l-1,j=r; i<=j; ) {
          do { i++; } while (i <= r && CompareSegments( i, r, PointIndex, fVertical ) == 1 );
          do { j--; } while (j >= l && CompareSegments( r, j, PointIndex, fVertical ) == 1 );
          if( i < j )
              swap( PointIndex, i, j );
          }
      swap( PointIndex, r, i );
      SortSegments(  l, i-1, PointIndex, fVertical );
      SortSegments(  i+1, r, PointIndex, fVertical );
      }
}

private void swap( Point [] PointIndex, int i1, int i2 )
{
  Point Tmp = new Point(PointIndex[ i1 ]);
  PointIndex[ i1 ].setLocation(PointIndex[ i2 ]);
  PointIndex[ i2 ].setLocation(Tmp);
}

private int CompareSegments( int l, int r, Point [] PointIndex, boolean fVertical)
{
  int nTopCompareResult,nBottonCompareResult;
  nBottonCompareResult = 0;
  nTopCompareResult = 0;
  if( r== l || r < 0 || l >=  PointIndex.length)
      return 0;
  Point IdxLineLeft = PointIndex[ l ];
  Point IdxLineRight = PointIndex[ r ];
  Point ptAFrom,ptATo;
  Point ptBFrom,ptBTo;
  Point [] line1=((Point[])lines[ IdxLineLeft.x ]);
  Point [] line2=((Point[])lines[ IdxLineRight.x ]);
  int line1Size= line1.length;
  int line2Size= line2.length;
  if(line1Size==2||line2Size==2){
  if(line2[0].equals( line1[0])){
  if(fVertical){
  if(line2Size> 2) return (line2[2].x>line1[0].x)? 1:-1;
  if(line1Size> 2) return (line1[2].x>line2[0].x)? -1:1;
  } else {
  if(line2Size> 2) return (line2[2].y>line1[0].y)? 1:-1;
  if(line1Size> 2) return (line1[2].y>line2[0].y)? -1:1;   
  }
  } else if(fVertical){
               if(line2Size> 2) return (line2[0].x>line1[0].x)? 1:-1;
               if(line1Size> 2) return (line1[0].x>line2[0].x)? -1:1;
           } else {
                    if(line2Size> 2) return (line2[0].y>line1[0].y)? 1:-1;
                    if(line1Size> 2) return (line1[0].y>line2[0].y)? -1:1;   
               }
   } 
  int i,j;
  for( i=IdxLineLeft.y,j=IdxLineRight.y;
       (i < line1Size-1 && j <  line2Size-1 ) && (nBottonCompareResult== 0);i++,j++){ // walks along first segments of both lines
     ptAFrom = line1[i];
     ptBFrom = line2[j];
     ptATo   = line1[i+1];
     ptBTo   = line2[j+1];
    if(ptATo.equals(ptBTo)) continue;
	if( ptAFrom.x == ptATo.x){
         if((ptAFrom.y > ptATo.y)&&(ptBFrom.y < ptBTo.y))
            { nBottonCompareResult =  1; break; }
         else if((ptAFrom.y < ptATo.y) && (ptBFrom.y > ptBTo.y))
                 { nBottonCompareResult= -1; break; }
        else if(  ptATo.x != ptBTo.x){
                    if( ( ( ptAFrom.y < ptATo.y ) && ( ptBFrom.y < ptBTo.y ) ) ) 
	                if(  fVertical )nBottonCompareResult =( ptATo.x < ptBTo.x) ? 1:-1;
                          else      nBottonCompareResult =( ptATo.x < ptBTo.x) ? -1:1;			  
	                  else if((( ptAFrom.y > ptATo.y ) && ( ptBFrom.y > ptBTo.y )))
                            if(  fVertical )nBottonCompareResult = ( ptATo.x < ptBTo.x) ? -1:1;
                            else           nBottonCompareResult = ( ptATo.x < ptBTo.x) ? 1:-1;
                        }
	  } 
      else{
         if((ptAFrom.x > ptATo.x)&&(ptBFrom.x < ptBTo.x))
            { nBottonCompareResult = 1; break; }
          else if((ptAFrom.x < ptATo.x)&&(ptBFrom.x > ptBTo.x))
               {nBottonCompareResult = -1; break; }
               else if(ptATo.y != ptBTo.y){
                       if( (ptAFrom.x < ptATo.x) && (ptBFrom.x < ptBTo.x))
				if(  fVertical )nBottonCompareResult = ( ptATo.y > ptBTo.y) ? 1:-1;			  
                                      else  nBottonCompareResult = ( ptATo.y > ptBTo.y) ? -1:1;
                                else if((ptAFrom.x > ptATo.x)&&( ptBFrom.x > ptBTo.x))
					if(  fVertical ) nBottonCompareResult = ( ptATo.y > ptBTo.y) ? -1:1;
                                         else  nBottonCompareResult = ( ptATo.y > ptBTo.y) ? 1:-1;			  
                    }
               }		
         }
 for( i = IdxLineLeft.y-1, j = IdxLineRight.y-1; i >= 0 && j >= 0 && nTopCompareResult == 0; i--, j--){ 	// walks along prelast segments of both lines
	  ptAFrom = line1[i];
          ptBFrom = line2[j];
          ptATo   = line1[i+1];
          ptBTo   = line2[j+1];
	  if(ptAFrom.equals(ptBFrom)) continue;
	  if(ptAFrom.x == ptATo.x){
		 if ((ptAFrom.y < ptATo.y)&&(ptBFrom.y > ptBTo.y))
	            { nTopCompareResult = 1; break; }
	  	   else if ((ptAFrom.y > ptATo.y)&&(ptBFrom.y < ptBTo.y))
	            { nTopCompareResult = -1; break; }
		    else if(  ptATo.x != ptBTo.x){
		  	 if( ( ( ptAFrom.y < ptATo.y ) && ( ptBFrom.y < ptBTo.y ) ) ) 
		  	  if(  fVertical )nTopCompareResult =( ptATo.x < ptBTo.x) ? 1:-1;
		  	   else          nTopCompareResult =( ptATo.x < ptBTo.x) ? -1:1;
			     else 
		  	         if((( ptAFrom.y > ptATo.y ) && ( ptBFrom.y > ptBTo.y )))
		  	           if(  fVertical )nTopCompareResult = ( ptATo.x < ptBTo.x) ? -1:1;
		  	            else          nTopCompareResult = ( ptATo.x < ptBTo.x) ? 1:-1;
		  	  }
 	  } else {
	        if((ptAFrom.x < ptATo.x)&&(ptBFrom.x > ptBTo.x))
                        { nTopCompareResult = 1; break; }
        else if((ptAFrom.x > ptATo.x)&&(ptBFrom.x < ptBTo.x))
   		   { nTopCompareResult = -1; break; }
           else if(ptATo.y != ptBTo.y){		 
		   if( ( ptAFrom.x < ptATo.x) && (ptBFrom.x < ptBTo.x))
			   if(  fVertical )nTopCompareResult = ( ptATo.y > ptBTo.y) ? 1:-1;			  
		            else          nTopCompareResult = ( ptATo.y > ptBTo.y) ? -1:1;
	              else if(((ptAFrom.x > ptATo.x) && ( ptBFrom.x > ptBTo.x)))
	                     if(  fVertical )nTopCompareResult = ( ptATo.y > ptBTo.y) ? -1:1;			  
                  	     else          nTopCompareResult = ( ptATo.y > ptBTo.y) ? 1:-1;
                }
            }		
    }
 return (nTopCompareResult != -1 && nBottonCompareResult != -1) ?
  ((nTopCompareResult == 1 || nBottonCompareResult == 1) ? 1:0):
  ((nTopCompareResult == 1 || nBottonCompareResult == 1) ? 0:-1);
}

private void reverseLine(Point [] PointList){
	int len = PointList.length;
	for(int i = 0; i < len / 2; i++){
		   Point tmp = new Point();
           tmp.setLocation(PointList[i]);
           PointList[i].setLocation(PointList[len-i-1]);
           PointList[len-i-1].setLocation(tmp);
	}
}

private void SetSegmentOffset(Point [] SegmentIndex, int nSize, boolean fVertical){
	for(int n = 0; n < nSize; n++){
	 int nOffset = (n - nSize/2)*lineDistance;
         Point [] line=(Point[])lines[ SegmentIndex[ n ].x ];
	 Point ptStart = line[ SegmentIndex[ n ].y ];
	 Point ptEnd = line[ SegmentIndex[ n ].y +1];
	 if( fVertical )
                if( ptStart.y < ptEnd.y){
                  if(nSize  % 2 == 0)  nOffset+=lineDistance;
                     ptStart.x += nOffset;
                     ptEnd.x   += nOffset;
                     }
		  else{
			 ptStart.x -= nOffset;
			 ptEnd.x   -= nOffset;
		      }
		else
			if(ptStart.x < ptEnd.x){
                          if(nSize  % 2 == 0) nOffset+=lineDistance;
				ptStart.y += nOffset;
			    ptEnd.y   += nOffset;
			   }else{
				    ptStart.y -= nOffset;
			      ptEnd.y   -= nOffset;
			    }
	      }
}
}
