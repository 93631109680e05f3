package edu.zenvero.giro.irtam.applications;

import static edu.zenvero.giro.gambit.apps.GambitWindows.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;
import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IRTAM Animator: the web movies of the characteristics asked for, made by its frame for a time of validity of the
 * test rows. The recurrent processing of the program runs on the clock (the TOV of now, a latency wait and a
 * 15-minute timer); here the frame is given the TOV of the rows and makes the movies that timer would start.
 */
class IrtamAnimatorTest {
    @TempDir
    static Path sharedDir;
    static IrtamAnimator.IrtamAnimationFrame frame;

    @BeforeAll
    static void start() throws Exception {
        writeSharedResources(sharedDir);
        writeGambitRows();
        login();
        // Points the shared resources at the same temporary folder that was written above.
        CommonConst.setShareResourcesDir(sharedDir.toString());
        // as main does, for -charident:hmF2
        IrtamAnimator.gambitCore = new GambitCore();
        IrtamAnimator.charSelection = "hmF2";
        // Only the algorithm version of the test rows is reconstructed.
        for (AlgorithmVersions v : IrtamAnimator.gambitCore.getGambitDatabaseReader().GAMBIT_DB_VERSIONS.values())
            if (v.versionID == VERSION)
                IrtamAnimator.gambitCore.reconstruct(v);
        // Left empty so no clock-driven timer starts; the test fills the queues itself for the TOV
        // of the rows.
        frame = new IrtamAnimator.IrtamAnimationFrame() {
            @Override
            protected void startRecurrentProcessing() {
                // the queues are filled below for the TOV of the rows
            }
        };
        onEdt(() -> frame.setVisible(true));
    }

    @AfterAll
    static void stop() throws Exception {
        closeWindows();
        deleteRows();
    }

    @Test
    void moviesAndLegendsOfTheCharacteristicAskedFor() throws Exception {
        // the queues of the 24 hours before the TOV, as startRecurrentProcessing fills them
        GambitCore core = IrtamAnimator.gambitCore;
        TimeGrid timeGrid = core.getDefaultTimeGrid();
        TimeScale target = new TimeScale(TOV.getTimeInMillis());
        // The first target lies (steps − 1) steps before the TOV. With a 15-minute step and 96
        // steps, that is 1425 minutes, or 23 h 45 min.
        target.add(Calendar.MINUTE, -timeGrid.getTimeStep_min() * (timeGrid.getNumDiurnalSteps() - 1));
        for (int i = 0; i < timeGrid.getNumDiurnalSteps() - 1; i++) {
            core.setTimeOfValidity(target, 1);
            target.add(Calendar.MINUTE, timeGrid.getTimeStep_min());
        }
        core.setTimeOfValidity(TOV, 3);
        Core.putSitesChoice(SitesChoice.FOF2_OBSERVATIONS);
        onEdt(() -> frame.gambitLayers.buildCirclesLegend());

        // what the timer queues for -charident:hmF2
        TreeMap<MapChoice, SitesChoice> movies = new TreeMap<>();
        movies.put(MapChoice.HMF2_WEATHER, SitesChoice.HMF2_OBSERVATIONS);
        movies.put(MapChoice.HMF2_DELTA_PERCENT, SitesChoice.HMF2_DEVIATIONS_CLIMATE);
        String[] prefixes = {GambitConstants.getFileNamePrefix(MapChoice.HMF2_WEATHER),
            GambitConstants.getFileNamePrefix(MapChoice.HMF2_DELTA_PERCENT)};
        for (String prefix : prefixes) {
            // Old movies and legends are deleted so awaitFile only passes on files made by this
            // run.
            new File(GambitConstants.WEBPAGE_MOVIES_FOLDER, prefix + ".gif").delete();
            new File(GambitConstants.WEBPAGE_MOVIES_FOLDER, "Legend" + prefix + ".png").delete();
        }
        // The map is emptied as the movies are made, and the test waits on that below.
        frame.processOneMovie(TOV, movies);
        for (String prefix : prefixes) {
            File gif = awaitFile(new File(GambitConstants.WEBPAGE_MOVIES_FOLDER, prefix + ".gif"), 180000);
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(gif));
            // The whole stream is read to count the frames; more than 90 must be there.
            assertTrue(reader.getNumImages(true) > 90, prefix + " frames " + reader.getNumImages(true));
            assertNotNull(ImageIO.read(new File(GambitConstants.WEBPAGE_MOVIES_FOLDER, "Legend" + prefix + ".png")));
        }
        await("movies done", 30000, movies::isEmpty);
        // a frame of the last movie shows the circle of a station in its colour
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(GambitConstants.WEBPAGE_MOVIES_FOLDER, prefixes[1] + ".gif")));
        Point p = place(frame.getWwd(), STATIONS[0]);
        // The pixel at the station's place in frame 48 must match the colour of its circle.
        assertTrue(near(circleColour(frame.gambitLayers, STATIONS[0]), new Color(reader.read(48).getRGB(p.x, p.y))),
                "no site circle in the frame");
    }
}
