/*
 * Shows a drive's log text, produced by a background task run on the application's default task
 * service, with buttons to copy the text to the system clipboard, save it to a file, or close the
 * owning dialog. Subclasses must override getLogTask, because the base version throws. The panel
 * listens to each task it starts: copy and save are disabled while the task works in the
 * background and enabled again when it succeeds. refreshLog starts a new task to reload the text.
 */
package com.telranex.ui;

import com.telranex.services.model.DriveInfo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskEvent;
import org.jdesktop.application.TaskListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogViewer extends JPanel implements TaskListener<String, Void>{

	private static final Logger log = LoggerFactory.getLogger(LogViewer.class);
	private JTextArea logText;
	private JButton saveToDiskButton;
	private JButton copyToClipboardButton;
	private DriveInfo driveInfo;
	private Task<String, Void> logTask;

	/**
	 * Subclasses supply the task that loads the log.
	 */
	protected Task<String, Void> getLogTask(DriveInfo driveInfo){throw new UnsupportedOperationException("LogViewer not to be used directly");}

	/**
	 * The dialog passed in is the one the Close button disposes; the save and copy buttons take
	 * their actions from the application action map by method name.
	 */
	public LogViewer(final JDialog parent, DriveInfo driveInfo){
		ResourceMap resourceMap = BaseApplication.get().getContext().getResourceMap(LogViewer.class);
		ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
		org.jdesktop.application.Application.getInstance().getContext().getActionManager().getActionMap();
		setLayout(new MigLayout("wrap 5"));
		this.driveInfo = driveInfo;
		logTask = getLogTask(driveInfo);
		org.jdesktop.application.Application.getInstance().getContext().getTaskService("default").execute(logTask);
		logTask.addTaskListener(this);
		saveToDiskButton = new JButton();
		saveToDiskButton.setAction(actionMap.get("onSaveToDisk"));
		// Setting the text after setAction replaces the action's name as the button label.
		saveToDiskButton.setText("Save to Disk");
		saveToDiskButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onSaveToDisk();
			}
		});
		
		copyToClipboardButton = new JButton();
		copyToClipboardButton.setAction(actionMap.get("copyToClipboard"));
		copyToClipboardButton.setText("Copy to Clipboard");
		copyToClipboardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboard();
			}
		});
		
		JButton closeButton = new JButton();
		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parent.dispose();
			}
		});		
		logText = new JTextArea();
		logText.setLineWrap(true);
		logText.setWrapStyleWord(true);
		logText.setColumns(80);
		logText.setRows(30);
		logText.setMinimumSize(new Dimension(100, 350));
		// In the five-column MigLayout grid the text area spans the first row; copy, save (over
		// two cells) and close fill the second.
		add(new JScrollPane(logText), "span 5");
		add(copyToClipboardButton);
		add(saveToDiskButton, "span 2");
		add(closeButton, "align right");
		
		resourceMap.injectComponents(this);
	}

	@Action
	public void refreshLog(){
		log.info("refreshing log");
		// A task runs only once, so each refresh loads the log with a new one.
		logTask = getLogTask(driveInfo);
		logTask.addTaskListener(this);
		org.jdesktop.application.Application.getInstance().getContext().getTaskService("default").execute(logTask);
		// The text stays empty while the new task runs; succeeded fills it in.
		logText.setText("");
	}

	@Action
    public void onSaveToDisk(){
    	log.info("saving to disk");
    	// Suggests the drive's serial number plus .log as the file name; a null file writes
    	// nothing.
    	File file = BaseApplication.get().showSaveDialog(null, driveInfo.getSerialNumber()+".log", false);
		if (file != null) {
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// Bytes are encoded with the platform default charset.
				fos.write(logText.getText().getBytes());
				fos.close();
				JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(), "Log file has been saved to disk", "Log Viewer", JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e) {
				log.error("saving log to disk failed", e);
				JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(), "Saving the log file failed: " + e.getMessage(), "Log Viewer", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	@Action
    public void copyToClipboard(){
    	log.info("Copied to clipboard complete.");
        StringSelection stringSelection = new StringSelection( logText.getText() );
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The selection is also passed as the clipboard owner.
        clpbrd.setContents( stringSelection, stringSelection );
	}

	@Override
	public void doInBackground(TaskEvent<Void> event) {
		// Runs when the task enters its background phase, so nothing can be copied or saved until
		// a log has loaded.
		copyToClipboardButton.setEnabled(false);
		saveToDiskButton.setEnabled(false);
	}

	@Override
	public void process(TaskEvent<List<Void>> event) {
	}

	@Override
	public void succeeded(TaskEvent<String> event) {
		String value = event.getValue();
		logText.setText(value);
		// Moving the caret to 0 scrolls the area back to the start of the log.
		logText.setCaretPosition(0);
		log.info("Task succeeded");
		// Only this callback enables the buttons again; after a failed, cancelled or interrupted
		// task they stay disabled.
		copyToClipboardButton.setEnabled(true);
		saveToDiskButton.setEnabled(true);
	}

	@Override
	public void failed(TaskEvent<Throwable> event) {
	}

	@Override
	public void cancelled(TaskEvent<Void> event) {
	}

	@Override
	public void interrupted(TaskEvent<InterruptedException> event) {
	}

	@Override
	public void finished(TaskEvent<Void> event) {
	}
}
