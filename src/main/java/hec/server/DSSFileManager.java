package hec.server;

import com.google.common.flogger.LazyArgs;

import hec.csinterface.DSSManager;
import hec.csinterface.ResultZinqir;
import hec.csinterface.ResultZquery;
import hec.csinterface.RmiProgress;
import hec.data.DataSetIllegalArgumentException;
import hec.data.UnitsConversionException;
import hec.data.extractpost.ExtractStatistic;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DSSTimeSeriesNoDataFoundException;
import hec.data.tx.DSSTimeSeriesReadException;
import hec.data.tx.DSSTimeSeriesTranslator;
import hec.data.tx.DSSTimeSeriesUtil;
import hec.data.tx.DSSTimeSeriesWriteException;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxEmptyException;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.UtcIntervalOffsetMismatchException;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecDssCatalog;
import hec.heclib.dss.HecDssFileStore;
import hec.heclib.dss.HecDssText;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.Dss2AscGrid;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.grid.HrapConvertTable;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.heclib.util.stringContainer;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;
import hec.lang.ExportException;
import hec.lang.UserId;
import hec.rmi.proxy.AclServerProxy;
import hec.rmi.proxy.NotifyUserProxy;
import hec.rmi.proxy.ReconnectProxy;
import hec.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeComparisonMethod;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesCombine;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesDerive;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.VerticalDatumException;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.DSSFileManagerLoggingMarker;
import rma.util.logging.marking.GridUtilLoggingMarker;

/**
 * DSS file manager used primarily in the RMI client-server paradigm.
 * Provides services for retrieving time series, profile
 * (paired) data, or text information from a DSS file. This class is
 * self-contained in terms of implementation and can be used as a pure DSS file
 * manager, not necessarily in the RMI client-server paradigm.
 */
public class DSSFileManager extends ControllableServerImpl implements DSSManager,
                                                                      AclServer {

    static {
        // Runs once when the class loads, before any constructor or static call in this class, so
        // every instance already has library-wide severe-error catching and the HANDLE option
        // applied; neither is undone anywhere in this class.
        HecDSSFileAccess.catchSevereErrors();
        HecDSSFileAccess.zset("HANDLE", "ON", 0);
    }

    /**
     * Two loggers selected by marker classes; besides logging, the FINE level of GRID_UTIL_LOGGER
     * also decides whether getGridTSInfo asks getGriddedData to print its debug lines.
     */
    private static final MarkingClassLogger LOGGER = MarkingClassLogger.forMarkingClass(DSSFileManagerLoggingMarker.class);
    private static final MarkingClassLogger GRID_UTIL_LOGGER = MarkingClassLogger.forMarkingClass(GridUtilLoggingMarker.class);

    /**
     * Base directory that processPath puts in front of relative file names; setting it to an empty
     * string makes relative names pass through unchanged, so they resolve against the process
     * working directory instead.
     */
    protected String _workspacePath;
    /**
     * sep is both the separator processPath inserts between workspace and name and the leading
     * character that marks a name as already absolute; abs is compared with the second character
     * to recognise drive-letter names such as C:/data/a.dss. Both are static and non-final, so a
     * change affects every instance.
     */
    protected static String sep = "/";
    protected static String abs = ":";

    /**
     * The public static String indicating a path type of "TimeSeries"
     */
    public static final String TIME_SERIES = "TimeSeries";

    /**
     * The public static String indicating a path type of "PairedData"
     */
    public static final String PAIRED_DATA = "PairedData";

    /**
     * Constructor that takes the broadcast (optional) port.
     * @param port the broadcast/negotiation port #.
     * @throws RemoteException
     */
    public DSSFileManager(int port) throws RemoteException {
        // Passes the negotiation port to the server base class; the remaining steps match the
        // no-argument constructor: the server name, the default relative workspace "workspace",
        // and an optional library setting read from the hecdss.set system property.
        super(port);
        setName("DssFileManager");
        _workspacePath = "workspace";
        String temp = System.getProperty("hecdss.set");
        if (temp != null) {
            // HecDSSFileAccess.setDss is static, so this setting is process-wide rather than per
            // instance, and it is applied only when the property is defined.
            HecDSSFileAccess.setDss(temp);

        }
    }

    /**
     * Constructor that uses default broadcast port of 8089. Otherwise, same as
     * other constructor.
     * @throws RemoteException
     */
    public DSSFileManager() throws RemoteException {
        // Assigns the inherited port field directly, so the base class's no-argument constructor
        // runs first and 8089 then overwrites whatever port it chose; the name, workspace and
        // hecdss.set handling repeat the port constructor's steps.
        port = 8089;
        setName("DssFileManager");
        _workspacePath = "workspace";
        String temp = System.getProperty("hecdss.set");
        if (temp != null) {
            HecDSSFileAccess.setDss(temp);

        }
    }

    public DSSFileManager(String workspacePath) throws RemoteException {
        // Chains to the no-argument constructor, so the port is 8089 and hecdss.set has already
        // been applied, then replaces the default workspace; an empty string here turns off
        // workspace prefixing in processPath.
        this();
        _workspacePath = workspacePath;
    }

    /**
     * Fills a fresh Vector with whatever status entries the library's static file manager reports;
     * the contents and their format are defined entirely by HecDSSFileDataManager.
     */
    @Override
    public Vector DssFileManagerStatus() throws RemoteException {
        Vector output = new Vector();
        HecDSSFileDataManager.DssFileManagerStatus(output);
        return output;
    }

    /**
     * closeAndClearFinal, closeAndClear and closeAll behave identically: each closes every DSS
     * file the library holds open in this process, including files opened by other callers, not
     * just those touched through this instance.
     */
    @Override
    public void closeAndClearFinal() throws RemoteException {
        HecDataManager.closeAllFiles();
    }

    @Override
    public void closeAndClear() throws RemoteException {
        HecDataManager.closeAllFiles();
    }

    /**
     * Closes all open DSS files.
     */
    public void closeAll() throws RemoteException {
        HecDataManager.closeAllFiles();
    }

    /**
     * Clears library-wide default pathname parts; like the other static calls in this class, the
     * effect is shared by all callers in the process.
     */
    @Override
    public void clearDefaultParts() throws RemoteException {
        hec.heclib.dss.HecDataManager.clearDefaultParts();
    }

    @Override
    public boolean doesDSSFileExist(String DSSFileName) {
        // The name is resolved against the workspace before the check, so a relative name such as
        // a.dss is looked up as workspace/a.dss rather than relative to the process directory.
        String path = processPath(DSSFileName);
        return HecDataManager.doesDSSFileExist(path);
    }

    /**
     * Cleans the (possibly) relative file name into a fully qualified, absolute
     * path name.
     */
    @Override
    public String cleanDSSFileName(String inName) {
        // Unlike most methods here, the name does not pass through processPath; the library writes
        // the cleaned name into the container and reports success, and a false result is mapped to
        // null rather than to a partly filled name.
        stringContainer sc = new stringContainer();
        boolean b = HecDataManager.cleanDSSFileName(inName, sc);
        if (b) {
            return sc.string;
        } //end if
        else {
            return null;
        }
    }

    /**
     * The default file name is library-wide state; clearSevereError(), lastSevereErrorMessage()
     * and allSevereErrorMessages() read the same value to decide which file to act on.
     */
    @Override
    public String defaultDSSFileName() {
        return HecDataManager.defaultDSSFileName();
    }

    @Override
    public void setDefaultDSSFileName(String name) {
        HecDataManager.setDefaultDSSFileName(name);
    }

    @Override
    public void setForceNewCatalog(String DSSFileName, boolean b) {
        // A null file name is silently ignored; otherwise the flag is set on a newly built data
        // manager for the resolved file.
        if (DSSFileName != null) {
            HecDataManager dataManager = getDataManager(DSSFileName);
            dataManager.setForceNewCatalog(b);
        }
    }

    /**
     * Collects the records updated since the given time for each file in the map.
     */
    @Override
    public List<DSSIdentifier> recordsUpdated(Map<String, Long> fileTimeMap)
        throws RemoteException {
        // Concatenates the per-file results of the single-file overload in the map's key iteration
        // order; entries whose time is null are skipped, and a file with no updates contributes
        // nothing, so the result may be empty but never null.
        List<DSSIdentifier> dssIdentifierList = new ArrayList<DSSIdentifier>();

        // Loop over each file, grab updated records for each file
        for (String filename : fileTimeMap.keySet()) {
            Long startTime = fileTimeMap.get(filename);
            if (startTime != null) {
                List<DSSIdentifier> fileList = recordsUpdated(filename, startTime);
                dssIdentifierList.addAll(fileList);
            }
        }

        return dssIdentifierList;
    }

    /**
     * Returns one identifier per updated pathname (without D part), holding the latest
     * update time and the time window of the records updated since the given time.
     */
    @Override
    public List<DSSIdentifier> recordsUpdated(String name, long startingUpdateTime)
        throws RemoteException {
        // A null name returns Collections.emptyList(), which is immutable, whereas every other
        // path returns a new ArrayList.
        if (name == null) {
            return Collections.emptyList();
        }

        Vector<String> pathnames = new Vector<String>();
        Vector<Long> updateTimes = new Vector<Long>();
        Vector<Integer> recordTypes = new Vector<Integer>();
        HecDataManager dataManager = getDataManager(name);
        // The library fills the three parallel vectors index by index, so pathnames[i] was updated
        // at updateTimes[i]; a negative status leaves the maps empty and an empty list is
        // returned.
        int status = dataManager.recordsUpdated(startingUpdateTime, pathnames, updateTimes,
                                                recordTypes);
        // Records are grouped by their pathname with an empty D part, so all blocks of one series
        // share a key; for example /A/B/FLOW/D1/1HOUR/OBS/ and /A/B/FLOW/D2/1HOUR/OBS/ both fall
        // under /A/B/FLOW//1HOUR/OBS/.
        Map<String, List<DSSIdentifier>> dssPathMap = new HashMap<String, List<DSSIdentifier>>();
        List<DSSIdentifier> identifierList = new ArrayList<DSSIdentifier>(pathnames.size());
        if (status > -1) {
            // Group the updated records by pathname without D part
            for (int ii = 0; ii < pathnames.size(); ii++) {
                String dssPathWithDPart = pathnames.get(ii);
                if (dssPathWithDPart != null) {
                    DSSPathname dssPathname = new DSSPathname(dssPathWithDPart);
                    // The grouping key drops the D part, while the identifier built below keeps
                    // the full pathname; the second pass needs those full pathnames to work out
                    // the group's time window.
                    dssPathname.setDPart("");
                    String dssPath = dssPathname.pathname();
                    List<DSSIdentifier> dssIdentifierList = dssPathMap.get(dssPath);
                    if (dssIdentifierList == null) {
                        dssIdentifierList = new ArrayList<DSSIdentifier>();
                        dssPathMap.put(dssPath, dssIdentifierList);
                    }
                    Long longTime = updateTimes.get(ii);
                    DSSIdentifier dssIdentifier = new DSSIdentifier(name);
                    dssIdentifier.setDSSPath(dssPathWithDPart);
                    // A null update time leaves the identifier's own default in place; the second
                    // pass ignores only a time equal to Long.MIN_VALUE when picking the latest.
                    if (longTime != null) {
                        long time = longTime.longValue();
                        dssIdentifier.setUpdateTime(time);
                    }
                    dssIdentifierList.add(dssIdentifier);
                }
            }

            // Now that we've made one set of paths, update the min start time and max end time
            for (String dssPath : dssPathMap.keySet()) {
                List<DSSIdentifier> dssIdentifierList = dssPathMap.get(dssPath);
                CondensedReference condensedReference = new CondensedReference();
                int number = dssIdentifierList.size();
                String[] paths = new String[number];
                // Starts at Long.MIN_VALUE so any real time wins; with member times 100, 250 and
                // Long.MIN_VALUE the summary gets 250, and if every member has Long.MIN_VALUE the
                // summary keeps Long.MIN_VALUE.
                long latestUpdateTime = Long.MIN_VALUE;
                for (int ii = 0; ii < number; ii++) {
                    DSSIdentifier dssIdentifier = dssIdentifierList.get(ii);
                    paths[ii] = dssIdentifier.getDSSPath();
                    long updateTime = dssIdentifier.getUpdateTime();
                    if ((updateTime != Long.MIN_VALUE) && (latestUpdateTime < updateTime)) {
                        latestUpdateTime = updateTime;
                    }
                }
                condensedReference.setPathnameArray(paths, number);
                HecTime startTime = new HecTime();
                HecTime endTime = new HecTime();
                // The pathname listing is built only when FINEST logging is enabled, so the string
                // building costs nothing on normal calls.
                if (number > 0 && LOGGER.atFinest().isEnabled()) {
                    StringBuilder sb = new StringBuilder("Building pathname time window for records updated since: ")
                                       .append(new Date(startingUpdateTime)).append("\n");
                    for (String path : paths) {
                        sb.append(path).append("\n");
                    }
                    LOGGER.atFinest().log(sb.toString());
                }

                // CondensedReference fills startTime and endTime from the grouped full pathnames,
                // using this file's data manager; the summary identifier then carries that window
                // along with the newest update time.
                condensedReference.getPathnameTimes(dataManager, startTime, endTime);
                DSSIdentifier dssIdentifier = new DSSIdentifier(name);
                dssIdentifier.setDSSPath(dssPath); // no dPart
                dssIdentifier.setUpdateTime(latestUpdateTime);
                dssIdentifier.setStartTime(startTime);
                dssIdentifier.setEndTime(endTime);
                identifierList.add(dssIdentifier);
            }
        }
        return identifierList;
    }

    @Override
    public String getPathType(DSSIdentifier dssId) throws RemoteException {
        // Maps the numeric record type to a category: 100 to 199 is TIME_SERIES and 200 to 299 is
        // PAIRED_DATA, so a type of 105 returns "TimeSeries"; any other value, including a
        // negative result for a missing record, returns null.
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        if (dataManager == null) {
            return null;
        }
        int type = dataManager.recordType(dssId.getDSSPath());
        if ((type >= 100) && (type < 200)) {
            return TIME_SERIES;
        } else if ((type >= 200) && (type < 300)) {
            return PAIRED_DATA;
        } else {
            return null;
        }
    }

    @Override
    public String getUnitsType(DSSIdentifier dssId) throws RemoteException {
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        if (dataManager == null) {
            return null;
        }
        // Builds a typed data set for the pathname and reports the time series data type; paired
        // data answers an empty string rather than null, so callers can tell a paired-data record
        // apart from an unsupported or absent one.
        HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());
        if (dssDataSet == null) {
            return null;
        }
        if (dssDataSet instanceof HecTimeSeries) {
            return ((HecTimeSeries) dssDataSet).type();
        } else if (dssDataSet instanceof HecPairedData) {
            return "";
        } else {
            return null;
        }
    }

    @Override
    public String getUnits(DSSIdentifier dssId) throws RemoteException {
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        if (dataManager == null) {
            return null;
        }
        // Same dispatch as getUnitsType but returns units: a time series gives its units, paired
        // data an empty string and anything else null.
        HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());
        if (dssDataSet == null) {
            return null;
        }
        if (dssDataSet instanceof HecTimeSeries) {
            return ((HecTimeSeries) dssDataSet).units();
        } else if (dssDataSet instanceof HecPairedData) {
            return "";
        } else {
            return null;
        }
    }

    @Override
    public Vector readPD(DSSIdentifier dssId) {
        // Returns a two-element Vector: element 0 is the x ordinates as a doubleArrayContainer and
        // element 1 the Vector the reader filled with y data. A failed checkRead returns null
        // before anything is read, and done() releases the reader after a successful read.
        doubleArrayContainer xArray = new doubleArrayContainer();
        Vector vector = new Vector();
        Vector data = new Vector();
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        if (!dssPD.checkRead()) {
            return null;
        }
        dssPD.read(xArray, vector);

        data.addElement(xArray);
        data.addElement(vector);
        dssPD.done();
        return data;
    }

    @Override
    public DSSPairedDataContainer readPDContainer(DSSIdentifier dssId) {
        // Like readPD, but packs the arrays together with types, units and labels into a
        // DSSPairedDataContainer; a null identifier or a failed checkRead returns null.
        if (dssId == null) {
            return null;
        }
        DSSPairedDataContainer dsspdContainer = new DSSPairedDataContainer(dssId);
        doubleArrayContainer xArray = new doubleArrayContainer();
        Vector vector = new Vector();
        Vector data = new Vector();
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        if (!dssPD.checkRead()) {
            return null;
        }
        int numberRead = dssPD.read(xArray, vector);
        // When read reports zero, the length of the x array is used as the ordinate count instead;
        // for example a read returning 0 with 12 x values gives numberRead 12.
        if (numberRead == 0) {
            numberRead = xArray.length;
        }

        data.addElement(xArray);
        data.addElement(vector);

        // put the results into the PairedDataContainer
        dsspdContainer.xdata = xArray;
        // The container receives the same array objects the reader filled, by reference
        // assignment, not copies of them.
        dsspdContainer.ydata = vector;
        dsspdContainer.numberRead = numberRead;
        // Types, units and labels are taken from the same reader that read the values, after the
        // read and before done() releases it.
        dsspdContainer.xtype = dssPD.typeX();
        dsspdContainer.ytype = dssPD.typeY();
        dsspdContainer.xunits = dssPD.unitsX();
        dsspdContainer.yunits = dssPD.unitsY();
        dsspdContainer.labels = dssPD.labels();
        dssPD.done();
        return dsspdContainer;
    }

    @Override
    public PairedDataContainer readPairedDataContainer(DSSIdentifier dssId) {
        // A null identifier returns null; otherwise a container is always returned, even when the
        // record is missing or unreadable, so callers must inspect its contents.
        if (dssId == null) {
            return null;
        }
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());

        PairedDataContainer pdc = new PairedDataContainer();
        dssPD.read(pdc); // don't check result, let the caller check the data containers values
        dssPD.close(); // don't throw close error back to caller, as we can't fix anyways
        return pdc;
    }

    @Override
    public Vector readPDLabels(DSSIdentifier dssId) {
        // Performs a full data read only to obtain the labels; the x and y arrays are discarded
        // once the labels are taken, and a failed checkRead returns null.
        doubleArrayContainer xArray = new doubleArrayContainer();
        Vector vector = new Vector();
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        if (!dssPD.checkRead()) {
            return null;
        }
        dssPD.read(xArray, vector);
        Vector labels = dssPD.labels();
        dssPD.done();
        return labels;
    }

    @Override
    public int write(DataContainer dataContainer) {
        // Dispatches on the container's runtime type: paired data is written directly with
        // doubles, time series go through writeTS with store plans 3 and 1, and any other
        // container returns -4 without touching a file.
        int status = 0;
        if (dataContainer instanceof PairedDataContainer) {
            HecPairedData dssPD = new HecPairedData();
            dssPD.setStoreDoubles(true);
            // The paired-data branch uses the container's file name as given, so it is not
            // prefixed with the workspace the way writeTS resolves its file.
            dssPD.setDSSFileName(dataContainer.fileName);
            status = dssPD.write((PairedDataContainer) dataContainer);
            dssPD.done();
        } else if (dataContainer instanceof TimeSeriesContainer) {
            status = writeTS((TimeSeriesContainer) dataContainer, 3, 1);
        } else {
            status = -4;
        }
        return status;
    }

    @Override
    public int writeTS(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod,
            int irregularStoreMethod) {
        int status = 0;
        // The file name is resolved against the workspace and the pathname comes from the
        // container's fullName; the two plan arguments go unchanged to the library as the
        // regular-interval store plan and the irregular-interval flag, and the library's write
        // status is returned.
        HecTimeSeries dssTS = new HecTimeSeries();
        String path = processPath(timeSeriesContainer.fileName);
        dssTS.setDSSFileName(path);
        dssTS.setPathname(timeSeriesContainer.fullName);
        dssTS.setRegularIntervalStorePlan(regularStoreMethod);
        dssTS.setIrregularIntervalInFlag(irregularStoreMethod);
        status = dssTS.write(timeSeriesContainer);
        dssTS.done();
        return status;
    }

    @Override
    public int writePD(DSSIdentifier dssId, double[] xBuffer, Vector yBuffer,
            int numberOrdinates, boolean writeToDisk) {
        // Every writePD overload follows one pattern: resolve the file, set the pathname, force
        // double storage, write, then done(). The returned value is whatever the library's write
        // returns, held in a variable named numberRead.
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        dssPD.setStoreDoubles(true);
        int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, writeToDisk);
        dssPD.done();
        return numberRead;
    }

    @Override
    public int writePD(DSSIdentifier dssId, HecDoubleArray xBuffer, Vector yBuffer,
            boolean writeToDisk) {
        // Same as the double-array overload, but the x values arrive as a HecDoubleArray and no
        // ordinate count is passed.
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        dssPD.setStoreDoubles(true);
        int numberRead = dssPD.write(xBuffer, yBuffer, writeToDisk);
        dssPD.done();
        return numberRead;
    }

    @Override
    public int writePD(DSSIdentifier dssId, double[] xBuffer, double[] yBuffer,
            int numberOrdinates, boolean writeToDisk) {
        // Single-curve variant: one y array paired with the x array, with an explicit ordinate
        // count.
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        dssPD.setStoreDoubles(true);
        int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, writeToDisk);
        dssPD.done();
        return numberRead;
    }

    @Override
    public int writePD(DSSIdentifier dssId, HecDoubleArray xBuffer, HecDoubleArray yBuffer,
            boolean writeToDisk) {
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        dssPD.setStoreDoubles(true);
        int numberRead = dssPD.write(xBuffer, yBuffer, writeToDisk);
        dssPD.done();
        return numberRead;
    }

    @Override
    public int writePD(DSSIdentifier dssId, double[] xBuffer, double[][] yBuffer,
            int numberOrdinates, int numberCurves,
            boolean writeToDisk) {
        // Multi-curve variant: yBuffer holds numberCurves arrays that are written against the same
        // xBuffer, with numberOrdinates passed along.
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        dssPD.setStoreDoubles(true);
        int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates,
                                     numberCurves, writeToDisk);
        dssPD.done();
        return numberRead;
    }

    @Override
    public int writePD(DSSIdentifier dssId, double[] xBuffer, double[] yBuffer,
            int numberOrdinates, String[] sarray,
            boolean writeToDisk) {
        // sarray must hold at least five entries, in the order x type, y type, x units, y units,
        // label; fewer entries throw ArrayIndexOutOfBoundsException before anything is written.
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        dssPD.setXType(sarray[0]);
        dssPD.setYType(sarray[1]);
        dssPD.setXUnits(sarray[2]);
        dssPD.setYUnits(sarray[3]);
        dssPD.setLabel(sarray[4]);
        dssPD.setStoreDoubles(true);
        int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates, writeToDisk);
        dssPD.done();
        return numberRead;
    }

    @Override
    public int writePD(DSSIdentifier dssId, double[] xBuffer, double[][] yBuffer,
            int numberOrdinates, int numberCurves,
            String xType, String yType, String xUnits, String yUnits, Vector labels,
            boolean writeToDisk) {
        // Multi-curve variant with the metadata given as separate arguments and a Vector of labels
        // instead of the single label of the sarray overload.
        HecPairedData dssPD = new HecPairedData();
        String path = processPath(dssId.getFileName());
        dssPD.setDSSFileName(path);
        dssPD.setPathname(dssId.getDSSPath());
        dssPD.setXType(xType);
        dssPD.setYType(yType);
        dssPD.setXUnits(xUnits);
        dssPD.setYUnits(yUnits);
        dssPD.setLabels(labels);
        dssPD.setStoreDoubles(true);
        int numberRead = dssPD.write(xBuffer, yBuffer, numberOrdinates,
                                     numberCurves, writeToDisk);
        dssPD.done();
        return numberRead;
    }

    /**
     * Writes the given paired data container.
     * @param pairedDataContainer
     * @return the write status
     */
    public int writePD(PairedDataContainer pairedDataContainer) {
        // Unlike the other writePD overloads, no file name, pathname or double-storage flag is set
        // on the writer, so everything comes from the container and the file name is not resolved
        // against the workspace.
        HecPairedData dssPD = new HecPairedData();
        int status = dssPD.write(pairedDataContainer);
        dssPD.done();
        return status;
    }

    @Override
    public boolean copyGriddedRecord(DSSIdentifier dssTo, DSSIdentifier dssFrom) {
        // Copies a grid by reading it in full from dssFrom with getGriddedData and storing it into
        // dssTo; a null identifier, any Exception or Error on either side, an empty read or a
        // negative store status all give false.
        if ((dssTo == null) || (dssFrom == null)) {
            return false;
        }

        Vector results = null;
        try {
            results = getGriddedData(dssFrom);
        } catch (Exception e) {
            System.out.println("copyGriddedRecord:Exception " + e
                               + " in reading gridded record from "
                               + dssTo.getFileName());
            return false;
        } catch (Error ee) {
            System.out.println("copyGriddedRecord:Error " + ee + " in reading gridded record from "
                               + dssTo.getFileName());
            return false;
        }
        if ((results == null) || results.isEmpty()) {
            return false;
        }

        // Element 1 of getGriddedData's result is the GridData; the GridInfo written out is the
        // one that GridData carries, not element 0 of the result.
        GridData grid = (GridData) results.elementAt(1);
        GridInfo albers = grid.getGridInfo();
        int status = -1;
        try {
            status = storeGriddedData(dssTo, albers, grid);
        } catch (Exception e) {
            System.out.println("copyGriddedRecord:Exception " + e
                               + " in write gridded record to "
                               + dssFrom.getFileName());
            return false;
        } catch (Error ee) {
            System.out.println("copyGriddedRecord:Error " + ee + " in write gridded record to "
                               + dssFrom.getFileName());
            return false;
        }
        if (status < 0) {
            return false;
        }
        return true;
    }

    @Override
    public Vector getGriddedData(DSSIdentifier dssId) {
        // Default overload: reads cell values as well as metadata and keeps debug printing off.
        return getGriddedData(dssId, true);
    }

    @Override
    public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData) {
        return getGriddedData(dssId, retrieveData, false);
    }

    /**
     * Retrieves data from the grid specified in the DSSIdentifier
     * @param dssId       The DSSIdentifier of the gridded data record
     * @param retrieveData  true to get gridded data, false to only get metadata
     * @param showDebug     true to print debug statements, false to supress them
     * @return a Vector containing the GridInfo as element 0 and GridData as element 1
     * this routine will return null if there is an error retrieving the gridded data
     *
     */
    public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData,
                                 boolean showDebug) {
        // Returns null without creating a library object when the identifier is null or the
        // resolved file does not exist.
        if (dssId == null) {
            return null;
        }
        String gridFile = processPath(dssId.getFileName());
        if (!HecDSSFileAccess.doesDSSFileExist(gridFile)) {
            return null;
        }
        GriddedData gd = new GriddedData(showDebug);
        gd.setDSSFileName(gridFile, true);
        String pathName = dssId.getDSSPath();
        // A value containing '/' is treated as a full pathname; anything else is handed to
        // setPathnameParts instead.
        if (pathName.indexOf("/") > -1) {
            gd.setPathname(pathName);
        } else {
            gd.setPathnameParts(pathName);
        }
        // A defined end time selects a window from start to end; otherwise only the start time is
        // set as the grid time.
        if ((dssId.getEndTime() != null) && dssId.getEndTime().isDefined()) {
            gd.setGriddedTimeWindow(dssId.getStartTime(), dssId.getEndTime());
        } else {
            gd.setGridTime(dssId.getStartTime());
        }

        GridData grid = new GridData();
        // One-element array used as an out parameter so the library can report a status alongside
        // the returned GridInfo.
        int[] stat = new int[1];
        GridInfo info = gd.retrieveGriddedData(retrieveData, grid, stat);
        // done() runs before the status is checked, so the accessor is released on both the
        // success and the failure path.
        gd.done();
        // Either a negative status or a null GridInfo counts as failure and yields null; the
        // diagnostic lines are printed only when showDebug is true.
        if ((stat[0] < 0) || (info == null)) {
            if (showDebug) {
                System.out.println("Error in DSSFileManager.getGriddedData stat="
                                   + stat[0]);

                System.out.println("Error in Retrieving Gridded Data. GridInfo="
                                   + info);
                System.out.println("Trying to read Pathname: " + dssId.getDSSPath());
                System.out.println("Trying to read file: "
                                   + dssId.getFileName());
            }
            return null;
        } //end if
        else {
            // Element 0 is the GridInfo and element 1 the GridData; copyGriddedRecord,
            // convertHrapToShg, getGriddedDataMinMax and getGridTSInfo all rely on this order.
            Vector results = new Vector(2);
            results.addElement(info);
            results.addElement(grid);
            return results;
        }
    }

    @Override
    public int storeGriddedData(DSSIdentifier dssId, GridInfo albers, GridData grid) {
        // Null arguments return -1 before any file is touched.
        if ((dssId == null) || (albers == null) || (grid == null)) {
            System.out.println("storeGriddedData: null arguments recieved");
            return -1;
        }

        String gridFile = processPath(dssId.getFileName());
        GriddedData gd = new GriddedData();
        gd.setDSSFileName(gridFile);
        String pathName = dssId.getDSSPath();
        // Pathname and time handling mirror getGriddedData, so a record stored here is addressed
        // the same way it would be read back.
        if (pathName.indexOf("/") > -1) {
            gd.setPathname(pathName);
        } else {
            gd.setPathnameParts(pathName);
        }
        if ((dssId.getEndTime() != null) && dssId.getEndTime().isDefined()) {
            gd.setGriddedTimeWindow(dssId.getStartTime(), dssId.getEndTime());
        } else {
            gd.setGridTime(dssId.getStartTime());
        }
        // The library status is returned unchanged in both branches, and only negative values
        // print diagnostics; convertHrapToShg treats any non-zero value as a failed store.
        int stat = gd.storeGriddedData(albers, grid);
        gd.done();
        if (stat < 0) {
            System.out.println("Error in DSSFileManager.getGriddedData");
            System.out.println("Error in Storing Gridded Data");
            System.out.println("Trying to read Pathname: " + dssId.getDSSPath());
            System.out.println("Trying to read file: "
                               + dssId.getFileName());
            return stat;
        } else {
            return stat;
        }
    }

    @Override
    public int write(DSSIdentifier dssId, double[] array, int numSteps, boolean tf)
            throws RemoteException {
        // Defaults: no compression and values stored as doubles.
        return write(dssId, array, numSteps, tf, false, true);
    }

    @Override
    public int write(DSSIdentifier dssId, double[] array, int numSteps, boolean tf,
            boolean compress) throws RemoteException {
        return write(dssId, array, numSteps, tf, compress, true);
    }

    @Override
    public int write(DSSIdentifier dssId, double[] array, int numSteps, boolean tf,
            boolean compress, boolean storeAsDoubles)
            throws RemoteException {
        // Checks run in order: identifier fields present, the pathname is a time series, the E
        // part names a known interval, and the start date is defined; each failure throws a
        // RemoteException naming the pathname, before any container is built.
        if ((dssId == null) || (dssId.getFileName() == null)
            || (dssId.getDSSPath() == null)) {
            throw new RemoteException(
                    "Invalid DSS Identifier;  DSSFileManagerWrite");
        }

        DSSPathname path = new DSSPathname(dssId.getDSSPath());
        if (!path.isTimeSeries()) {
            throw new RemoteException("Invalid Time Series Identifier;  Pathname = "
                                      + dssId.getDSSPath()
                                      + "\nDSSFileManagerWrite");

        }
        // A negative interval from the E part means it is not recognised; a valid value is stored
        // on the container and also sets the spacing of the times generated below.
        int intl = HecTimeSeries.getIntervalFromEPart(path.ePart());
        if (intl < 0) {
            throw new RemoteException("Invalid Time Series Interval;  Pathname = "
                                      + dssId.getDSSPath()
                                      + "\nDSSFileManagerWrite");
        }
        HecTime start = dssId.getStartTime();
        if (!start.isDateDefined()) {
            throw new RemoteException("Invalid Start Time;  Pathname = "
                                      + dssId.getDSSPath()
                                      + "\nDSSFileManagerWrite");
        }
        // Copies the start time because the loop for long intervals advances it in place, which
        // would otherwise change the caller's identifier.
        start = new HecTime(start);
        TimeSeriesContainer tsc = null;
        String verticalDatumInfo = dssId.getVerticalDatumInfo();
        String currentVerticalDatum = dssId.getCurrentVerticalDatum();
        String parameter = path.getCPart();

        // If this is a vertical datum incoming timeseries and it supports
        // vertical datum conversion then allocate a vertical datum container.
        if ((verticalDatumInfo != null)
            && (TimeSeriesContainerVertDatum.isCorrectParameter(parameter))) {
            // The vertical-datum container is used only when datum info is present and the C part
            // is a parameter it accepts; the forced current datum is optional, and a
            // VerticalDatumException becomes a RemoteException that names the pathname.
            tsc = new TimeSeriesContainerVertDatum();
            tsc.parameter = parameter;
            try {
                ((TimeSeriesContainerVertDatum) tsc).setVerticalDatumInfo(verticalDatumInfo);
                if (currentVerticalDatum != null) {
                    ((TimeSeriesContainerVertDatum) tsc).forceVerticalDatum(currentVerticalDatum);
                }
            } catch (VerticalDatumException e) {
                throw new RemoteException("Invalid Vertical Datum;  Pathname = "
                                          + dssId.getDSSPath()
                                          + "\nDSSFileManagerWrite", e);
            }

        } else {
            // Without datum info, or for a parameter the datum container does not accept, a plain
            // container is used and the identifier's datum fields are ignored.
            tsc = new TimeSeriesContainer();
        }
        tsc.fullName = path.getPathname();
        tsc.fileName = dssId.getFileName();
        tsc.values = array;
        tsc.numberValues = numSteps;
        tsc.interval = intl;
        // startTime holds the integer HecTime value, the same form used for every entry of the
        // times array built next.
        tsc.startTime = start.value();

        // Generate the time array
        tsc.times = new int[numSteps];
        // Requires numSteps of at least 1, since times[0] is assigned unconditionally.
        tsc.times[0] = tsc.startTime;
        // The times array is what tsc.getMinutes returns on read, so intervals up to 1440 are
        // spaced by plain addition, for example start S with interval 60 gives S, S+60, S+120;
        // longer intervals are advanced one at a time with HecTime.increment on the copied start.
        if (intl <= 1440) {
            for (int i = 1; i < numSteps; ++i) {
                tsc.times[i] = tsc.times[i - 1] + intl;
            }
        } else {
            for (int i = 1; i < numSteps; ++i) {
                start.increment(1, intl);
                tsc.times[i] = start.value();
            }
        }
        // Units, type and time zone are copied only when the identifier sets them, so null fields
        // leave the container's defaults.
        if (dssId.getUnits() != null) {
            tsc.units = dssId.getUnits();
        }
        if (dssId.getType() != null) {
            tsc.type = dssId.getType();
        }
        tsc.setCompressData(compress);
        tsc.storedAsdoubles = storeAsDoubles;
        if (dssId.getTimeZoneID() != null) {
            tsc.timeZoneID = dssId.getTimeZoneID();
        }

        // Store the time series
        int status = writeTS(tsc, 0, 0); // store regular values
        // Plans 0 and 0 are passed here, unlike the 3 and 1 that write(DataContainer) uses for
        // time series; the status from writeTS is returned as is.
        return status;

    }

    @Override
    public DSSArrayContainer read(DSSIdentifier dssId) throws RemoteException,
                                                              FileNotFoundException {
        // Unlike readTS, an empty or missing file name and a file that does not exist are errors
        // here, thrown as RemoteException and FileNotFoundException respectively.
        String path = processPath(dssId.getFileName());
        if (path != null) {
            path = path.trim();
        }
        if ((path == null) || path.isEmpty()) {
            throw new RemoteException(
                    "read: Error no file specified. DssPath=" + dssId.getDSSPath());
        } //end if
        // Existence is checked on the resolved path, which is itself relative to the process
        // directory when the workspace is relative.
        File f = new File(path);
        if (!f.exists()) {
            throw new FileNotFoundException("File " + path + " doesn't exist");
        }
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        HecTimeSeries timeSeries = null;
        try {
            // getTimeSeries throws IllegalArgumentException when the record is not a time series;
            // it is rethrown as a RemoteException that keeps the cause.
            timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());
        } catch (IllegalArgumentException e) {
            System.out.println("read:error reading " + path + ":" + dssId.getDSSPath());
            throw new RemoteException("read: Error.", e);
        }
        if (timeSeries == null) {
            return null;
        }

        // The read-previous and read-subsequent flags are set before the window; explicit start
        // and end times take precedence over a time window, and with neither, no window is set
        // here.
        timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(),
                                            dssId.getReadSubsequent());
        if ((dssId.getStartTime() != null) && (dssId.getEndTime() != null)) {
            timeSeries.setStartTime(dssId.getStartTime());
            timeSeries.setEndTime(dssId.getEndTime());
        } //end if
        else if (dssId.getTimeWindow() != null) {
            timeSeries.setTimeWindow(dssId.getTimeWindow());
        } //end else

        DSSArrayContainer dssArray = new DSSArrayContainer(dssId);
        intArrayContainer timeArray = new intArrayContainer();
        doubleArrayContainer dataArray = new doubleArrayContainer();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // Any non-zero read status is an error; the false argument keeps missing values in the
        // returned arrays rather than removing them.
        int status = timeSeries.read(tsc, false);
        if (status != 0) {
            throw new RemoteException("DSS read status = " + status);
        }
        dssArray.numberRead = tsc.getNumberValues();
        dssArray.timeArray = tsc.getMinutes();
        dssArray.dataArray = tsc.getValues();
        dssArray.setUnits(tsc.getUnits());
        dssArray.setType(tsc.getType());


        // Vertical datum details travel in the supplemental info map: the info entry is compressed
        // text in base64 that is uncompressed before being set, and both entries are removed from
        // the map once copied onto the result.
        java.util.HashMap<String, String> si = tsc.getSupplementalInfo();
        if (si.containsKey("verticalDatumInfo")) {
            try {
                dssArray.setVerticalDatumInfo(TextUtil.uncompress(si.get("verticalDatumInfo"),
                                                                  "base64"));
            } catch (IOException e) {
                // The catch is for IOException; a RemoteException, itself an IOException, is
                // rethrown as is and any other kind is wrapped.
                throw e instanceof RemoteException ? (RemoteException) e
                        : new RemoteException("read: Error.", e);
            }
            si.remove("verticalDatumInfo");
        }
        if (si.containsKey("verticalDatum")) {
            dssArray.setCurrentVerticalDatum(si.get("verticalDatum"));
            si.remove("verticalDatum");
        }

        return dssArray;
    }

    @Override
    public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing)
            throws RemoteException,
                   FileNotFoundException {
        // Defaults to not attaching record information.
        return readTS(dssId, false, removeMissing);
    }

    @Override
    public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean getRecordInfo,
            boolean removeMissing)
            throws RemoteException,
                   FileNotFoundException {
        // Missing identifier fields print a message and return null instead of throwing, unlike
        // read.
        if ((dssId == null) || (dssId.getFileName() == null)
            || (dssId.getDSSPath() == null)) {
            System.out.println("readTS: null DSSIdentifier or missing DSSIdentifier info "
                               + dssId);
            return null;
        }

        // A missing file only prints a message here; the read still goes ahead and its outcome
        // depends on the library.
        String path = processPath(dssId.getFileName());
        File f = new File(path);
        if (!f.exists()) {
            System.out.println("File " + path + " doesn't exist");
        }
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        HecTimeSeries timeSeries = null;
        try {
            timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());
        } catch (IllegalArgumentException e) {
            // A record that is not a time series becomes a RemoteException carrying
            // getTimeSeries's IllegalArgumentException.
            throw new RemoteException("read: Error.", e);
        }
        timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(),
                                            dssId.getReadSubsequent());
        if (timeSeries == null) {
            return null;
        }

        if ((dssId.getStartTime() != null) && (dssId.getEndTime() != null)) {
            timeSeries.setStartTime(dssId.getStartTime());
            timeSeries.setEndTime(dssId.getEndTime());
        } //end if
        else if (dssId.getTimeWindow() != null) {
            timeSeries.setTimeWindow(dssId.getTimeWindow());
        } //end else

        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // When getRecordInfo is true, a HecDSSRecordInfo is attached to otherInfo before the read
        // so record information can come back with the container.
        if (getRecordInfo) {
            tsc.otherInfo = new HecDSSRecordInfo();
        }
        // The identifier's time zone is set on the container before reading; removeMissing is
        // passed straight to the library, and the read status is not examined.
        if (dssId.getTimeZoneID() != null) {
            tsc.timeZoneID = dssId.getTimeZoneID();
        }
        timeSeries.read(tsc, removeMissing);
        return tsc;
    }

    @Override
    public boolean getTimeSeriesExtents(DSSIdentifier dssId, HecTime startTime,
            HecTime endTime) throws RemoteException {
        // The caller's startTime and endTime are passed to the library for the pathname; the
        // library's boolean result is returned as is.
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        return dataManager.getTimeSeriesExtents(dssId.getDSSPath(), startTime, endTime);
    }

    @Override
    public int getTSRecordInfo(DSSIdentifier dssId, HecTime startTime, HecTime endTime,
            stringContainer units,
            stringContainer type) throws RemoteException {
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        // A null pathname is simply not set on the new manager; units and type come back in the
        // caller's containers and the library's status is returned.
        if (dssId.getDSSPath() != null) {
            dataManager.setPathname(dssId.getDSSPath());
        }
        return dataManager.getTSRecordInfo(startTime, endTime, units, type);
    }

    @Override
    public TextContainer readTextData(DSSIdentifier dssId) throws RemoteException {
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        // Creates a text data set for the pathname; anything other than HecDssText throws a
        // RemoteException wrapping an IllegalArgumentException that names the actual class or
        // "null".
        HecDataManager dssDataSet = dataManager.createTextObject(dssId.getDSSPath());
        if (!(dssDataSet instanceof HecDssText)) {
            throw new RemoteException("readTextData: Error",
                                      new IllegalArgumentException(dssId.getDSSPath()
                                                                   + " Data Set is not a HecDssText. Its "
                                                                   + (dssDataSet
                                        != null ? dssDataSet.getClass().getName() : "null")));
        }

        if (dssDataSet == null) {
            return null;
        }
        HecDssText dssText = (HecDssText) dssDataSet;
        // A new TextContainer is filled by the text reader and returned.
        TextContainer tc = new TextContainer();
        dssText.read(tc);
        return tc;
    }

    @Override
    public int writeTextData(DSSIdentifier dssId, TextContainer textContainer)
            throws RemoteException {
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        // Uses the same text type check as readTextData; the result is the library's write status
        // for the container.
        HecDataManager dssDataSet = dataManager.createTextObject(dssId.getDSSPath());
        if (!(dssDataSet instanceof HecDssText)) {
            throw new RemoteException("writeTextData: Error",
                                      new IllegalArgumentException(dssId.getDSSPath()
                                                                   + " Data Set is not a HecDssText. Its "
                                                                   + (dssDataSet
                                        != null ? dssDataSet.getClass().getName() : "null")));
        }

        if (dssDataSet == null) {
            return -2;
        }
        HecDssText dssText = (HecDssText) dssDataSet;
        return dssText.write(textContainer);
    }

    /**
     * Removes all data in the identified dssPath and stores the given text.
     * @param dssId
     * @param  text the text would be stored into the data set identified by the dssPath. The data will be stored exactly
     * as given.
     */
    @Override
    public int writeTextData(DSSIdentifier dssId, String text) throws RemoteException {
        // LazyArgs defers the identifier lookups until FINE logging is enabled; the text itself is
        // passed directly as a log argument.
        LOGGER.atFine().log("Write text data: %s path: %s text: %s",
                            LazyArgs.lazy(() -> dssId.getFileName()), LazyArgs.lazy(() -> dssId.getDSSPath()),
                            text);
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        LOGGER.atFine().log("dataManager: %s", dataManager);
        HecDataManager dssDataSet = dataManager.createTextObject(dssId.getDSSPath());
        LOGGER.atFine().log("dssDataSet: %s", dssDataSet);
        if (!(dssDataSet instanceof HecDssText)) {
            throw new RemoteException("writeTextData: Error",
                                      new IllegalArgumentException(dssId.getDSSPath()
                                                                   + " Data Set is not a HecDssText. Its "
                                                                   + (dssDataSet
                                        != null ? dssDataSet.getClass().getName() : "null")));
        }

        if (dssDataSet == null) {
            return -2;
        }
        LOGGER.atFine().log("Attempting write.");
        HecDssText dssText = (HecDssText) dssDataSet;
        // The text is stored through the same type check as the container overload, and the
        // library status is both logged and returned.
        int status = dssText.write(text);
        LOGGER.atFine().log("Status of write: %s", Integer.valueOf(status));
        return status;
    }

    @Override
    public DssFileContainer readFileData(DSSIdentifier dssId) throws RemoteException {
        // File-store records: the file name is not passed through processPath, so a relative name
        // is not prefixed with the workspace.
        HecDssFileStore dataManager = new HecDssFileStore();
        dataManager.setDSSFileName(dssId.getFileName());
        dataManager.setPathname(dssId.getDSSPath());
        DssFileContainer fileContainer = new DssFileContainer();
        dataManager.read(fileContainer);
        return fileContainer;
    }

    @Override
    public int writeFileData(DssFileContainer dssFileContainer) throws RemoteException {
        // No file name or pathname is set on the store, so both come from the container; the
        // library's write status is returned.
        HecDssFileStore dataManager = new HecDssFileStore();
        return dataManager.write(dssFileContainer);
    }

    @Override
    public boolean exists(DSSIdentifier dssId) {
        // A record exists if the library finds the exact pathname; otherwise the pathname is tried
        // as a time series over the identifier's window, and it exists only if at least one value
        // reads back.
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        try {
            boolean doesExist = dataManager.recordExists(dssId.getDSSPath());
            if (doesExist) {
                return true;
            } //end if
            HecTimeSeries timeSeries = null;
            try {
                timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());
                if (timeSeries == null) {
                    return doesExist;
                }
            } catch (Exception e) {
                // Any failure to open the pathname as a time series counts as not existing.
                return false;
            }
            timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(),
                                                dssId.getReadSubsequent());
            if ((dssId.getStartTime() != null) && (dssId.getEndTime() != null)) {
                timeSeries.setStartTime(dssId.getStartTime());
                timeSeries.setEndTime(dssId.getEndTime());
            } //end if
            else if (dssId.getTimeWindow() != null) {
                timeSeries.setTimeWindow(dssId.getTimeWindow());
            } //end else
            doubleArrayContainer dataArray = new doubleArrayContainer();
            int numread = timeSeries.read(dataArray);
            if (numread > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            // done() in finally releases the manager on every return path, including the early
            // true and the exception-driven false.
            dataManager.done();
        }
    }

    @Override
    public Vector searchDSSPaths(DSSIdentifier dssId, String scanstring)
            throws RemoteException {
        // Returns an empty Vector, never null, for null arguments or a file that cannot be opened;
        // otherwise the catalog fills it with pathnames matching the scan string.
        Vector pathnameList = new Vector();
        if ((dssId == null) || (scanstring == null)) {
            return pathnameList;
        }

        String filePath = processPath(dssId.getFileName());

        HecDssCatalog dssCatalog = new HecDssCatalog();
        int openStatus = dssCatalog.setDSSFileName(filePath, true);
        if (openStatus < 0) {
            return pathnameList;
        }
        dssCatalog.searchDSSPaths(scanstring, pathnameList);
        dssCatalog.done();
        dssCatalog = null;
        return pathnameList;
    }

    @Override
    public Vector searchDSSCatalog(DSSIdentifier dssId, String scanstring)
            throws RemoteException {
        // Same contract as searchDSSPaths with a scan string, but the match is done by the
        // catalog's searchDSSCatalog.
        Vector pathnameList = new Vector();
        if ((dssId == null) || (scanstring == null)) {
            return pathnameList;
        }

        String filePath = processPath(dssId.getFileName());
        HecDssCatalog dssCatalog = new HecDssCatalog();
        int openStatus = dssCatalog.setDSSFileName(filePath, true);
        if (openStatus < 0) {
            return pathnameList;
        }
        dssCatalog.searchDSSCatalog(scanstring, pathnameList);
        dssCatalog.done();
        dssCatalog = null;
        return pathnameList;
    }

    /**
     * Returns the pathnames in the DSS file of the given identifier.
     * @param dssId
     * @param forceUpdate
     * @return the pathnames, or null if the file can't be opened
     * @throws RemoteException
     */
    @Override
    public String[] getPathnameList(DSSIdentifier dssId, boolean forceUpdate)
            throws RemoteException {
        // Unlike the search methods, a null identifier or a file that cannot be opened returns
        // null here; forceUpdate is passed to the catalog.
        if (dssId == null) {
            return null;
        }
        String filePath = processPath(dssId.getFileName());
        HecDssCatalog dssCatalog = new HecDssCatalog();
        int openStatus = dssCatalog.setDSSFileName(filePath, true);
        if (openStatus < 0) {
            return null;
        }
        String[] paths = dssCatalog.getPathnameList(forceUpdate);
        dssCatalog.done();
        dssCatalog = null;
        return paths;
    }

    @Override
    public Vector searchDSSPaths(DSSIdentifier dssId, String partA, String partB,
            String partC,
            String partD, String partE, String partF) {
        // Searches by the six pathname parts, each passed unchanged to the catalog, and returns an
        // empty Vector for a null identifier or an unopenable file.
        Vector pathnameList = new Vector();
        if (dssId == null) {
            return pathnameList;
        }
        String filePath = processPath(dssId.getFileName());
        HecDssCatalog dssCatalog = new HecDssCatalog();
        int openStatus = dssCatalog.setDSSFileName(filePath, true);
        if (openStatus < 0) {
            return pathnameList;
        }
        dssCatalog.searchDSSPaths(partA, partB, partC, partD, partE, partF,
                                  pathnameList);
        dssCatalog.done();
        dssCatalog = null;
        return pathnameList;
    }

    @Override
    public Vector searchDSSPaths(DSSIdentifier dssId) {
        // Splits the identifier's pathname into parts and delegates to the part-based search, so
        // /A/B/C/D/E/F/ becomes parts A through F; returns null, not an empty Vector, for a null
        // identifier or an unparsable pathname.
        if (dssId == null) {
            return null;
        }
        Vector pathNames = hec.heclib.dss.DSSPathname.parseDssPath(dssId.getDSSPath());
        if (pathNames != null) {
            pathNames.trimToSize();
            // copyInto fills a fixed six-slot array; a parse yielding fewer parts leaves the
            // remaining slots null, and those nulls are passed as parts.
            String[] parts = new String[6];
            pathNames.copyInto(parts);
            return searchDSSPaths(dssId, parts[0], parts[1], parts[2], parts[3],
                                  parts[4], parts[5]);
        }
        return null;
    }

    @Override
    public Vector<CondensedReference> getCondensedCatalog(String fileName)
            throws RemoteException
    {
        // The file name is used as given, not resolved against the workspace.
        HecDSSUtilities utilities = new HecDSSUtilities();
        utilities.setDSSFileName(fileName);
        return utilities.getCondensedCatalog();

    }

    @Override
    public boolean isAlive() throws RemoteException {
        // Returns true whenever the call reaches this object, so an unreachable server shows up
        // only as a remote exception on the caller's side.
        return true;
    }

    @Override
    public int numberRecords(String DSSFileName) {
        // Null file names map to fixed results throughout this group: -1 for counts and types, an
        // empty string for names and false for flags.
        if (DSSFileName == null) {
            return -1;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.numberRecords();
    }

    @Override
    public int recordType(String DSSFileName, String pathname) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.recordType(pathname);
    }

    @Override
    public int recordType(DSSIdentifier dssId) {
        // No null check here: a null identifier throws NullPointerException.
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        return dataManager.recordType(dssId.getDSSPath());
    }

    @Override
    public Map<String, Integer> recordTypes(String DSSFileName, String[] pathnames) {
        // Returns the library's map from each given pathname to its record type; no null checks
        // are made.
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.recordTypes(pathnames);
    }

    @Override
    public String nextTimeSeriesPathname(String DSSFileName, String pathname) {
        if (DSSFileName == null) {
            return "";
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.nextTimeSeriesPathname(pathname);
    }

    @Override
    public void setMessageLevel(int level) {
        // Message level and unit are static library settings, shared by every instance and thread
        // in the process.
        hec.heclib.dss.HecDataManager.setMessageLevel(level);
    }

    @Override
    public void setUnit(int unit) {
        HecDataManager.setUnit(unit);
    }

    @Override
    public void close(String dssFileName) {
        // No null check; a manager is built for the resolved name only to close that file.
        HecDataManager dataManager = getDataManager(dssFileName);
        dataManager.close();
    }

    @Override
    public boolean fileOpened(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.fileOpened();
    }

    @Override
    public boolean recordExists(String DSSFileName, String pathname) {
        if (DSSFileName == null) {
            return false;
        }
        // Uses HecDSSUtilities on the resolved file, whereas exists(DSSIdentifier) uses a data
        // manager and can fall back to reading a time window.
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.recordExists(pathname);
    }

    @Override
    public boolean fileAccessible(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.fileAccessible();
    }

    @Override
    public int setDSSFileName(String dssFileName, boolean fileMustExist) {
        // Both setDSSFileName overloads only build a manager for the resolved name and always
        // return 0; fileMustExist is not consulted.
        getDataManager(dssFileName);
        return 0;
    }

    @Override
    public int setDSSFileName(String dssFileName, boolean fileMustExist, int version) {
        // The version is passed to the data manager constructor along with the resolved name.
        getDataManager(dssFileName, version);
        return 0;
    }

    @Override
    public boolean writeAccess(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.writeAccess();
    }

    @Override
    public boolean checkForSevereError(String DSSFileName) throws RemoteException {
        // Per-file severe error flag; a null name reports false.
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        if (dataManager == null) {
            return false;
        }
        return dataManager.checkForSevereFileError();
    }

    @Override
    public boolean checkForSevereError() throws RemoteException {
        // Library-wide flag, unlike the per-file overload.
        return HecDataManager.checkForSevereError();
    }

    @Override
    public void clearSevereError() throws RemoteException {
        // Without a file argument, the library's current default DSS file is used; when no default
        // is set, nothing is cleared.
        String dssFileName = HecDataManager.defaultDSSFileName();
        if (dssFileName == null) {
            return;
        }
        HecDataManager dataManager = getDataManager(dssFileName);
        dataManager.clearSevereError(true);
    }

    @Override
    public void clearSevereError(String DSSFileName) throws RemoteException {
        if (DSSFileName == null) {
            return;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        dataManager.clearSevereError(true);
    }

    @Override
    public DSSErrorMessage lastSevereErrorMessage(String DSSFileName)
            throws RemoteException {
        if (DSSFileName == null) {
            return null;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.lastSevereErrorMessage();
    }

    @Override
    public DSSErrorMessage lastSevereErrorMessage() throws RemoteException {
        // Follows the same default-file rule as clearSevereError(): null when no default file is
        // set.
        String dssFileName = HecDataManager.defaultDSSFileName();
        if (dssFileName == null) {
            return null;
        }
        HecDataManager dataManager = getDataManager(dssFileName);
        return dataManager.lastSevereErrorMessage();
    }

    @Override
    public Vector allSevereErrorMessages() throws RemoteException {
        // Messages come from the default file's manager; null when no default file is set.
        String dssFileName = HecDataManager.defaultDSSFileName();
        if (dssFileName == null) {
            return null;
        }
        HecDataManager dataManager = getDataManager(dssFileName);
        return dataManager.allSevereErrorMessages();
    }

    @Override
    public void cancelProcess(String DSSFileName) {
        // The utilities-based methods from here on each build a new HecDSSUtilities for the
        // resolved file per call and return the library result, with -1, false, an empty Vector,
        // an empty string or no action for a null file name.
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        dataManager.cancelProcess();
    }

    public void cancelSqueeze(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        dataManager.cancelSqueeze();
    }

    @Override
    public int copyFile(String DSSFileName, String secondDSSFilename) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.copyFile(secondDSSFilename);
    }

    @Override
    public int copyRecordsFrom(String fromDSSFilename, String toDSSFilename,
            Vector pathnameList) {
        // All three arguments are required; the source file is resolved against the workspace,
        // while the destination name is passed to the library as given.
        if ((fromDSSFilename == null) || (toDSSFilename == null) || (pathnameList == null)) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(fromDSSFilename);
        return dataManager.copyRecordsFrom(toDSSFilename, pathnameList);
    }

    @Override
    public int copyRecordsInto(String DSSFileName, String fromDSSFilename,
            Vector pathnameList) {
        // The receiving file is DSSFileName; the source file name and the pathname list go to the
        // library as given.
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.copyRecordsInto(fromDSSFilename, pathnameList);
    }

    @Override
    public int delete(String DSSFileName, Vector pathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.delete(pathnameList);
    }

    @Override
    public int duplicateRecords(String DSSFileName, Vector pathnameList,
            Vector newPathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.duplicateRecords(pathnameList, newPathnameList);
    }

    @Override
    public int renameRecords(String DSSFileName, Vector pathnameList, Vector newPathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.renameRecords(pathnameList, newPathnameList);
    }

    @Override
    public int squeeze(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.squeeze();
    }

    @Override
    public int undoLastDelete(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.undoLastDelete();
    }

    @Override
    public int undelete(String DSSFileName, Vector pathnames) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.undelete(pathnames);
    }

    @Override
    public Vector getLastDeletePathnames(String DSSFileName) {
        // Returns an empty Vector rather than null for a null name, so callers can always iterate
        // the result.
        if (DSSFileName == null) {
            return new Vector();
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.getLastDeletePathnames();
    }

    @Override
    public int checkAllPathnames(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.checkAllPathnames();
    }

    @Override
    public int checkLinks(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.checkLinks();
    }

    @Override
    public int checkPathnameBins(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.checkPathnameBins();
    }

    @Override
    public void fileStats(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        dataManager.fileStats();
    }

    @Override
    public int createNewCatalog(String DSSFileName, int catalogType) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.createNewCatalog(catalogType);
    }

    @Override
    public String getCatalogName(String DSSFileName, int catalogType) {
        if (DSSFileName == null) {
            return "";
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.getCatalogName(catalogType);
    }

    @Override
    public boolean isCatalogValid(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.isCatalogValid();
    }

    @Override
    public void done(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        dataManager.done();
    }

    @Override
    public void getProcessStatus(String DSSFileName, int[] numberRecs, int[] currentRec) {

        // Results come back in the caller-supplied arrays rather than as a return value.
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        dataManager.getProcessStatus(numberRecs, currentRec);
    }

    @Override
    public void setInterrupt(String DSSFileName, boolean interrupt) {

        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        dataManager.setInterrupt(interrupt);
    }

    @Override
    public void clearStatus(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        dataManager.clearStatus();
    }

    @Override
    public short[] readRawShorts(String DSSFileName, String pathname) {
        if (DSSFileName == null) {
            return null;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        // The pathname is set on the fresh utilities object before the raw shorts are read from
        // that record.
        dataManager.setPathname(pathname);
        return dataManager.readRawShorts();
    }

    @Override
    public int forceMultiUserAccess(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dataManager = getHecDSSUtilities(DSSFileName);
        return dataManager.forceMultiUserAccess();
    }

    @Override
    public int zinqir(String DSSFileName, String parameter) {
        if (DSSFileName == null) {
            return -1;
        }
        // Returns the library's integer answer for the parameter on the resolved file.
        HecDataManager dataManager = getDataManager(DSSFileName);
        return dataManager.zinqir(parameter);
    }

    @Override
    public ResultZinqir zinqir(String DSSFileName, String parameter, stringContainer alpha,
            int[] number) {
        if (DSSFileName == null) {
            return null;
        }
        HecDataManager dataManager = getDataManager(DSSFileName);
        if (dataManager == null) {
            return null;
        }
        // The library fills alpha and number[0]; both are copied into a ResultZinqir because
        // arguments passed over RMI are copies and a remote caller would not see the changes.
        // number needs at least one element.
        dataManager.zinqir(parameter, alpha, number);
        return new ResultZinqir(alpha.toString(), number[0]);
    }

    @Override
    public ResultZquery zquery(String parameter, stringContainer alpha, int[] number) {
        // Process-wide query rather than per file, returned the same way as zinqir so remote
        // callers receive the values.
        Heclib.zquery(parameter, alpha, number);
        return new ResultZquery(alpha.toString(), number[0]);
    }

    @Override
    public void zset(String parameter, String alpha, int number) {
        // Sets a library-wide option; setDssFileSizeHuge uses the same mechanism.
        HecDataManager.zset(parameter, alpha, number);
    }

    /**
     * Returns DataSetTx
     *
     * @deprecated  Please use readDataSet(String dssfile, String dsspath, TimeZone tz, TimeSeriesTemplate datatemplate,
     *                         TimeSeriesTemplate derivetemplate)
     */
    @Override
    @Deprecated
    public DataSetTx readDataSet(String dssfile, String dsspath, TimeZone tz,
            DataSetTxTemplate datatemplate, DataSetTxTemplate derivetemplate)
            throws FileNotFoundException, DSSTimeSeriesReadException {
        // Delegates with a null time zone override.
        return readDataSet(dssfile, dsspath, tz, null, datatemplate, derivetemplate);
    }

    @Override
    public TimeSeries readDataSet(String dssfile, String dsspath, TimeZone tz,
            TimeSeriesTemplate datatemplate, TimeSeriesTemplate derivetemplate)
            throws FileNotFoundException,
                   DSSTimeSeriesReadException {
        // Delegates with a null time zone override to the TimeSeriesTemplate overload.
        return readDataSet(dssfile, dsspath, tz, null, datatemplate, derivetemplate);
    }

    /**
     *
     * @param dssfile
     * @param dsspath
     * @param tz
     * @param datatemplate
     * @param derivetemplate
     * @return
     * @throws FileNotFoundException
     * @throws DSSTimeSeriesReadException
     * 
     * @deprecated  Please use readDataSet(String dssfile, String dsspath, TimeZone tz, TimeZone tzOverride,
     *                         TimeSeriesTemplate datatemplate, TimeSeriesTemplate derivetemplate)
     */
    @Override
    @Deprecated
    public DataSetTx readDataSet(String dssfile, String dsspath, TimeZone tz,
            TimeZone tzOverride, DataSetTxTemplate datatemplate,
            DataSetTxTemplate derivetemplate)
            throws FileNotFoundException,
                   DSSTimeSeriesReadException {
        // The read window comes from the data template, so it is required; a null template throws
        // before any file access.
        long startTime, endTime;
        if (datatemplate == null) {
            throw new DSSTimeSeriesReadException("Time series derive template is undefined.");
        }
        startTime = datatemplate.getStartTime();
        endTime = datatemplate.getEndTime();
        return readDataSet(dssfile, startTime, endTime, dsspath, tz, tzOverride,
                           datatemplate, derivetemplate);
    }

    @Override
    public TimeSeries readDataSet(String dssfile, String dsspath, TimeZone tz,
            TimeZone tzOverride, TimeSeriesTemplate datatemplate,
            TimeSeriesTemplate derivetemplate)
            throws FileNotFoundException,
                   DSSTimeSeriesReadException {
        long startTime, endTime;
        if (datatemplate == null) {
            throw new DSSTimeSeriesReadException("Time series derive template is undefined.");
        }
        startTime = datatemplate.getStartTime();
        endTime = datatemplate.getEndTime();
        return readDataSet(dssfile, startTime, endTime, dsspath, tz, tzOverride,
                           datatemplate, derivetemplate);
    }

    /**
     *
     * @param dssfile
     * @param startTime
     * @param endTime
     * @param dsspath
     * @param tz
     * @return
     * @throws FileNotFoundException
     * @throws DSSTimeSeriesReadException
     * 
     * @deprecated  Please use readTimeSeries(String dssfile, long startTime, long endTime, String dsspath, TimeZone tz)
     */
    @Override
    @Deprecated
    public DataSetTx readDataSet(String dssfile, long startTime, long endTime,
            String dsspath, TimeZone tz)
            throws FileNotFoundException, DSSTimeSeriesReadException {
        // The explicit cast on null selects the DataSetTxTemplate overload; without it the call
        // would be ambiguous between the two private readDataSet methods.
        return readDataSet(dssfile, startTime, endTime, dsspath, tz, null, (DataSetTxTemplate) null,
                           null);
    }

    @Override
    public TimeSeries readTimeSeries(String dssfile, long startTime, long endTime,
            String dsspath, TimeZone tz) throws FileNotFoundException, DSSTimeSeriesReadException {
        // The cast selects the TimeSeriesTemplate overload for the same reason.
        return readDataSet(dssfile, startTime, endTime, dsspath, tz, null, (TimeSeriesTemplate) null,
                           null);
    }

    /**
     *
     * @param dssfile
     * @param startTime
     * @param endTime
     * @param dsspath
     * @param tz
     * @param timeZoneOverride
     * @return
     * @throws FileNotFoundException
     * @throws DSSTimeSeriesReadException
     * 
     * @deprecated Please use readTimeSeries(String dssfile, long startTime, long endTime, String dsspath, TimeZone tz, TimeZone timeZoneOverride).
     */
    @Override
    @Deprecated
    public DataSetTx readDataSet(String dssfile, long startTime, long endTime,
            String dsspath, TimeZone tz,
            TimeZone timeZoneOverride) throws FileNotFoundException, DSSTimeSeriesReadException {
        // Same as the shorter legacy overload but keeps the time zone override.
        return readDataSet(dssfile, startTime, endTime, dsspath, tz, timeZoneOverride,
                           (DataSetTxTemplate) null, null);
    }

    @Override
    public TimeSeries readTimeSeries(String dssfile, long startTime, long endTime,
            String dsspath, TimeZone tz,
            TimeZone timeZoneOverride) throws FileNotFoundException, DSSTimeSeriesReadException {
        return readDataSet(dssfile, startTime, endTime, dsspath, tz, timeZoneOverride,
                           (TimeSeriesTemplate) null, null);
    }

    /**
     *
     * @param dssfile
     * @param startTime
     * @param endTime
     * @param dsspath
     * @param timeZone
     * @param timeZoneOverride
     * @param datatemplate
     * @param derivetemplate
     * @return DataSetTx
     * @throws FileNotFoundException
     * @throws DSSTimeSeriesReadException
     */
    private DataSetTx readDataSet(String dssfile, long startTime, long endTime,
            String dsspath, TimeZone timeZone,
            TimeZone timeZoneOverride, DataSetTxTemplate datatemplate,
            DataSetTxTemplate derivetemplate)
            throws FileNotFoundException, DSSTimeSeriesReadException {
        // Unwraps each legacy template into its TimeSeriesTemplate, reads through the modern
        // overload and wraps a non-null result in DataSetTx; a null result, meaning no data was
        // found, stays null.
        TimeSeriesTemplate dataTimeSeriesTemplate = null;
        TimeSeriesTemplate deriveTimeSeriesTemplate = null;
        if (datatemplate != null) {
            dataTimeSeriesTemplate = datatemplate.getTimeSeriesTemplate();
        }
        if (derivetemplate != null) {
            deriveTimeSeriesTemplate = derivetemplate.getTimeSeriesTemplate();
        }
        TimeSeries timeSeries = readDataSet(dssfile, startTime, endTime, dsspath, timeZone,
                                            timeZoneOverride, dataTimeSeriesTemplate,
                                            deriveTimeSeriesTemplate);
        if (timeSeries != null) {
            return new DataSetTx(timeSeries);
        }
        return null;
    }

    /**
     *
     * @param dssfile
     * @param startTime
     * @param endTime
     * @param dsspath
     * @param timeZone
     * @param timeZoneOverride
     * @param datatemplate
     * @param derivetemplate
     * @return TimeSeries
     * @throws FileNotFoundException
     * @throws DSSTimeSeriesReadException
     */
    private TimeSeries readDataSet(String dssfile, long startTime, long endTime,
            String dsspath, TimeZone timeZone,
            TimeZone timeZoneOverride, TimeSeriesTemplate datatemplate,
            TimeSeriesTemplate derivetemplate)
            throws FileNotFoundException, DSSTimeSeriesReadException {

        // A null file is reported as FileNotFoundException and a null pathname as
        // DSSTimeSeriesReadException, both before any library object is created.
        if (dssfile == null) {
            throw new FileNotFoundException("DSS filepath is undefined.");
        }
        if (dsspath == null) {
            throw new DSSTimeSeriesReadException("DSS path is undefined.");
        }

        // done() in the finally releases the translator whether the read returns data, finds none
        // or throws.
        DSSTimeSeries dssts = new DSSTimeSeries();
        try {
            dssfile = processPath(dssfile);
            dssts.setDSSFileName(dssfile);
            TimeSeries dsstx = null;

            try
            {
                if (dsspath == null) {
                    dsstx = dssts.readAndChangeUnits(datatemplate, timeZone, timeZoneOverride);
                } else if (datatemplate == null) {
                    dsstx = dssts.readTimeSeries(dsspath, startTime, endTime, timeZone, timeZoneOverride);
                } else {
                    dsstx = dssts.readAndChangeUnits(datatemplate, timeZone, timeZoneOverride, dsspath);
                }
            } catch (DSSTimeSeriesNoDataFoundException | DataSetTxEmptyException e) {
                // No data or an empty set is not an error: the cause is logged at FINE and the
                // method returns null.
                LOGGER.atFine().withCause(e).log();
            } catch (DataSetTxException | UtcIntervalOffsetMismatchException |
                     DataSetIllegalArgumentException | DataSetException e) {
                // Data-set and interval errors are wrapped in DSSTimeSeriesReadException, while an
                // existing DSSTimeSeriesReadException is rethrown unchanged.
                throw new DSSTimeSeriesReadException(e);
            } catch ( DSSTimeSeriesReadException e) {
                throw e;
            }

            // Derivation runs only on data that was actually read; a null result skips it.
            if (dsstx != null && derivetemplate != null) {
                try {
                    dsstx = new TimeSeriesDerive().derive(dsstx, derivetemplate);
                } catch (DataSetException e) {
                    throw new DSSTimeSeriesReadException(e);
                }
            }
            LOGGER.atFine().log("Returning %s", dsstx);
            return dsstx;
        } finally {
            dssts.done();
        }
    }


    /**
     *
     * @param dssfile
     * @param dataset
     * @param derive
     * @param dsspath
     * @param dssType
     * @param tz
     * @param rule
     * @param overrideProtection
     * @param es
     * @return ExtractStatistic
     * @throws FileNotFoundException
     * @throws DataSetTxEmptyException
     * @throws DSSTimeSeriesWriteException
     */
    @SuppressWarnings("deprecation")
    @Override
    public ExtractStatistic writeDataSet(String dssfile, DataSetTx dataset,
            DataSetTxTemplate derive,
            String dsspath, String dssType, TimeZone tz, int rule,
            boolean overrideProtection,
            ExtractStatistic es)
            throws FileNotFoundException, DataSetTxEmptyException,
                   DSSTimeSeriesWriteException {

        TimeSeries timeSeries = (dataset == null) ? null : dataset.getTimeSeries();
        TimeSeriesTemplate timeSeriesTemplate = (derive == null) ? null : derive.getTimeSeriesTemplate();
        // The int rule is matched against each TimeSeriesStoreRule's rule constant; an unmatched
        // value falls back to REPLACE_ALL, which also means the stored record is not read before
        // writing.
        TimeSeriesStoreRule timeSeriesStoreRule = Arrays.stream(TimeSeriesStoreRule.values())
                                                  .filter(t -> (rule == t.getRuleConstant())).findFirst()
                                                  .orElse(TimeSeriesStoreRule.REPLACE_ALL);

        return writeDataSet(dssfile, timeSeries, timeSeriesTemplate, dsspath, dssType,
                            tz, timeSeriesStoreRule, overrideProtection, es);
    }

    /**
     *
     * @param dssfile
     * @param dataset
     * @param derive
     * @param dsspath
     * @param dssType
     * @param timeZone
     * @param timeZoneOverride
     * @param rule
     * @param overrideProtection
     * @param es
     * @return ExtractStatistic
     * @throws FileNotFoundException
     * @throws DataSetTxEmptyException
     * @throws DSSTimeSeriesWriteException
     */
    @Override
    public ExtractStatistic writeDataSet(String dssfile, DataSetTx dataset,
            DataSetTxTemplate derive,
            String dsspath, String dssType, TimeZone timeZone, TimeZone timeZoneOverride,
            int rule, boolean overrideProtection,
            ExtractStatistic es)
            throws FileNotFoundException, DataSetTxEmptyException,
                   DSSTimeSeriesWriteException {
        // Same rule mapping as the other int overload, but keeps the time zone override.
        TimeSeriesTemplate timeSeriesTemplate = derive == null ? null : derive.getTimeSeriesTemplate();
        TimeSeries timeSeries = (dataset == null) ? null : dataset.getTimeSeries();
        TimeSeriesStoreRule timeSeriesStoreRule = Arrays.stream(TimeSeriesStoreRule.values())
                                                  .filter(t -> (rule == t.getRuleConstant())).findFirst()
                                                  .orElse(TimeSeriesStoreRule.REPLACE_ALL);

        return writeDataSet(dssfile, timeSeries, timeSeriesTemplate, dsspath, dssType,
                            timeZone, timeZoneOverride, timeSeriesStoreRule, overrideProtection, es);

    }

    /**
     *
     * @param dssfile
     * @param dataset
     * @param derive
     * @param dsspath
     * @param dssType
     * @param timeZone
     * @param rule
     * @param overrideProtection
     * @param es
     * @return ExtractStatistic
     * @throws FileNotFoundException
     * @throws DataSetTxEmptyException
     * @throws DSSTimeSeriesWriteException
     */
    @Override
    public ExtractStatistic writeDataSet(String dssfile, TimeSeries dataset,
            TimeSeriesTemplate derive,
            String dsspath, String dssType, TimeZone timeZone, TimeSeriesStoreRule rule,
            boolean overrideProtection,
            ExtractStatistic es)
            throws FileNotFoundException, DataSetTxEmptyException,
                   DSSTimeSeriesWriteException {
        // Delegates with a null time zone override.
        return writeDataSet(dssfile, dataset, derive, dsspath, dssType, timeZone, null,
                            rule, overrideProtection, es);
    }

    /**
     *
     * @param dssfile
     * @param dataset
     * @param derive
     * @param dsspath
     * @param dssType
     * @param tz
     * @param timeZoneOverride
     * @param rule
     * @param overrideProtection
     * @param es
     * @return ExtractStatistic
     * @throws FileNotFoundException
     * @throws DataSetTxEmptyException
     * @throws DSSTimeSeriesWriteException
     */

    @Override
    public ExtractStatistic writeDataSet(String dssfile, TimeSeries dataset,
            TimeSeriesTemplate derive,
            String dsspath, String dssType, TimeZone tz, TimeZone timeZoneOverride,
            TimeSeriesStoreRule rule,
            boolean overrideProtection, ExtractStatistic es)
            throws FileNotFoundException, DataSetTxEmptyException,
                   DSSTimeSeriesWriteException {
        // A null file or data set fails before any library object is created.
        if (dssfile == null) {
            throw new FileNotFoundException("DSS File cannot be null.");
        }
        if (dataset == null) {
            throw new DataSetTxEmptyException("Cannot store a null data set.");
        }
        dssfile = processPath(dssfile);
        DSSTimeSeriesTranslator dssts = new DSSTimeSeriesTranslator();
        dssts.setDSSFileName(dssfile);

        TimeSeries dsstx = null;
        // For any rule other than REPLACE_ALL the stored record over the write window is read
        // first so the new values can be merged with it; REPLACE_ALL skips the read and writes the
        // data set alone.
        if (rule != TimeSeriesStoreRule.REPLACE_ALL) {
            try {
                // With a derive template, the default pathname, identifier and window come from
                // the template; otherwise they come from the data set, its window converted to
                // epoch milliseconds.
                if (derive != null) {
                    if (dsspath == null) {
                        dsspath = DSSTimeSeriesUtil.getDefaultPathname(derive);
                    }
                    // The message level is static, so it is saved, set to 1 for the read and
                    // restored in finally even when the read throws.
                    int mlvl = DSSTimeSeriesTranslator.getMessageLevel();
                    // temporarily change the message level while reading the existing record
                    DSSTimeSeriesTranslator.setMessageLevel(1);
                    try {
                        dsstx = dssts.readTimeSeries(dsspath, derive.getTimeSeriesIdentifier(), derive.getStartTime(),
                                                     derive.getEndTime(), tz, timeZoneOverride);
                    } finally {
                        DSSTimeSeriesTranslator.setMessageLevel(mlvl);
                    }


                } else {
                    if (dsspath == null) {
                        dsspath = DSSTimeSeriesUtil.getDefaultPathname(dataset.getTimeSeriesIdentifier());
                    }

                    int mlvl = DSSTimeSeriesTranslator.getMessageLevel();
                    // temporarily change the message level while reading the existing record
                    DSSTimeSeriesTranslator.setMessageLevel(1);
                    try {
                        dsstx = dssts.readTimeSeries(dsspath, dataset.getTimeSeriesIdentifier(),
                                                     dataset.getStartTime().toInstant().toEpochMilli(),
                                                     dataset.getEndTime().toInstant().toEpochMilli(), tz, timeZoneOverride);
                    } finally {
                        DSSTimeSeriesTranslator.setMessageLevel(mlvl);
                    }
                }
            } catch (DSSTimeSeriesNoDataFoundException | DataSetTxEmptyException e) {
                LOGGER.atFine().withCause(e);
                // no data found for the given time frame.
            } catch (DataSetTxException | UtcIntervalOffsetMismatchException | DataSetIllegalArgumentException |
                     DSSTimeSeriesReadException e) {
                // Any other read failure aborts the write as a DSSTimeSeriesWriteException before
                // anything is written.
                LOGGER.atFine().withCause(e).log("writeDataSet: Exception: ");
                throw new DSSTimeSeriesWriteException(e);
            } catch ( hec.data.DataSetException | DataSetException e) {
                LOGGER.atFine().withCause(e).log("writeDataSet: Exception: ");
                throw new DSSTimeSeriesWriteException(e);
            }
        }

        try {

            // Units are compared only when a stored record was read: the derive template's units
            // if present, else the data set's, must equal the stored units, otherwise a
            // UnitsConversionException describing both is thrown.
            if (dsstx != null) {
                Units writeUnits = null;
                if (derive != null) {
                    writeUnits = derive.getUnits();
                } else {
                    writeUnits = dataset.getUnits();
                }

                Units dssUnits = dsstx.getUnits();
                if (!writeUnits.equals(dssUnits)) {
                    String message = "Error while attempting to write out to a DSS file: " + dssfile
                                + "\n  " + "Data type of record being written does not match data type of record stored in file."
                                + "\n  " + "DSS Pathname of record being written: " + dsspath
                                + "\n  " + "Record type being written: " + writeUnits
                                + "\n  " + "Record type on disk: " + dssUnits;
                    throw new UnitsConversionException(message);
                }
            }
            // derive the data set
            if (derive != null) {
                // Derivation happens after the units check and before merging, so the derived
                // series is what gets combined with the stored one.
                dataset = new TimeSeriesDerive().derive(dataset, derive);
            }
        } catch (DataSetException e) {
            LOGGER.atFine().withCause(e);
            throw new DSSTimeSeriesWriteException(e);
        }

        try {
            if (dsstx != null) {
                // Merges stored and new values under the store rule, honouring overrideProtection,
                // with 60000 ms and COMPARE_TRUNCATED_TIMES passed for matching times.
                dsstx = TimeSeriesCombine.combine(dsstx, dataset, rule, overrideProtection, 60000L,
                                                  TimeComparisonMethod.COMPARE_TRUNCATED_TIMES);
            } else {
                // With nothing stored, or with REPLACE_ALL, the new series is written as is.
                dsstx = dataset;
            }
        } catch (DataSetException e) {
            throw new DSSTimeSeriesWriteException(e);
        }

        // Use the time zone specified, but if null, then use the default time zone.
        TimeZone writeTimeZone = (timeZoneOverride != null) ? timeZoneOverride : tz;
        if (writeTimeZone == null) {
            writeTimeZone = TimeZone.getDefault();
        }

        int status = 0;
        try {
            // The write overload depends on what was supplied: neither pathname nor type lets the
            // translator choose, a pathname alone fixes the path, and a type is always passed
            // together with the pathname, which may then be null.
            if (dsspath == null && dssType == null) {
                status = dssts.write(dsstx, writeTimeZone);
            } else if (dssType == null) {
                status = dssts.write(dsstx, writeTimeZone, dsspath);
            } else {
                status = dssts.write(dsstx, writeTimeZone, dsspath, dssType);
            }
        } catch (DataSetIllegalArgumentException | DataSetTxException | DataSetTimeSeriesException |
                 mil.army.usace.hec.metadata.DataSetIllegalArgumentException e) {
            LOGGER.atFine().withCause(e).log("");
            throw new DSSTimeSeriesWriteException(e);
        }
        dssts.done();

        // The statistic object is optional; when given, it records how many values of the merged
        // series were written and how many of them are missing, and it is returned as the result.
        if (es != null) {
            es.setNumberWrittenValues(dsstx.getNumberValues());
            es.setNumberMissingValues(dsstx.getTimeSeriesStatistics().getNumberValuesMissing());
        }
        return es;
    }

    /**
     * Creates a HecDataManager for the specified DSS file, resolved against the
     * workspace path.
     * 
     * @param fileName - name of DSS file to open
     * @return the data manager
     */
    protected HecDataManager getDataManager(String fileName) {
        // Each call builds a new HecDataManager for the resolved name; nothing is cached in this
        // class.
        String filePath = processPath(fileName);
        return new HecDataManager(filePath);
    }

    protected HecDataManager getDataManager(String fileName, int version) {
        // Variant used by the versioned setDSSFileName.
        String filePath = processPath(fileName);
        return new HecDataManager(filePath, version);
    }

    protected HecDssCatalog getDSSFileAccess(String fileName) {
        // Catalog accessor used by the collection queries at the end of the class.
        String filePath = processPath(fileName);
        return new HecDssCatalog(filePath);
    }

    protected HecDSSUtilities getHecDSSUtilities(String fileName) {
        // The file name is resolved before being set on the utilities object.
        HecDSSUtilities dataManager = new HecDSSUtilities();
        String filePath = processPath(fileName);
        dataManager.setDSSFileName(filePath);
        return dataManager;
    }

    protected synchronized String processPath(String relativePath) {
        // Synchronized, so concurrent calls on one instance resolve names one at a time. With
        // workspace "workspace": C:/d/a.dss stays as is (second character ':'), /d/a.dss stays
        // (leading '/'), and a.dss becomes workspace/a.dss; null or empty input returns null.
        if ((relativePath == null) || (relativePath.length() < 1)) {
            return null;
        } //end if
        String truePath = null;

        relativePath = RMAIO.parsePathName(relativePath); //standardize file separators

        if (relativePath.substring(1, 2).equals(DSSFileManager.abs)) { // fully qualified file name
            truePath = relativePath;
        } //end if
        else if (relativePath.substring(0, 1).equals(DSSFileManager.sep)) { //fully qualified file name
            truePath = relativePath;
        } //end else if
        else if ((_workspacePath != null) && _workspacePath.equals("")) {
            truePath = relativePath;
        } //end else if
        else {
            truePath = _workspacePath + sep + relativePath;
        } //end else
        return truePath;
    }

    protected HecTimeSeries getTimeSeries(HecDataManager dataManager, String dssPath)
            throws IllegalArgumentException {
        // Asks the manager to build the typed data set and insists on a HecTimeSeries; any other
        // type, or null, throws IllegalArgumentException naming the file, the pathname and the
        // actual class. read, readTS and exists depend on this exception.
        String fileName = dataManager.DSSFileName();
        HecDataManager dssDataSet = dataManager.createObject(dssPath);
        if (!(dssDataSet instanceof HecTimeSeries)) {
            throw new IllegalArgumentException(fileName + ":" + dssPath
                                               + " Data Set is not a HecTimeSeries. Its "
                                               + (dssDataSet != null
                ? dssDataSet.getClass().getName() : "null"));
        }
        return (HecTimeSeries) dssDataSet;
    }

    /** Starts a DSSFileManager bound on the local host. */
    public static void main(String args[]) {
        // Creates a server on port 8089 and rebinds it at //host-address:8089/; if the local
        // address lookup fails, the URL is left as "//" and the rebind is still attempted.
        try {
            DSSFileManager fm = new DSSFileManager();

            String stringUrl = null;
            int port = 8089;

            try {
                stringUrl = "//";
                stringUrl += (InetAddress.getLocalHost()).getHostAddress();
                stringUrl += (":" + port + "/");
            } catch (Exception e) {
                System.out.println("Exception trying to get LocalHost");
                System.out.println(e.getMessage() + "...." + e.toString());
                e.printStackTrace();
            }
            fm.rebindServer(stringUrl);
        } catch (Exception e) {
            System.out.println("Exception starting DSSFileManager " + e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean[] convertHrapToShg(DSSIdentifier outDssId, Vector inDssIdList, String site,
            Object uiWrapper)
            throws RemoteException {
        // uiWrapper is optional: only a RemoteWrapper whose remote is an RmiProgress yields a
        // progress callback; anything else runs the conversion with console output only.
        Remote remote = null;
        if (uiWrapper instanceof RemoteWrapper) {
            remote = ((RemoteWrapper) uiWrapper).getRemote();
        }

        RmiProgress ui = null;
        if (remote instanceof RmiProgress) {
            ui = (RmiProgress) remote;
        }

        // A missing output identifier or an empty input list returns null rather than an array,
        // which callers must tell apart from per-record failures.
        if (outDssId == null) {
            System.out.println("convertHrapToShg: no output DSS file");
            if (ui != null) {
                try {
                    ui.printErrorMessage("No output DSS file specified");
                } catch (RemoteException re) {
                    System.out.println("convertHrapToShg: rmi error on printErrorMessage() " + re);
                }
            }
            return null;
        } //end if

        if ((inDssIdList == null) || inDssIdList.size() < 1) {
            System.out.println("convertHrapToShg: null or empty input DSSIdentifier list");
            if (ui != null) {
                try {
                    ui.printErrorMessage("Null or empty input DSSIdentifier list");
                } catch (RemoteException re) {
                    System.out.println("convertHrapToShg: rmi error on printErrorMessage() " + re);
                }
            }
            return null;
        } //end if

        // The converter receives the same progress callback, which may be null.
        HrapConvertTable converter = new HrapConvertTable(ui);
        int size = inDssIdList.size();
        // Index 0 holds overall success and index i+1 the result for input i, so three inputs give
        // a four-element array.
        boolean[] retVal = new boolean[size + 1]; // zero'th element is overall success
        boolean success = true;

        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        // Each processed record advances progress by 99 / size in integer division, so four
        // records step by 24 and end at 96; with more than 99 records the step is 0.
        int increment = 99 / size;
        int progress = 0;

        for (int i = 0; i < size; i++) {
            Object obj = inDssIdList.elementAt(i);
            // Each record starts as a success and is flipped to false at the first failing stage,
            // which also clears the overall flag before moving to the next record.
            retVal[i + 1] = true; // assume success
            if (!(obj instanceof DSSIdentifier)) {
                System.out.println("convertHrapToShg: object in list at pos " + i + " invalid type "
                                   + obj.getClass());
                if (ui != null) {
                    try {
                        ui.printWarningMessage("Invalid specifier in DSSIdentifier list");
                        progress += increment;
                        ui.setProgress(progress);
                    } catch (RemoteException re) {
                        System.out.println("convertHrapToShg: rmi error on printWarningMessage() "
                                           + re);
                    }
                }
                retVal[i + 1] = false;
                success = false;
                continue;
            } //end if

            DSSIdentifier dssId = (DSSIdentifier) obj;
            // Each input is read in full, and the result must be an HrapInfo followed by GridData;
            // any other pair counts as a failed record.
            Vector results = getGriddedData(dssId); // retrieve gridded data
            String path = dssId.getDSSPath();
            String file = dssId.getFileName();
            if (ui != null) {
                try {
                    ui.printMessage("Converting " + file + ":" + path);
                } catch (RemoteException re) {
                    System.out.println("convertHrapToShg: rmi error on printMessage() " + re);
                }
            }
            if ((results == null) || (results.size() < 2)) {
                System.out.println("convertHrapToShg: got bad results back for " + file + ":" + path);
                if (ui != null) {
                    try {
                        ui.printWarningMessage("Failed to get GriddedData for " + file + ":" + path);
                        progress += increment;
                        ui.setProgress(progress);
                    } catch (RemoteException re) {
                        System.out.println("convertHrapToShg: rmi error on printWarningMessage() "
                                           + re);
                    }
                }
                retVal[i + 1] = false;
                success = false;
                continue;
            } //end if

            if (!(results.elementAt(0) instanceof HrapInfo)
                || !(results.elementAt(1) instanceof GridData)) {
                System.out.println("convertHrapToShg: unexpected object in results list for " + file
                                   + ":" + path);
                if (ui != null) {
                    try {
                        ui.printWarningMessage("Invalid data for " + file + ":" + path);
                        progress += increment;
                        ui.setProgress(progress);
                    } catch (RemoteException re) {
                        System.out.println("convertHrapToShg: rmi error on printWarningMessage() "
                                           + re);
                    }
                }
                retVal[i + 1] = false;
                success = false;
                continue;
            } //end if

            // Fresh output objects per record; the converter fills them with the SHG result and
            // returns 0 on success.
            AlbersInfo outInfo = new AlbersInfo();
            GridData outData = new GridData();
            // Do the actual conversion
            int rv =
                    converter.convertHrapToShg((HrapInfo) results.elementAt(0), // input HrapInfo
                                               (GridData) results.elementAt(1),
                                               outInfo, outData,
                                               site);
            if (rv != 0) // conversion failed
            {
                System.out.println("convertHrapToShg: conversion failed for " + file + ":" + path);
                if (ui != null) {
                    try {
                        ui.printErrorMessage("Conversion failed for " + file + ":" + path);
                        progress += increment;
                        ui.setProgress(progress);
                    } catch (RemoteException re) {
                        System.out.println("convertHrapToShg: rmi error on printErrorMessage() "
                                           + re);
                    }
                }
                retVal[i + 1] = false; // indicate error for this record
                success = false;
                continue;
            } //end if
            if (ui != null) {
                try {
                    ui.printMessage("Converted " + file + ":" + path);
                    progress += increment;
                    ui.setProgress(progress);
                } catch (RemoteException re) {
                    System.out.println("convertHrapToShg: rmi error on printMessage() " + re);
                }
            }
            // get start and end times out of DSS path, and store data
            GridInfo.getStartTimeFromPath(path, startTime);
            GridInfo.getEndTimeFromPath(path, endTime);
            outDssId.setStartTime(startTime);
            outDssId.setEndTime(endTime);
            // Statistics are recomputed on the converted grid before it is stored.
            outData.updateStatistics();
            // Any non-zero store status counts as failure here, not only negative values.
            if (storeGriddedData(outDssId, outInfo, outData) != 0) // store the converted data
            {
                System.out.println("convertHrapToShg: store of SHG data failed");
                if (ui != null) {
                    try {
                        ui.printErrorMessage("Failed to save SHG data for " + outDssId.getFileName()
                                             + ":" + outDssId.getDSSPath());
                    } catch (RemoteException re) {
                        System.out.println("convertHrapToShg: rmi error on printErrorMessage() "
                                           + re);
                    }
                }
                retVal[i + 1] = false; // indicate error in conversion on this record
                success = false;
                continue;
            } //end if

        } // end for (;;)
        retVal[0] = success;
        return retVal;
    }

    @Override
    public double[] getGriddedDataMinMax(Vector dssIds) throws RemoteException {
        // Returns {min, max} across the listed grids using each GridInfo's min and max; a null or
        // empty list gives negative infinity in both slots, and if every entry is skipped the
        // result is Double.MAX_VALUE and -Double.MAX_VALUE.
        double[] minMaxValues = new double[2];
        minMaxValues[0] = Double.NEGATIVE_INFINITY;
        minMaxValues[1] = Double.NEGATIVE_INFINITY;

        if ((dssIds == null) || dssIds.size() < 1) {
            return minMaxValues;
        }

        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        // Null entries, non-identifiers and unreadable grids are skipped rather than failing the
        // whole call; for example mins 2 and 5 with maxes 9 and 7 give {2, 9}.
        for (int i = 0; i < dssIds.size(); i++) {
            Object obj = dssIds.elementAt(i);
            if (obj == null) {
                continue;
            }
            if (!(obj instanceof DSSIdentifier)) {
                System.out.println("getGriddedDataMinMax: invalid object in list " + obj.getClass());
                continue;
            }
            DSSIdentifier dssId = (DSSIdentifier) obj;
            Vector results = getGriddedData(dssId); // retrieve gridded data
            if ((results == null) || (results.size() < 2)) {
                System.out.println("getGriddedDataMinMax: no results for " + dssId.toString());
                continue;
            }
            GridInfo gridInfo = (GridInfo) results.elementAt(0);
            double val = gridInfo.getMinDataValue();
            if (val < minValue) {
                minValue = val;
            }
            val = gridInfo.getMaxDataValue();
            if (val > maxValue) {
                maxValue = val;
            }
        } // end for (;;)

        minMaxValues[0] = minValue;
        minMaxValues[1] = maxValue;

        return minMaxValues;
    }

    /**
     * Exports the identified grid record to a file.
     *
     * @param outputFile
     * @param gridDataHandler the export file type
     * @param inID
     * @param start
     * @param end
     * @param gridTypeName
     * @return true if the export succeeded
     * @throws ExportException
     */

    @Override
    public boolean exportFromDSS(String outputFile,
            int gridDataHandler,
            DSSIdentifier inID,
            HecTime start,
            HecTime end,
            String gridTypeName)
            throws ExportException {
        // Only handler 3 exports anything; any other value leaves rv at -1 and returns false
        // without an exception.
        int rv = -1;
        Dss2AscGrid exporter;

        // Argument problems throw ExportException, whereas failures during the export itself print
        // a trace and return false.
        if ((outputFile == null) || outputFile.length() < 1) {
            System.out.println("exportFromDSS: empty output file name");
            throw new ExportException(new String("Output File Name is null or empty"));
        } //end if
        if (inID == null) {
            System.out.println("exportFromDSS: null input DSSIdentifier");
            throw new ExportException(new String("Input DSSIdentifier is null"));
        }

        // The pathname must split into at least six parts, and element 1 is taken as the site.
        Vector pathNames = hec.heclib.dss.DSSPathname.parseDssPath(inID.getDSSPath());
        if ((pathNames == null) || (pathNames.size() < 6)) // sanity check
        {
            System.out.println("exportFromDSS: invalid path name '" + inID.getDSSPath() + "'");
            throw new ExportException(new String("Invalid output DSS path '" + inID.getDSSPath()
                                                 + "'"));
        } //end if
        String site = (String) pathNames.elementAt(1);

        try {
            switch (gridDataHandler) {
                case 3: // ARC ASCII grid
                    // The exporter gets the resolved file name and the original pathname plus the
                    // requested start, end and grid type name; success means a status of 0 after
                    // dump().
                    exporter = new Dss2AscGrid(outputFile, new DSSIdentifier(processPath(inID.getFileName()), inID.getDSSPath()),
                                               start, end, gridTypeName);
                    exporter.dump();
                    rv = exporter.getStatus();
                    break;
                //add more when we have other Dss2*Grid objects
                default:
                    break;
            } // end switch
        } catch (Exception e) {
            System.out.println("exportFromDSS: Exception during export " + e);
            e.printStackTrace();
            return false;
        }
        return rv == 0;
    }

    /**
     * Wraps the superclass proxy with reconnect and user notification proxies.
     * 
     * @see hec.rmi.proxy.ReconnectProxy
     * 
     */
    @Override
    protected Remote getClientSideProxies(Remote remote) {
        // The superclass proxy is wrapped twice: first in a ReconnectProxy bound to the server
        // URL, then in an outer NotifyUserProxy, so a client call passes the notify handler before
        // the reconnect handler. Both proxies implement only DSSManager. If the reconnect proxy
        // cannot be built, the trace is printed and the notify proxy wraps the superclass proxy
        // directly.
        Remote server = super.getClientSideProxies(remote);
        try {
            System.out.println(getUrl());
            server =
                    (DSSManager) Proxy.newProxyInstance(server.getClass().getClassLoader(),
                                                        new Class[]{DSSManager.class},
                                                        new ReconnectProxy(server, getServerUrl()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        // this provides a common call back exception handler that notifies
        // the user of a failure to communicate with the server.
        server =
                (DSSManager) Proxy.newProxyInstance(DSSManager.class.getClassLoader(),
                                                    new Class[]{DSSManager.class},
                                                    new NotifyUserProxy(server,
                                                                        "Unable to communicate with DSSFileManager "));
        return server;
    }

    /**
     * Wraps the superclass proxy with an access control list proxy.
     */
    @Override
    protected Remote getServerSideProxies(ClassLoader cl) {
        // Server-side calls go through an AclServerProxy that consults this object as the
        // AclServer; the proxy is kept in _aclServerProxy, and the returned proxy again implements
        // only DSSManager.
        Remote server = super.getServerSideProxies(cl);
        _aclServerProxy = new AclServerProxy(server, this);
        server = (DSSManager) Proxy.newProxyInstance(cl, new Class[]{DSSManager.class}, _aclServerProxy);
        return server;
    }

    @Override
    public String getAclFileName() {
        // The DssFileManager.aclFile system property overrides the default path; the default
        // string is returned verbatim, with its variable reference not expanded here.
        String s = System.getProperty("DssFileManager.aclFile");
        if (s != null) {
            return s;
        }
        return "$CWMS_HOME/config/acl/DssFileManager.acl";
    }

    @Override
    public HecTime[] getGridTimeRange(DSSIdentifier dssId) {
        // Collects every pathname matching the identifier's pathname, parses each D part as a time
        // and keeps the earliest and latest, so D parts T3, T1 and T2 give {T1, T3}; a null
        // identifier, a failed search or no matches return null.
        if (dssId == null) {
            return null;
        }
        HecTime start = new HecTime();
        HecTime end = new HecTime();

        Vector dssPaths = searchDSSPaths(dssId); // find all paths matching template
        HecTime pathTime = new HecTime();
        DSSPathname pathname = new DSSPathname();
        if (dssPaths == null) {
            return null;
        }
        int size = dssPaths.size();

        for (int i = 0; i < size; i++) // loop over paths, setting start and end times
        {
            pathname.setPathname((String) dssPaths.get(i));
            pathTime.set(pathname.dPart());
            // An undefined start or end takes the first path's time, after which only an earlier
            // or later time replaces it.
            if (!start.isDefined() || pathTime.lessThan(start)) {
                start.set(pathTime);
            } //end if
            if (!end.isDefined() || pathTime.greaterThan(end)) {
                end.set(pathTime);
            } //end if	
        } //end for

        if (size > 0) {
            HecTime[] times = {start, end};
            return times;
        } else {
            System.out.println("getGridTimeRange:got no records back for on " + dssId);
            return null;
        }
    }


    @Override
    public boolean shutdown(int shutDownType, int waitSeconds) throws RemoteException {
        String host = "unknown";
        try {
            // getClientHost throws when the call does not come from a remote client, so host stays
            // "unknown" for local calls.
            host = getClientHost();
        } catch (Exception e) {
        }
        System.out.println(getName() + " told to shutDown in " + waitSeconds
                           + " seconds" + " from host "
                           + host + " user " + UserId.getUserId());
        // Delegates to the inherited shutdown with the wait time and always returns true.
        shutdown(waitSeconds);
        return true;
    }

    @Override
    public TimeSeriesContainer[] getGridTSInfo(HecTime startTime,
            HecTime endTime, String timeStep,
            String dsspath, List<String> filenames,
            boolean isCwmsGridset,
            boolean instantaneous, boolean refreshInfo,
            String baseFilename) {
        // Builds four regular series over the window, with E parts MIN, MAX, MEAN and MISSING, by
        // looking up one grid per time step and copying its stored min, max and mean; MISSING
        // holds 1.0 where no usable grid exists and the missing value otherwise.
        System.out.println("getGridTSInfo:generating TS info for " + dsspath + " start="
                           + startTime + " end=" + endTime + " timestep=" + timeStep
                           + " instantaneous=" + instantaneous + " isCwmsNaming=" + isCwmsGridset
                           + " files=" + filenames);

        // Each missing input prints a warning and returns null; no partial result is produced.
        if (filenames == null || filenames.size() == 0) {
            System.out.println("getGridTSInfo:***WARNING no DSS filenames specified");
            return null;
        }
        if (dsspath == null || dsspath.length() == 0) {
            System.out.println("getGridTSInfo:***WARNING no DSS pathname specified");
            return null;
        }
        if (startTime == null || !startTime.isDefined()) {
            System.out.println("getGridTSInfo:***WARNING no start time specified");
            return null;
        }
        if (endTime == null || !endTime.isDefined()) {
            System.out.println("getGridTSInfo:***WARNING no end time specified");
            return null;
        }
        if (timeStep == null || timeStep.length() == 0) {
            System.out.println("getGridTSInfo:***WARNING no timestep specified");
            return null;
        }

        // determine number of steps
        HecTime stepTime = new HecTime(startTime);
        long entries;
        int multiplier = 1;
        // The step label selects the milliseconds per step and the multiplier added to stepTime
        // each step; for example "3 Hours" over 12 hours gives 43200000 / 10800000 = 4 steps and a
        // multiplier of 3. The hour-based labels share one increment setting, the minute label
        // uses another, and an unrecognised label falls through to hourly.
        if (timeStep.equals("3 Hours")) {
            entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 10800000L;
            stepTime.setTimeIncrement(2);
            multiplier = 3;
        } else if (timeStep.equals("6 Hours")) {
            entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 21600000L;
            stepTime.setTimeIncrement(2);
            multiplier = 6;
        } else if (timeStep.equals("12 Hours")) {
            entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 43200000L;
            stepTime.setTimeIncrement(2);
            multiplier = 12;
        } else if (timeStep.equals("1 Day")) {
            entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 86400000L;
            stepTime.setTimeIncrement(2);
            multiplier = 24;
        } else if (timeStep.equals("1 Week")) {
            entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 604800000L;
            stepTime.setTimeIncrement(2);
            multiplier = 168;
        } else if (timeStep.indexOf("Minutes") > 0) {
            String minutes = RMAIO.getType(timeStep, " ");
            // A minutes label must contain "Minutes" after its first character; its count is
            // whatever RMAIO.getType extracts, defaulting to 1 when RMAIO.parseInt cannot parse
            // it, and it becomes both the divisor in minutes and the multiplier.
            multiplier = RMAIO.parseInt(minutes, 1);
            entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis())
                      / (60 * 1000 * multiplier);
            stepTime.setTimeIncrement(1);
        } else // 1 Hour
        {
            entries = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 3600000L;
            stepTime.setTimeIncrement(2);
        }

        DSSPathname pathname = new DSSPathname(dsspath);
        String filename = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        // With gridset naming, filename becomes a directory prefix from getGridBaseFileName and
        // each step later appends its own yyyy.MM suffix; otherwise filename stays null until the
        // loop takes names from the list.
        if (isCwmsGridset) {
            filename = getGridBaseFileName(baseFilename);
        }

        if ((filenames == null) || filenames.size() == 0) {
            System.out.println("getGridTSInfo:empty or null DSS file name");
            return null;
        }

        DSSIdentifier dssId = new DSSIdentifier(filename, dsspath);

        try {
            // generate each timeseries
            HecMath minMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
                                                                        endTime.toString(), timeStep,
                                                                        Double.NEGATIVE_INFINITY);
            // All four series are generated with the same start, end and step, so they have equal
            // lengths and one idx indexes them together.
            HecMath maxMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
                                                                        endTime.toString(), timeStep,
                                                                        Double.NEGATIVE_INFINITY);
            HecMath meanMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
                                                                         endTime.toString(), timeStep,
                                                                         Double.NEGATIVE_INFINITY);
            HecMath missingMath = HecMath.generateRegularIntervalTimeSeries(startTime.toString(),
                                                                            endTime.toString(),
                                                                            timeStep,
                                                                            Double.NEGATIVE_INFINITY);
            DSSPathname tmpPathname = new DSSPathname();

            TimeSeriesContainer minTsc = (TimeSeriesContainer) minMath.getData();
            System.out.println("getGridTSInfo:have " + minTsc.values.length + " steps");
            // The generated pathname is reused as a template: the B and C parts come from the
            // requested pathname and only the E part differs between the four outputs.
            tmpPathname.setPathname(minTsc.fullName);

            minTsc.version = "MIN";
            tmpPathname.setEPart(minTsc.version);

            tmpPathname.setBPart(pathname.getBPart());
            tmpPathname.setCPart(pathname.getCPart());
            minTsc.fullName = tmpPathname.getPathname();
            minTsc.parameter = pathname.cPart();

            TimeSeriesContainer maxTsc = (TimeSeriesContainer) maxMath.getData();
            maxTsc.version = "MAX";
            tmpPathname.setEPart(maxTsc.version);
            maxTsc.fullName = tmpPathname.getPathname();
            maxTsc.parameter = pathname.cPart();

            TimeSeriesContainer meanTsc = (TimeSeriesContainer) meanMath.getData();
            meanTsc.version = "MEAN";
            tmpPathname.setEPart(meanTsc.version);
            meanTsc.fullName = tmpPathname.getPathname();
            meanTsc.parameter = pathname.cPart();

            TimeSeriesContainer missingTsc = (TimeSeriesContainer) missingMath.getData();
            missingTsc.version = "MISSING";
            missingTsc.parameter = pathname.cPart();
            tmpPathname.setEPart(missingTsc.version);
            missingTsc.fullName = tmpPathname.getPathname();


            // fill the container with grid records
            Vector data = null;
            int idx = 0;
            boolean unitsNotSet = true;
            // Walks the window from start to end inclusive; idx counts the steps and indexes all
            // four series.
            while (stepTime.lessThanEqualTo(endTime)) {
                // For period data the step time is shown as beginning of day while the D part is
                // built, and the E part then carries the step's end time; instantaneous data keeps
                // the caller's E part and sets no end time.
                if (!instantaneous) {
                    stepTime.showTimeAsBeginningOfDay(true);
                }
                pathname.setDPart(stepTime.date(104) + ":" + RMAIO.removeChar(stepTime.time(), ':'));

                if (isCwmsGridset) {
                    // look up correct file
                    long millis = stepTime.getTimeInMillis(); // always in GMT
                    millis = tz.getOffset(millis); // returns number of millis to add for GMT offset
                    int mins = (int) millis / 1000;
                    mins /= 60;
                    Date dt = stepTime.getJavaDate(mins); // should be in same timezone as CWMS grid name
                    String monthFileName = filename + sdf.format(dt) + ".dss";
                    dssId.setFileName(monthFileName);
                    System.out.println("getGridTSInfo:checking cwms filename " + monthFileName);
                }

                // A copy of the step time is stored, so advancing stepTime right afterwards leaves
                // the identifier's start unchanged.
                dssId.setStartTime(new HecTime(stepTime));
                stepTime.showTimeAsBeginningOfDay(false);
                stepTime.add(1 * multiplier);
                if (!instantaneous) {
                    pathname.setEPart(stepTime.date(104) + ":" + RMAIO.removeChar(stepTime.time(), ':'));
                    dssId.setEndTime(new HecTime(stepTime));
                }
                dssId.setDSSPath(pathname.getPathname());

                // Files are tried in list order and the first returning grid info wins; with
                // gridset naming the file name is not changed inside this loop, so each attempt
                // looks in the same month file.
                int i = 0;
                while (i < filenames.size()) {
                    if (!isCwmsGridset) {
                        filename = filenames.get(i);
                        dssId.setFileName(filename);
                    }
                    if ((dsspath != null) && (dsspath.trim().length() > 0)) {
                        if ((filename != null) && (filename.trim().length() > 0)) {
                            // Only metadata is requested, so cell values are not read; debug
                            // printing follows the grid logger's FINE level.
                            data = getGriddedData(dssId, false, GRID_UTIL_LOGGER.atFine().isEnabled());
                        }
                    }

                    if ((data == null) || (data.size() <= 0)) {
                        // With no grid found, min, max and mean are set to the missing value and
                        // the MISSING series gets 1.0.
                        minTsc.values[idx] = NumericalConstants.MISSING_VALUE;
                        maxTsc.values[idx] = NumericalConstants.MISSING_VALUE;
                        meanTsc.values[idx] = NumericalConstants.MISSING_VALUE;
                        missingTsc.values[idx] = 1.0; // no data at all for this step

                    } else {

                        GridInfo info = (GridInfo) data.get(0);
                        if (info != null) {
                            // Units and data type come from the first grid with info and are
                            // applied to all four series; data type codes 0 to 4 map to PER-AVER,
                            // PER-CUM, INST-VAL, INST-CUM and FREQ, and any other code leaves the
                            // type empty.
                            if (unitsNotSet) {
                                int type = info.getDataType();
                                String typeStr = "";
                                switch (type) {
                                    case 0:
                                        typeStr = "PER-AVER";
                                        break;
                                    case 1:
                                        typeStr = "PER-CUM";
                                        break;
                                    case 2:
                                        typeStr = "INST-VAL";
                                        break;
                                    case 3:
                                        typeStr = "INST-CUM";
                                        break;
                                    case 4:
                                        typeStr = "FREQ";
                                        break;
                                    default:
                                        break;
                                }
                                minTsc.units = info.getDataUnits();
                                minTsc.type = typeStr;
                                maxTsc.units = info.getDataUnits();
                                maxTsc.type = typeStr;
                                meanTsc.units = info.getDataUnits();
                                meanTsc.type = typeStr;
                                missingTsc.units = info.getDataUnits();
                                missingTsc.type = typeStr;
                                unitsNotSet = false;
                            }
                            // The grid's stored statistics are copied rather than recomputed from
                            // cell values.
                            minTsc.values[idx] = info.getMinDataValue();
                            maxTsc.values[idx] = info.getMaxDataValue();
                            meanTsc.values[idx] = info.getMeanValue();
                            //TODO we should change this to read the stat.  Otherwise it is set to bad if standard
                            // records are missing
                            if (RMAConst.isMissingValue(info.getMinDataValue())
                                || (info.getMinDataValue() > info.getMaxDataValue())
                                || RMAConst.isUndefinedValue(info.getMinDataValue())
                                || info.getMinDataValue() == -1E38) {
                                // A grid is flagged missing when its min is the missing or
                                // undefined value, equals -1E38, or exceeds its max; for example
                                // min 5 with max 3 gives 1.0.
                                missingTsc.values[idx] = 1.0; // missing flag = true
                            } else {
                                missingTsc.values[idx] = NumericalConstants.MISSING_VALUE; // missing flag = false
                            }
                        } else {
                            minTsc.values[idx] = NumericalConstants.MISSING_VALUE;
                            maxTsc.values[idx] = NumericalConstants.MISSING_VALUE;
                            meanTsc.values[idx] = NumericalConstants.MISSING_VALUE;
                            missingTsc.values[idx] = 1.0; // missing flag = true;
                        }
                        break; // don't need info from other grids for same time
                    } // end grid data found for time
                    i++; // look in next grid file

                }
                idx++; // generate next time step
            } // end while


            // The returned order is fixed: min, max, mean, missing.
            TimeSeriesContainer[] tscarray = {minTsc, maxTsc, meanTsc, missingTsc};
            System.out.println("getGridTSInfo:done generating TS info for " + dsspath
                               + " returning " + minTsc.numberValues + " values");
            return tscarray;
        } // end try
        catch (HecMathException e) {
            // Only HecMathException from series generation is caught, and it leads to a null
            // result.
            System.out.println("getGridTSInfo: HecMathException " + e);
            e.printStackTrace();
            System.out.println("getGridTSInfo:error generating TS info for " + dsspath);
            return null;
        }
    } // end method

    /**
     * Builds the CWMS grid DSS file name prefix for the given prefix under the gridded data directory.
     */
    private String getGridBaseFileName(String fileprefix) {
        // The home directory comes from the CWMS_HOME system property, falling back to user.dir;
        // the grid directory comes from griddedDataDirectory, falling back to /dated/db/grid. For
        // home /h and directory db\grid the result is /h/db/grid/prefix. and getGridTSInfo then
        // appends yyyy.MM.dss.
        String cwmsHome = null;
        try {
            cwmsHome = System.getProperty("CWMS_HOME");
        } catch (Exception e) {
            System.out.println("getGridBaseFileName: Error getting CWMS_HOME " + e);
        }

        if (cwmsHome == null) {
            System.out.println("getFilesFromFileList: WARNING no CWMS_HOME set");
            cwmsHome = System.getProperty("CWMS_HOME");
            if (cwmsHome == null) {
                cwmsHome = System.getProperty("user.dir");
            }
        }

        String dbDir = "/dated/db/grid";

        try {
            dbDir = System.getProperty("griddedDataDirectory");
        } catch (Exception e) {
            System.out.println(getName()
                               + "getGridBaseFileName: Error getting 'griddedDataDirectory' Error:" + e);
        }

        if (dbDir == null) {
            dbDir = "/dated/db/grid";
        }
        // Normalised to forward slashes with one leading and one trailing '/', so the directory
        // may be given in either separator style and with or without slashes.
        dbDir = dbDir.replace('\\', '/');
        if (dbDir.charAt(0) != "/".charAt(0)) {
            dbDir = "/" + dbDir;
        } //end if
        if (dbDir.charAt(dbDir.length() - 1) != "/".charAt(0)) {
            dbDir += "/";
        } //end if

        return cwmsHome + dbDir + fileprefix + ".";
    }

    /**
     * @param statusType
     * @return the status string
     */
    @Override
    public String getStatusString(int statusType) {
        // ignore request type at present
        return "OK";
    }

    /**
     * Sets the named dss file to be a huge file.
     * @param dssFilename
     */
    @Override
    public synchronized void setDssFileSizeHuge(String dssFilename) {
        // Null or empty names are ignored. The SIZE option is set library-wide before the manager
        // for the file is constructed, so it is already in effect at that point and also remains
        // set for files opened later.
        if ((dssFilename == null) || (dssFilename.length() == 0)) {
            return;
        } //end if
        hec.heclib.dss.HecDSSFileAccess.zset("SIZE", "SUPER", 0);
        getDataManager(dssFilename);

    }

    /**
     * Return the list of collection names in the specified dss file for the
     * dss path for the contained dss identifiers
     * @param dssId The dss id object
     * @return String array containing list of collection names for dss path
     */
    @Override
    public String[] getCollectionList(DSSIdentifier dssId) {
        // Returns an empty array for a null identifier; otherwise the catalog accessor's answer
        // for the pathname, with done() releasing the accessor before returning.
        String[] collectionArray = new String[0];

        if (dssId == null) {
            return collectionArray;
        }

        HecDSSFileAccess dssFileAccess = getDSSFileAccess(dssId.getFileName());
        collectionArray = dssFileAccess.getCollectionList(dssId.getDSSPath());
        dssFileAccess.done();
        dssFileAccess = null;
        return collectionArray;
    }

    @Override
    public String[] getCollectionSequenceList(DSSIdentifier dssId) {
        // Same pattern as getCollectionList, returning the sequence list for the pathname.
        String[] collectionSeqArray = new String[0];

        if (dssId == null) {
            return collectionSeqArray;
        }
        HecDSSFileAccess dssFileAccess = getDSSFileAccess(dssId.getFileName());
        collectionSeqArray = dssFileAccess.getCollectionSequenceList(dssId.getDSSPath());
        dssFileAccess.done();
        dssFileAccess = null;
        return collectionSeqArray;
    }

    /**
     * Returns the size of the collection
     * @param dssId The dss identifier object
     * @return The size of the collection, or 0 if dssId is null
     */
    @Override
    public int getCollectionSize(DSSIdentifier dssId) {
        int collectionSize = 0;

        if (dssId == null) {
            return collectionSize;
        }

        // The accessor reports the count for the pathname and is released before the value is
        // returned.
        HecDSSFileAccess dssFileAccess = getDSSFileAccess(dssId.getFileName());
        collectionSize = dssFileAccess.getCollectionSize(dssId.getDSSPath());
        dssFileAccess.done();
        dssFileAccess = null;
        return collectionSize;
    }
}
