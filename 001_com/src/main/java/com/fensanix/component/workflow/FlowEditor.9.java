package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.data.TENWorkflowSheetProviderInfo;
import com.fensanix.component.workflow.dlg.FlowAboutDialog;
import com.fensanix.component.workflow.table.FlowAttributeTable;
import com.fensanix.component.workflow.table.FlowContainerTableModel;
import com.fensanix.component.workflow.table.FlowDescriptionTable;
import com.fensanix.component.workflow.table.FlowTableModel;
import com.fensanix.generic.graphics.TENGfxUtil;
import com.fensanix.generic.gui.TENListAttributes;
import com.fensanix.generic.gui.TENUIManager;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionListener;

public class FlowEditor extends JPanel implements TENWorkflowProvider,
		TENWorkflowConstant, ChangeListener, TableModelListener, TreeSelectionListener {

	TENWorkflowSheetProviderInfo infoProviderSheets;
	TENWorkflowSheetProvider providerSheets;

	FlowRepository repository;

	public static FlowOrganizer activeOrganizer;

	public FlowAttributeTable tableAttributes;
	FlowDescriptionTable tableDescriptionEvent;
	FlowDescriptionTable tableDescriptionAction;
	FlowAttributeTable tableHistory;
	FlowTableModel tableHistoryModel;
	JTable tableContainer;
	FlowContainerTableModel tableContainerModel;

	FlowEditorStateBar statebar;

	JTabbedPane mapInformation;
	JTabbedPane organizers;
	JScrollPane tableHistoryScroll;

	public static TENUIManager uiManager;

	private boolean isFullViewActive = false;

	private boolean antiAlias = false;

	private boolean textAntiAlias = false;

	private TimeOutManager timeOutManager;

	static class AboutAction extends AbstractAction {
		private Component parent;
		final FlowEditor owner;
		
		AboutAction(FlowEditor owner, Component parent) {
			
			super(uiManager.getString(55261));
			this.owner = owner;
			this.parent = parent;
			putValue(SMALL_ICON, new ImageIcon(TENGfxUtil.getImageResource("img/butAbout.gif", this)));

			putValue(SHORT_DESCRIPTION, uiManager.getString(54048));

			// The same key stroke object type is stored under the command, accelerator and
			// mnemonic keys.
			putValue(ACTION_COMMAND_KEY, KeyStroke.getKeyStroke("control released i"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control released i"));
			putValue(MNEMONIC_KEY, KeyStroke.getKeyStroke("control released i"));
		}

		public void actionPerformed(ActionEvent event) {

			Properties verProps = FlowUtil.getVersionProperties();
			String
				im = owner.infoProviderSheets.sLanguageFilePath.replace('.', '/') + "/"
					+ uiManager.getString(58528),
				
				versionNr = verProps.getProperty("Implementation-Version", "<unknown>"),
				vendor = verProps.getProperty("Implementation-Vendor", "Example Vendor Ltd"),
				version = uiManager.getString(58527),
				title = uiManager.getString(58526),
				info = uiManager.getString(58530),
				okText = uiManager.getString(58529);
			
			version = new StringBuffer()
				.append("<html><body><h3>")
				.append(version)
				.append("</h3><p>")
				.append("<table>")
				.append("<tr>")
				.append("<td colspan='2'>")
				.append(info)
				.append("</td>")
				.append("</tr>")
				.append("<tr>")
				.append("<td colspan=2>")
				.append(owner.providerSheets.getHelpInfo())
				.append("</td>")
				.append("</tr>")			
				.append("</table>")
				.append("</body>")
				.append("</html>")
				.toString();
			
			ImageIcon img = null;
			try {
				String u = new StringBuffer().append("/").append(im).toString();
				URL url = getClass().getResource(u);
				
				if (url != null) {
					Image bi = Toolkit.getDefaultToolkit().getImage(url);
					img = new ImageIcon(bi);
				}
				if (img != null) {
					// wait until the image is loaded
					MediaTracker tracker = new MediaTracker(parent);
					tracker.addImage(img.getImage(), 0);
					try {
						tracker.waitForID(0);
					} catch (Exception e) {
					}
				}

			} catch (Throwable e) {
			}
			
			JDialog dlg;

			// While the applet is closing, no root frame is looked up and the dialog gets a null
			// owner.
			dlg = new FlowAboutDialog(
				TENWorkflowApplet.isClosing() ? null : FlowGUIUtil.getRootFrame(
					parent
				), (ImageIcon) ((img != null) ? img : null), okText, title, version);
			
			dlg.setResizable(false);

	
			dlg.show();
		}
	}

	static class TabMouseAdapter extends MouseAdapter {
		public FlowRepository repository;
		final FlowEditor owner;
		
		public TabMouseAdapter(FlowEditor owner, FlowRepository repository) {
			this.owner = owner;
			this.repository = repository;
		}
		
		public void mouseReleased(MouseEvent event) {

			int index = owner.organizers.getSelectedIndex();
			if (index >= 0) {
				boolean close = false;
				FlowOrganizerPane tmpOrganizerPane = (FlowOrganizerPane) owner.organizers
						.getComponent(index);
				FlowOrganizer tmpOrganizer = tmpOrganizerPane.organizer;

				// implicit tree selection
				String workflowNameFull = null;
				if (tmpOrganizer != null) {
					workflowNameFull = tmpOrganizer.view.getNameInternal();
					if (repository != null) {
						repository.selectWorkflowInTree(workflowNameFull,
								tmpOrganizer.view.getTemplate());
					}
				}

				if (event.isPopupTrigger()) {
					// Close is suppressed only when the single remaining tab has an empty title;
					// with more tabs or a titled tab the close entry is offered.
					close = (owner.organizers.getTitleAt(0).length() == 0 && owner.organizers
							.getTabCount() == 1);

					// tmpOrganizer is dereferenced here without the null check used above, so a
					// pane without an organizer fails on popup.
					JPopupMenu popup = new TabPopupMenu(owner, !close,
							tmpOrganizer.view.getMode(),
							owner.organizers.getSelectedIndex());

					if (popup.getComponentCount() > 0) {
						// The popup is first shown far off-screen so it gets an invoker and a real
						// size, which computeBestLocationForPopupMenu needs before the menu is
						// moved to its final place.
						popup.show(event.getComponent(), 50000, 50000); // for
																		// invoker
																		// of
																		// popup
						Point location = FlowUtil
								.computeBestLocationForPopupMenu(popup, event);
						popup.setLocation(location);
					}
				}
			}
		}
	}

	static class TabPopupMenu extends JPopupMenu {
		final FlowEditor owner;

		TabPopupMenu(FlowEditor owner, boolean close, int viewMode, int index) {
			this.owner = owner;

			// Relies on the static activeOrganizer being set; the edit-mode entries are offered
			// only for non-template views, and mode 0 is excluded when the special type is 2.
			if (!activeOrganizer.view.getTemplate()) {
				if (viewMode == 1) {
					JMenuItem item = new JMenuItem(
							uiManager.getString(55263));
					item.setAction(new ChangeWFEditModeAction(owner, activeOrganizer.view.getNameInternal(), owner
							.organizers.getSelectedIndex(), 0));
					item.setHorizontalAlignment(JMenuItem.LEFT);
					add(item);
					addSeparator();
				} else if (viewMode == 0
						&& activeOrganizer.getSpecialType() != 2) {

					JMenuItem item = new JMenuItem(
							uiManager.getString(55262));
					item.setAction(new ChangeWFEditModeAction(owner, activeOrganizer.view.getNameInternal(), owner
							.organizers.getSelectedIndex(), 1));
					item.setHorizontalAlignment(JMenuItem.LEFT);
					add(item);
					addSeparator();
				}
			}
			JMenuItem item = new JMenuItem(uiManager
					.getString(55260));
			item.setAction(new CloseAction(owner));
			item.setHorizontalAlignment(JMenuItem.LEFT);
			add(item);
			
		}
	}



	// External StateBar
	// /////////////////////////////////////
	protected void setMessage(String text) {
		statebar.setMessage(text);
	}


	// History
	// /////////////////////////////////////////
	protected void addHistory(String text, int entryType) {

		if (FlowEditor.activeOrganizer != null) {
			FlowHistoryEntry entry = new FlowHistoryEntry(text, entryType,
					Calendar.getInstance().getTime());
			FlowEditor.activeOrganizer.historyAddEntry(entry);
			updateHistory();
		}
	}

	public TENUIManager getUIManager() {
		return uiManager;
	}

	protected void updateHistory() {

		if (FlowEditor.activeOrganizer != null) {

			// Clearing rows first keeps stale rows from a previously active organizer out of the
			// table.
			tableHistoryModel.setRowCount(0);
			FlowHistoryEntry entry = null;
			Object[] row = new Object[3];
			int n = FlowEditor.activeOrganizer.historyGetCount();
			int j = 0;

			// show the history tab when the newest entry is an error
			boolean bringToFront = (n > 0 && FlowEditor.activeOrganizer
					.historyGetEntry(n - 1).type == 2);

			// Rows are filled newest first: entry n-1 goes to row 0, so with 3 entries row j holds
			// entry 2-j.
			for (int i = n - 1; i >= 0; i--) {
				entry = FlowEditor.activeOrganizer.historyGetEntry(i);
				if (entry.isGlobal) {
					if (entry.type == 2) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_glmsg_error.gif"));
					} else if (entry.type == 3) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_glmsg_warning.gif"));
					} else if (entry.type == 1) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_glmsg_ok.gif"));
					} else {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/butAbout.gif"));
					}
				} else {
					if (entry.type == 2) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_msg_error.gif"));
					} else if (entry.type == 3) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_msg_warning.gif"));
					} else if (entry.type == 1) {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/ico12_msg_ok.gif"));
					} else {
						row[0] = new ImageIcon(getClass().getResource(
								"resource/img/butAbout.gif"));
					}
				}
				row[1] = entry.text;

				// Times use the default locale's medium format, so only time of day is shown, not
				// the date.
				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				row[2] = df.format(entry.date);

				// The numbers passed to newCell select a per-column cell kind: icon in column 0,
				// text in column 1, time in column 2.
				tableHistoryModel.setCellAt(tableHistoryModel.newCell(
						65537, null, row[0]), j, 0);

				tableHistoryModel.setCellAt(tableHistoryModel.newCell(
						65538, row[1], null), j, 1);

				tableHistoryModel.setCellAt(tableHistoryModel.newCell(
						65536, row[2], null), j, 2);

				j++;
			}

			// A fixed row height of 21 pixels is set on every refresh.
			tableHistory.setRowHeight(21);
			tableHistory.updateUI();

			if (bringToFront) {
				mapInformation.setSelectedIndex(mapInformation
						.indexOfComponent(tableHistoryScroll));
			}
		}
	}

	// Container
	// /////////////////////////////////////////
	protected void updateContainer() {

		int selRowIndex;

		if (FlowEditor.activeOrganizer != null && tableContainerModel != null) {

			// The selected row is captured before fireTableDataChanged, which clears the table
			// selection, and restored afterwards.
			selRowIndex = tableContainer.getSelectedRow();
			tableContainerModel.fireTableDataChanged();

			if (selRowIndex > -1) {
				// Marking the selection as adjusting lets listeners that ignore adjusting events
				// skip this programmatic reselection.
				tableContainer.getSelectionModel().setValueIsAdjusting(true);
				tableContainer.getSelectionModel().setSelectionInterval(
						selRowIndex, selRowIndex);
			}

		}

		if (FlowEditor.activeOrganizer != null) {

			// Attributes
			// /////////////////////////////////////
			TENListAttributes attibu = new TENListAttributes();

			// The filled attribute list is not used further in this method.
			FlowEditor.activeOrganizer.view.sheet.getAttributesEvents(attibu,
					100);

			// update the event and action description tables
			updateAttributesFromDescriptionTable(activeOrganizer,
					tableDescriptionAction, tableDescriptionEvent);
		}
	}

	public boolean isFullViewActiv() {
		return isFullViewActive;
	}

	public void addGlobalHistoryEntry(String msg, int type) {
		JTabbedPane pane = organizers;
		FlowOrganizerPane fop = null;

		FlowHistoryEntry entry = new FlowHistoryEntry(msg, type, Calendar
				.getInstance().getTime(), true);

		int n = pane.getTabCount();
		int i = 0;
		// The same entry instance is added to every organizer's history, so all tabs share one
		// global entry object.
		for (i = 0; i < n; i++) {
			fop = (FlowOrganizerPane) pane.getComponent(i);
			fop.organizer.historyAddEntry(entry);
		}

		// without an active organizer, show the history of the first one
		if (FlowEditor.activeOrganizer == null && n > 0) {
			FlowEditor.activeOrganizer = ((FlowOrganizerPane) pane
					.getComponent(0)).organizer;
			updateHistory();
			FlowEditor.activeOrganizer = null;
		} else {
			updateHistory();
		}
	}

	public boolean isAntiAliasOn() {
		return antiAlias;
	}

	public boolean isTextAntiAliasOn() {
		return textAntiAlias;
	}

	public FlowRepository getRepository() {
		return repository;
	}

	DropTarget dropTarget;

	void installDrogTarget() {
		// Creating the DropTarget once avoids registering several listeners on the organizer tabs
		// when installation repeats.
		if (dropTarget == null) {
			dropTarget = new DropTarget(this.organizers, new DropListener());
		}
	}

	// ------------------------------------------------
	class DropListener implements DropTargetListener {
		public DropListener() {

		}

		public boolean isDragAccepted(DropTargetDragEvent event) {
			// A drag is accepted when it offers either the template or the user flavor.
			if (!event.isDataFlavorSupported(FlowTransferable.templateFlavor)
					&& !event
							.isDataFlavorSupported(FlowTransferable.userFlavor)) {
				return false;
			} else
				return true;
		}

		public boolean isDropAccepted(DropTargetDropEvent event) {
			if (!event.isDataFlavorSupported(FlowTransferable.templateFlavor)
					&& !event
							.isDataFlavorSupported(FlowTransferable.userFlavor)) {
				return false;
			} else
				return true;
		}

		public void dragEnter(DropTargetDragEvent event) {
			if (!isDragAccepted(event)) {
				event.rejectDrag();
				return;
			}
		}

		public void dragExit(DropTargetEvent event) {
		}

		public void dragOver(DropTargetDragEvent event) {
			if (!isDragAccepted(event)) {
				event.rejectDrag();
				return;
			}
		}

		public void dropActionChanged(DropTargetDragEvent event) {
			if (!isDragAccepted(event)) {
				event.rejectDrag();
				return;
			}
		}

		public void drop(DropTargetDropEvent event) {

			// Every drop ends unsuccessfully; the accepted flavors only keep the drag cursor from
			// being rejected during hover.
			event.dropComplete(false);
		}
	}

	// ///////////////////////////////////////////////////

	void forceTableEditingStopped() {
		tableAttributes.stopEditing();
	}

	public TimeOutManager getTimeOutManager() {
		return timeOutManager;
	}

}
