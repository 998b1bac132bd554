package com.telranex.device.ui;

import static org.junit.jupiter.api.Assertions.fail;

import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

/**
 * Test support: starts the program once per test JVM (over the hdm stand-in) and drives its
 * windows the way a user does, from the test thread.
 */
final class Gui {
    private static final long TIMEOUT_MS = 30000;
    private static boolean started;
    /** What the program showed right after it started, before any test acted. */
    static String startSelection, startSerialShown;

    private Gui() {
    }

    static synchronized DeviceManagerApp start() {
        if (!started) {
            Application.launch(DeviceManagerApp.class, new String[] {"--nohealthcheck"});
            waitFor("main window", () -> edt(() -> {
                try {
                    return DeviceManagerApp.get().getMainFrame().isShowing()
                            && find(DriveInfoPanel.class, p -> true) != null;
                } catch (IllegalStateException notYetLaunched) {
                    return false;
                }
            }));
            startSelection = edt(() -> ((DriveInfo) find(JList.class, l -> true).getSelectedValue()).getLogicalPath());
            startSerialShown = info("Serial Number");
            started = true;
        }
        return DeviceManagerApp.get();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs on the event thread and waits; modal dialogs keep the event thread serving this. */
    static <T> T edt(Callable<T> call) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) {
            throw new IllegalStateException(error.get());
        }
        return result.get();
    }

    /** Starts a user action that may open a modal dialog, without waiting for it. */
    static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test((T) c)) {
                return (T) c;
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type, match);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Looks through every showing window; call on the event thread. */
    static <T extends Component> T find(Class<T> type, Predicate<T> match) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                T found = find(w, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton button(String nameOrText) {
        return edt(() -> find(AbstractButton.class,
                b -> b.isShowing() && (nameOrText.equals(b.getName()) || nameOrText.equals(b.getText()))));
    }

    /** Clicks a showing button, found by name or text, as a user does. */
    static void click(String nameOrText) {
        waitFor("button " + nameOrText, () -> {
            AbstractButton b = button(nameOrText);
            return b != null && edt(b::isEnabled);
        });
        AbstractButton b = button(nameOrText);
        later(b::doClick);
    }

    static JDialog dialog(String title) {
        AtomicReference<JDialog> found = new AtomicReference<JDialog>();
        waitFor("dialog " + title, () -> {
            found.set(edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        return (JDialog) w;
                    }
                }
                return null;
            }));
            return found.get() != null;
        });
        return found.get();
    }

    /** Waits for the message dialog with this title, presses the button, and gives its message. */
    static String answer(String title, String buttonText) {
        JDialog d = dialog(title);
        String message = edt(() -> String.valueOf(find(d, JOptionPane.class, p -> true).getMessage()));
        AbstractButton b = edt(() -> find(d, AbstractButton.class, x -> buttonText.equals(x.getText())));
        later(b::doClick);
        waitFor("dialog " + title + " to close", () -> !edt(d::isShowing));
        return message;
    }

    /** Types the value into the program's input dialog (titled "Input") and presses OK. */
    static void input(String value) {
        JDialog d = dialog("Input");
        edt(() -> {
            find(d, JTextField.class, f -> true).setText(value);
            return null;
        });
        AbstractButton ok = edt(() -> find(d, AbstractButton.class, x -> "OK".equals(x.getText())));
        later(ok::doClick);
    }

    /** Waits for a showing dialog that holds a button with this text. */
    static JDialog dialogWith(String buttonText) {
        AtomicReference<JDialog> found = new AtomicReference<JDialog>();
        waitFor("dialog with " + buttonText, () -> {
            found.set(edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()
                            && find(w, AbstractButton.class, b -> buttonText.equals(b.getText())) != null) {
                        return (JDialog) w;
                    }
                }
                return null;
            }));
            return found.get() != null;
        });
        return found.get();
    }

    /** Picks the file in the open or save file chooser that the program shows. */
    static void choose(File file) {
        waitFor("file chooser", () -> edt(() -> find(JFileChooser.class, c -> true)) != null);
        edt(() -> {
            JFileChooser chooser = find(JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    static DriveInfo drive(String logicalPath) {
        return edt(() -> {
            for (DriveInfo di : DeviceManagerApp.get().getDriveList()) {
                if (di.getLogicalPath().equals(logicalPath)) {
                    return di;
                }
            }
            return null;
        });
    }

    /** Selects the drive in the drive list, as a click on its row does. */
    static DriveInfo select(String logicalPath) {
        DriveInfo di = drive(logicalPath);
        edt(() -> {
            JList<?> list = find(JList.class, l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(0) instanceof DriveInfo);
            list.setSelectedValue(di, true);
            return null;
        });
        return di;
    }

    static void waitReady(DriveInfo di) {
        waitFor("drive " + di.getLogicalPath() + " ready", () -> edt(() ->
                di.getDeviceState() == DeviceState.READY && di.getStatusMessage() == null));
    }

    /** The cells of a table, read on the event thread. */
    static List<List<String>> rows(JTable table) {
        return edt(() -> {
            List<List<String>> rows = new ArrayList<List<String>>();
            for (int r = 0; r < table.getModel().getRowCount(); r++) {
                List<String> row = new ArrayList<String>();
                for (int c = 0; c < table.getModel().getColumnCount(); c++) {
                    row.add(String.valueOf(table.getModel().getValueAt(r, c)));
                }
                rows.add(row);
            }
            return rows;
        });
    }

    /** The value of the info table row with this label, in the drive's first column. */
    static String info(String label) {
        for (List<String> row : rows(edt(() -> find(find(DriveInfoPanel.class, p -> true), JTable.class, t -> true)))) {
            if (row.get(0).equals(label)) {
                return row.get(1);
            }
        }
        return null;
    }
}
