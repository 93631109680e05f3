/*
 * Checks that GambitReaderSettings reads the GAMBIT connect section of an ini file written into a
 * temporary folder, and that a name it does not know marks its parameter storage as in error while
 * the name stays in the file.
 */
package edu.zenvero.giro.gambit.apps;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.database.ConnectItem;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GambitReaderSettingsTest {

    private static final String URL = "jdbc:firebirdsql://127.0.0.1/gambit.fdb";

    @Test
    void connectSectionIsReadAsTheReaderExampleReadsIt(@TempDir Path dir) throws Exception {
        File ini = dir.resolve("GambitReader.ini").toFile();
        // The value is a comma-separated list of a name, the URL, the user and the password, and
        // the assertions below expect the URL, user and password back from the first connect item.
        Files.writeString(ini.toPath(), "[GAMBIT Database Connect]\nGAMBIT_user = IRTAM," + URL + ",reader,secret\n");

        ConnectItem item = new GambitReaderSettings(ini.getPath()).getGambitDbConnectSettings()
                .getGambitConnectList().getConnectItems()[0];
        assertEquals(URL, item.getURL());
        assertEquals("reader", item.getUsername());
        assertEquals("secret", item.getPass());
    }

    @Test
    void unknownNamesAreErrorsAndLeftInTheFile(@TempDir Path dir) throws Exception {
        Path ini = dir.resolve("GambitReader.ini");
        Files.writeString(ini, "[GAMBIT Database Connect]\nGAMBIT_user = IRTAM," + URL + ",reader\nold_name = x\n[Other]\na = 1\n");
        GambitReaderSettings settings = new GambitReaderSettings(ini.toString());
        assertTrue(settings.getParamsIO().isError());
        assertEquals("reader", settings.getGambitDbConnectSettings().getGambitUserConnectItem().getUsername());
        assertTrue(Files.readString(ini).contains("old_name"));
        assertThrows(IllegalArgumentException.class, () -> settings.getParamsIO().put("Other", "a", "2"));
    }
}
