/*
 * Stand-in for the NOAA NGDC FTP server (ftp.ngdc.noaa.gov) from which NOAAIndexesGetter mirrors the
 * Dst and Kp/Ap files (setting noaa.url); it cannot be reached here. The FTP work is done by
 * Apache FtpServer (Maven org.apache.ftpserver:ftpserver-core); this class only starts it on
 * 127.0.0.1 with anonymous, read-only access to a folder on this machine (the folder is "/").
 *
 * Usage: java standin.FtpFolderServer FOLDER [PORT]   (no PORT or 0: a free port; the port is printed)
 */
package standin;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;

public class FtpFolderServer {

	private final FtpServer server;
	private final Listener listener;

	public FtpFolderServer(File folder, int port) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		listener = listenerFactory.createListener();
		serverFactory.addListener("default", listener);
		ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
		connectionConfig.setAnonymousLoginEnabled(true);
		serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(folder.getAbsolutePath());
		serverFactory.getUserManager().save(anonymous);
		server = serverFactory.createServer();
		server.start();
	}

	public int getPort() {
		return listener.getPort();
	}

	public void stop() {
		server.stop();
	}

	public static void main(String[] args) throws FtpException {
		if (args.length < 1) {
			System.out.println("Usage: java standin.FtpFolderServer FOLDER [PORT]");
			System.exit(1);
		}
		FtpFolderServer server = new FtpFolderServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " at ftp://127.0.0.1:" + server.getPort() + "/");
	}
}
