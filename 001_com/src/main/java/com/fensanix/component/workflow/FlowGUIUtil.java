package com.fensanix.component.workflow;

import com.fensanix.component.workflow.condition.FlowLogicOperator;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.component.workflow.table.FlowComboBoxListCellRenderer;
import com.fensanix.component.workflow.table.FlowTableComponentComboExt;
import com.fensanix.component.workflow.table.FlowTableComponentTextButton;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.struct.TENVectorObject;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FlowGUIUtil {

	public static JLabel	EMPTYLABEL			= new JLabel();
	/**
	 * Its equals is identity only, so this marker never compares equal to any real value.
	 */
	public static final Object	TOOMANYVALUES		= new Object() {
		public boolean equals( Object obj ) {
			if (obj == this)
				return true;
			else
				return false;
		}

		public String toString() {
			return FlowEditor.uiManager.getString( TENWorkflowConstant.TOO_MANY_VALUES_LABEL);
		}
	};

	/**
	 * Its equals is identity only, so a list can tell this separator entry apart from every other
	 * entry.
	 */
	public static final JSeparator	COMBO_BOX_SEPARATOR	= new JSeparator() {
		public boolean equals( Object obj ) {
			if (obj == this)
				return true;
			else
				return false;
		}
	};

	/* store the component / container whitch becomes busy */
	protected static Component		busyComponent		= null;
	/* busy counter mechanism */
	protected static HashMap		busyComponents		= new HashMap();

	/**
	 * Establish who should have the busy indication (for the busyStart /
	 * busyFinish methods without parameter)
	 */
	public static void busySetComponent( Component comp ) {
		busyComponent = comp;
		// Resets the counter for the new component, so any pending busyStart calls on it are
		// forgotten.
		busyComponents.put( comp, new Integer( 0 ) );
	}

	/**
	 * Get the busy counter for the component
	 */
	public static int getBusyCounter( Component comp ) {
		Integer bc = ( Integer ) busyComponents.get( comp );
		if (bc != null)
			return bc.intValue();
		return 0;
	}

	/*
	 * Return true if the component isbusy
	 */
	protected static boolean isBusy( Component comp ) {
		if (getBusyCounter( comp ) > 0)
			return true;
		else
			return false;
	}

	/* start the busy indication for the busyComponent */
	public static void busyStart() {
		busyStart( busyComponent );
	}

	/* finish the busy indication for the busyComponent */
	public static void busyFinish() {
		busyFinish( busyComponent );
	}

	/* start the busy indication for the given component */
	public static void busyStart( Component comp ) {
		try {
			int busyCounter = getBusyCounter( comp );
			busyCounter++;

			// The wait cursor is applied only on the step from 0 to 1, because isBusy reads the
			// stored counter before the incremented value is written. Nested calls only raise the
			// counter.
			if (isBusy( comp ) == false)
				if (comp != null) {
					/* Make the surrounding frame busy */
					comp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
					if (comp instanceof JFrame) {
						JFrame frame = ( JFrame ) comp;
						frame.getGlassPane().setCursor(
								Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						frame.getGlassPane().setVisible( true );
					}

					/* Synchronize the graphics state */
					Toolkit.getDefaultToolkit().sync();
				}

			/* Store the busyCounter of the comp */
			busyComponents.put( comp, new Integer( busyCounter ) );
		} catch (Exception e) {
		}
	}

	/* finish the busy indication for the given component */
	public static void busyFinish( Component comp ) {
		try {
			int busyCounter = getBusyCounter( comp );
			if (busyCounter > 0)
				busyCounter--;

			// The cursor is restored only when the last nested busyStart is matched, i.e. the
			// counter falls from 1 to 0. Extra finish calls leave it at 0 and change nothing.
			if (busyCounter == 0 && isBusy( comp ) == true) {
				if (comp != null) {
					/* Restore the busy settings */
					comp.setCursor( Cursor.getDefaultCursor() );

					/* also the frame */
					if (comp instanceof JFrame) {
						JFrame frame = ( JFrame ) comp;
						frame.getGlassPane().setCursor( Cursor.getDefaultCursor() );
						frame.getGlassPane().setVisible( false );
					}

					/* Synchronize the graphics state */
					Toolkit.getDefaultToolkit().sync();
				}
			}

			// Entries are removed at zero, so getBusyCounter falls back to its default of 0 for
			// them.
			if (busyCounter > 0)
				busyComponents.put( comp, new Integer( busyCounter ) );
			else
				busyComponents.remove( comp );
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * Add the given folder to the given tree.
	 * 
	 */
	public static void addFolderToTree( JTree tree, String folder ) {
		if (tree instanceof FlowComponentsTree) {
			( ( FlowComponentsTree ) tree ).add( folder );
		} else if (tree instanceof FlowTemplatesTree) {
			( ( FlowTemplatesTree ) tree ).add( folder );
		} else if (tree instanceof FlowUsersTree) {
			( ( FlowUsersTree ) tree ).add( folder );
		}

	}

	/**
	 * 
	 * Get all paths (folders) for the given tree.
	 * 
	 */
	public static Vector getPaths( JTree tree ) {
		TreeNode node = ( TreeNode ) tree.getModel().getRoot();
		return getPaths( node );
	}

	public static Vector getPaths( TreeNode node ) {
		Vector paths = new Vector();
		TreeNode child = null;
		DefaultMutableTreeNode child1 = null;
		int i = 0;

		for (i = 0, child = null, child1 = null, child = null; i < node.getChildCount(); i++) {
			child = node.getChildAt( i );
			child1 = ( DefaultMutableTreeNode ) child;
			// Children with a null or empty user object, such as dummy placeholders, are skipped
			// along with their subtrees.
			if (child1.getUserObject() != null && !child1.getUserObject().equals( "" ))
			{
				paths.add( getFolderPath( child1 ) );
				paths.addAll( getPaths( child1 ) );
			}
		}

		return paths;
	}

	public static String getLeafPath( DefaultMutableTreeNode node ) {
		DefaultMutableTreeNode parent = ( DefaultMutableTreeNode ) node.getParent();
		String path = "";
		// Children of the root get no parent prefix, so a leaf under folder "a" gives "a/leaf".
		if (parent != null && !parent.isRoot())
			path += getLeafPath( parent ) + "/";
		String obj = node.getUserObject().toString();
		// Names without a technical part are shown by their spoken name; the others keep the full
		// stored text.
		if (FlowUtil.getTechnicalName( obj ).equals( "" ))
			path += FlowUtil.getSpokenName( obj );
		else
			path += obj;
		return path;
	}

	/**
	 * 
	 * Get all folders for the given tree.
	 * 
	 */
	public static Vector getFolders( JTree tree ) {
		Vector folders = new Vector();
		TreeModel model = ( DefaultTreeModel ) tree.getModel();
		TreeNode root = ( TreeNode ) model.getRoot();
		TreeNode node = null;
		int i = 0;
		int n = root.getChildCount();

		for (i = 0; i < n; i++) {
			node = root.getChildAt( i );
			// The root's leaf children are skipped; each non-leaf branch adds its own path
			// followed by the paths of all sub-folders.
			if (node.isLeaf() == false) {
				/* Traverse the whole branch */
				Vector res = getFolders( ( DefaultMutableTreeNode ) node );
				folders.addAll( res );
			}
		}

		return folders;
	}

	private static Vector getFolders( DefaultMutableTreeNode startNode ) {
		Vector ret = new Vector();

		if (startNode.isLeaf() == true)
			return ret;

		String path = getFolderPath( startNode );
		ret.add( path );

		Enumeration childs = startNode.children();
		while (childs.hasMoreElements()) {
			DefaultMutableTreeNode cur = ( DefaultMutableTreeNode ) childs.nextElement();
			Vector res = getFolders( cur );
			ret.addAll( res );
		}
		return ret;
	}

	/**
	 * 
	 * Get all leafs for the given tree.
	 * 
	 */
	public static Vector getLeafs( JTree tree ) {

		TreeModel model = ( DefaultTreeModel ) tree.getModel();
		DefaultMutableTreeNode root = ( DefaultMutableTreeNode ) model.getRoot();
		return getLeafs( root );
	}

	private static Vector getLeafs( DefaultMutableTreeNode startNode ) {
		Vector ret = new Vector();

		// Every leaf is reported by its path, including the root itself when it has no children.
		if (startNode.isLeaf() == true) {
			String path = getLeafPath( startNode );
			ret.add( path );
			return ret;
		}

		Enumeration childs = startNode.children();
		while (childs.hasMoreElements()) {
			DefaultMutableTreeNode cur = ( DefaultMutableTreeNode ) childs.nextElement();
			Vector res = getLeafs( cur );
			ret.addAll( res );
		}

		return ret;
	}

	/**
	 * 
	 * Renames the given folder.
	 * 
	 */
	public static void renameFolder( TENVectorObject vec, String oldName, String newName ) {
		String name = null;

		// A "/" is appended to both names so that renaming "a" to "b" changes "a/x" to "b/x" but
		// leaves "ab/x" alone. An empty old name matches every entry and puts the new name in
		// front of each one.
		if (!newName.equals( "" ) && !newName.endsWith( "/" ))
			newName += "/";
		if (!oldName.equals( "" ) && !oldName.endsWith( "/" ))
			oldName += "/";

		int i = 0;
		int n = vec.getSize();
		for (i = 0; i < n; i++) {
			name = ( String ) vec.getAt( i );
			if (name.startsWith( oldName ))
				vec.setAt( i, newName + name.substring( oldName.length() ) );
		}

	}

	/**
	 * 
	 * Finds a node within the tree.
	 * 
	 * returns the node if found, null otherwise
	 * 
	 */
	public static DefaultMutableTreeNode findNode( JTree tree, DefaultMutableTreeNode parent,
			String name, boolean onlyLeafes ) {
		if (parent == null)
			parent = ( DefaultMutableTreeNode ) tree.getModel().getRoot();

		DefaultMutableTreeNode node = null;
		Object obj = null;
		String nodeName = null;
		int i = 0;

		for (i = 0, nodeName = null, node = null, obj = null; i < parent.getChildCount(); i++) {
			node = ( DefaultMutableTreeNode ) parent.getChildAt( i );
			obj = node.getUserObject();

			if (obj instanceof String) {
				nodeName = ( String ) obj;
			} else if (obj instanceof Vector) {
				// For a Vector user object, element 1 is used as the name.
				nodeName = ( String ) ( ( Vector ) obj ).elementAt( 1 );
			} else {
				nodeName = "";
			}

			// Leaves are compared only when leaves are wanted, and folders only when they are not;
			// folders are always searched further, depth first.
			if (node.isLeaf()) {
				if (onlyLeafes)
					if (FlowUtil.compareWFNames( nodeName, name ))
						return node;
			} else {
				if (onlyLeafes == false) {
					if (FlowUtil.compareWFNames( nodeName, name ))
						return node;
				}
				node = findNode( tree, node, name, onlyLeafes );
				if (node != null)
					return node;
			}
		}

		return null;
	}

	/**
	 * 
	 * Finds a node within the tree.
	 * 
	 * returns the node if found, null otherwise
	 * 
	 */
	public static DefaultMutableTreeNode findNodeByID( JTree tree, DefaultMutableTreeNode parent,
			String techName, boolean onlyLeafes ) {
		if (parent == null)
			parent = ( DefaultMutableTreeNode ) tree.getModel().getRoot();

		DefaultMutableTreeNode node = null;
		Object obj = null;
		String nodeName = null;
		int i = 0;
		int n = parent.getChildCount();

		for (i = 0, nodeName = null, node = null, obj = null; i < n; i++) {
			node = ( DefaultMutableTreeNode ) parent.getChildAt( i );
			obj = node.getUserObject();

			if (obj instanceof String) {
				nodeName = ( String ) obj;
			} else if (obj instanceof Vector) {
				nodeName = ( String ) ( ( Vector ) obj ).elementAt( 1 );
			} else {
				nodeName = "";
			}

			if (node.isLeaf()) {
				if (onlyLeafes)
					if (techName.equals( FlowUtil.getTechnicalName( nodeName ) ))
						return node;
			} else {
				if (onlyLeafes == false) {
					if (techName.equals( FlowUtil.getTechnicalName( nodeName ) ))
						return node;
				}
				node = findNodeByID( tree, node, techName, onlyLeafes );
				if (node != null)
					return node;
			}
		}

		return null;
	}

	/**
	 * 
	 * Cleans up the tree ( remove dummy folder leafs ).
	 * 
	 */
	public static void cleanUpTree( JTree tree ) {
		DefaultMutableTreeNode root = ( DefaultMutableTreeNode ) tree.getModel().getRoot();
		cleanUpTree( root );
	}

	public static void cleanUpTree( DefaultMutableTreeNode node ) {
		DefaultMutableTreeNode dummyNode = null;
		DefaultMutableTreeNode curNode = null;
		int i = 0;
		int n = node.getChildCount();

		for (i = 0; i < n; i++) {
			curNode = ( DefaultMutableTreeNode ) node.getChildAt( i );

			// Every user object is expected to be a String here; any other type throws
			// ClassCastException.
			if (( ( String ) curNode.getUserObject() ).length() == 0)
				dummyNode = curNode;
			else
				cleanUpTree( curNode );
		}

		/* Remove a possible dummy folder ( if nodes exist ) */
		if (node.getChildCount() > 1 && dummyNode != null) {
			node.remove( dummyNode );
		}
	}

	/**
	 * 
	 * Reloads the tree .
	 * 
	 */
	public static void reloadTree( JTree tree ) {
		if (tree instanceof FlowUsersTree)
			( ( FlowUsersTree ) tree ).reload();
		else if (tree instanceof FlowTemplatesTree)
			( ( FlowTemplatesTree ) tree ).reload();
		else if (tree instanceof FlowComponentsTree)
			( ( FlowComponentsTree ) tree ).reload();
		tree.revalidate();
	}

	public static String getNodeName( DefaultMutableTreeNode node ) {
		Object obj = node.getUserObject();

		if (obj instanceof String)
			return ( String ) obj;
		else if (obj instanceof Vector)
			return ( String ) ( ( Vector ) obj ).elementAt( 0 ) + ":"
					+ ( String ) ( ( Vector ) obj ).elementAt( 1 );
		else
			return "";
	}

	public static DefaultMutableTreeNode assertPath( JTree tree, DefaultMutableTreeNode root,
			String wkflFullName ) {

		/* Extract the path */
		String path = FlowUtil.getDirectoryName( wkflFullName );
		// Only the first directory level is matched here; deeper levels are handled by the
		// recursive call below. For example, "a/b/c" matches "a" here and passes "b/c" on.
		String subDir = path;
		if (subDir.indexOf( '/' ) != -1) {
			subDir = subDir.substring( 0, subDir.indexOf( '/' ) );
		}

		/* Check the root node ( recursive ) - assert all path parts that member of the path */
		DefaultMutableTreeNode curNode = null;
		DefaultMutableTreeNode pathNode = null;
		int i = 0;
		int n = root.getChildCount();

		for (i = 0, curNode = null, pathNode = null; i < n; i++) {
			curNode = ( DefaultMutableTreeNode ) root.getChildAt( i );

			// The empty user object marks a dummy child that keeps a folder node from being a
			// leaf; it must never match a folder.
			if (( ( String ) curNode.getUserObject() ).length() == 0) {
				/* Do not consider a dummy node */
				continue;
			} else {
				// The node's last directory part is compared, because a node stores the full name
				// given when it was created, which may hold the whole path.
				String subDirOfNode = FlowUtil.getDirectoryName( ( String ) curNode.getUserObject() );
				if (subDirOfNode.indexOf( '/' ) != -1)
					subDirOfNode = subDirOfNode
							.substring( subDirOfNode.lastIndexOf( '/' ) + 1 );

				if (subDirOfNode.equals( subDir )) {
					pathNode = curNode;
					break;
				}
			}
		}

		/* Create a new node or take the existing one */
		if (pathNode == null) {
			// A new folder is inserted at index 0 and given an empty dummy child, so it shows as a
			// folder even before real children exist.
			pathNode = new DefaultMutableTreeNode( wkflFullName );
			root.insert( pathNode, 0 );
			pathNode.add( new DefaultMutableTreeNode( "" ) );
		}

		/* Create for sub levels */
		if (path.indexOf( '/' ) != -1) {
			/* Create the wkfl name for sub dir */
			wkflFullName = ":" + path.substring( path.indexOf( '/' ) + 1 ) + "::"
					+ FlowUtil.getFolderID( wkflFullName ) + ":"
					+ FlowUtil.getDescription( wkflFullName );
			/* Recursive */
			return assertPath( tree, pathNode, wkflFullName );
		}

		return pathNode;
	}

	public static String getFolderPath( DefaultMutableTreeNode node ) {
		DefaultMutableTreeNode curNode = null;
		String path = null;
		String dirName = null;
		curNode = node;
		// Walks up to the root and joins the directory names with "/"; a node's name keeps only
		// what follows its first "/". For example, nodes "x" then "y" under the root give "x/y".
		while (curNode.isRoot() == false) {
			dirName = FlowUtil.getDirectoryName( ( String ) curNode.getUserObject() );
			if (dirName.indexOf( '/' ) != -1)
				dirName = dirName.substring( dirName.indexOf( '/' ) + 1 );

			if (path == null)
				path = dirName;
			else
				path = dirName + "/" + path;
			curNode = ( DefaultMutableTreeNode ) curNode.getParent();
		}

		// The root itself, or a node directly at the root with no name, yields an empty path
		// instead of null.
		if (path == null)
			path = "";
		return path;
	}

	public static void setComponentForeground( Component component, Color color ) {
		component.setForeground( color );

		if (component instanceof FlowTableComponentComboExt) {
			FlowTableComponentComboExt fce = ( FlowTableComponentComboExt ) component;
			fce.setForeground( color );
		}
	}

	public static void setComponentBackground( Component component, Color color ) {
		component.setBackground( color );

		if (component instanceof FlowTableComponentComboExt) {
			FlowTableComponentComboExt fce = ( FlowTableComponentComboExt ) component;
			fce.setBackground( fce.getBackground() );
		}
	}

	/**
	 * 
	 * This method is used to adjust the configuration of the label for the root node depending on
	 * the Java runtime version.
	 * 
	 */
	public static void adjustRootLabel( JLabel newLabel, JLabel srcLabel, boolean selected,
			String text, TreeNode root, JTree tree, DefaultTreeCellRenderer renderer ) {

		newLabel.setComponentOrientation( tree.getComponentOrientation() );
		newLabel.setText( text );
		newLabel.setAlignmentX( srcLabel.getAlignmentX() );
		newLabel.setAlignmentY( srcLabel.getAlignmentY() );
		newLabel.setIcon( srcLabel.getIcon() );
		newLabel.setIconTextGap( srcLabel.getIconTextGap() );
		newLabel.setForeground( srcLabel.getForeground() );
		if (selected) {
			newLabel.setBackground( renderer.getBackgroundSelectionColor() );
			newLabel.setOpaque( true );
		} else {
			newLabel.setBackground( renderer.getBackgroundNonSelectionColor() );
			newLabel.setOpaque( false );
		}

		// Versions starting with 1.0 to 1.3 keep the label's own size; when the property is
		// missing, "1.3.1" is assumed, which also skips resizing.
		String ver = System.getProperty( "java.vm.version", "1.3.1" ); //$NON-NLS-1$ //$NON-NLS-2$

		/* Set the correct size if its not a old JTreeVersion */
		if (!ver.startsWith( "1.3" ) && !ver.startsWith( "1.2" ) && !ver.startsWith( "1.1" ) && !ver.startsWith( "1.0" )) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		{
			if (tree.getComponentCount() > 0) {
				Component comp = tree.getComponent( 0 );
				if (comp != null) {
					Dimension dim = comp.getPreferredSize();
					Dimension size = srcLabel.getPreferredSize();
					// The label is widened by 10 pixels and takes its height from the first child
					// component of the tree plus 4. For example, a 16-pixel child gives a height
					// of 20.
					size.width += 10;
					size.height = dim.height + 4;
					newLabel.setPreferredSize( size );
					newLabel.setMinimumSize( size );
					newLabel.setSize( size );
				}
			}
		}
	}

	/**
	 * 
	 * This method is used to layout the header buttons.
	 * 
	 */
	public static void layoutHeaderButtons( JTree tree ) {
		Component parComp = tree.getParent();
		if (parComp != null) {
			int width = parComp.getWidth();
			int x = width;
			Component comp = null;
			Rectangle rect = null;
			int i = 0;
			int n = tree.getComponentCount();

			// The child components are right-aligned from the last to the first with a 2-pixel
			// gap. For example, a parent 200 wide with two 16-wide icons places them at x=182 and
			// x=164.
			for (i = n - 1; i >= 0; i--) {
				comp = tree.getComponent( i );
				rect = comp.getBounds();
				x -= ( int ) rect.getWidth();
				rect.setLocation( x, rect.y );
				x -= 2; /* Gap between the icons */
				comp.setBounds( rect );
			}
		}
	}

	/**
	 * 
	 * Show an error message box ( it takes the parameters,some of the parameters can be null).
	 * 
	 */
	public static void showErrorMessage( Component parentComp, String errorMessage, String errorTitle ) {
		// Icon type 3 is used for errors and 0 for info messages; both use the same single button,
		// type 4.
		showMessage( parentComp, errorMessage, errorTitle, 3 );
	}

	/**
	 * 
	 * Show an info message box ( it takes the parameters,some of the parameters can be null).
	 * 
	 */
	public static void showInfoMessage( Component parentComp, String infoMessage, String infoTitle ) {
		showMessage( parentComp, infoMessage, infoTitle, 0 );
	}

	/**
	 * 
	 * Show a message box ( it takes the parameters,some of the parameters can be null).
	 * 
	 */
	public static void showMessage( Component parentComp, String message, String title, int iconType ) {
		// A null root frame is passed when the parent is not inside a showing Frame.
		FlowMessageBox messageBox = new FlowMessageBox( new TENSystemEnvironment(),
				getRootFrame( parentComp ), 4, iconType );
		messageBox.setMessage( message );
		messageBox.setTitle( title );
		messageBox.setButtonText( TENUIManager.getCurrentInstance().getString( TENWorkflowConstant.MSGBOX_BUT_OK), 4 );
		messageBox.pack();
		// Centering comes after pack, because center works from the dialog's packed size.
		center( messageBox );
		messageBox.show();
	}

	/**
	 * 
	 * Store Tree State for a given JTree into the given vector object
	 * 
	 */
	public static void storeTreeState( JTree tree, Vector state ) {
		DefaultMutableTreeNode root = null;
		TreePath[] paths = null;
		int i = 0;
		int n = 0;

		state.clear();

		/* Remember selection paths for restoring it later */
		n = tree.getSelectionCount();
		state.add( new Integer( n ) );
		paths = tree.getSelectionPaths();
		for (i = 0; i < n; i++)
			state.add( paths[i] );

		/* Remember the expanded TreePaths for restoring it later */
		root = ( DefaultMutableTreeNode ) tree.getModel().getRoot();
		storeNodeState( tree, new TreePath( root.getPath() ), state );
	}

	protected static boolean storeNodeState( JTree tree, TreePath path, Vector state ) {
		Enumeration expPaths = null;
		TreePath expPath = null;
		boolean isExpanded = false;

		expPaths = tree.getExpandedDescendants( path );
		if (expPaths != null) {
			while (expPaths.hasMoreElements()) {
				expPath = ( TreePath ) expPaths.nextElement();

				/* Check if the completePath is expanded */
				if (isCompletePathExpanded( tree, expPath ) && isCompletePathExpanded( tree, path )) {
					/* Check childrens */
					if (storeNodeState( tree, expPath, state ) == false) {

						// A path is recorded only when none of its descendants were recorded, so
						// only the deepest expanded paths go into the state; expanding those on
						// restore also expands their parents. The contains check keeps duplicates
						// out.
						if (!path.equals( expPath ) && !state.contains( expPath )) {
							/* The given expPath does not contain further expanded paths */
							state.add( expPath );
						}
					}
				}
				// Any expanded descendant marks this node as having further expanded paths, even
				// when that descendant was not recorded.
				isExpanded = true;
			}
			return isExpanded;
		} else
			return isExpanded;
	}

	/**
	 * 
	 * Restore Tree State
	 * 
	 */
	public static void restoreTreeState( JTree tree, Vector state ) {
		int i = 0;
		int n = 0;
		int originalCount = 0;

		if (state.size() < 1)
			return;

		/* Restore the selection paths */
		int selectedCount = ( ( Integer ) state.elementAt( 0 ) ).intValue();
		n = state.size();
		originalCount = selectedCount;

		/* Get the root */
		DefaultMutableTreeNode root = ( DefaultMutableTreeNode ) tree.getModel().getRoot();

		/* Every vector element is valid path */
		TreePath newPath = null;
		Vector newState = new Vector();
		newState.add( state.elementAt( 0 ) );
		// Stored paths are matched again by node text against the current model, because the nodes
		// they held may have been replaced after a reload; paths that no longer resolve are
		// dropped.
		for (i = 1; i < n; i++) {
			newPath = findPath( root, ( TreePath ) state.elementAt( i ) );
			if (newPath != null)
				newState.add( newPath );
			else if (i <= originalCount) {
				/* The selection path was not found / not valid anymore */
				selectedCount--;
			}
		}

		/* Expand the old paths */
		n = newState.size();
		for (i = 1; i < n; i++) {
			tree.expandPath( ( TreePath ) newState.elementAt( i ) );
		}

		/* Set the selected paths */
		TreePath[] selPaths = new TreePath[selectedCount];
		for (i = 0; i < selectedCount; i++)
			selPaths[i] = ( TreePath ) newState.elementAt( i + 1 );
		tree.setSelectionPaths( selPaths );
	}

	public static TreePath findPath( DefaultMutableTreeNode node, TreePath path ) {
		TreePath resPath = null;
		boolean eq = true;
		int i = 0;
		int n = path.getPathCount();
		int k = new TreePath( node.getPath() ).getPathCount();
		TreePath nodePath = new TreePath( node.getPath() );

		/* Check if the path leads to the current node */
		eq = n >= k;
		int m = Math.min( n, k );
		for (i = 0; i < m; i++) {
			if (!path.getPathComponent( i ).toString().equals(
					nodePath.getPathComponent( i ).toString() ))
				eq = false;
		}

		/* Check if the nodePath is equal to the given path */
		if (eq == true) {
			/* Check if the path contains childrens of the current node */
			if (k == n)
				return nodePath;
		} else
			return resPath;

		/* Check the children of the selected path */
		n = node.getChildCount();
		// Depth-first search through the children; the first child subtree that resolves the path
		// wins.
		for (i = 0; i < n; i++) {
			/* Depth search */
			resPath = findPath( ( DefaultMutableTreeNode ) node.getChildAt( i ), path );
			if (resPath != null)
				return resPath;
		}

		return resPath;
	}

	/**
	 * 
	 * Check if the given path and its parents are expanded..
	 * 
	 */
	public static boolean isCompletePathExpanded( JTree tree, TreePath path ) {
		if (tree.isExpanded( path ) == true) {
			if (path.getPathCount() == 1 || isCompletePathExpanded( tree, path.getParentPath() ))
				return true;
			else
				return false;
		}else
			return false;
	}

	public static void center( Window dialog ) {
		/* Get the component size */
		Dimension sz = dialog.getSize();

		/* Get the parent ( calling ) frame */
		Container frame = dialog.getParent();
		/* Calculate the parent screen location */
		Point fsl = null;
		try {
			// getLocationOnScreen throws when the parent is not showing, and the parent may be
			// null; in either case the dialog is centered on the screen instead.
			fsl = frame.getLocationOnScreen();
		} catch (Exception e) {
		}
		/* Check if the dialog has a parent ( like a JFrame ) */
		if (fsl != null && frame != null) {
			Dimension fd = frame.getSize();
			// For example, a 400x300 parent at (100,50) and a 200x100 dialog give a location of
			// (200,150).
			dialog.setLocation( fd.width / 2 - sz.width / 2 + fsl.x,
					fd.height / 2 - sz.height / 2 + fsl.y );
		} else {
			/* Center it to the Screen */
			Dimension szScreen = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation( szScreen.width / 2 - sz.width / 2, szScreen.height / 2 - sz.height
					/ 2 );
		}
	}

	/**
	 * 
	 * Get Root Frame for the given Component
	 * 
	 */
	public static Frame getRootFrame( Component panel ) {
		Component comp = panel;

		// Climbs the parent chain to the first Frame; a null panel throws NullPointerException.
		while (( comp instanceof Frame ) == false && comp.getParent() != null)
			comp = comp.getParent();

		// A Frame that is not showing is treated as having no frame.
		if (comp instanceof Frame)
			if (comp.isShowing() == false)
				return null;
			else
				return ( Frame ) comp;

		return null;
	}

	/**
	 * 
	 * Add the given component to the given container using GridBagLayout.
	 * 
	 */
	public static void addGridBagComponent( Container cont, Component comp, int x, int y,
			int spanX, int spanY, double weightX, double weightY, int fill ) {
		addGridBagComponent( cont, comp, x, y, spanX, spanY, weightX, weightY, fill, new Insets( 0,
				0, 0, 0 ) );
	}

	/**
	 * 
	 * Add the given component to the given container using GridBagLayout.
	 * 
	 */
	public static void addGridBagComponent( Container cont, Component comp, int x, int y,
			int spanX, int spanY, double weightX, double weightY, int fill, Insets insets ) {

		// The anchor is always NORTH and there is no internal padding.
		GridBagConstraints gbc = new GridBagConstraints( x, y, spanX, spanY, weightX, weightY,
				GridBagConstraints.NORTH, fill, insets, 0, 0 );

		cont.add( comp, gbc );
	}

	/**
	 * 
	 * Fills a given cell component to visualize a given value. The specified value assigned to the
	 * associated component (it means it can have a cropped representation of it's value). Also it
	 * assigns a tooltip to the presented values that needs to be cropped.
	 */
	public static void prepareCellComponent( JComponent jcomp, Object value, JTable table,
			FlowOrganizerView view, int row, int column ) {
		String newValue;
		if (value != null && value.toString().length() > 0) {
			if (jcomp instanceof FlowTableComponentComboExt
					|| jcomp instanceof FlowTableComponentTextButton) {
				int currWidth = table.getTableHeader().getColumnModel().getColumn( column )
						.getWidth();

				/* Consider the button's width */
				if (jcomp instanceof FlowTableComponentComboExt) {
					// A button that has not been laid out yet reports width 0, so its preferred
					// width is used instead.
					int buttonWidth = ( ( FlowTableComponentComboExt ) jcomp ).buttonMore.getWidth();
					if (buttonWidth == 0)
						buttonWidth = ( ( FlowTableComponentComboExt ) jcomp ).buttonMore
								.getPreferredSize().width;
					currWidth -= buttonWidth;
				}
				if (jcomp instanceof FlowTableComponentTextButton) {
					int buttonWidth = ( ( FlowTableComponentTextButton ) jcomp ).getJButton()
							.getWidth();
					if (buttonWidth == 0)
						buttonWidth = ( ( FlowTableComponentTextButton ) jcomp ).getJButton()
								.getPreferredSize().width;
					currWidth -= buttonWidth;
				}
				/* Store the current column width */
				FlowComboBoxListCellRenderer.setCurrentColumnWidth( 1, currWidth );
				/* Find the string that has the current available width */
				Font font = jcomp.getFont();
				// The text is shortened to the width left after the button; when shortening
				// changes it, the full text goes into a tooltip and the shortened text is
				// displayed.
				newValue = FlowUtil.limitedString( currWidth, value.toString(),
						'.' /* dummyy char */, jcomp.getFontMetrics( font ), true );
				if (newValue == null || newValue.toString().equals( value.toString() )) {
					jcomp.setToolTipText( null );
				} else {
					ToolTipManager.sharedInstance();
					if (view != null) {
						value = FlowUtil.insertBreaks( value.toString(), "\n",
								FlowLogicOperator.getAllOperators(), view.sheet, true );
					}
					String toolTip = "";
					// Text with more than 4 line breaks is replaced by a fixed notice rather than
					// shown as a tooltip.
					if (FlowUtil.countStringOccurencies( value.toString(), "\n" ) > 4) {
						toolTip = "The condition has too many lines for a tooltip!";
					} else
						toolTip = value.toString();
					jcomp.setToolTipText( toolTip );
					value = newValue;
				}
			}

			if (jcomp instanceof FlowTableComponentTextButton) {
				( ( FlowTableComponentTextButton ) jcomp ).getTextField().setText(
						value.toString() );
			}
			if (jcomp instanceof JTextField) {
				( ( JTextField ) jcomp ).setText( value.toString() );
			}
			/* Checking the tool tip delay */
			ToolTipManager swingToolTipManager = ToolTipManager.sharedInstance();
			// set your preferences
			swingToolTipManager.getDismissDelay();
			// These settings change the shared ToolTipManager, so they affect tooltips across the
			// whole application.
			swingToolTipManager.setInitialDelay( 0 );
			swingToolTipManager.setDismissDelay( 1000000 );
			swingToolTipManager.setReshowDelay( 0 );
		}else jcomp.setToolTipText( null );
	}

	/*
	 * return the busy indication
	 */
	public static boolean busy( Component comp ) {
		if (getBusyCounter( comp ) > 0)
			return true;
		else
			return false;
	}

}
