/*
 * Covers the growing vectors, the tree and two utilities by their visible results. It tests
 * insert, remove, search and stack calls on TENVectorInt, copies and removals on TENVectorObject
 * and TENVectorString, subtree queries on TENTreeNode, per-key id counters and %n token filling.
 */
package com.fensanix.generic.struct;

import static org.junit.Assert.*;

import com.fensanix.generic.util.TENSystemEnvironment;
import com.fensanix.generic.util.TENUtil;

import org.junit.Test;

/**
 * Job: the structures (growing vectors used as lists and stacks, trees) and the small utilities
 * beside them (id generator, %n token fill).
 */
public class TENStructTest {

  @Test
  public void vectorsGrowShrinkAndStack() {
    TENVectorInt v = new TENVectorInt();
    v.setGrowBy(4);
    for (int i = 0; i < 6; i++)
      v.add(i * 10);
    // Inserting 5 at index 1 shifts 10..50 to the right, giving 0,5,10,20,30,40,50.
    v.insertAt(1, 5);
    assertEquals(7, v.getSize());
    assertEquals(5, v.getAt(1));
    assertEquals(10, v.getAt(2));
    // Removing 20 leaves 0,5,10,30,40,50, so 30 now sits at index 3.
    v.removeElement(20);
    assertEquals(6, v.getSize());
    assertFalse(v.hasElement(20));
    assertEquals(3, v.indexOf(30));

    v.push(99);
    // push and pop work on the end: 99 comes off first, then 50, the last value added before it.
    assertEquals(99, v.pop());
    assertEquals(50, v.pop());

    TENVectorObject objects = new TENVectorObject();
    objects.add("a");
    objects.add("b");
    // The clone keeps both entries after the original loses one, so the copy has its own storage.
    TENVectorObject copy = (TENVectorObject) objects.cloneVector();
    objects.removeAt(0);
    assertEquals(2, copy.getSize());
    assertEquals("b", objects.getAt(0));
  }

  @Test
  public void vectorsKeepTheirElementsAfterRemovalsAndSorting() {
    // growBy 4 leaves spare slots; adds after a removal must neither overrun nor count them
    TENVectorInt v = new TENVectorInt();
    v.setGrowBy(4);
    for (int i = 1; i <= 6; i++)
      v.add(i);
    v.removeAt(0);
    for (int i = 7; i <= 10; i++)
      v.add(i);
    // After 1 is removed and 7..10 are added the vector holds nine values, and toArray must return
    // just those, without the spare slots.
    v.sort(true);
    assertArrayEquals(new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10}, v.toArray());

    TENVectorObject objects = new TENVectorObject();
    objects.setGrowBy(2);
    objects.add("a");
    objects.add("a");
    objects.add("b");
    // Both "a" entries must go, since only "b" is expected to remain.
    objects.removeElement("a");
    assertArrayEquals(new Object[] {"b"}, objects.toArray());
  }

  @Test
  public void treeKnowsItsNodes() {
    TENTreeNode root = new TENTreeNode(), child = new TENTreeNode(), grandChild = new TENTreeNode();
    TENTree tree = new TENTree(root);
    root.addSubNode(child);
    child.addSubNode(grandChild);
    // isInTree searches the whole subtree, while isSubNode looks only at direct children.
    assertTrue(tree.root.isInTree(grandChild));
    assertFalse(root.isSubNode(grandChild));
    assertFalse(grandChild.isInTree(root));
    // removeAll must detach the nodes at every level, not only those under the root.
    tree.removeAll();
    assertFalse(root.hasSubNodes());
    assertFalse(child.hasSubNodes());
  }

  @Test
  public void idsAndTokens() {
    TENSystemEnvironment env = new TENSystemEnvironment();
    // Ids count up from 0 separately for each key.
    assertEquals(0, env.generateID(7));
    assertEquals(1, env.generateID(7));
    assertEquals(0, env.generateID(8));

    // %2 takes the second argument and %1 the first.
    assertEquals("Copy b to a", TENUtil.strFillTokens("Copy %2 to %1", new Object[] {"a", "b"}));
    // escaped, unknown and %0 tokens stay as they are
    assertEquals("100% %3 %0", TENUtil.strFillTokens("100\\% %3 %0", new Object[] {"a"}));
  }

  @Test(timeout = 10000)
  public void tokensInsideFilledTextStayAsText() {
    // The filled value itself contains %1 and must be copied as plain text; the timeout makes a
    // fill that never finishes fail the test.
    assertEquals("Name: a%1b", TENUtil.strFillTokens("Name: %1", new Object[] {"a%1b"}));
  }

  @Test
  public void stringVectorsSearchPastEmptySlots() {
    // A vector of three slots with only slot 1 set: the search must step past the empty slots 0
    // and 2 without failing.
    TENVectorString words = new TENVectorString(3);
    words.setAt(1, "b");
    assertEquals(1, words.indexOf("b"));
    assertFalse(words.hasElement("c"));
    // Removing "b" leaves two slots, and both still count in the size.
    words.removeElement("b");
    assertEquals(2, words.getSize());
  }
}
