/*
 * Checks that SharedResourcesDir.readAndSet takes the -sd argument, stores its canonical path in
 * CommonConst, and reports a missing directory or an absent -sd. CommonConst keeps this directory
 * statically, so each successful call replaces the directory other code reads.
 */
package edu.zenvero.lgdc.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SharedResourcesDirTest {

    private static final String[] KEYS = {"sd", "startdate"};
    private static final CommandLineParam.KeyType[] KEY_TYPES =
        {CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.VALUE_ONLY};

    /** What every main does first: check the keys, then set the shared-resources directory from -sd */
    @Test
    void sdSetsSharedResourcesDir(@TempDir Path dir) throws IOException {
        // -startdate is listed in KEYS, so checkParams accepts it alongside -sd.
        CommandLineParam params = new CommandLineParam(new String[] {"-sd:" + dir, "-startdate:2020.03.05.12.30"});
        assertNull(params.checkParams(KEYS, KEY_TYPES, true));
        assertNull(SharedResourcesDir.readAndSet(params));
        // The stored directory is canonical, so the expected value is canonical too.
        assertEquals(dir.toFile().getCanonicalPath(), CommonConst.getShareResourcesDir());
    }

    @Test
    void badOrMissingSdIsReported(@TempDir Path dir) {
        String missing = new File(dir.toFile(), "nothing").getPath();
        assertEquals("Illegal directory " + missing + " does not exist",
                     SharedResourcesDir.readAndSet(new CommandLineParam(new String[] {"-sd:" + missing})));
        // Without -sd, readAndSet returns the NOT_SET constant itself, so the check is on identity
        // rather than on an equal string.
        assertSame(SharedResourcesDir.NOT_SET, SharedResourcesDir.readAndSet(new CommandLineParam(new String[0])));
    }
}
