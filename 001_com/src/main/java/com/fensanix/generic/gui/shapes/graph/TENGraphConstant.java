package com.fensanix.generic.gui.shapes.graph;

/**
 * Defines some constants that can be modified to customize
 * certain graph attributes.
 *
 */
public interface TENGraphConstant {

   /* Graph constants */
   public static final int GRAPH_DEFAULT = 10000;
   public static final int GRAPH_AUTOMATED = 10100;

   /**
    * Selects whether links or nodes are taken first; the two values must stay distinct.
    */
   public static final int USE_FIRST_LINKS = 0;
   public static final int USE_FIRST_NODES = 1;

}
