/*
 * Tests the DT path end to end. PluginLoader finds plug-in jars whose manifest names an entry
 * class, DTCalculator runs the loaded plug-ins on a DataPointList and collects cut DT objects, and
 * DTObjectReadWriter saves them as per-resource .dtr files, preloads them by resource and
 * attribute, and deletes them. The other two tests cover a folder that holds empty .dtr files and
 * a calculation that runs past its timeout.
 */
package com.galvarex.alive.common.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.Threshold;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.dt.dtobject.HLDTObject;
import com.galvarex.alive.common.dt.plugins.PluginBase;
import com.galvarex.alive.common.dt.store.DTObjectReadWriter;
import com.galvarex.alive.common.util.PluginLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DTCalculatorTest {

    /**
     * Manifest attribute that names the class PluginLoader instantiates.
     */
    private static final String ENTRY_KEY = "DT-Plugin-Entry-Class";
    private static final long HOUR = DTCalendar.MILISECONDS_IN_HOUR;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The jar holds only a manifest naming the entry class; closing the stream writes it out.
     */
    private void pluginJar(File lib, String name, Class<?> entry) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue(ENTRY_KEY, entry.getName());
        new JarOutputStream(new FileOutputStream(new File(lib, name)), manifest).close();
    }

    private static DataPointList data(long end, double... values) {
        long[] times = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            // Samples are 300000 ms (5 min) apart and end at end; for three values the times are
            // end - 600000, end - 300000 and end.
            times[i] = end - (values.length - 1 - i) * 300000L;
        }
        return new DataPointList(times, values);
    }

    @Test
    public void loadedPluginComputesTheDtThatTheStoreSavesAndPreloads() throws Exception {
        File lib = tmp.newFolder("plugins");
        pluginJar(lib, "band.jar", BandPlugin.class);
        pluginJar(lib, "broken.jar", BrokenPlugin.class);
        PluginLoader<PluginBase> loader = new PluginLoader<>(ENTRY_KEY);
        // loadPlugins leaves its class loader as the thread's context loader; the other tests
        // of this JVM must not see it.
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        try {
            assertTrue(loader.loadPlugins(lib.getPath()));
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
        // BrokenPlugin's init throws, so only BandPlugin remains loaded.
        assertEquals(1, loader.getPlugins().size());
        // The plug-in folder is the lib folder plus the jar name without ".jar": band.jar gives
        // .../band.
        assertEquals(lib.getPath() + File.separator + "band", loader.getPlugins().iterator().next().getPluginFolder());

        // 100 hours in milliseconds.
        long end = 100 * HOUR;
        DTCalculator calculator = new DTCalculator(loader.getPlugins(), new DTCalcConfig(), new DTPluginStatistics());
        List<DTObject> dts = new ArrayList<>();
        // Resource 1001, attribute 5; the values 4, 9 and 6 give a band from 4 to 9.
        assertTrue(calculator.calculateDTObject(1001, 5, new DTMetricInfo(DTSubtype.common, 0),
                data(end, 4, 9, 6), null, dts, end));
        DTObject dt = dts.get(0);
        // The calculator hands back the cut HLDTObject, not the plug-in's BandDTObject.
        assertTrue(dt instanceof HLDTObject);
        assertEquals(end, dt.getEndTime());
        // One hour after the end lies inside the cut window.
        Threshold th = dt.getThreshold(end + HOUR);
        assertEquals(4.0, th.getMinThreshold(), 0);
        assertEquals(9.0, th.getMaxThreshold(), 0);
        // Cut to 24 h before and 48 h after the DT end time.
        assertNull(dt.getThreshold(end + 49 * HOUR));

        File home = tmp.newFolder("fsdb");
        // With 2 as the second argument, resource 1001's file lands in subfolder 1; the next test
        // uses 1, and all of its files land in subfolder 0.
        DTObjectReadWriter store = new DTObjectReadWriter(DTObjectReadWriter.constructDTHome(home.getPath()), 2);
        assertTrue(store.saveDTObjects(Collections.singletonMap(1001, dts), new TimeRange()));
        assertTrue(new File(home, "DTObjects" + File.separator + "1" + File.separator + "1001.dtr").isFile());

        // The request maps each resource to the attribute ids wanted; asking for attribute 6 in
        // the next lines returns an empty map.
        Map<Integer, Collection<DTObject>> loaded = store.preloadDTObjects(Collections.singletonMap(1001, Collections.singleton(5)));
        DTObject back = loaded.get(1001).iterator().next();
        assertEquals(5, back.getAttrKeyId());
        assertEquals(9.0, back.getThreshold(end + HOUR).getMaxThreshold(), 0);
        assertTrue(store.preloadDTObjects(Collections.singletonMap(1001, Collections.singleton(6))).isEmpty());

        // Deleting removes the resource's file, so no file is found for it afterwards.
        store.deleteResourceDTObjects(Collections.singleton(1001));
        assertFalse(store.isFileExistsForResource(1001));
    }

    @Test
    public void aBrokenDtFileDoesNotHideTheOtherFilesOfItsFolder() throws Exception {
        // The folder is needed only by the constructor; nothing is loaded from it.
        BandPlugin plugin = new BandPlugin(tmp.getRoot().getPath());
        File home = tmp.newFolder("fsdb");
        DTObjectReadWriter store = new DTObjectReadWriter(DTObjectReadWriter.constructDTHome(home.getPath()), 1);
        Map<Integer, List<DTObject>> saved = new HashMap<>();
        Map<Integer, Set<Integer>> wanted = new HashMap<>();
        // Even ids get a saved DT, and odd ids are left for the empty files written below.
        for (int id = 1; id <= 20; id++) {
            wanted.put(id, Collections.singleton(5));
            if (id % 2 == 0) {
                saved.put(id, Collections.singletonList(new HLDTObject(new BandPlugin.BandDTObject(id, 5, plugin, 4, 9), new TimeRange(0, HOUR))));
            }
        }
        assertTrue(store.saveDTObjects(saved, new TimeRange()));
        // Files left empty, as by a save that failed.
        for (int id = 1; id <= 20; id += 2) {
            // createNewFile returns true only if the file did not exist, so the save wrote no file
            // for the odd ids.
            assertTrue(new File(home, "DTObjects" + File.separator + "0" + File.separator + id + ".dtr").createNewFile());
        }

        // Exactly the ten even ids come back; the empty files are skipped without dropping their
        // neighbours in the same folder.
        assertEquals(saved.keySet(), store.preloadDTObjects(wanted).keySet());
    }

    @Test
    public void aCalculationPastItsTimeoutGivesNoDt() throws Exception {
        DTCalcConfig config = new DTCalcConfig();
        // A short calculation timeout, so the loop set off by the negative value below is
        // interrupted.
        config.dtCalcTimeout = 100;
        // Statistics are null here; the calculation accepts that.
        DTCalculator calculator = new DTCalculator(Collections.singleton(new BandPlugin(tmp.getRoot().getPath())), config, null);
        List<DTObject> dts = new ArrayList<>();
        // The -1 sample makes BandPlugin loop until interrupted; the call returns false and adds
        // nothing to dts.
        assertFalse(calculator.calculateDTObject(1, 5, new DTMetricInfo(null, 0), data(HOUR, 3, -1), null, dts, HOUR));
        assertTrue(dts.isEmpty());
    }
}
