package com.fensanix.generic.util;

/**
 * This class is used to efficiently handle a disjoint set-style structure Each
 * of the nodes of this structure must have an identifier in the range of 0 ..
 * (numnodes-1). This is an efficient implementation of the union/find
 * structure.
 */
public class UnionFind
{
    private int[] parent;

    private int[] setSize;

    private int setCount;

    /**
     * create a union find structure with id's 0..(numNodes-1)
     */
    public UnionFind(int numNodes)
    {
        // Node ids must be in 0..numNodes-1; other ids throw ArrayIndexOutOfBoundsException.
        this.parent = new int[numNodes];
        this.setSize = new int[numNodes];

        for (int i = 0; i < parent.length; i++)
        {
            initNode(i);
        }

        this.setCount = numNodes;
    }

    private void initNode(int node)
    {
        this.parent[node] = node;
        this.setSize[node] = 1;
    }

    /**
     * Makes the node with the smaller set a child of the node with the larger
     * set, which keeps the trees flat.
     */
    public void union(int nodeId1, int nodeId2)
    {
        // make nodeId1 the bigger one
        if (setSize[nodeId1] < setSize[nodeId2])
        {
            int temp = nodeId1;
            nodeId1 = nodeId2;
            nodeId2 = temp;
        }
        parent[nodeId2] = nodeId1;
        // setSize is kept correct only at roots; for two single nodes, the root reaches 2 and
        // setCount falls by 1.
        setSize[nodeId1] += setSize[nodeId2];
        setCount--;
    }

    /**
     * Returns the root of the set containing the node.
     */
    public int find(int nodeId)
    {
        int i = nodeId;
        int root;
        // Walks parents up to the root without compressing the path.
        while (parent[i] != i)
        {
            i = parent[i];
        }

        root = i;

        return root;
    }

    public int numberOfSets()
    {
        return setCount;
    }
}
