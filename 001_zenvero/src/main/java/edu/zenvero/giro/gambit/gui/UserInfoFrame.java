/*
 * Modal dialog that edits the user information in place. The constructor fills four fields from
 * the map and then blocks in setVisible until the dialog closes. The Ok button trims the entries
 * back into the same map and saves each key group to its own properties file through putUserInfo.
 * The static readers load those files back through getUserInfo, so both directions use the same
 * key arrays.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.giro.gambit.core.GambitConstants;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Registration window: asks for the Madrigal e-mail and affiliation and the GAMBIT
 * database login and password, puts them into the given user information and saves them
 * as key=value lines in the files {@link GambitConstants#FILE_MADRIGAL_INFO} and
 * {@link GambitConstants#FILE_GAMBIT_INFO} of the user folder.
 */
public class UserInfoFrame extends JDialog
{
	public static final int FRAME_WIDTH = 400;
	public static final int FRAME_HEIGHT = 200;

	/**
	 * Each array lists the keys kept in one file; reading and writing both loop over it, so a key
	 * added here is stored and loaded with that file.
	 */
	private static final String[] MADRIGAL_KEYS = { GambitConstants.USER_MADRIGAL_EMAIL, GambitConstants.USER_MADRIGAL_AFF };
	private static final String[] GAMBIT_KEYS = { GambitConstants.USER_GAMBIT_LOGIN, GambitConstants.USER_GAMBIT_PASSWORD };

	public UserInfoFrame(final HashMap<String, String> userInfo)
	{
		// Five rows of two cells: the four label and field pairs added by addField, then an empty
		// label that puts the Ok button in the right column.
		final JPanel panel = new JPanel(new GridLayout(5, 2, 5, 5));
		final JDialog frame = this;

		final JTextField email = addField(panel, "Madrigal e-mail", new JTextField(), userInfo.get(GambitConstants.USER_MADRIGAL_EMAIL));
		final JTextField affiliation = addField(panel, "Madrigal affiliation", new JTextField(), userInfo.get(GambitConstants.USER_MADRIGAL_AFF));
		final JTextField login = addField(panel, "GAMBIT login", new JTextField(), userInfo.get(GambitConstants.USER_GAMBIT_LOGIN));
		final JTextField password = addField(panel, "GAMBIT password", new JPasswordField(), userInfo.get(GambitConstants.USER_GAMBIT_PASSWORD));

		final JButton btnOk = new JButton("Ok");
		btnOk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent arg0)
			{
				// The caller's map is changed in place, so after the modal constructor returns it
				// holds the trimmed values even when saving fails.
				userInfo.put(GambitConstants.USER_MADRIGAL_EMAIL, email.getText().trim());
				userInfo.put(GambitConstants.USER_MADRIGAL_AFF, affiliation.getText().trim());
				userInfo.put(GambitConstants.USER_GAMBIT_LOGIN, login.getText().trim());
				userInfo.put(GambitConstants.USER_GAMBIT_PASSWORD, password.getText().trim());
				final File folder = new File(GambitConstants.USER_FOLDER);
				try
				{
					// An IOException on the Madrigal file skips the GAMBIT file; in either case
					// the dialog still closes.
					putUserInfo(new File(folder, GambitConstants.FILE_MADRIGAL_INFO), userInfo, MADRIGAL_KEYS);
					putUserInfo(new File(folder, GambitConstants.FILE_GAMBIT_INFO), userInfo, GAMBIT_KEYS);
				}
				catch (final IOException e)
				{
					System.err.println("UserInfoFrame: can't write user information to " + folder.getPath());
				}
				frame.dispose();
			}
		});
		panel.add(new JLabel());
		panel.add(btnOk);

		this.add(panel);

		this.setTitle("User information");
		this.setSize(UserInfoFrame.FRAME_WIDTH, UserInfoFrame.FRAME_HEIGHT);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		// Modality must be set before setVisible(true), which then blocks this constructor until
		// dispose is called.
		this.setModal(true);
		this.setVisible(true);
	}

	private static JTextField addField(final JPanel panel, final String label, final JTextField field, final String value)
	{
		panel.add(new JLabel(label));
		// A key absent from the map shows as an empty field.
		field.setText(value == null ? "" : value);
		panel.add(field);
		return field;
	}

	/** Reads the Madrigal e-mail and affiliation from the file into the map, "" for a missing one */
	public static void getUserInfo_madrigal(final File file, final Map<String, String> userInfo)
	{
		getUserInfo(file, userInfo, MADRIGAL_KEYS);
	}

	/** Reads the GAMBIT login and password from the file into the map, "" for a missing one */
	public static void getUserInfo_gambit(final File file, final Map<String, String> userInfo)
	{
		getUserInfo(file, userInfo, GAMBIT_KEYS);
	}

	private static void getUserInfo(final File file, final Map<String, String> userInfo, final String[] keys)
	{
		final Properties properties = new Properties();
		try (Reader in = new FileReader(file))
		{
			properties.load(in);
		}
		catch (final IOException e)
		{
			System.err.println("UserInfoFrame: can't read user information from " + file.getPath());
		}
		// A missing or unreadable file leaves the properties empty, so each key of the group is
		// put as an empty string.
		for (final String key : keys)
			userInfo.put(key, properties.getProperty(key, ""));
	}

	private static void putUserInfo(final File file, final Map<String, String> userInfo, final String[] keys) throws IOException
	{
		final Properties properties = new Properties();
		// Properties rejects null values, so every key of the group must already be in the map;
		// the Ok handler puts all four before saving.
		for (final String key : keys)
			properties.setProperty(key, userInfo.get(key));
		try (Writer out = new FileWriter(file))
		{
			// store writes the comment and a timestamp line before the key=value lines, escaping
			// special characters.
			properties.store(out, GambitConstants.VERSION + " user information");
		}
	}
}
