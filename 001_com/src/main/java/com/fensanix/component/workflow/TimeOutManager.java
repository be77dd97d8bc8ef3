/*
 * Runs two Swing timers that guard the data sheet provider session: a 20-minute one that asks
 * whether to keep the session, and a 30-minute one that reports its end and offers a new login.
 * Both fire into actionPerformed on the event thread. There the firing timer is stopped, any box
 * left from an earlier event is closed, and a new message box is shown. The button pressed decides
 * whether the editor recalls, closes or reopens the session. A renewed session restarts both
 * timers, so the timeout trails the warning by ten minutes.
 */
package com.fensanix.component.workflow;

import com.fensanix.component.workflow.data.TENWorkflowSheetProvider;
import com.fensanix.component.workflow.dlg.FlowMessageBox;
import com.fensanix.generic.gui.TENUIManager;
import com.fensanix.generic.util.TENSystemEnvironment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * Warns the user before the sheet provider session times out and reopens the
 * session after a timeout if requested.
 */
public class TimeOutManager implements ActionListener {
	private FlowEditor editor;
	private TENWorkflowSheetProvider providerSheets;
	private Timer timerReactivate, timerTimeOut;

	private JDialog currentDlg;
	private FlowMessageBox msgBox;
	private TENUIManager uiManager;

	public TimeOutManager(FlowEditor editor) {
		this.editor = editor;
		this.uiManager = FlowEditor.uiManager;
		this.providerSheets = editor.providerSheets;
		// Without a session timeout no timers are created, so restart() may only be called when
		// the provider reported one.
		if (providerSheets.hasSessionTimeout()) {
			timerTimeOut = new Timer(1800000, this);
			timerTimeOut.start();
			// The warning timer is created stopped and first runs after restart() or after a
			// renewed session.
			timerReactivate = new Timer(1200000, this);
			timerReactivate.stop();
		}
	}

	public void actionPerformed(ActionEvent e) {
		
		//timerReactivate asks to keep the session alive before the timeout
		//timerTimeOut offers to reopen the session after the timeout
		
		Object source = e.getSource();
		if (source instanceof Timer) {
			Timer timer = (Timer) source;
			// Swing timers repeat by default, so the firing timer is stopped to keep it from
			// firing again while its box is up.
			timer.stop();

			if (msgBox != null) {
				// The field is cleared before the old box is hidden, so the null check after
				// show() below ignores the answer of a box closed this way.
				JDialog dlg = msgBox;
				msgBox = null;
				dlg.hide();
				dlg.dispose();
			}
			
			//not yet timed out
			if (timer == timerReactivate) {
				msgBox = new FlowMessageBox(new TENSystemEnvironment(),
						TENWorkflowApplet.isClosing() ? null
								: FlowGUIUtil.getRootFrame(editor),
						3,
						1);
				msgBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_DATAPRV_SESSION_SHEET));
				msgBox.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_DATAPRV_SESSION_MESSAGE));
				msgBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES),
						1);
				msgBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO),
						2);
				msgBox.pack();
				FlowGUIUtil.center(msgBox);
				msgBox.show();

				// Yes recalls the session and, on success, restarts both timers; a failed recall
				// or No stops the timeout and closes the session. Any other result leaves the
				// timeout running, so it still fires 10 minutes after this warning.
				if (msgBox != null) {
					if (msgBox.buttonClosedWith == 1) {
						timerTimeOut.stop();
						if (editor.recallDataSheetProviderSession()) {
							timerTimeOut.restart();
							timerReactivate.restart();
						} else
							editor.closeDataSheetProviderSession();
					} else if (msgBox.buttonClosedWith == 2) {
						timerTimeOut.stop();
						editor.closeDataSheetProviderSession();
					}
				}
			} else if (timer == timerTimeOut) {
				// Both timers are now stopped and stay so unless a new session opens below or
				// restart() is called.
				timerReactivate.stop();

				// always show the dialog
				msgBox = new FlowMessageBox(new TENSystemEnvironment(),
						TENWorkflowApplet.isClosing() ? null
								: FlowGUIUtil.getRootFrame(editor),
						3,
						0);
				msgBox.setTitle(uiManager.getString(TENWorkflowConstant.ERRMSG_DATAPRV_SESSION_END_SHEET));
				msgBox.setMessage(uiManager.getString(TENWorkflowConstant.ERRMSG_DATAPRV_SESSION_END_MESSAGE));
				msgBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_YES),
						1);
				msgBox.setButtonText(uiManager.getString(TENWorkflowConstant.MSGBOX_BUT_NO),
						2);
				msgBox.pack();
				FlowGUIUtil.center(msgBox);
				msgBox.show();

				if (msgBox != null
						&& msgBox.buttonClosedWith == 1) {
					// A new login runs only when the session is really gone; if it is still
					// available, the timers stay stopped.
					if (!editor.providerSheets.sessionAvailable()) {
						editor.closeDataSheetProviderSession();
						editor.infoProviderSheets.sessionOpened = "";
						if (FlowUtil.registerUserInformation(
								editor.infoProviderSheets, uiManager,
								TENWorkflowApplet.isClosing() ? null
										: FlowGUIUtil.getRootFrame(editor), "")) {
							editor.sessionAvailable = FlowUtil.openSession(
									editor.infoLocale,
									editor.infoProviderSheets, uiManager,
									TENWorkflowApplet.isClosing() ? null
											: FlowGUIUtil.getRootFrame(editor));
							// Once the session is open, the timers start over and the provider is
							// registered again; an empty workflow is created only if no organizer
							// is active and the user holds the given access.
							if (editor.sessionAvailable) {
								timerTimeOut.restart();
								timerReactivate.restart();
								editor.repository
										.registerProviderSheets(editor.infoProviderSheets.provider);
								if (FlowEditor.activeOrganizer == null
										&& TENWorkflowSessionCache
												.hasAccess("S_WFMODWKF", "01")) {
									editor.newWorkflow(uiManager
											.getString(TENWorkflowConstant.DEFAULT_NAME_WF));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Starts both timers over from their full delays: warning after 20 minutes, timeout after 30.
	 */
	public void restart() {
		timerTimeOut.restart();
		timerReactivate.restart();
	}
}
