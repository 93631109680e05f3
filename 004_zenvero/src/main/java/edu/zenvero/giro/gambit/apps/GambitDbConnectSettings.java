/*
 * Holds one database connection entry as an options section, read from and written to a settings
 * store under one section name and one key. The constructor installs an empty connection item and
 * registers it in the descriptor map. getFrom replaces the item with a parsed value, or with an
 * empty one when the key is absent, and putTo writes it back as text. getGambitConnectList wraps
 * the current item in a fresh one-element list.
 */
package edu.zenvero.giro.gambit.apps;

import edu.zenvero.lgdc.database.ConnectItem;
import edu.zenvero.lgdc.database.ConnectList;
import edu.zenvero.lgdc.project.settings.OptSecDescriptor;
import edu.zenvero.lgdc.project.settings.OptionDesc;
import edu.zenvero.lgdc.project.settings.OptionsIO;

import java.util.HashMap;
import java.util.Map;

public class GambitDbConnectSettings extends OptSecDescriptor {

	// --------- Gambit database connection ----------

	public static final String SEC_NAME = "GAMBIT Database Connect";
	private static final String PAR_GAMBIT_USER = "GAMBIT_user";

	private ConnectItem gambitUserConnectItem;
	/**
	 * The entry placed here holds the item that was current when fillDefaults ran; later
	 * reassignment of the field by getFrom or the setter does not change the map.
	 */
	private final Map<String, OptionDesc> descriptor = new HashMap<String, OptionDesc>();

	public GambitDbConnectSettings() {
		setDefaults();
	}

	public void setDefaults() {
		gambitUserConnectItem = ConnectItem.createEmpty();
		fillDefaults();
	}

	public GambitDbConnectSettings getThis() {
		return this;
	}

	public String getName() {
		return SEC_NAME;
	}

	public Map<String, OptionDesc> getOptionsDescriptor() {
		return descriptor;
	}

	public String[] optionRenameHook(String unknowmParamName, String valueOfUnknownParamName) {
		return null;
	}

	private void fillDefaults() {
		descriptor.put(PAR_GAMBIT_USER, new OptionDesc(gambitUserConnectItem, false));
	}

	public void getFrom(OptionsIO paramsIO) {
		String strVal;

		strVal = paramsIO.get(SEC_NAME, PAR_GAMBIT_USER);
		// A null from the store means the key is absent, so an empty item is used instead of
		// parsing.
		gambitUserConnectItem = (strVal != null) ? ConnectItem.parse(strVal) : ConnectItem.createEmpty();
	}

	public void putTo(OptionsIO paramsIO) {

		paramsIO.put(SEC_NAME, PAR_GAMBIT_USER, gambitUserConnectItem.toString());
	}

	public ConnectItem getGambitUserConnectItem() {
		return gambitUserConnectItem;
	}

	public void setGambitUserConnectItem(ConnectItem gambitUserConnectItem) {
		this.gambitUserConnectItem = gambitUserConnectItem;
	}

	public ConnectList getGambitConnectList() {
		// A new list is built on every call around whatever item the field holds at that moment.
		return new ConnectList(new ConnectItem[] { getGambitUserConnectItem() }, 0);
	}
}
