/*
 * Turns integer bit masks into "|"-joined names by passing fixed parallel value and name tables to
 * Debug.getMaskInfo, and formats int, double and Object arrays as brace-enclosed lists separated
 * by "; ".
 */
package com.fensanix.generic.util;

public final class DebugToString {

    /** Hidden constructor.
    */
   private DebugToString() {
   }

   public final static
   String getViewModeInfo (int mask)
   {
       // names[idx] labels values[idx]; getMaskInfo walks values in this order, so the order here
       // is also the order of names in the output.
       int values[] = new int[] {
           4096,
           4,
           8192,
           1024,
           2,
           1,
           8,
           2048,
       };
       String names[] = new String[] {
           "AutoLayout",
           "CtxEnabled",
           "CopyOnMove",
           "EdgeCreation",
           "Editable",
           "SelEnabled",
           "SelBox",
           "ZoomToRect"
       };

       return Debug.getMaskInfo(mask,values,names);
   }

   public final static
   String getDrawMaskInfo (int mask)
   {
       int values[] = new int[] {
           1024,
           64,
           32,
           4096,
           8,
           256,
           128,
           16,
           2048,
           1,
           8192,
           2,
           4,
           512,
       };
       String names[] = new String[] {
           "DRAWFLAG_COMPOSITES_DRAGGED",
           "DRAWFLAG_CONTENT_EDGES",
           "DRAWFLAG_CONTENT_NODES",
           "DRAWFLAG_CONTENT_PORTS",
           "DRAWFLAG_CONTENT_PRIMITIVES",
           "DRAWFLAG_CONTENT_SELECTED_EDGES",
           "DRAWFLAG_CONTENT_SELECTED_NODES",
           "DRAWFLAG_CONTENT_SELECTED_PRIMITIVES",
           "DRAWFLAG_INDICATORS",
           "DRAWFLAG_VIEW_BACKGROUND",
           "DRAWFLAG_VIEW_GRID",
           "DRAWFLAG_VIEW_PRIMITIVES",
           "DRAWFLAG_VIEW_RULER",
           "DRAWFLAG_INTERACTION_CONTEXT",
       };

       return Debug.getMaskInfo(mask,values,names);
   }


   public final static
   String getCompositeBBoxInfo (int mask)
   {
       // The last value holds the bits of several earlier entries, and getMaskInfo clears those
       // bits first. Mask 95 therefore prints the six single names and not "IncludeExtAll"; mask
       // 32, which no entry covers, prints "(unknown)".
       int values[] = new int[] {
           1,
           2,
           4,
           8,
           16,
           64,
           95,
       };
       String names[] = new String[] {
           "IncludeExtLeft",
           "IncludeExtTop",
           "IncludeExtRight",
           "IncludeExtBottom",
           "IncludeExtFront",
           "IncludeExtBack",
           "IncludeExtAll",
       };

       return Debug.getMaskInfo(mask,values,names);
   }

   public final static
   String toString (int arr[])
   {
       // {1, 2} gives "{1; 2}" and an empty array gives "{}".
       String ret = "{";
       for (int i = 0;  i < arr.length;  ++i) {
           if (i > 0)  ret += "; ";
           ret += arr[i];
       }
       ret += "}";
       return ret;
   }

   public final static
   String toString (double arr[])
   {
       String ret = "{";
       for (int i = 0;  i < arr.length;  ++i) {
           if (i > 0)  ret += "; ";
           ret += (arr[i]);
       }
       ret += "}";
       return ret;
   }


   public final static
   String toString (Object arr[])
   {
       String ret = "{";
       for (int i = 0;  i < arr.length;  ++i) {
           if (i > 0)  ret += "; ";
           // Nested Object arrays are formatted recursively; other elements, including null and
           // primitive arrays, use string concatenation.
           if (arr[i] instanceof Object[]) {
               ret += toString((Object[]) arr[i]);
           } else {
               ret += arr[i];
           }
       }
       ret += "}";
       return ret;
   }
    
}
