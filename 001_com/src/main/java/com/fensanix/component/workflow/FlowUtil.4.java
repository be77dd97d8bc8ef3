package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.generic.gui.shapes.TENShapeCollectionI;
import com.fensanix.generic.gui.shapes.TENShapeConnectableI;
import com.fensanix.generic.struct.TENVectorInt;
import com.fensanix.generic.struct.TENVectorObject;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlowUtil implements TENWorkflowConstant {

	/**
	 * Looks the attribute up in two organization lists in turn and returns the first non-empty
	 * type. When neither list knows the attribute, the attribute itself is returned.
	 */
	public static String getOrganisationAttType(
		final TENWorkflowSheetProvider providerSheets,
		final String attribute) {
		Vector tmpAttributes =
			TENWorkflowSessionCache.getCompleteOrganizationList(
				"CHAR.SWFMOD_ORG_ACT.N");
		String tmpAttributeType =
			FlowUtil.getOrganisationAttType(
				providerSheets,
				tmpAttributes,
				attribute,
				"");
		if (tmpAttributeType.length() > 0) {
			return tmpAttributeType;
		}
		tmpAttributes =
			TENWorkflowSessionCache.getCompleteOrganizationList(
				"CHAR.SWFMOD_ORG_MAIL.N");
		tmpAttributeType =
			FlowUtil.getOrganisationAttType(
				providerSheets,
				tmpAttributes,
				attribute,
				"");
		if (tmpAttributeType.length() > 0) {
			return tmpAttributeType;
		}
		return attribute;
	}

	/**
	 * Walks a flat list of pairs, where each even index holds a type and the following odd index
	 * holds a prefix. Every prefix that starts the attribute adds its type to the result. When the
	 * attribute is longer than the prefix, the rest is looked up in the list stored under that
	 * type, skipping the prefix and one more separator character. Example: the pair ("T", "org")
	 * and attribute "org.x" give "T" plus whatever the list for "T" yields for "x".
	 */
	static String getOrganisationAttType(
		final TENWorkflowSheetProvider providerSheets,
		final Vector attributes,
		final String attribute,
		String attributeType) {
		// Ends the recursion: an empty list or an empty remainder returns what has been built so
		// far.
		if (attributes.size() == 0
			|| attribute == null
			|| attribute.length() == 0) {
			return attributeType;
		}
		for (int i = 1; i < attributes.size(); i += 2) {
			final String tmpAttribute = (String) attributes.get(i);
			if (attribute.startsWith(tmpAttribute)) {
				attributeType = attributeType + (String) attributes.get(i - 1);
				// On an exact-length match the loop goes on, so any further matching prefixes
				// still append their types.
				if (tmpAttribute.length() < attribute.length()) {
					return FlowUtil.getOrganisationAttType(
						providerSheets,
						TENWorkflowSessionCache.getCompleteOrganizationList(
							(String) attributes.get(i - 1)),
						attribute.substring(
							tmpAttribute.length() + 1),
						attributeType);
				}
			}
		}
		return attributeType;
	}

	static int getConnectableCount(final TENShapeCollectionI collection) {
		int count = 0;
		for (int i = collection.getShapeCount() - 1; i >= 0; --i) {
			if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Links each connectable shape to the next one in collection order, so n connectables need n -
	 * 1 connectors. Connectors already in autoConnectors are reused by position, and only missing
	 * ones are created.
	 */
	static void connectSerial(
		final FlowOrganizerView organizer,
		final TENShapeCollectionI collection,
		final TENVectorObject autoConnectors) {
		// With fewer than two connectables there is nothing to link, so every old connector is
		// dropped.
		if (FlowUtil.getConnectableCount(collection) < 2) {
			autoConnectors.removeAll();
			return;
		}
		FlowElementConnector tmpConnector = null;
		final TENVectorObject tmpConnectablesActual = new TENVectorObject();
		final TENVectorInt tmpIndicesActual = new TENVectorInt();
		final TENVectorObject tmpConnectablesLast = new TENVectorObject();
		final TENVectorInt tmpIndicesLast = new TENVectorInt();
		TENShapeConnectableI connectableActual = null;
		TENShapeConnectableI connectableLast = null;
		int connectableLastIndex = 0;
		int autoConnectorCount = 0;
		int i;
		// Always stops on a connectable: at least two exist, so the first one lies before the last
		// index.
		for (i = 0;
			i < collection.getShapeCount() - 1
				&& !(collection.getShapeAt(i)
					instanceof TENShapeConnectableI);
			++i) {
			;
		}
		connectableLast = (TENShapeConnectableI) collection.getShapeAt(i);
		connectableLastIndex = i;
		// A group is addressed by a path starting at this collection and its index, which
		// getConnectableStop extends down to the element that ends the group. A plain element is
		// its own path with index -1.
		if (connectableLast instanceof FlowElementGroup) {
			tmpConnectablesLast.insertAt(0, collection);
			tmpIndicesLast.insertAt(0, connectableLastIndex);
			((FlowElementGroup) connectableLast).getConnectableStop(
				tmpConnectablesLast,
				tmpIndicesLast);
		} else {
			tmpConnectablesLast.insertAt(0, connectableLast);
			tmpIndicesLast.insertAt(0, -1);
		}

		for (i++; i < collection.getShapeCount(); ++i) {
			if (collection.getShapeAt(i) instanceof TENShapeConnectableI) {
				++autoConnectorCount;
				connectableActual =
					(TENShapeConnectableI) collection.getShapeAt(i);
				if (connectableActual instanceof FlowElementGroup) {
					tmpConnectablesActual.insertAt(0, collection);
					tmpIndicesActual.insertAt(0, i);
					((FlowElementGroup) connectableActual).getConnectableStart(
						tmpConnectablesActual,
						tmpIndicesActual);
				} else {
					tmpConnectablesActual.insertAt(0, connectableActual);
					tmpIndicesActual.insertAt(0, -1);
				}
				if (autoConnectors.getSize() < autoConnectorCount) {
					tmpConnector =
						(FlowElementConnector) FlowFactory.createElement(
							organizer,
							10000);
					autoConnectors.add(tmpConnector);
				} else {
					tmpConnector =
						(FlowElementConnector) autoConnectors.getAt(
							autoConnectorCount - 1);
				}
				// End 0 attaches to the stop of the previous connectable and end 1 to the start of
				// the current one. pop takes the innermost element off the path before it is
				// handed over.
				tmpConnector.connectAt(
					0,
					tmpConnectablesLast,
					(TENShapeConnectableI) tmpConnectablesLast.pop(),
					tmpIndicesLast,
					4);
				// Cleared right after use because the same vectors are refilled for the next pair.
				tmpConnectablesLast.removeAll();
				tmpIndicesLast.removeAll();
				tmpConnector.connectAt(
					1,
					tmpConnectablesActual,
					(TENShapeConnectableI) tmpConnectablesActual.pop(),
					tmpIndicesActual,
					3);
				tmpConnectablesActual.removeAll();
				tmpIndicesActual.removeAll();
				connectableLast = connectableActual;
				connectableLastIndex = i;
				if (connectableLast instanceof FlowElementGroup) {
					((FlowElementGroup) connectableLast).getConnectableStop(
						tmpConnectablesLast,
						tmpIndicesLast);
				} else {
					tmpConnectablesLast.insertAt(0, connectableLast);
					tmpIndicesLast.insertAt(0, -1);
				}
			}
		}
		// Sizes the list to the connectors used in this pass. Example: 5 connectables earlier and
		// 3 now leave 2.
		autoConnectors.setSize(autoConnectorCount);
	}

	/**
	 * Fans out from a start element at index 0 and into a stop element at index 1. Every other
	 * connectable gets one connector from the start and one to the stop, each only when the
	 * matching flag is set. Example: 3 branches with both flags set use 6 connectors.
	 */
	static void connectParallel(
		final FlowOrganizerView organizer,
		final TENShapeCollectionI collection,
		final TENVectorObject autoConnectors,
		final boolean hasElementStart,
		final boolean hasElementStop) {
		FlowElementConnector tmpConnector = null;
		final TENShapeConnectableI connectableStart =
			hasElementStart
			? (TENShapeConnectableI) collection.getShapeAt(0)
				: null;
		final TENShapeConnectableI connectableStop =
			hasElementStop
			? (TENShapeConnectableI) collection.getShapeAt(1)
				: null;
		final TENVectorObject tmpConnectables = new TENVectorObject();
		final TENVectorInt tmpIndices = new TENVectorInt();
		int autoConnectorCount = 0;

		// Starts at 2 because the first two slots are skipped even when a flag is off.
		for (int i = 2; i < collection.getShapeCount(); ++i) {
			if (collection.getShapeAt(i) != connectableStart
				&& collection.getShapeAt(i) != connectableStop
				&& collection.getShapeAt(i)
					instanceof TENShapeConnectableI) {
				final TENShapeConnectableI connectableActual =
					(TENShapeConnectableI) collection.getShapeAt(i);
				if (connectableActual instanceof FlowElementGroup) {
					tmpConnectables.insertAt(0, collection);
					tmpIndices.insertAt(0, i);
					((FlowElementGroup) connectableActual).getConnectableStart(
						tmpConnectables,
						tmpIndices);
				} else {
					tmpConnectables.insertAt(0, connectableActual);
					tmpIndices.insertAt(0, -1);
				}
				if (hasElementStart) {
					++autoConnectorCount;
					if (autoConnectors.getSize() < autoConnectorCount) {
						tmpConnector =
							(FlowElementConnector) FlowFactory.createElement(
								organizer,
								10000);
						autoConnectors.add(tmpConnector);
					} else {
						tmpConnector =
							(FlowElementConnector) autoConnectors.getAt(
								autoConnectorCount - 1);
					}
					tmpConnector.connectAt(
						1,
						tmpConnectables,
						(TENShapeConnectableI) tmpConnectables.pop(),
						tmpIndices,
						3);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
					// The start element is passed directly, so its path is empty and holds the
					// single index -1.
					tmpIndices.insertAt(0, -1);
					tmpConnector.connectAt(
						0,
						tmpConnectables,
						connectableStart,
						tmpIndices,
						4);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
				}
				// The incoming connector enters a group at its start, and the path is rebuilt here
				// to leave the group at its stop.
				if (connectableActual instanceof FlowElementGroup) {
					tmpConnectables.insertAt(0, collection);
					tmpIndices.insertAt(0, i);
					((FlowElementGroup) connectableActual).getConnectableStop(
						tmpConnectables,
						tmpIndices);
				} else {
					tmpConnectables.insertAt(0, connectableActual);
					tmpIndices.insertAt(0, -1);
				}
				if (hasElementStop) {
					++autoConnectorCount;
					if (autoConnectors.getSize() < autoConnectorCount) {
						tmpConnector =
							(FlowElementConnector) FlowFactory.createElement(
								organizer,
								10000);
						autoConnectors.add(tmpConnector);
					} else {
						tmpConnector =
							(FlowElementConnector) autoConnectors.getAt(
								autoConnectorCount - 1);
					}
					tmpConnector.connectAt(
						0,
						tmpConnectables,
						(TENShapeConnectableI) tmpConnectables.pop(),
						tmpIndices,
						3);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
					tmpIndices.insertAt(0, -1);
					tmpConnector.connectAt(
						1,
						tmpConnectables,
						connectableStop,
						tmpIndices,
						4);
					tmpConnectables.removeAll();
					tmpIndices.removeAll();
				}
			}
		}
		autoConnectors.setSize(autoConnectorCount);
	}

	/**
	 * This method replaces the workflow name with a new spoken name.
	 * @param entries		the data of the TableModel
	 * @param wfTechName	the technical name of the workflow
	 * @param spokenName	the new name of the workflow
	 * @param dirType		the directory type
	 */
	public static void replaceWFName(Vector entries, String wfTechName,
		String spokenName, String dirType) {

		// Entries are SEPARATOR-joined strings of technical name, directory with the spoken name
		// appended, description, folder ID and folder technical name. The scan runs from the end,
		// and only the last entry with this technical name is rewritten.
		int size = entries.size();
		String tmp, wfDir = null, desc = null, folderID = null, folderTechName = null;

		for (int i = size - 1; i >= 0; i--)  {
			tmp = entries.get(i).toString();
			if (!getTechnicalName(tmp).equals(wfTechName)) {
				continue;
			}

			// workflow with wfTechName was found
			wfDir = getDirectoryName(tmp);
			desc = getDescription(tmp);
			folderID = getFolderID(tmp);
			folderTechName = getFolderTechnicalName(tmp);

			// The slash goes in only when both directory and spoken name are non-empty. Example:
			// directory "a/b" and name "x" give "a/b/x", while an empty directory gives just "x".
			tmp = wfTechName
				+ TENWorkflowSessionCache.SEPARATOR + wfDir
				+ ((spokenName.equals("") || wfDir.equals(""))?
					"":
					"/")
				+ spokenName
				+ TENWorkflowSessionCache.SEPARATOR + desc
				+ TENWorkflowSessionCache.SEPARATOR + folderID
				+ TENWorkflowSessionCache.SEPARATOR + folderTechName;

			entries.set(i, tmp);

			// replacement was done
			break;
		}
	}

	/**
	 * This method replaces the workflow description.
	 * @param entries			the data of the TableModel
	 * @param wfTechName		the technical name of the workflow
	 * @param newDescription	the new description
	 * @param dirType			the directory type
	 */
	public static void replaceWFDesc(Vector entries, String wfTechName,
			String newDescription, String dirType) {

		// Same search as replaceWFName: only the last entry with this technical name gets the new
		// description.
		int size = entries.size();
		String tmp, wfDir = null, spokenName = null, folderID = null, folderTechName = null;

		for (int i = size - 1; i >= 0; i--)  {
			tmp = entries.get(i).toString();
			if (!getTechnicalName(tmp).equals(wfTechName)) {
				continue;
			}

			// workflow with wfTechName was found
			wfDir = getDirectoryName(tmp);
			spokenName = getSpokenName(tmp);
			folderID = getFolderID(tmp);
			folderTechName = getFolderTechnicalName(tmp);

			tmp = wfTechName
				+ TENWorkflowSessionCache.SEPARATOR + wfDir
				+ ((spokenName.equals("") || wfDir.equals(""))?
					"":
					"/")
				+ spokenName
				+ TENWorkflowSessionCache.SEPARATOR + newDescription
				+ TENWorkflowSessionCache.SEPARATOR + folderID
				+ TENWorkflowSessionCache.SEPARATOR + folderTechName;

			entries.set(i, tmp);

			// replacement was done
			break;
		}
	}
	
	/**
	 * This method replaces the middle part of a ':'-separated workflow name string.
	 * @param oldName	the complete workflow name string of the old workflow
	 * @param newName	the new name, either a single part or a complete name string
	 * @return String	the resulting workflow name string
	 */
	public static String replaceWFName(String oldName, String newName) {
		// Keeps the first and third ':' part of oldName and replaces the middle one. A three-part
		// newName supplies its middle part, a one-part newName is used whole, and any other shape
		// yields an empty string. Example: "a:b:c" with "x" gives "a:x:c", and with "p:q:r" gives
		// "a:q:c".
		String retVal = null;
		String tmp1 = null;
		String tmp2 = null;
		StringBuffer tmpBuffer = new StringBuffer();
		// StringTokenizer skips empty tokens, so "a::c" counts as two parts and yields an empty
		// result.
		final StringTokenizer toky1 = new StringTokenizer(oldName,
			":", false);
		final StringTokenizer toky2 = new StringTokenizer(newName,
			":", false);
		int counter = 0;	
		if (toky1.countTokens() == toky2.countTokens()) {
			if (toky1.countTokens() == 3) {
				while (toky1.hasMoreTokens()) {
					tmp1 = toky1.nextToken();
					tmp2 = toky2.nextToken();
					if (counter == 0 || counter == 2) {
						tmpBuffer.append(tmp1);
					} else if (counter == 1) {
						tmpBuffer.append(":" + tmp2
							+ ":");
					}
					counter++;
				}
			}
		} else if (toky1.countTokens() == 3 && toky2.countTokens() == 1) {
			while (toky1.hasMoreTokens()) {
				tmp1 = toky1.nextToken();
				tmp2 = newName;
				if (counter == 0 || counter == 2) {
					tmpBuffer.append(tmp1);
				} else if (counter == 1) {
					tmpBuffer.append(":" + tmp2
						+ ":");
				}
				counter++;
			}
		}
		retVal = tmpBuffer.toString();
		return retVal;
	}

	/**
	 * This method builds the workflow name string with a new directory.
	 * 
	 * @param wfName 	the full name of the workflow
	 * @param newDir 	the new directory
	 * @return the name of the WF with the new directory
	 */
	public static String replaceWFDirectory(String wfName, String newDir) {
		// Only fields 0, 2, 3 and 4 of getNames are used; directory and spoken name come from
		// their own helpers.
		String[] arr = getNames(wfName);
		String techName = arr[0];
		String dirName = getDirectoryName(wfName);
		String spokenName = getSpokenName(wfName);
		String desc = arr[2];
		String folderID = arr[3];
		String folderTechName = arr[4];

		String newWFName = techName
			+ TENWorkflowSessionCache.SEPARATOR + newDir
			+ ((spokenName.equals("") || dirName.equals(""))?
				"":
				"/")
			+ spokenName
			+ TENWorkflowSessionCache.SEPARATOR + desc
			+ TENWorkflowSessionCache.SEPARATOR + folderID
			+ TENWorkflowSessionCache.SEPARATOR + folderTechName;

		return newWFName;
	}


	/**
	 * This method replaces a directory name in a vector of complete
	 * workflow names with a new directory name.
	 * 
	 * @param entries 	the vector of complete workflow names
	 * @param oldDir 	the old directory name
	 * @param newDir 	the new directory name
	 */
	public static void replaceWFDirectory(Vector entries, String oldDir, String newDir)   {

		if (entries == null) {
			return;
		}
		
		int size = entries.size();
		String tmp = null;
		String tmpDirName = null;

		// Both the directory itself and its subdirectories are moved. The trailing "/" in the
		// prefix test keeps a sibling such as "ab" from matching oldDir "a".
		for (int i = size - 1; i >= 0; i--) {
			tmp = entries.get(i).toString();
			tmpDirName = getDirectoryName(tmp);
			if (tmpDirName.equals(oldDir)) {
				tmp = replaceWFDirectory(tmp, newDir);
				entries.set(i, tmp);
			} else if (tmpDirName
				.startsWith(
					oldDir
						+ "/")) {
				tmpDirName = strReplace(tmpDirName,
					oldDir + "/",
					newDir + "/");
				tmp = replaceWFDirectory(tmp, tmpDirName);
				entries.set(i, tmp);
			}
		}
	}

	/**
	 * This method replaces a directory name in the HashMap for directory IDs with a new directory name.
	 * There also subdirectories get replaced.
	 * 
	 * @param folders 	the HashMap of the folders
	 * @param sFolderID	the folder ID which is the key of the folder
	 * @param newPath 	the new directory name of the folder
	 */
	public static void replaceDirName(HashMap folders, String sFolderID,
		String newPath) {
		// The map holds both directions, ID to path and path to ID, so each change updates both
		// entries. An unknown folder ID leaves the map untouched.
		String folderEntry = (String) folders.get(sFolderID);
		if (folderEntry == null) {
			return;
		}
		String oldPath = folderEntry;
		
		folders.put(sFolderID, newPath);
		folders.remove(oldPath);
		folders.put(newPath, sFolderID);

		String tmpDirName = null;

		// Iterates over a copy of the keys because the loop adds and removes entries. Keys removed
		// earlier come back as null and are skipped.
		Object[] keys = folders.keySet().toArray();
		String key = null;
		int i = 0;
		int n = keys.length;
		for (i = 0; i < n; i++) {
			key = (String) keys[i];
			folderEntry = (String) folders.get(key);
			if (folderEntry  == null) {
				continue;
			}
			if (folderEntry.equals(oldPath)) {
				folders.put(key, newPath);
				folders.remove(oldPath);
				folders.put(newPath, key);
			} else if (folderEntry
				.startsWith(
					oldPath
						+ "/")) {
				tmpDirName = strReplace(folderEntry, oldPath + "/", newPath + "/");
				
				folders.put(key, tmpDirName);
				folders.remove(folderEntry);
				folders.put(tmpDirName, key);
			}
		}
	}
	
	/**
	 * Deletes a directory.
	 * 
	 * @param entries	the Vector with complete workflow name strings
	 * @param folderID	the ID of the folder to be deleted
	 */
	public static void deleteDir(Vector entries, String folderID) {
		// Directory entries are those with an empty technical name; only the last one with this
		// folder ID is removed.
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (getTechnicalName(entries.get(i).toString()).equals("") &&
				getFolderID(entries.get(i).toString()).equals(folderID)) {
				entries.remove(i);
				break;
			}
		}
	}

	/**
	 * Deletes a workflow given as parameter.
	 * 
	 * @param entries	the Vector with the complete workflow names
	 * @param wfName	the complete name of the workflow to be deleted
	 */
	public static void deleteWorkflow(Vector entries, String wfName)   {	

		String techName = getTechnicalName(wfName);
		int size = entries.size();
		// Runs backwards so removals don't shift entries still to be visited. Every entry with the
		// same technical name is removed, not just the first.
		for (int i = size - 1; i >= 0; i--) {
			if (techName.equals(
				getTechnicalName(entries.get(i).toString()))) {
				entries.remove(i);
			}
		}
	}

	/**
	 * This method returns true, if two workflow names are equal. The workflow
	 * name strings need not be split into workflow name and directory name.
	 * @param name1	the first workflow name string
	 * @param name2	the second workflow name string
	 * @return boolean equality of the workflows
	 */
	public static boolean compareWFNames(String name1, String name2) {
		// Full name strings are reduced to their spoken name, while strings without ':' are
		// compared as given, so a bare name can match a full one.
		if (name1.indexOf(':') != -1) {
			name1 = getSpokenName(name1);
		}
		if (name2.indexOf(':') != -1) {
			name2 = getSpokenName(name2);
		}
		return name1.equals(name2);
	}

	/**
	 * This method returns true, if the technical names of two workflow name
	 * strings are equal.
	 * @param fullName1	the first workflow name string
	 * @param fullName2	the second workflow name string
	 * @return boolean equality of the technical names
	 */
	public static boolean compareWFTechnicalNames(String fullName1, String fullName2) {
		// Only the text before the first ':' counts; a string without ':' is taken whole.
		if (fullName1.indexOf(':') != -1) {
			fullName1 = fullName1.substring(0, fullName1.indexOf(':'));
		}
		if (fullName2.indexOf(':') != -1) {
			fullName2 = fullName2.substring(0, fullName2.indexOf(':'));
		}
		return fullName1.equals(fullName2);
	}

	/**
	 * This method is done to check, if a workflow is only a dummy or not.
	 * 
	 * @param name	the name of the workflow
	 * @return boolean indicates if the workflow is a dummy or not
	 */
	public static boolean isDummyWF(String name) {
		// Null, "_" and empty names all count as dummy entries.
		if (name == null || name.equals("_") || name.intern() == "".intern()) {
			return true;
		}
		return false;
	}

	/**
	 * This method is done to check, if a directory is empty or not.
	 * 
	 * @param node	the node of the directory
	 * @return boolean indicates if the directory is empty or not
	 */
	public static boolean isEmptyFolder(TreeNode node) {
		// A folder whose only child is a dummy entry still counts as empty, and nodes of other
		// types always count as empty.
		if (node instanceof DefaultMutableTreeNode) {
			int n = ((DefaultMutableTreeNode) node)
				.getChildCount();
			if (n > 1) {
				return false;
			}
			if (n == 1) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) node)
					.getChildAt(0);
				String name = FlowGUIUtil.getNodeName(child);
				if (FlowUtil.isDummyWF(name) == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the file descriptor of a file with given name.
	 *
	 * @param	path	The root path.
	 * @param	name	The name of the file.
	 * @return	The corresponding file descriptor.
	 */
	public static File findFile(File path, String name)   {
		// Depth-first search that returns the first match in listFiles order. listFiles gives null
		// for plain files and unreadable directories, which ends the recursion there.
		File[] files = path.listFiles();
        
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().equals(name)) {
					return files[i];
				}
				File file = findFile(files[i], name);
				if (file != null) {
					return file;
				}
			}
		} else {
            return null;    
        }
		return null;
	}
	
	/**
	 * This method returns the description of a workflow, which is saved
	 * in an BPML file.
	 * @param data	the content of the BPML file
	 * @return String the description of the workflow
	 */
	public static String getDescriptionFromBPML(String data) {
		String desc = "";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep external entities and DTDs out of the parsed data
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// the parser does not support these features
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (Exception e) {
			e.printStackTrace();
			return desc;
		}
		Document doc = null;
		try {
			// The string is converted with the platform default charset before parsing.
			byte[] buf = data.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			doc = db.parse(bais);
		} catch (Exception e) {
			// Any parse failure gives an empty description.
			return desc;
		}
		Element elem = null;
		NodeList nodes = null;
		// Follows a fixed chain of child elements down to STEXT; a missing step anywhere leaves
		// the description empty.
		elem = getChildNodeByName(doc.getDocumentElement(), "process");
		if (elem != null) {
			elem = getChildNodeByName(elem, "SAP:extension");
			if (elem != null) {
				elem = getChildNodeByName(elem, "SAP:data");
				if (elem != null) {
					elem = getChildNodeByName(elem, "STEXT");
					if (elem != null) {
						nodes = elem.getChildNodes();
						// Only a single child node is read, so text split into several nodes
						// yields an empty description, and a lone child element yields null.
						if (nodes.getLength() == 1) {
							Node node = nodes.item(0);
							desc = node.getNodeValue();
						}
					}
				}
			}
		}
		return desc;
	}
}
