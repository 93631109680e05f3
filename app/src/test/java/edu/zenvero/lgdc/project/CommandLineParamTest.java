/*
 * Checks the two argument styles, -key:value and --key=value, and the messages checkParams
 * returns. A null result means the arguments were accepted.
 */
package edu.zenvero.lgdc.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import edu.zenvero.lgdc.project.CommandLineParam.KeyType;

/** The command-line rules every program's main checks its arguments with. */
class CommandLineParamTest {

    /**
     * KEYS and TYPES are parallel arrays, one type per key.
     */
    private static final String[] KEYS = {"sd", "update_db", "showsites"};
    private static final KeyType[] TYPES = {KeyType.VALUE_ONLY, KeyType.VALUE_ONLY, KeyType.KEY_ONLY};

    @Test
    void bothStylesParseAndKeyTypesAreChecked() {
        final CommandLineParam colon = new CommandLineParam(new String[]{"-sd:/data", "-showsites"});
        assertNull(colon.checkParams(KEYS, TYPES, false));
        assertEquals("/data", colon.getKeyValue("sd"));

        // The double-dash style with = gives the same key/value lookup.
        final CommandLineParam dashes = new CommandLineParam(new String[]{"--update_db=yes"});
        assertEquals("yes", dashes.getKeyValue("update_db"));

        // The exact message texts are part of what is checked, so rewording them breaks these
        // tests.
        assertEquals("illegal key x", new CommandLineParam(new String[]{"-x:1"}).checkParams(KEYS, TYPES, false));
        assertEquals("key sd has to be accompanied with value",
                new CommandLineParam(new String[]{"-sd"}).checkParams(KEYS, TYPES, false));
        assertEquals("key showsites doesn't have to be accompanied with value",
                new CommandLineParam(new String[]{"-showsites:1"}).checkParams(KEYS, TYPES, false));
    }
}
