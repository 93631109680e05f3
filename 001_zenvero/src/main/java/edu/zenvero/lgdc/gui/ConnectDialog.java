/*
 * Presents a dialog that keeps up to ten database connection entries, each an alias, URL, user and
 * password, and lets the user edit them through four text fields and pick one to connect to. The
 * fixed connectItems array is the single store. The editor buttons copy between it and the fields,
 * setListData renders it into the JList, and loadFromProperties and saveToProperties move it to
 * and from ApplicationProperties under keys that start with prefix. Connect, Disconnect and Cancel
 * each record an Action and hide the dialog. The caller then reads isActionConnect and its
 * siblings, and getURL, getUser and the other getters read the slot at lastConnectIndex. Key
 * presses on the dialog go to keyPressed, where the hot-key buttons get the first chance at each
 * key.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.database.DBUtil;
import edu.zenvero.lgdc.format.C;
import edu.zenvero.lgdc.graph.ColorUtils;
import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.graph.MessageWindow;
import edu.zenvero.lgdc.math.ExtMath;
import edu.zenvero.lgdc.project.ApplicationProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

@SuppressWarnings("serial")
public abstract class ConnectDialog extends JDialog {

    /**
     * Size of connectItems and of every array built from it; selectPrevious and selectNext wrap
     * with the literals 9 and 10, which match this value.
     */
    private static final int NUMBER_OF_CONNECT_ITEMS = 10;
    /**
     * Alias of an empty slot; setURLfromList treats a slot as empty when its alias equals this and
     * its user and password are empty.
     */
    private static final String NONE_STR = "NONE";

    /**
     * Outcome of the latest showing of the dialog; setVisible(true) resets it to CANCEL, so a
     * dialog closed by any route other than Connect or Disconnect reads as cancel.
     */
    private enum Action {
        CANCEL, CONNECT, DISCONNECT
    };

    /**
     * Blended into the foreground of the list row at lastConnectIndex by MyCellRenderer.
     */
    private static final Color LAST_CONNECT_INDEX_COLOR = Color.MAGENTA;
    private Action action = Action.CANCEL;
    /**
     * Every key read or written by loadFromProperties and saveToProperties is this prefix plus a
     * fixed suffix, for example prefix "Main" gives "MainDB_URL". It has to be set before those
     * calls to affect them.
     */
    protected String prefix = ""; // Property key prefix, may be set by subclasses
    /**
     * Index into connectItems of the entry last chosen for connection, or -1 for none;
     * isConnectionChosen and the four connection getters all depend on it.
     */
    private int lastConnectIndex = -1;

    /**
     * Immutable record of one slot; edits replace the whole item in connectItems instead of
     * changing its fields.
     */
    private static class ConnectItem {

        private final String dbAlias;
        private final String dbURL;
        private final String dbUser;
        private final String dbPass;

        ConnectItem(String dbAlias, String dbURL, String dbUser, String dbPass) {
            this.dbAlias = dbAlias;
            this.dbURL = dbURL;
            this.dbUser = dbUser;
            this.dbPass = dbPass;
        }

        String getDbAlias() {
            return dbAlias;
        }

        String getDbURL() {
            return dbURL;
        }

        String getDbUser() {
            return dbUser;
        }

        String getDbPass() {
            return dbPass;
        }

        /**
         * An empty slot has non-null empty strings for URL, user and password, so setListData and
         * setURLfromList can call string methods on them.
         */
        static ConnectItem createEmpty() {
            return new ConnectItem(NONE_STR, "", "", "");
        }

        /**
         * Gives every position its own empty item, so the fresh array has no null elements.
         */
        static ConnectItem[] createEmptyList(int size) {
            final ConnectItem[] connectItems = new ConnectItem[size];
            for (int i = 0; i < size; i++) {
                connectItems[i] = createEmpty();
            }
            return connectItems;
        }
    }

    /**
     * Starts with NUMBER_OF_CONNECT_ITEMS empty items; list row i shows connectItems[i], and slots
     * are only replaced, never added or removed.
     */
    private final ConnectItem[] connectItems =
            ConnectItem.createEmptyList(NUMBER_OF_CONNECT_ITEMS);
    private final Frame frame;
    /**
     * Put into the URL field on the first showing and whenever an empty slot is edited or saved;
     * setDefaultURL turns null into an empty string.
     */
    private String defaultURL = "";
    private HotKeyButtons hotKeyButtons;
    private KeyEventDispatcher keyEventDispatcher;
    private final JPanel panel1 = new JPanel();
    private final BorderLayout borderLayout1 = new BorderLayout();
    private final JPanel pnlEditAndList = new JPanel();
    private final JPanel pnlControlAndStatus = new JPanel();
    private final BorderLayout borderEditAndList = new BorderLayout();
    private final JPanel pnlEditorAndControl = new JPanel();
    private final BorderLayout borderEditorAndControl = new BorderLayout();
    private final JScrollPane spConnectionList = new JScrollPane();
    private final JPanel pnlEditor = new JPanel();
    private final JList<String> lstDatabase = new JList<String>();
    private final GridLayout gridLayoutEditor = new GridLayout();
    private final BorderLayout borderLayoutDatabaseURL = new BorderLayout();
    private final JPanel pnlAlias = new JPanel();
    private final JLabel lblAlias = new JLabel();
    private final JTextField tfAlias = new JTextField();
    private final JPanel pnlDatabaseURL = new JPanel();
    private final JTextField tfDatabaseURL = new JTextField();
    private final JLabel lblDatabaseURL = new JLabel();
    private final JPanel pnlUserName = new JPanel();
    private final JLabel lblUserName = new JLabel();
    private final JTextField tfUserName = new JTextField();
    private final JPanel pnlPassword = new JPanel();
    private final JLabel lblPassword = new JLabel();
    private final JPasswordField pfPassword = new JPasswordField();
    private final BorderLayout borderControlAndStatus = new BorderLayout();
    private final JPanel pnlEditorControls = new JPanel();
    private final JButton btnEditFromList = new JButton();
    private final JButton btnSaveInList = new JButton();
    private final JButton btnClearInList = new JButton();
    private final JButton btnClearFields = new JButton();
    private final JPanel pnlControlButtons = new JPanel();
    private final JButton btnConnect = new JButton();
    private final JButton btnDisconnect = new JButton();
    private final JButton btnCancel = new JButton();
    private final JLabel lblStatus = new JLabel();
    /**
     * Guards one-time work in setVisible: the initial selection, loading defaultURL into the URL
     * field and centering on the frame.
     */
    private transient boolean firstTimeVisible = true;

    /**
     * Builds the widgets and then clears the edit fields, which replaces the placeholder texts
     * that guiInit set. The key dispatcher is added to the global KeyboardFocusManager and stays
     * registered until finalize removes it.
     */
    public ConnectDialog(Frame frame, Font listFont, String title, boolean modal) {
        super(frame, title, modal);
        this.frame = frame;
        guiInit();
        btnClearFields_actionPerformed(null);
        lstDatabase.setFont(listFont);
        setSize(new Dimension(620, 480));
        setListData();
        final KeyboardFocusManager keyboardFocusManager =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    }

    /**
     * Lays out the editor fields above the scrolling list, with the Connect, Disconnect and Cancel
     * row and a status label at the bottom. The four editor buttons and Disconnect become
     * HotKeyButton entries with Ctrl shortcuts. Each shortcut's key listener calls the same
     * handler as a click, passing null as the event, which none of the handlers read.
     */
    private void guiInit() {
        final List<HotKeyButton> lstHotKeyButtons = new ArrayList<>();

        lblAlias.setText("Alias:");
        tfAlias.setColumns(20);
        tfAlias.setText("Alias");
        pnlAlias.add(lblAlias, null);
        pnlAlias.add(tfAlias, null);
        pnlEditor.add(pnlAlias, null);
        lblDatabaseURL.setText("Database URL:  ");
        tfDatabaseURL.setColumns(30);
        tfDatabaseURL.setText("DatabaseURL");
        pnlDatabaseURL.setLayout(borderLayoutDatabaseURL);
        pnlDatabaseURL.add(lblDatabaseURL, BorderLayout.WEST);
        pnlDatabaseURL.add(tfDatabaseURL, BorderLayout.CENTER);
        pnlEditor.add(pnlDatabaseURL, null);
        lblUserName.setText("User name:");
        tfUserName.setColumns(15);
        tfUserName.setText("UserName");
        pnlUserName.add(lblUserName, null);
        pnlUserName.add(tfUserName, null);
        pnlEditor.add(pnlUserName, null);
        lblPassword.setText("Password:");
        pfPassword.setText("Password");
        pfPassword.setColumns(15);
        pnlPassword.add(lblPassword, null);
        pnlPassword.add(pfPassword, null);
        pnlEditor.add(pnlPassword, null);
        pnlEditor.setBorder(BorderFactory
                .createTitledBorder("Connection property editor"));
        // One grid row for each of the four alias, URL, user and password panels.
        gridLayoutEditor.setRows(4);
        pnlEditor.setLayout(gridLayoutEditor);
        SunBug4783068Fixer.attach(btnEditFromList);
        KeyListener keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnEditFromList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnEditFromList, "Edit from List",
                'E', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnEditFromList
                        .setToolTipText("<HTML>Copy connection parameters from current<BR>list position for editting, <b>Ctrl-E</b></HTML>");
        btnEditFromList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnEditFromList_actionPerformed(e);
            }
        });
        SunBug4783068Fixer.attach(btnSaveInList);
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnSaveInList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnSaveInList, "Save in List",
                'S', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnSaveInList
                        .setToolTipText("<HTML>Save connection parameters from editting fields<BR>to current list postion for editting, <b>Ctrl-S</b></HTML>");
        btnSaveInList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnSaveInList_actionPerformed(e);
            }
        });
        SunBug4783068Fixer.attach(btnClearInList);
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnClearInList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnClearInList, "Clear in List",
                'C', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnClearInList
                        .setToolTipText("<HTML>Clear connection parameters in current list position, <b>Ctrl-C</b></HTML>");
        btnClearInList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnClearInList_actionPerformed(e);
            }
        });
        SunBug4783068Fixer.attach(btnClearFields);
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnClearFields_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnClearFields, "Clear Fields",
                'F', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnClearFields
                        .setToolTipText("<HTML>Clear connection parameters in editting fields, <b>Ctrl-F</b></HTML>");
        btnClearFields.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnClearFields_actionPerformed(e);
            }
        });
        pnlEditorControls.add(btnEditFromList, null);
        pnlEditorControls.add(btnSaveInList, null);
        pnlEditorControls.add(btnClearInList, null);
        pnlEditorControls.add(btnClearFields, null);
        pnlEditorAndControl.setLayout(borderEditorAndControl);
        pnlEditorAndControl.add(pnlEditor, BorderLayout.CENTER);
        pnlEditorAndControl.add(pnlEditorControls, BorderLayout.SOUTH);
        // Every handler below works on a single selected index.
        lstDatabase.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Custom renderer, so the row at lastConnectIndex can be tinted.
        lstDatabase.setCellRenderer(new MyCellRenderer<String>());
        spConnectionList.getViewport().setView(lstDatabase);
        spConnectionList
                        .setBorder(BorderFactory.createTitledBorder(" List of Databases "));
        spConnectionList
                        .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        spConnectionList.setOpaque(true);
        spConnectionList
                        .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        spConnectionList.setAutoscrolls(true);
        pnlEditAndList.setLayout(borderEditAndList);
        pnlEditAndList.add(pnlEditorAndControl, BorderLayout.NORTH);
        pnlEditAndList.add(spConnectionList, BorderLayout.CENTER);
        btnConnect
                        .setToolTipText("<HTML>Connect to current database in the list<BR>and close window, <b>Ctrl-Enter</b></HTML>");
        btnConnect.setText("Connect");
        btnConnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnConnect_actionPerformed(e);
            }
        });
        SunBug4783068Fixer.attach(btnDisconnect);
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnDisconnect_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnDisconnect, "Disconnect",
                'D', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnDisconnect
                        .setToolTipText("<HTML>Disconnect from database and close window, <b>Ctrl-D</b></HTML>");
        btnDisconnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnDisconnect_actionPerformed(e);
            }
        });
        btnCancel.setToolTipText("<HTML>Close window, <b>Esc</b></HTML>");
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        pnlControlAndStatus.setLayout(borderControlAndStatus);
        pnlControlButtons.add(btnConnect, null);
        pnlControlButtons.add(btnDisconnect, null);
        pnlControlButtons.add(btnCancel, null);
        lblStatus.setText("Status:");
        pnlControlAndStatus.add(pnlControlButtons, BorderLayout.CENTER);
        pnlControlAndStatus.add(lblStatus, BorderLayout.SOUTH);
        panel1.setLayout(borderLayout1);
        panel1.setSize(new Dimension(604, 466));
        panel1.add(pnlEditAndList, BorderLayout.CENTER);
        panel1.add(pnlControlAndStatus, BorderLayout.SOUTH);
        getContentPane().add(panel1);
        // Key events on the dialog are routed to the private keyTyped, keyPressed and keyReleased
        // methods below.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                ConnectDialog.this.keyTyped(e);
            }

            @Override
            public void keyPressed(KeyEvent e) {
                ConnectDialog.this.keyPressed(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                ConnectDialog.this.keyReleased(e);
            }
        });
        // Built from the list collected above, so any new HotKeyButton has to be added to
        // lstHotKeyButtons before this line.
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }

    public void setDefaultURL(String defaultURL) {
        if (defaultURL == null) {
            this.defaultURL = "";
        } else {
            this.defaultURL = defaultURL;
        }
    }

    /**
     * Showing the dialog refreshes the list from connectItems and resets action to CANCEL, so only
     * a Connect or Disconnect press during this showing changes the result. The status line reads
     * disconnected when lastConnectIndex is -1; otherwise it names the alias of that slot. Hiding
     * the dialog only passes through to JDialog.
     */
    @Override
    public void setVisible(boolean flag) {
        if (flag) {
            setListData();
            if (firstTimeVisible) {
                // On the first showing, selects the last connected slot if its index lies in
                // range, else the first row.
                if (lastConnectIndex < 0
                                || lastConnectIndex >= NUMBER_OF_CONNECT_ITEMS) {
                    lstDatabase.setSelectedIndex(0);
                } else {
                    lstDatabase.setSelectedIndex(lastConnectIndex);
                }
            }
            action = Action.CANCEL;
            String status = "Status: ";
            if (lastConnectIndex == -1) {
                status += "disconnected";
            } else {
                status +=
                                "tried to connect to "
                                                + connectItems[lastConnectIndex].getDbAlias();
            }
            lblStatus.setText(status);
            if (firstTimeVisible) {
                // Runs after the selection is made, so the URL field shows defaultURL whatever
                // slot is selected.
                tfDatabaseURL.setText(defaultURL);
                Draw.centerPosition(this, frame);
                firstTimeVisible = false;
            }
        }
        super.setVisible(flag);
    }

    /**
     * Each properties.get receives the current value as its default, so a missing key keeps what
     * the dialog already holds. The number of filled slots is the shortest of the four arrays,
     * capped at NUMBER_OF_CONNECT_ITEMS. For example, 12 aliases, 12 URLs, 8 users and 12
     * passwords fill slots 0-7 and leave slots 8-9 empty.
     */
    public void loadFromProperties(ApplicationProperties properties) {
        lastConnectIndex =
                        properties.get(prefix + "lastConnect", lastConnectIndex);
        final String[] dbAliases =
                        properties.get(prefix + "DB_ALIAS", getAliasList());
        final String[] dbURLs =
                        changeInterbaseToFirebirdsql(properties.get(prefix + "DB_URL",
                                getURLList()));
        final String[] dbUsers =
                        properties.get(prefix + "DB_User", getUserList());
        final String[] dbPasses =
                        properties.get(prefix + "DB_P", getPasswordList());
        final int length =
                        Math.min(
                                        ExtMath.minOf(dbAliases.length, dbURLs.length,
                                                        dbUsers.length, dbPasses.length),
                                        NUMBER_OF_CONNECT_ITEMS);
        for (int i = 0; i < NUMBER_OF_CONNECT_ITEMS; i++) {
            if (i < length) {
                connectItems[i] =
                                new ConnectItem(dbAliases[i], dbURLs[i], dbUsers[i], dbPasses[i]);
            } else {
                connectItems[i] = ConnectItem.createEmpty();
            }
        }
        // A chosen slot with a blank URL is dropped to -1, so isConnectionChosen then reports no
        // connection.
        final String url = getURL();
        if (url == null || url.trim().length() == 0) {
            lastConnectIndex = -1;
        }
    }

    /**
     * Applies the same blank-URL rule as loadFromProperties before writing, so the stored
     * lastConnect value never points at a slot without a URL. All ten slots are written, empty
     * ones included.
     */
    public void saveToProperties(ApplicationProperties properties) {
        final String url = getURL();
        if (url == null || url.trim().length() == 0) {
            lastConnectIndex = -1;
        }
        properties.put(prefix + "lastConnect", lastConnectIndex);
        properties.put(prefix + "DB_ALIAS", getAliasList());
        properties.put(prefix + "DB_URL", getURLList());
        properties.put(prefix + "DB_User", getUserList());
        properties.put(prefix + "DB_P", getPasswordList());
    }

    /**
     * Cancel leaves lastConnectIndex unchanged, so an earlier choice survives a cancelled showing.
     */
    public boolean isConnectionChosen() {
        if (lastConnectIndex != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only forgets the chosen slot and leaves action and the list alone; the status line reads
     * disconnected the next time the dialog is shown.
     */
    public void disconnect() {
        lastConnectIndex = -1;
    }

    /**
     * Meaningful once the dialog has been hidden; read it together with isActionConnect and
     * isActionDisconnect to learn which button closed the dialog.
     */
    public boolean isActionCancel() {
        if (action == Action.CANCEL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isActionConnect() {
        if (action == Action.CONNECT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isActionDisconnect() {
        if (action == Action.DISCONNECT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * getAlias, getURL, getUser and getPassword return null when no connection is chosen,
     * otherwise the matching field of the slot at lastConnectIndex.
     */
    public String getAlias() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectItems[lastConnectIndex].getDbAlias();
    }

    public String getURL() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectItems[lastConnectIndex].getDbURL();
    }

    public String getUser() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectItems[lastConnectIndex].getDbUser();
    }

    public String getPassword() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectItems[lastConnectIndex].getDbPass();
    }

    /**
     * This method and its three siblings copy one field of every slot into a fresh array, with
     * each index matching its slot. The arrays are stored in properties or used as defaults when
     * loading.
     */
    private String[] getAliasList() {
        final String[] dbAliases = new String[NUMBER_OF_CONNECT_ITEMS];
        for (int i = 0; i < NUMBER_OF_CONNECT_ITEMS; i++) {
            dbAliases[i] = connectItems[i].getDbAlias();
        }
        return dbAliases;
    }

    private String[] getURLList() {
        final String[] dbURLs = new String[NUMBER_OF_CONNECT_ITEMS];
        for (int i = 0; i < NUMBER_OF_CONNECT_ITEMS; i++) {
            dbURLs[i] = connectItems[i].getDbURL();
        }
        return dbURLs;
    }

    private String[] getUserList() {
        final String[] dbUsers = new String[NUMBER_OF_CONNECT_ITEMS];
        for (int i = 0; i < NUMBER_OF_CONNECT_ITEMS; i++) {
            dbUsers[i] = connectItems[i].getDbUser();
        }
        return dbUsers;
    }

    private String[] getPasswordList() {
        final String[] dbPasses = new String[NUMBER_OF_CONNECT_ITEMS];
        for (int i = 0; i < NUMBER_OF_CONNECT_ITEMS; i++) {
            dbPasses[i] = connectItems[i].getDbPass();
        }
        return dbPasses;
    }

    /**
     * Each row reads alias (user) followed by the URL with everything up to and including its
     * first colon removed. For alias Test, user sys and URL jdbc:firebirdsql:host/db, the colon
     * sits at index 4, which gives Test (sys) firebirdsql:host/db. An empty slot gives NONE ()
     * with nothing after it. A URL that starts with a colon is shown unchanged, because the index
     * must be above 0.
     */
    private void setListData() {
        final String mask = ":";
        final String[] listArray = new String[NUMBER_OF_CONNECT_ITEMS];
        for (int i = 0; i < NUMBER_OF_CONNECT_ITEMS; i++) {
            listArray[i] = "";
            listArray[i] += connectItems[i].getDbAlias() + " (";
            listArray[i] += connectItems[i].getDbUser() + ") ";
            String url = connectItems[i].getDbURL();
            final int index = url.indexOf(mask);
            if (index > 0) {
                url = url.substring(index + mask.length());
            }
            listArray[i] += url;
        }
        // JList.setListData installs a new model, which clears the selection, so the selected row
        // is captured here and restored afterwards.
        final int selectedIndex = lstDatabase.getSelectedIndex();
        lstDatabase.setListData(listArray);
        if (selectedIndex >= 0) {
            lstDatabase.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Rewrites the given array in place and returns that same array.
     */
    private String[] changeInterbaseToFirebirdsql(String[] urls) {
        for (int i = 0; i < urls.length; i++) {
            urls[i] = DBUtil.changeInterbaseToFirebirdsql(urls[i]);
        }
        return urls;
    }

    /**
     * Takes the selected row as the new lastConnectIndex. With no selection getURL returns null,
     * and a blank URL is handled the same way. Both cases end with lastConnectIndex at -1 and
     * action at CANCEL, so a failed Connect also forgets any earlier choice.
     */
    private void btnConnect_actionPerformed(ActionEvent e) {
        action = Action.CONNECT;
        lastConnectIndex = lstDatabase.getSelectedIndex();
        final String url = getURL();
        if (url == null || url.trim().length() == 0) {
            lastConnectIndex = -1;
        }
        if (lastConnectIndex == -1) {
            action = Action.CANCEL;
        }
        setVisible(false);
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        action = Action.CANCEL;
        setVisible(false);
    }

    /**
     * Writes the editor fields into the selected slot, trimming every field except the password
     * and converting the URL as loading does. A blank alias, URL or user asks for confirmation
     * first, and answering No leaves the slot untouched. The URL field is then refreshed from the
     * slot, so saving alias NONE with empty user and password puts defaultURL back into that
     * field.
     */
    private void btnSaveInList_actionPerformed(ActionEvent e) {
        final int current = lstDatabase.getSelectedIndex();
        if (current == -1) {
            return;
        }
        if (isIncomplete() && !canSaveIncomplete()) {
            return;
        }
        connectItems[current] =
                        new ConnectItem(tfAlias.getText().trim(),
                                        DBUtil.changeInterbaseToFirebirdsql(tfDatabaseURL
                                                        .getText().trim()),
                                        tfUserName.getText().trim(),
                                        new String(pfPassword.getPassword()));
        setURLfromList(current);
        setListData();
        lstDatabase.setSelectedIndex(current);
    }

    /**
     * Only records the intent; lastConnectIndex is not changed here, and disconnect() is the
     * method that clears it.
     */
    private void btnDisconnect_actionPerformed(ActionEvent e) {
        action = Action.DISCONNECT;
        setVisible(false);
    }

    /**
     * Replaces the selected slot with an empty item, and clearing the slot at lastConnectIndex
     * needs confirmation. lastConnectIndex itself keeps its value and then points at a slot with a
     * blank URL. loadFromProperties and saveToProperties turn that case into -1.
     */
    private void btnClearInList_actionPerformed(ActionEvent e) {
        final int current = lstDatabase.getSelectedIndex();
        if (current == -1) {
            return;
        }
        if (current == lastConnectIndex && !canClearLastConnected()) {
            return;
        }
        connectItems[current] = ConnectItem.createEmpty();
        setListData();
        lstDatabase.setSelectedIndex(current);
    }

    /**
     * The password is not checked, so an empty password alone does not make the fields incomplete.
     */
    private boolean isIncomplete() {
        if (tfAlias.getText().trim().length() == 0
                        || tfDatabaseURL.getText().trim().length() == 0
                        || tfUserName.getText().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canClearLastConnected() {
        return canDoIt("You try to clear Last Connected line. Are your sure ?");
    }

    private boolean canSaveIncomplete() {
        return canDoIt("You try to save incomplete editor fields. Are your sure "
                        + "?");
    }

    /**
     * Shows a MessageWindow whose OK button reads Yes and whose added cancel button reads No; any
     * exit code other than 0 counts as No.
     */
    private boolean canDoIt(String msg) {
        final MessageWindow msgWin =
                        new MessageWindow(this, "Warning", true, msg);
        msgWin.addCancelButton("No");
        msgWin.setOKButtonText("Yes");
        msgWin.setVisible(true);
        // Exit code 0 means the "Yes" button was pressed
        if (msgWin.getExitCode() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Loads the selected slot into the editor fields; for an empty slot setURLfromList shows
     * defaultURL instead of the slot's blank URL.
     */
    private void btnEditFromList_actionPerformed(ActionEvent e) {
        final int current = lstDatabase.getSelectedIndex();
        if (current == -1) {
            return;
        }
        tfAlias.setText(connectItems[current].getDbAlias());
        tfUserName.setText(connectItems[current].getDbUser());
        pfPassword.setText(connectItems[current].getDbPass());
        setURLfromList(current);
    }

    private void setURLfromList(int current) {
        if (connectItems[current].getDbAlias().equals(NONE_STR)
                        && connectItems[current].getDbUser().length() == 0
                        && connectItems[current].getDbPass().length() == 0) {
            tfDatabaseURL.setText(defaultURL);
        } else {
            tfDatabaseURL.setText(connectItems[current].getDbURL());
        }
    }

    /**
     * Matches ConnectItem.createEmpty. Saving right after this stores an empty slot, but only
     * after confirmation, since the URL and user are blank.
     */
    private void btnClearFields_actionPerformed(ActionEvent e) {
        tfAlias.setText(NONE_STR);
        tfDatabaseURL.setText("");
        tfUserName.setText("");
        pfPassword.setText("");
    }

    private void keyTyped(KeyEvent e) {
    }

    /**
     * The hot-key buttons see the key first, and an event they consume stops here. Modifiers must
     * match exactly: Esc and Up or Down only without modifiers, Alt-F4 for Cancel and Ctrl-Enter
     * for Connect. For example, Shift-Esc passes through unhandled. Every key handled here is
     * consumed.
     */
    private void keyPressed(KeyEvent e) {
        hotKeyButtons.keyPressed(e);
        if (e.isConsumed()) {
            return;
        }
        final int keyCode = e.getKeyCode();
        final int modifiers = e.getModifiersEx();
        if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0
                        || keyCode == KeyEvent.VK_F4
                        && modifiers == KeyEvent.ALT_DOWN_MASK) {
            btnCancel_actionPerformed(null);
            e.consume();
        } else if (keyCode == KeyEvent.VK_ENTER
                        && modifiers == KeyEvent.CTRL_DOWN_MASK) {
            btnConnect_actionPerformed(null);
            e.consume();
        } else if (keyCode == KeyEvent.VK_UP && modifiers == 0) {
            selectPrevious();
            e.consume();
        } else if (keyCode == KeyEvent.VK_DOWN && modifiers == 0) {
            selectNext();
            e.consume();
        }
    }

    /**
     * Released keys go only to the hot-key buttons.
     */
    private void keyReleased(KeyEvent e) {
        hotKeyButtons.keyReleased(e);
    }

    /**
     * Wraps from the first row to row 9; with no selection, -1 becomes -2 and also lands on 9.
     */
    private void selectPrevious() {
        int selectedIndex = lstDatabase.getSelectedIndex();
        selectedIndex -= 1;
        if (selectedIndex < 0) {
            selectedIndex = 9;
        }
        lstDatabase.setSelectedIndex(selectedIndex);
    }

    /**
     * Wraps past row 9 to row 0; with no selection, -1 becomes 0, the first row.
     */
    private void selectNext() {
        int selectedIndex = lstDatabase.getSelectedIndex();
        selectedIndex += 1;
        if (selectedIndex >= 10) {
            selectedIndex = 0;
        }
        lstDatabase.setSelectedIndex(selectedIndex);
    }

    /**
     * Removes the dispatcher that the constructor added to the global focus manager.
     */
    @Override
    protected void finalize() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                        .removeKeyEventDispatcher(keyEventDispatcher);
    }

    /**
     * Paints each row as an opaque label in the list's selection or normal colors. The row at
     * lastConnectIndex instead gets a foreground mixed by ColorUtils.mixColors from
     * LAST_CONNECT_INDEX_COLOR and the usual color, with weights 1.0 and 1.0.
     */
    private class MyCellRenderer<E> extends JLabel implements ListCellRenderer<E> {

        @Override
        public Component getListCellRendererComponent(JList<? extends E> list, E value, int index,
                        boolean isSelected, boolean cellHasFocus) {
            // value is one of the strings built by setListData.
            final String text = value.toString();
            this.setText(text);
            Color fg = list.getSelectionForeground();
            if (isSelected) {
                this.setBackground(list.getSelectionBackground());
                // The row is compared by index, so the tint follows the slot position, not its
                // content.
                if (index != lastConnectIndex) {
                    fg = list.getSelectionForeground();
                } else {
                    fg =
                                    ColorUtils.mixColors(LAST_CONNECT_INDEX_COLOR,
                                                    list.getSelectionForeground(), 1.0, 1.0);
                }
            } else {
                this.setBackground(list.getBackground());
                if (index != lastConnectIndex) {
                    fg = list.getForeground();
                } else {
                    fg =
                                    ColorUtils.mixColors(LAST_CONNECT_INDEX_COLOR,
                                                    list.getForeground(), 1.0, 1.0);
                }
            }
            this.setForeground(fg);
            this.setEnabled(list.isEnabled());
            this.setFont(list.getFont());
            this.setOpaque(true);
            return this;
        }
    }
}
