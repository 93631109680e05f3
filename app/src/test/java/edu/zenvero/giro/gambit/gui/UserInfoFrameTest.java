/*
 * Writes a Madrigal info file holding a comment line, an e-mail key and an unrelated key, and
 * checks what getUserInfo_madrigal puts into an empty map.
 */
package edu.zenvero.giro.gambit.gui;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.core.GambitConstants;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserInfoFrameTest {
    @TempDir
    File dir;

    @Test
    void userInfoFileIsReadAsKeyValueLinesAndAMissingKeyIsBlank() throws Exception {
        File file = new File(dir, GambitConstants.FILE_MADRIGAL_INFO);
        Files.writeString(file.toPath(), "# user\nMadrigalEMail=user@localhost\nGAMBITLogin=ignored\n");
        HashMap<String, String> info = new HashMap<>();
        UserInfoFrame.getUserInfo_madrigal(file, info);
        assertEquals("user@localhost", info.get(GambitConstants.USER_MADRIGAL_EMAIL));
        assertEquals("", info.get(GambitConstants.USER_MADRIGAL_AFF)); // counts as not filled in
        // Only the two Madrigal keys end up in the map, so neither the comment nor the GAMBITLogin
        // line adds an entry.
        assertEquals(2, info.size());
    }
}
