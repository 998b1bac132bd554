/*
 * Shows application and library details in a small non-modal dialog with an OK button and a help
 * button. The details come from BaseApplication. getLibVersion must hold at least three entries:
 * the version shown first, then the library path, then the library version. The help button has
 * two listeners: its onHelp action hides the dialog, and the JavaHelp source passed in displays
 * the help.
 */
package com.telranex.device.ui;

import com.telranex.ui.BaseApplication;
import com.telranex.ui.LogViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpAboutDialog extends JDialog {
    static final Logger log = LoggerFactory.getLogger(HelpAboutDialog.class);
    private JPanel contentPane;
    private JButton buttonHelp;
    private JButton buttonAbout;

    public HelpAboutDialog(CSH.DisplayHelpFromSource source) {
        // Resources come from LogViewer's resource map rather than one for this class.
        BaseApplication.get().getContext().getResourceMap(LogViewer.class).injectComponent(this);
        ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
        contentPane = new JPanel(new MigLayout("wrap 3", "[]15[][]", "[]10[]10[]10[]20[]"));
        setContentPane(contentPane);
        JLabel label = new JLabel("About HGST Device Manager");

        contentPane.add(label, "span 3, align center");
        String[] libVersion = BaseApplication.get().getLibVersion();
        contentPane.add(new JLabel("HDM Version: "+ libVersion[0]), "span 3");
        contentPane.add(new JLabel("Host Name: "+ BaseApplication.get().getHostName()), "span 3");
        contentPane.add(new JLabel("Default Path: "+ BaseApplication.get().getDefaultPath()), "span 3");

        contentPane.add(new JLabel("StoreLib Path: " + libVersion[1]), "span 3");
        contentPane.add(new JLabel("StoreLib Version: " +libVersion[2]), "span 3");
        // The OK button is bound to onCancel, so it closes the dialog exactly as Escape and the
        // window close button do.
        buttonAbout = new JButton();
        buttonAbout.setAction(actionMap.get("onCancel"));
        buttonAbout.setText("OK");

        contentPane.add(buttonAbout, "span 2, align right");

        buttonHelp = new JButton();
        buttonHelp.setAction(actionMap.get("onHelp"));
        buttonHelp.setText("HDM Help");

        contentPane.add(buttonHelp);

        // Closing the window is routed through onCancel, which disposes the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                onCancel();
            }
        });

        contentPane.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The CSH source is added as a plain listener alongside the onHelp action, so one click
        // both hides this dialog and asks JavaHelp to show help.
        buttonHelp.addActionListener(source);
        pack();
        setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
    }

    /**
     * Only hides the dialog rather than disposing it; the CSH listener on the button is what
     * displays the help.
     */
    @Action
    public void onHelp() {
        setVisible(false);
    }

    @Action
    public void onCancel() {
        dispose();
    }
}
