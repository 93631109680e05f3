/*
 * Stand-in for the MIT Haystack Madrigal web services that MadrigalClient calls
 * (http://madrigal.haystack.mit.edu/cgi-bin/madrigal/): getExperimentsService.py,
 * getExperimentFilesService.py and getMadfile.cgi, answering for the GPS TEC
 * instrument (code 8000) from a local folder of HDF5 files.
 *
 * A file of the folder belongs to the day whose yyyyMMdd date its name holds and
 * ends with .h5, e.g. gpstec20130317.h5 (the name MadrigalClient stores files under).
 * The day's experiment id is that date; its default file (category 1) is the file.
 *
 * Run: java -cp CLASSPATH madrigal.MadrigalServer FOLDER [PORT]   (PORT defaults to 8088)
 * and point the program at it with -Dgambit.madrigal.url=http://localhost:PORT/cgi-bin/madrigal/
 */
package madrigal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Answers three Madrigal-style HTTP endpoints on the loopback interface from a folder of .h5
 * files, where a day yyyyMMdd maps to the first file whose name contains it. The experiment list
 * gives at most one experiment, whose id is that day; the file list names that day's file under a
 * path built from the day. The file endpoint returns the bytes of the folder file that has the
 * path's last name.
 */
public class MadrigalServer {
    public static final String BASE = "/cgi-bin/madrigal/";
    public static final String GPS_CODE = "8000";

    private final File folder;
    private final HttpServer server;

    public MadrigalServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE + "getExperimentsService.py", this::experiments);
        server.createContext(BASE + "getExperimentFilesService.py", this::experimentFiles);
        server.createContext(BASE + "getMadfile.cgi", this::madfile);
        server.start();
    }

    /** Base address to give to the client (setting gambit.madrigal.url) */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    /** File of the folder for the day yyyyMMdd, or null */
    private File fileOfDay(String day) {
        File[] files = folder.listFiles((d, name) -> name.endsWith(".h5") && name.contains(day));
        return (files == null || files.length == 0) ? null : files[0];
    }

    /** Madrigal experiment directory of a day: YYYY/gps/DDmmmYY */
    private static String experimentDir(String day) throws Exception {
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = in.parse(day);
        SimpleDateFormat out = new SimpleDateFormat("yyyy'/gps/'ddMMMyy", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        return out.format(date).toLowerCase(Locale.US);
    }

    // getExperimentsService.py?code=8000&startyear=..&startmonth=..&startday=..: one line per experiment
    private void experiments(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        StringBuilder sb = new StringBuilder();
        try {
            // Only the start date is read and the end fields are ignored. Madrigal lists every
            // experiment in the requested range, but this answers only the start day's experiment.
            String day = String.format("%04d%02d%02d", Integer.parseInt(q.get("startyear")),
                    Integer.parseInt(q.get("startmonth")), Integer.parseInt(q.get("startday")));
            if (GPS_CODE.equals(q.get("code")) && fileOfDay(day) != null) {
                // id,url,name,siteid,sitename,instcode,instname,start(y,m,d,h,m,s),end(y,m,d,h,m,s),islocal
                sb.append(day).append(",").append(getUrl()).append("experiments/").append(experimentDir(day))
                  .append(",World-wide GNSS Receiver Network,10,Stand-in,").append(GPS_CODE)
                  .append(",World-wide GNSS Receiver Network,")
                  .append(day, 0, 4).append(",").append(Integer.parseInt(day.substring(4, 6))).append(",")
                  .append(Integer.parseInt(day.substring(6))).append(",0,0,0,")
                  .append(day, 0, 4).append(",").append(Integer.parseInt(day.substring(4, 6))).append(",")
                  .append(Integer.parseInt(day.substring(6))).append(",23,59,59,1\n");
            }
        } catch (Exception e) {
            reply(ex, 400, ("Bad request: " + e + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(ex, 200, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // getExperimentFilesService.py?id=ID: name,kindat,kindatdesc,category,status,permission
    private void experimentFiles(HttpExchange ex) throws IOException {
        String id = query(ex).getOrDefault("id", "");
        File file = id.matches("\\d{8}") ? fileOfDay(id) : null;
        String text = "";
        try {
            if (file != null) {
                text = "/experiments/" + experimentDir(id) + "/" + file.getName()
                        + ",3500,Vertically integrated TEC from GPS,1,final,0\n";
            }
        } catch (Exception e) {
            text = "";
        }
        reply(ex, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    // getMadfile.cgi?fileName=PATH&fileType=-2&user_fullname=..&user_email=..&user_affiliation=..
    private void madfile(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String path = q.getOrDefault("fileName", "");
        File file = new File(folder, new File(path).getName());
        if (q.getOrDefault("user_fullname", "").isEmpty() || q.getOrDefault("user_email", "").isEmpty()
                || q.getOrDefault("user_affiliation", "").isEmpty()) {
            reply(ex, 403, "user_fullname, user_email and user_affiliation are required\n".getBytes(StandardCharsets.UTF_8));
        } else if (!"-2".equals(q.get("fileType"))) {
            reply(ex, 400, "only fileType=-2 (hdf5) is served\n".getBytes(StandardCharsets.UTF_8));
        } else if (path.isEmpty() || !file.isFile() || !path.startsWith("/experiments/")) {
            reply(ex, 404, ("No such file " + path + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                      URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", code == 200 && ex.getRequestURI().getPath().endsWith(".cgi")
                ? "application/x-hdf5" : "text/plain");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("Usage: MadrigalServer FOLDER [PORT]");
            return;
        }
        MadrigalServer s = new MadrigalServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8088);
        System.out.println("Madrigal stand-in serving " + args[0] + " at " + s.getUrl());
    }
}
