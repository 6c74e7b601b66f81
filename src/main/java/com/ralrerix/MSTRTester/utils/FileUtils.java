package com.ralrerix.MSTRTester.utils;

import com.ralrerix.MSTRTester.ExecutableSet;
import com.ralrerix.MSTRTester.ExecutionResult;
import com.ralrerix.MSTRTester.MSTRTesterModel;
import com.ralrerix.MSTRTester.StoredExecutionResult;
import com.ralrerix.MSTRTester.message.ExecutionCounterImpl;
import com.ralrerix.MSTRTester.results.common.base.ExecutableSetAdapter;
import com.ralrerix.matester.common.config.InformationProvider;
import com.ralrerix.matester.common.config.TesterConfiguration;
import com.ralrerix.matester.common.config.TextInformationProvider;
import com.ralrerix.matester.common.enums.EnumExecutionStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * File helpers for the result files: text (UTF-8), bytes, serialized objects, XML documents, file
 * names, and reading a saved ResultsSummary.xml back into a model.
 */
public class FileUtils {

    /**
     * One char, U+FEFF, which UTF-8 encodes as the three bytes EF BB BF.
     */
    private static final String UTF8_BOM = "\uFEFF";

    private FileUtils() {
    }

    /**
     * Reads the whole file as UTF-8 text. A leading byte-order mark is dropped.
     */
    public static String fileToString(File file) throws IOException {
        // Loads the whole file into memory. Byte sequences that are not valid UTF-8 become
        // replacement characters instead of throwing.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        if (text.startsWith(UTF8_BOM)) {
            // Only a single leading mark is removed.
            text = text.substring(1);
        }
        return text;
    }

    public static String fileToString(String path) throws IOException {
        return fileToString(new File(path));
    }

    /**
     * Creates or overwrites the file with the text in UTF-8.
     */
    public static void stringToFile(String text, File file) throws IOException {
        // Writes no byte-order mark.
        stringToFile(text, file, "UTF-8", false);
    }

    public static void stringToFile(String text, String path) throws IOException {
        stringToFile(text, new File(path));
    }

    /**
     * Creates or overwrites the file with the text in the given encoding, led by a byte-order mark
     * when writeBOM is set (so that spreadsheet programs detect UTF-8 in CSV files).
     */
    public static void stringToFile(String text, File file, String encoding, boolean writeBOM) throws IOException {
        // The mark is added as a character, so it is encoded together with the rest of the text.
        String content = writeBOM ? UTF8_BOM + text : text;
        // An unknown encoding name throws UnsupportedEncodingException, which is an IOException.
        byteArrayToFile(content.getBytes(encoding), file);
    }

    /**
     * Creates or overwrites the file with the bytes.
     */
    public static void byteArrayToFile(byte[] bytes, File file) throws IOException {
        // Creates the file or truncates an existing one. The parent folder must already exist.
        Files.write(file.toPath(), bytes);
    }

    public static void byteArrayToFile(byte[] bytes, String path) throws IOException {
        byteArrayToFile(bytes, new File(path));
    }

    public static byte[] fileToByteArray(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * Writes the object with Java serialization, overwriting the file.
     */
    public static void ObjectToFile(Object object, String path) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
        try {
            out.writeObject(object);
        } finally {
            // Closing the object stream also closes the file stream, and it happens even when
            // writeObject throws, for example on a non-serializable field.
            out.close();
        }
    }

    /**
     * Reads an object written by ObjectToFile. A null path throws.
     */
    public static Object fileToObject(String path) throws IOException, ClassNotFoundException {
        if (path == null) {
            throw new IOException("No file name given");
        }
        // A class in the stream that is not on the classpath throws ClassNotFoundException.
        ObjectInputStream in = new ObjectInputStream(Files.newInputStream(new File(path).toPath()));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Parses the XML file (namespace-unaware). Relative external entities resolve against the
     * file's folder.
     */
    public static Document fileToDOM(String path) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(new File(path));
        } catch (IOException e) {
            // IOExceptions pass through unchanged. Parser configuration and parse errors are
            // wrapped, and their message chain becomes the IOException message.
            throw e;
        } catch (Exception e) {
            throw new IOException(ExceptionUtils.getEmbeddedMessage(e), e);
        }
    }

    /**
     * Returns the path ending with the file separator, creating the folder if it is missing.
     */
    public static String toDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Adds the separator only when it is missing: on Unix "out" becomes "out/", and "out/"
        // stays as it is.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Replaces the characters that file names may not hold (\ / : * ? " < > | and control
     * characters) with '_'.
     */
    public static String toFilename(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Each character maps to exactly one character, so the length is kept: "a/b:c" becomes
            // "a_b_c". Tab and DEL are replaced as well.
            if (c < 0x20 || c == 0x7F || "\\/:*?\"<>|".indexOf(c) >= 0) {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Deletes the plain files directly in dir whose extension is one of the given ones, ignoring
     * case. Sub-folders are left alone.
     */
    public static void deleteFilesbyExtension(File dir, String[] extensions) {
        // listFiles returns null when dir is not a folder or cannot be read; in that case nothing
        // is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            // Uses the last dot, so "report.data.csv" has the extension "csv", and "name." has an
            // empty extension.
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                continue;
            }
            String extension = name.substring(dot + 1);
            for (String wanted : extensions) {
                if (extension.equalsIgnoreCase(wanted)) {
                    file.delete();
                    // Stops testing this file once one extension has matched.
                    break;
                }
            }
        }
    }

    /**
     * Copies a resource found next to the anchor's class byte for byte to destPath. A missing
     * resource throws.
     */
    public static void loadAndWriteResource(Object anchor, String resource, String destPath) throws IOException {
        // A name without a leading "/" is looked up relative to the anchor class's package.
        InputStream in = anchor.getClass().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("Resource not found: " + resource);
        }
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                in.transferTo(out);
            } finally {
                out.close();
            }
        } finally {
            // The input is closed in the outer finally, so it is also released when opening the
            // destination fails.
            in.close();
        }
    }

    /**
     * Rebuilds a model from a saved ResultsSummary.xml: one executable set per
     * com.ralrerix.MSTRTester.ExecutableSet element, with its stored results (ConnectionIndex 0
     * for the base provider, 1 for the target provider), its analysis file and its statuses. For a
     * side tested from a baseline, the static executables get their baseline files back from that
     * baseline, so the items can be run again. The observer receives a ResultLoadedFromXMLMarker
     * after each set, and the execution counter is filled from the statuses.
     *
     * @throws IOException on any failure
     */
    public static MSTRTesterModel fileToModelFromTesterConfiguration(File resultsXml, TesterConfiguration config,
            Observer obs) throws IOException {
        try {
            MSTRTesterModel model = new MSTRTesterModel();
            model.setTesterConfiguration(config);
            if (obs != null) {
                model.addObserver(obs);
            }
            // Fired before parsing so the observer can show the start. max is 1 because the
            // receiver divides by it and the file may hold no sets.
            model.fireResultLoadedFromXML(0, 1);

            // Stored result files and analysis locations are resolved against the folder of the
            // results XML.
            String parentFolder = resultsXml.getAbsoluteFile().getParent();
            Element root = fileToDOM(resultsXml.getAbsolutePath()).getDocumentElement();
            // Matches at any depth, in document order. That order gives each set its index i.
            NodeList setNodes = root.getElementsByTagName(ExecutableSet.class.getName());

            // Index 0 is the base side and 1 the target side, the same numbering as the
            // ConnectionIndex attribute.
            InformationProvider[] providers = new InformationProvider[] { config.getBaseInfoProvider(),
                    config.getTargetInfoProvider() };
            // Each baseline is parsed once, before the loop. A live side gives an empty map.
            Map<String, Element> baseBaseline = baselineElements(providers[0]);
            Map<String, Element> targetBaseline = baselineElements(providers[1]);

            ExecutionCounterImpl counter = model.getExecutionCounter();
            int complete = 0;
            int error = 0;
            int pending = 0;
            int length = setNodes.getLength();
            for (int i = 0; i < length; i++) {
                Element setElement = (Element) setNodes.item(i);

                // A side with no executable element, or with no matching baseline entry, passes
                // null for that side's baseline element.
                ExecutableSet set = ExecutableSet.restoreFromXML(setElement,
                        baseBaseline.get(executableID(setElement, "0")), baselineFolder(providers[0]),
                        targetBaseline.get(executableID(setElement, "1")), baselineFolder(providers[1]));
                // For an empty set, getExecutable is never called.
                if (!set.getExecutables().isEmpty()) {
                    set.getComparison().setExecutable(set.getExecutable());
                }

                Map<InformationProvider, ExecutionResult> resultMap = new HashMap<InformationProvider, ExecutionResult>();
                NodeList resultNodes = setElement.getElementsByTagName(StoredExecutionResult.class.getName());
                for (int j = 0; j < resultNodes.getLength(); j++) {
                    Element resultElement = (Element) resultNodes.item(j);
                    // Any ConnectionIndex other than "1", including a missing one (getAttribute
                    // then returns ""), counts as base side 0.
                    int side = "1".equals(resultElement.getAttribute("ConnectionIndex")) ? 1 : 0;
                    StoredExecutionResult result = StoredExecutionResult.restoreFromXML(resultElement, parentFolder);
                    // A side without a provider still gets its result on the comparison, but no
                    // entry in the map.
                    if (providers[side] != null) {
                        resultMap.put(providers[side], result);
                    }
                    // When several results share one side, the last one wins, both in the map and
                    // on the comparison.
                    if (side == 0) {
                        set.getComparison().setLHSResult(result);
                    } else {
                        set.getComparison().setRHSResult(result);
                    }
                }
                set.setResultMap(resultMap);

                if (set.getAnalysisLocation() != null && set.getAnalysisLocation().length() > 0) {
                    // Paths saved with backslashes are converted to the local separator:
                    // "sub\a.xml" becomes "sub/a.xml" on Unix.
                    set.getComparison().setComparisonResultHolderLocation(parentFolder + File.separator
                            + set.getAnalysisLocation().replace('\\', File.separatorChar));
                }

                // The set list and the adapter list grow in step, so adapter index i refers to the
                // set just added.
                model.getExecutableSetList().add(set);
                model.getExecutableSetAdapterList().add(new ExecutableSetAdapter(model, i));

                EnumExecutionStatus status = set.getExecutionStatus();
                // Statuses not listed in either branch, including a null status, are counted as
                // errors.
                if (status == EnumExecutionStatus.COMPLETED || status == EnumExecutionStatus.COMPLETED_WITH_ERRORS
                        || status == EnumExecutionStatus.NOT_RUNNABLE) {
                    complete++;
                } else if (status == EnumExecutionStatus.RUNNABLE || status == EnumExecutionStatus.PAUSED
                        || status == EnumExecutionStatus.PROMPT_PENDING) {
                    pending++;
                } else {
                    error++;
                }

                // After the last set, current equals max.
                model.fireResultLoadedFromXML(i + 1, length);
            }

            // complete + pending + error always equals length. Running is set to 0.
            counter.setTotalTest(length);
            counter.setComplete(complete);
            counter.setError(error);
            counter.setPending(pending);
            counter.setRunning(0);
            return model;
        } catch (Exception e) {
            // Every failure, runtime ones and IOExceptions included, comes out wrapped in a new
            // IOException carrying the embedded message.
            throw new IOException(ExceptionUtils.getEmbeddedMessage(e), e);
        }
    }

    /**
     * The ID of the executable element with the given ConnectionIndex directly under the set
     * element, or null.
     */
    private static String executableID(Element setElement, String connectionIndex) {
        // Looks only at direct children, and the first matching child wins.
        for (Node node = setElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element element = (Element) node;
                // Stored results carry a ConnectionIndex as well, so they are excluded by tag
                // name.
                if (connectionIndex.equals(element.getAttribute("ConnectionIndex"))
                        && !element.getTagName().equals(StoredExecutionResult.class.getName())) {
                    // The ID is searched at any depth below the executable; the first one in
                    // document order is used.
                    NodeList ids = element.getElementsByTagName("ID");
                    return ids.getLength() > 0 ? ids.item(0).getTextContent() : null;
                }
            }
        }
        return null;
    }

    /**
     * The executable set elements of a baseline side's Baseline.xml, keyed by object ID; empty
     * for a live side or an unreadable baseline.
     */
    private static Map<String, Element> baselineElements(InformationProvider provider) {
        Map<String, Element> elements = new HashMap<String, Element>();
        // Only a text-provider side that has a file has a baseline to read.
        if (provider instanceof TextInformationProvider && ((TextInformationProvider) provider).getFile() != null) {
            try {
                Element root = fileToDOM(((TextInformationProvider) provider).getFile().getAbsolutePath())
                        .getDocumentElement();
                NodeList setNodes = root.getElementsByTagName(ExecutableSet.class.getName());
                for (int i = 0; i < setNodes.getLength(); i++) {
                    Element setElement = (Element) setNodes.item(i);
                    NodeList ids = setElement.getElementsByTagName("ID");
                    if (ids.getLength() > 0) {
                        // When two sets share an ID, the later one replaces the earlier.
                        elements.put(ids.item(0).getTextContent(), setElement);
                    }
                }
            } catch (IOException e) {
                // The results still load; only re-running from this baseline is not possible.
            }
        }
        return elements;
    }

    private static String baselineFolder(InformationProvider provider) {
        if (provider instanceof TextInformationProvider && ((TextInformationProvider) provider).getFile() != null) {
            // The folder of the baseline file; null for a live side.
            return ((TextInformationProvider) provider).getFile().getAbsoluteFile().getParent();
        }
        return null;
    }
}
