package edu.zenvero.lgdc.appuserdb.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.ConnectItem;
import edu.zenvero.lgdc.database.DatabaseContents;
import standin.HttpFolderServer;

/** DatabaseCredentials.read: the user database answers the role and the connect lists of a registered user. */
class DatabaseCredentialsTest {

    @Test
    void readsRoleAndConnectListsUpToAnIllegalLine(@TempDir Path served, @TempDir Path user) throws Exception {
        final Path answer = served.resolve("user-log/app=GambitExplorer_UserApp&n=alice&w=s3cret");
        Files.createDirectories(answer.getParent());
        Files.writeString(answer, "# GAMBIT user database\n"
                + "UserRoleAsRegistered = Expert\n"
                + "IRTAM = 0;GIRO IRTAM,jdbc:firebirdsql://127.0.0.1/irtam.fdb,alice,pw1,READER\n"
                + "SCALED_VI = 1;DIDBase A,jdbc:firebirdsql://127.0.0.1/a.fdb,alice,pw2;DIDBase B,jdbc:firebirdsql://127.0.0.1/b.fdb,bob,pw3\n"
                + "an illegal line\n"
                + "TNT = 0;TNT,jdbc:firebirdsql://127.0.0.1/tnt.fdb,alice,pw4\n");
        Files.writeString(user.resolve("gambit_user.txt"), "# registered user\nalice\ns3cret\n");

        // Port 0 lets the server pick a free port, read back through getPort when building the
        // URL.
        final HttpFolderServer server = new HttpFolderServer(served.toFile(), 0);
        final PrintStream out = System.out;
        final ByteArrayOutputStream requests = new ByteArrayOutputStream();
        System.setOut(new PrintStream(requests, true));
        try {
            System.setProperty("userdb.url", "http://127.0.0.1:" + server.getPort() + "/user-log");
            UserCredentials.read(Application.GAMBIT_EXPLORER_USERAPP, null, user.resolve("gambit_user.txt").toFile());
            DatabaseCredentials.read(Application.GAMBIT_EXPLORER_USERAPP, UserCredentials.getCredentials());
        } finally {
            System.setOut(out);
            server.stop();
        }
        // the stand-in prints each request line: the password is not in the URL
        assertFalse(requests.toString().contains("s3cret"), requests.toString());

        assertEquals(UserRole.EXPERT, DatabaseCredentials.getUserRoleAsRegistered());
        final ConnectItem irtam = DatabaseCredentials.getDatabaseConnectItem(DatabaseContents.IRTAM);
        assertEquals("jdbc:firebirdsql://127.0.0.1/irtam.fdb alice pw1 READER",
                irtam.getURL() + " " + irtam.getUsername() + " " + irtam.getPass() + " " + irtam.getRole());
        final ConnectItem scaled = DatabaseCredentials.getDatabaseConnectItem(DatabaseContents.SCALED_VI);
        assertEquals("DIDBase B jdbc:firebirdsql://127.0.0.1/b.fdb bob", scaled.getTitle() + " " + scaled.getURL() + " " + scaled.getUsername());
        // reading stops at the illegal line: what follows it is not taken
        assertThrows(RuntimeException.class, () -> DatabaseCredentials.getDatabaseConnectItem(DatabaseContents.TNT));
    }
}
