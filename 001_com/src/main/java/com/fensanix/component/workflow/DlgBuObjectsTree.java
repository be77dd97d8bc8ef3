/*
 * Shows a dialog with a tree of selectable workflow items and returns the chosen item as a dotted
 * name with its type. It is filled either from the active sheet's pool variables (initObject) or
 * from a caller-supplied list (initComponent), and each init must come before show, which throws
 * otherwise. Child nodes are loaded lazily from TENWorkflowSessionCache when a node expands, by
 * deployObjectLevel or deployComponentLevel depending on typeDialog. Selection and expansion both
 * go through updateState, which enables OK only when the selected node's type fits the operand
 * type stored by the init call. getSelectedItem then turns the selected path into a FlowNameType
 * or returns a FlowNameValue node as is.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.dlg.FlowTreeDialog;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.struct.TENVectorString;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DlgBuObjectsTree
        extends FlowTreeDialog
        implements TreeWillExpandListener,
        TreeSelectionListener {

    protected Vector outputParams;

    /**
     * Static but reassigned by every constructor to the localized dialog title, so all instances
     * share the last value loaded.
     */
    private static String ROOT_STRING = "Selectable Objects";

    /**
     * Values of typeDialog; an init method picks one, updateState switches on it, and show passes
     * it to treeModel.
     */
    public static final int TYPE_OBJECT = 1;

    public static final int TYPE_COMPONENT = 3;

    JTree tree;

    BuObjectsTreeModel treeModel;

    JPanel tmpPanel;

    /**
     * Stays -1 until an init method runs, in which case updateState's switch falls into the empty
     * default and does nothing.
     */
    int typeDialog = -1;

    String operandType;

    String operandName;

    String operandAttributeType;

    Vector myAttributes;

    JScrollPane myScroll;

    boolean locked = false;

    /**
     * In object mode this decides whether OK needs a data type match and which query
     * deployObjectLevel builds; initComponent always forces it to true.
     */
    boolean typeRestriction = false;

    /**
     * Set by each init method and cleared again at the end of show, so every show needs a fresh
     * init.
     */
    boolean wasInit = false;

    public DlgBuObjectsTree(Frame parentFrame, TENUIManager uiManager){
        super(parentFrame, uiManager);
        myAttributes = new Vector(5);
        myScroll = new JScrollPane();

        ROOT_STRING = uiManager.getString(TENWorkflowConstant.MSGBOX_BU_OBJECTS_TITLE);
        setTitle(ROOT_STRING);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new String[]{
                "root", ROOT_STRING});
        tree = new JTree(root) {

            // A single click toggles expansion, so treeWillExpand, and with it the lazy child
            // loading, runs on one click.
            public int getToggleClickCount(){
                return 1;
            }
        };
        // a double click on a non-root node confirms the selection
        tree.addMouseListener(new MouseAdapter() {

            // The path is selected before clicking OK so valueChanged runs updateState first and
            // sets OK's enabled state; doClick on a disabled button fires no action, so a type
            // mismatch still blocks the double click.
            public void mouseClicked(MouseEvent ev) {
                if(ev.getClickCount() == 2){
                    // getClosestPathForLocation returns the nearest row even when the click lands
                    // below the last row, so the hidden root is excluded explicitly.
                    TreePath path = tree.getClosestPathForLocation(ev.getX(),
                            ev.getY());
                    if(path != null){
                        if(path.getLastPathComponent() != tree.getModel()
                                .getRoot()){
                            tree.setSelectionPath(path);
                            btnOK.doClick();
                        }
                    }

                }


            }

        });
        tree.addTreeSelectionListener(this);
        tree.addTreeWillExpandListener(this);
        tree.putClientProperty("NOT_SEPARATED", "TRUE");
        tree.putClientProperty("ALIGN_LEAF_ICON_TO_PARENT", "TRUE");
        // updateUI reinstalls the UI delegate after the client properties are set, so it is
        // created with them present.
        tree.updateUI();
        tree.setCellRenderer(new FlowBuObjectsTreeRenderer());
        tree.setShowsRootHandles(false);
        // The root is hidden, so the visible first level is the root's children; the root's
        // String[] user object is read as {type, name} by updateState.
        tree.setRootVisible(false);
        // The new model keeps the same root node; the init methods and showEmptyLabel later cast
        // this model to DefaultTreeModel.
        treeModel = new BuObjectsTreeModel(((TreeNode) (tree.getModel()).getRoot()));
        tree.setModel(treeModel);

        tmpPanel = new JPanel();
        tmpPanel.setLayout(new GridBagLayout());
        // The tree sits inside tmpPanel, which is the scroll viewport, so showEmptyLabel can swap
        // the tree for a label inside that panel.
        FlowGUIUtil.addGridBagComponent(tmpPanel, tree, 0, 0, 1, 1, 1.0, 1.0,
                1);
        FlowGUIUtil.addGridBagComponent(getContentPane(), myScroll, 0, 0, 3,
                1, 1.0, 1.0, 1);
        // The empty panel takes all horizontal weight in the button row, pushing OK and Cancel to
        // the right.
        FlowGUIUtil.addGridBagComponent(getContentPane(), new JPanel(), 0, 2,
                1, 1, 1.0, 0.0, 2);


        FlowGUIUtil.addGridBagComponent(getContentPane(), btnOK, 1, 2, 1, 1,
                0.0, 0.0, 3, DEFINSETS);
        FlowGUIUtil.addGridBagComponent(getContentPane(), btnCancel, 2, 2, 1,
                1, 0.0, 0.0, 3, DEFINSETS);

        // Only the preferred size; show sets the actual size from the parent.
        myScroll.setPreferredSize(new Dimension(500, 300));
        myScroll.setViewportView(tmpPanel);
        setResizable(true);
    }

    /**
     * Rebuilds the first level from the pool variables, shown under their event folder names.
     * operandName keeps only the first segment of name split at '.', e.g. "Order.total" gives
     * "Order". With deployFirstLevel, the variable whose type equals type and whose folder name
     * equals the object name of name gets its children loaded and is expanded.
     */
    public void initObject(Object name, String type, String attributeType,
                           boolean deployFirstLevel, boolean typeRestriction){
        wasInit = true;
        operandType = type;
        operandName = FlowUtil.split(name.toString(), ".")[0];
        operandAttributeType = attributeType;
        FlowBuObjectsTreeRenderer fbotr
                = (FlowBuObjectsTreeRenderer)tree.getCellRenderer();
        fbotr.setType(type);
        // typeRestriction and operandType are assigned before the loop because deployObjectLevel,
        // called inside it, reads both.
        this.typeRestriction = typeRestriction;

        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root
                = (DefaultMutableTreeNode)treeModel.getRoot();

        root.removeAllChildren();
        TreePath nodeDeployPath = null;
        String tmpObjectName = FlowUtil.getObjectName(name.toString());
        TENVectorString tmpObjects
                = FlowEditor.activeOrganizer.view.sheet.poolVariables.getList();
        if(tmpObjects != null){
            for(int i=0; i < tmpObjects.getSize(); i++){
                Object tmpObject = tmpObjects.getAt(i);
                String tmpName = tmpObject.toString();
                String tmpType = FlowUtil.getVariableType(tmpObject,
                        FlowEditor.activeOrganizer.view.sheet.poolVariables,
                        true);
                tmpName = FlowUtil.getCorrespondingEventFolderName(
                        tmpName, FlowEditor.activeOrganizer.view.sheet);
                DefaultMutableTreeNode tmpNode
                        = new DefaultMutableTreeNode(new FlowNameType(
                        tmpName, tmpType));
                root.add(tmpNode);
                // If several variables match, each is deployed, but nodeDeployPath keeps only the
                // last, so only that one is expanded.
                if(deployFirstLevel && type.equals(tmpType)
                        && tmpObjectName.equals(tmpName)){
                    nodeDeployPath
                            = new TreePath(new Object[]{
                            root, tmpNode});
                    deployObjectLevel(nodeDeployPath);
                }
            }
        }
        // The hidden root must be expanded or its children never appear.
        tree.expandPath(new TreePath(root.getPath()));
        if(nodeDeployPath != null){
            tree.expandPath(nodeDeployPath);
        }

        // Swaps in the no-data label if the pool gave no variables; OK stays off until a selection
        // passes updateState.
        showEmptyLabel();
        btnOK.setEnabled(false);
        typeDialog = TYPE_OBJECT;
    }

    /**
     * Folder names shown in the tree are mapped back: the first segment is run through
     * getCorrespondingEventFolderName and the remaining segments are appended again. E.g. "A.b.c"
     * splits to [A, b, c]; if the mapped name is not "c" and "A" is not "c", the result is
     * mapped(A)+".b.c". For a single segment "A", first and last are equal, so the result is just
     * mapped(A).
     */
    public Object getSelectedItem(){
        Object retVal = null;
        if(retVal == null){
            TreePath selectedItem = tree.getSelectionPath();
            retVal = getFormattedPath(selectedItem);
        }

        if(retVal instanceof FlowNameType){
            FlowNameType fnt = (FlowNameType)retVal;
            String[] toParse = FlowUtil.split(fnt.getName(), ".");
            String name
                    = FlowUtil.getCorrespondingEventFolderName(toParse[0],
                    FlowEditor.activeOrganizer.view.sheet);
            if(!name.equals(toParse[toParse.length - 1])
                    && !toParse[0].equals(toParse[toParse.length - 1])){
                for(int i = 1; i < toParse.length; i++){
                    name = new StringBuffer(String.valueOf(name)).append(".").append(toParse[i]).toString();
                }
            }
            fnt.setName(name);
        }

        return retVal;
    }

    /**
     * Empties the operand fields to "" so that, in object mode, updateState adopts the first
     * selected node as the operand; typeDialog is left as it was.
     */
    public void reset(){
        wasInit = false;
        operandType = "";
        operandName = "";
        operandAttributeType = "";
        if(myAttributes != null){
            myAttributes.removeAllElements();
        }
        locked = false;
        typeRestriction = false;

        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root
                = (DefaultMutableTreeNode)treeModel.getRoot();
        root.removeAllChildren();
    }

    /**
     * Each element of currentData becomes a first-level node as is; updateState and
     * deployComponentLevel cast those user objects to FlowNameType, so the elements must be
     * FlowNameType.
     */
    public void initComponent(Vector currentData, String varType){
        wasInit = true;
        operandType = varType;
        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root
                = (DefaultMutableTreeNode)treeModel.getRoot();
        root.removeAllChildren();
        DefaultMutableTreeNode tmpNode;

        typeRestriction = true;

        FlowBuObjectsTreeRenderer fbotr
                = (FlowBuObjectsTreeRenderer)tree.getCellRenderer();
        fbotr.setType(varType);

        if(currentData != null){
            int size = currentData.size();
            for(int i = 0; i < size; i++){
                tmpNode = new DefaultMutableTreeNode(currentData.get(i));
                root.add(tmpNode);
            }

        }
        tree.expandPath(new TreePath(root.getPath()));
        typeDialog = TYPE_COMPONENT;

        showEmptyLabel();
        btnOK.setEnabled(false);

    }

    /**
     * Loads the attribute children of the node at the end of path, but only if it has none yet, so
     * a node already expanded is not queried again. The query path is built from the first object
     * below the root plus the names of the deeper nodes, e.g. root > Order > customer gives a
     * subtype of real type of "Order" plus ".customer" when restricted.
     */
    private synchronized void deployObjectLevel(TreePath path){
        FlowGUIUtil.busyStart(this);

        Vector newAttributes;
        DefaultMutableTreeNode tmpNodeObject, tmpParent, tmpPathObject;
        FlowNameType firstObject;
        FlowNameType currentObj;
        String subTypeParameter, typeParameter;
        tmpParent = (DefaultMutableTreeNode)path.getLastPathComponent();

        if(path.getPathCount() > 1){

            Object[] tmpPath = path.getPath();
            tmpNodeObject
                    = (DefaultMutableTreeNode)tmpPath[tmpPath.length - 1];
            Object userObject = tmpNodeObject.getUserObject();
            currentObj
                    = FlowUtil.getFlowNameType(userObject,
                    FlowEditor.activeOrganizer.view.sheet.poolVariables);
            newAttributes = null;

            if(typeRestriction){
                // Index 0 is the hidden root, so index 1 is always the top-level variable the path
                // starts from.
                tmpPathObject = (DefaultMutableTreeNode)tmpPath[1];
                firstObject // First element
                        = FlowUtil.getFlowNameType(
                        tmpPathObject.getUserObject(),
                        FlowEditor.activeOrganizer.view.sheet.poolVariables);
                subTypeParameter = firstObject.getName();
                typeParameter = FlowUtil.getRealType(
                        firstObject.getType(), true);
                subTypeParameter = FlowUtil.getRealType(subTypeParameter,
                        true);
                // Starts at 2 because indexes 0 and 1 (root and top-level variable) are already in
                // subTypeParameter.
                for(int i = 1 + 1; i < tmpPath.length; i++){
                    tmpPathObject
                            = (DefaultMutableTreeNode)tmpPath[i];
                    currentObj
                            = FlowUtil.getFlowNameType(
                            tmpPathObject.getUserObject(),
                            FlowEditor.activeOrganizer.view.sheet.poolVariables);
                    subTypeParameter = new StringBuffer(String.valueOf(subTypeParameter)).append(".").append(currentObj.getName()).toString();
                }
                if(tmpNodeObject.getChildCount() <= 0){ 	// This means that it has not yet been queried for.
                    newAttributes
                            = TENWorkflowSessionCache.getAttributesList(firstObject.getName(), typeParameter, subTypeParameter, operandType, FlowEditor.activeOrganizer.view.sheet);
                }
            }
            else{ // no type restriction: the first path element is the variable whose attributes are listed

                tmpPathObject = (DefaultMutableTreeNode)tmpPath[1];
                firstObject = FlowUtil.getFlowNameType(
                        tmpPathObject.getUserObject(),
                        FlowEditor.activeOrganizer.view.sheet.poolVariables);
                // Without type restriction, expanding a node overwrites operandName and
                // operandType with the top-level variable of that path; updateState reads these
                // later.
                operandName = firstObject.getName();
                operandType = FlowUtil.getRealType(firstObject.getType(),
                        true);
                subTypeParameter = operandName;
                typeParameter = operandType;

                for(int i = 1 + 1; i < tmpPath.length; i++){
                    tmpPathObject = (DefaultMutableTreeNode)tmpPath[i];
                    currentObj = FlowUtil.getFlowNameType(
                            tmpPathObject.getUserObject(),
                            FlowEditor.activeOrganizer.view.sheet.poolVariables);
                    subTypeParameter
                            = new StringBuffer(String.valueOf(subTypeParameter)).append(".").append(FlowUtil.getRealType(currentObj.getName())).toString();
                }
                if(tmpNodeObject.getChildCount() <= 0){
                    newAttributes
                            = TENWorkflowSessionCache.getAttributesList(operandName, typeParameter, subTypeParameter, "", FlowEditor.activeOrganizer.view.sheet);
                }
            }
            if(newAttributes != null){
                tmpParent.removeAllChildren();
                FlowNameType newEntry;
                // the list holds name/type pairs
                for(int i = 0; i < newAttributes.size(); i++){
                    // Each pass reads two entries, a name at i and a type at ++i, so the list must
                    // have an even size, e.g. ["a","T1","b","T2"] yields nodes a:T1 and b:T2.
                    newEntry = new FlowNameType(newAttributes.get(i),
                            newAttributes.get(++i));
                    tmpParent.add(new DefaultMutableTreeNode(newEntry));
                }
            }
        }
        FlowGUIUtil.busyFinish(this);
    }

    /**
     * Loads children for a component node; updateState calls it only for leaves, so no existing
     * children are replaced and none are added twice. The attribute path starts with the real type
     * of the first node's event type; each deeper node's name is upper-cased, mapped to its event
     * type and real type, and appended after a dot.
     */
    private synchronized void deployComponentLevel(TreePath path){
        FlowGUIUtil.busyStart(this);
        Vector newAttributes;
        DefaultMutableTreeNode tmpParent;
        tmpParent = (DefaultMutableTreeNode)path.getLastPathComponent();

        if(path.getPathCount() > 1){

            Object[] tmpPath = path.getPath();
            DefaultMutableTreeNode tmpNodeObject
                    = (DefaultMutableTreeNode)tmpPath[tmpPath.length - 1];
            FlowNameType lastUserObject
                    = (FlowNameType)tmpNodeObject.getUserObject();
            FlowNameType firstUserObject = (FlowNameType)((DefaultMutableTreeNode)tmpPath[1]).getUserObject();
            String attributePath
                    = FlowUtil.getRealType(FlowUtil.getCorrespondingEventType(firstUserObject.getName(),
                    FlowEditor.activeOrganizer.view.sheet),
                    true);
            for(int i = 2; i < tmpPath.length; i++){
                lastUserObject = (FlowNameType)((DefaultMutableTreeNode)tmpPath[i]).getUserObject();
                attributePath
                        = new StringBuffer(String.valueOf(attributePath)).append(".").append(FlowUtil.getRealType(FlowUtil.getCorrespondingEventType(lastUserObject.getName().toUpperCase(), FlowEditor.activeOrganizer.view.sheet), true)).toString();
            }
            newAttributes
                    = TENWorkflowSessionCache.getAttributesList(FlowUtil.getCorrespondingEventType(firstUserObject.getName(), FlowEditor.activeOrganizer.view.sheet), FlowUtil.getRealType(firstUserObject.getType(), true), attributePath, operandType, FlowEditor.activeOrganizer.view.sheet);
            if(newAttributes != null){
                // The result holds name/type pairs, read two at a time; each name is shown as its
                // event folder name.
                for(int i = 0; i < newAttributes.size(); i += 2){
                    String name = newAttributes.get(i).toString();
                    FlowNameType tmpVal = new FlowNameType(name,
                            newAttributes.get(i + 1).toString());
                    tmpVal.setName(FlowUtil.getCorrespondingEventFolderName(tmpVal.getName(), FlowEditor.activeOrganizer.view.sheet));
                    tmpParent.add(new DefaultMutableTreeNode(tmpVal));
                }
            }
        }
        FlowGUIUtil.busyFinish(this);
    }

    /**
     * Returns null for no selection or a path of only the root. If any node below the root holds a
     * FlowNameValue, that object is returned at once. Otherwise the names of all nodes below the
     * root are joined with dots, e.g. Order > customer > name gives "Order.customer.name", with
     * the type of the last node.
     */
    private Object getFormattedPath(TreePath selectedItem){
        Object retVal = null;
        if(selectedItem == null){
            return retVal;
        }


        Object[] path = selectedItem.getPath();

        if(path.length <= 1){
            return retVal;
        }

        // builds the dotted path of all nodes below the root
        String formattedPath;

        retVal = new FlowNameType();
        Object currObject;
        FlowNameType tmpVal = null;
        formattedPath = "";


        if(selectedItem == null){
            return retVal;
        }
        for(int i = 1; i < path.length; i++){

            currObject = ((DefaultMutableTreeNode)path[i]).getUserObject();
            if(currObject instanceof FlowNameValue){
                return currObject;
            }
            else{
                tmpVal = FlowUtil.getFlowNameType(currObject, FlowEditor.activeOrganizer.view.sheet.poolVariables);
            }
            formattedPath = new StringBuffer(String.valueOf(formattedPath)).append(tmpVal.getName()).toString();
            formattedPath = new StringBuffer(String.valueOf(formattedPath)).append(".").toString();
        }
        // Each iteration appends a dot, and the loop runs at least once here, so this always trims
        // the final one.
        if(formattedPath.charAt(formattedPath.length() - 1) == '.'){
            formattedPath = formattedPath.substring(0, formattedPath.length() - 1);
        }

        ((FlowNameType)retVal).setName(formattedPath);
        ((FlowNameType)retVal).setType(tmpVal.getType());

        return retVal;
    }

    public boolean wasInit(){
        return wasInit;
    }

    /**
     * Sizes the dialog to half the parent's width and height, or 195x270 without a parent, and
     * hands typeDialog to the model before showing.
     */
    public void show(){
        if(!wasInit){
            throw new IllegalStateException("Dialog is not initialized " +
                    "and can't be shown!");

        }
        if(getParent() != null){
            setSize(getParent().getWidth() / 2, getParent()
                    .getHeight() / 2);
        }
        else{
            setSize(new Dimension(195, 270));
        }
        this.treeModel.setType(typeDialog);
        FlowGUIUtil.center(this);

        super.show();
        // Runs after super.show returns, forcing another init before the next show.
        wasInit = false;
    }

    public void treeWillCollapse(TreeExpansionEvent event)
            throws ExpandVetoException{
        // do nothing
    }

    /**
     * Ignored while hidden, so the expansions done inside initObject before show do not reach
     * updateState; initObject loads those children directly instead.
     */
    public void treeWillExpand(TreeExpansionEvent event)
            throws ExpandVetoException{
        TreePath path = event.getPath();
        if(isVisible()){
            updateState(path, true);
        }
    }

    public void valueChanged(TreeSelectionEvent e){
        TreePath path = e.getPath();
        if(isVisible()){
            updateState(path, false);
        }
    }

    /**
     * Reads a name and type from whichever user object shape the selected node holds; a bare
     * String gets its type from the pool variables, and an unknown shape leaves OK unchanged. With
     * deploy true it also loads children for the node.
     */
    public void updateState(TreePath path, boolean deploy){
        DefaultMutableTreeNode tmpParent;

        String varName = "";
        String varType = "";
        FlowNameType data;

        if(path == null){
            return;
        }
        // A path of one element is the root alone, which is never a valid choice.
        if(path.getPathCount() == 1){
            btnOK.setEnabled(false);
            return;
        }
        tmpParent = (DefaultMutableTreeNode)path.getLastPathComponent();

        Object tmpUserObject = tmpParent.getUserObject();

        if(tmpUserObject instanceof FlowNameType){
            varName = ((FlowNameType)tmpUserObject).getName();
            varType = ((FlowNameType)tmpUserObject).getType();
        }
        else if(tmpUserObject instanceof FlowNameValue){
            varName = ((FlowNameValue)tmpUserObject).getName();
            varType = ((FlowNameValue)tmpUserObject).getValue();
        }
        else if(tmpUserObject instanceof String[]){
            varName = ((String[])tmpUserObject)[1];
            varType = ((String[])tmpUserObject)[0];
        }
        else if(tmpUserObject instanceof Object[]){
            varName = ((Object[])tmpUserObject)[1].toString();
            varType = ((Object[])tmpUserObject)[0].toString();
        }
        else if(tmpUserObject instanceof String){
            varName = tmpUserObject.toString();
            varType = FlowUtil.getVariableType(varName, FlowEditor.activeOrganizer.view.sheet.poolVariables, true);
        }
        else{ // unknown object in path
            return;
        }

        DefaultMutableTreeNode node;

        switch(typeDialog){
            case TYPE_OBJECT:
                // After reset both are "", so the first node selected becomes the operand.
                if(operandName.equals("") && operandType.equals("")){
                    operandName = varName;
                    operandType = varType;
                }
                if(typeRestriction){
                    // Data types of the selected node and the expected attribute type are compared
                    // case-insensitively.
                    boolean matches = FlowUtil.getDataType(varType).equalsIgnoreCase(FlowUtil.getDataType(operandAttributeType));
                    btnOK.setEnabled(matches);
                }
                else{
                    btnOK.setEnabled(true);
                }
                if(deploy){
                    deployObjectLevel(path);
                }
                break;
            case TYPE_COMPONENT:
                node = (DefaultMutableTreeNode)path.getLastPathComponent();
                data = (FlowNameType)node.getUserObject();
                // In component mode the selection sets operandAttributeType rather than checking
                // against it.
                operandAttributeType = data.getType();
                boolean okEnabled = true;
                {
                    String selType = data.getType();
                    okEnabled = FlowUtil.compareTypes(operandType, selType);
                    // && binds tighter than ||, so OK is also allowed when both types are business
                    // types even if compareTypes says they differ.
                    okEnabled = okEnabled || FlowUtil.isBusinessType(operandType) && FlowUtil.isBusinessType(selType);
                    btnOK.setEnabled(okEnabled);
                }
                // Only leaves are loaded, so a node that already has children is not queried
                // again.
                if(node.isLeaf() && deploy){
                    deployComponentLevel(path);
                }
                break;
            default:
        }
    }

    /**
     * With no children, the tree is taken out of tmpPanel and a no-data label is put in its place;
     * the tree's parent then becomes null, so a second empty call adds no second label.
     */
    private void showEmptyLabel(){
        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root
                = (DefaultMutableTreeNode)treeModel.getRoot();

        // Once removed, the tree is re-added here when a later init produces children, replacing
        // the label.
        if (root.getChildCount()==0){
            Container cont = tree.getParent();
            if (cont!=null){
                cont.remove(tree);
                String txt = getUIManager().getString(TENWorkflowConstant.ERRMSG_NO_DATA_AVAILABLE);
                cont.add(new JLabel(txt));
            }
        }
        else if (tree.getParent()==null){
            tmpPanel.removeAll();
            FlowGUIUtil.addGridBagComponent(tmpPanel, tree, 0, 0, 1, 1, 1.0, 1.0,
                    1);
            tmpPanel.revalidate();
            tmpPanel.repaint();
        }
    }

    
    public FlowTreeDialog getSearchResultDialog() {
		return null;
	}


}
