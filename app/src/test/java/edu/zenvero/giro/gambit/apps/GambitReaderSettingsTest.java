package edu.zenvero.giro.gambit.apps;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GambitReaderSettingsTest {

    private static final String URL = "jdbc:firebirdsql://127.0.0.1/gambit.fdb";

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
