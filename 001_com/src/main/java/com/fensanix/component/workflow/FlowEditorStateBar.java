/*
 * Shows a status bar with three labels: a short-lived message on the left, and the workflow name
 * and state kept against the right edge by a custom layout manager. setMessage lays out and
 * repaints at once, so the text appears without waiting for a queued repaint. It also restarts a
 * 7-second Swing timer whose firing clears the message. Name and state only change label text and
 * appear on the next ordinary layout pass.
 */
package com.fensanix.component.workflow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

@SuppressWarnings("serial")
class FlowEditorStateBar extends JPanel implements ActionListener {

	private JLabel message;
	private JLabel workflowName;
	private JLabel workflowState;

	private Timer timer;

	public FlowEditorStateBar() {
		setForeground(new Color(0x33, 0x33, 0x33));
		setLayout(new FlowEditorStateBarLayout());
		// Labels start as a single space rather than empty text, so each has a text-line preferred
		// height and preferredLayoutSize gives the bar a usable height before any text is set.
		message = new JLabel(" ", JLabel.LEFT);
		workflowName = new JLabel(" ", JLabel.LEFT);
		workflowState = new JLabel(" ", JLabel.LEFT);

		add(message);
		add(workflowName);
		add(workflowState);

		// The timer does not run until the first setMessage; restart then resets the 7000 ms
		// countdown, so every new message gets the full time before actionPerformed blanks it.
		timer = new Timer(7000, this);
		timer.stop();
	}

	public void setMessage(String messageTXT) {
		message.setText(messageTXT);
		// Laying out before painting resizes the message label to the new text's preferred width;
		// otherwise longer text would be clipped to the old bounds.
		getLayout().layoutContainer(this);
		paintImmediately(getVisibleRect());
		timer.restart();
	}

	public void setWorkflowName(String name) {
		workflowName.setText(name);
	}

	public void setWorkflowState(String state) {
		workflowState.setText(state);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == timer) {
			message.setText("");
		}
	}

	/**
	 * Places the message at the left inset with its preferred width, the state at the right end of
	 * the inner width, and the name 15 pixels left of the state. Example with an inner width of
	 * 800, state width 60 and name width 100: state x = 740, name x = 800 - 60 - 15 - 100 = 625.
	 */
	protected class FlowEditorStateBarLayout implements LayoutManager {

		public void layoutContainer(Container container) {
			FlowEditorStateBar stateBar = (FlowEditorStateBar) container;
			Insets borderOffsets = stateBar.getInsets();
			Dimension extStateBar = stateBar.getSize();
			Dimension extPreferredMessage = stateBar.message
					.getPreferredSize();
			Dimension extPreferredWorkflowName = stateBar.workflowName
					.getPreferredSize();
			Dimension extPreferredWorkflowState = stateBar.workflowState
					.getPreferredSize();
			int tmpWidth = extStateBar.width - borderOffsets.left
					- borderOffsets.right;
			int tmpHeight = extStateBar.height - borderOffsets.top
					- borderOffsets.bottom;

			stateBar.message.setBounds(borderOffsets.left,
					borderOffsets.top, extPreferredMessage.width,
					tmpHeight);

			stateBar.workflowName
					.setBounds(tmpWidth - extPreferredWorkflowState.width
							- 15 - extPreferredWorkflowName.width,
							borderOffsets.top,
							tmpWidth - extPreferredWorkflowState.width
									- 15, tmpHeight);

			stateBar.workflowState
					.setBounds(
							tmpWidth - extPreferredWorkflowState.width,
							borderOffsets.top, tmpWidth, tmpHeight);
		}

		/**
		 * A zero minimum lets the enclosing layout shrink the bar completely.
		 */
		public Dimension minimumLayoutSize(Container container) {
			return new Dimension(0, 0);
		}

		/**
		 * Width is the sum of the three preferred widths plus the 15-pixel gap, e.g. 200 + 100 +
		 * 15 + 60 = 375; height is the tallest label.
		 */
		public Dimension preferredLayoutSize(Container container) {
			FlowEditorStateBar stateBar = (FlowEditorStateBar) container;
			Dimension extPreferredMessage = stateBar.message
					.getPreferredSize();
			Dimension extPreferredWorkflowName = stateBar.workflowName
					.getPreferredSize();
			Dimension extPreferredWorkflowState = stateBar.workflowState
					.getPreferredSize();
			Dimension extPreferred = new Dimension(0, 0);

			extPreferred.width += extPreferredMessage.width;
			extPreferred.width += extPreferredWorkflowName.width + 15;
			extPreferred.width += extPreferredWorkflowState.width;
			extPreferred.height = Math.max(
					extPreferredMessage.height,
					extPreferredWorkflowName.height);
			extPreferred.height = Math.max(extPreferred.height,
					extPreferredWorkflowState.height);
			return extPreferred;
		}

		/**
		 * The layout reads the three labels straight from the bar's fields, so adding or removing
		 * components needs no bookkeeping here.
		 */
		public void removeLayoutComponent(Component component) {

		}

		public void addLayoutComponent(String name, Component component) {

		}
	}
}
