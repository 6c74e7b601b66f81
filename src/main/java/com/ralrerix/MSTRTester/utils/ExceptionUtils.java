package com.ralrerix.MSTRTester.utils;

import com.ralrerix.web.objects.WebObjectsException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns exceptions into text for status messages and logs.
 */
public class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * The messages of the exception and of its causes, each once, joined with ": ". A wrapper
     * whose message is only its cause's toString() adds nothing. With no message at all, the
     * class name of the exception is returned.
     */
    public static String getEmbeddedMessage(Throwable t) {
        // A null throwable yields an empty string instead of throwing.
        if (t == null) {
            return "";
        }
        List<Throwable> seen = new ArrayList<Throwable>();
        List<String> messages = new ArrayList<String>();
        // Stops at a cause that has already been visited, so a cycle in the cause chain cannot
        // loop forever.
        for (Throwable current = t; current != null && !seen.contains(current); current = current.getCause()) {
            seen.add(current);
            String message = current.getMessage();
            // Blank messages and messages already collected are skipped.
            if (message == null || message.trim().length() == 0 || messages.contains(message)) {
                continue;
            }
            // new RuntimeException(new IOException("disk full")) has the message
            // "java.io.IOException: disk full", which equals the cause's toString(), so only "disk
            // full" is kept.
            if (current.getCause() != null && message.equals(current.getCause().toString())) {
                continue;
            }
            messages.add(message);
        }
        if (messages.isEmpty()) {
            // This is the class name of the outermost exception, not of any cause.
            return t.getClass().getName();
        }
        StringBuilder sb = new StringBuilder();
        for (String message : messages) {
            if (sb.length() > 0) {
                sb.append(": ");
            }
            sb.append(message);
        }
        return sb.toString();
    }

    /**
     * The full printStackTrace text, causes included.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * The server error as shown to the user: its localized message, or the embedded messages
     * when it has none.
     */
    public static String getLocalizedWebErrorMsg(WebObjectsException e) {
        String message = e.getLocalizedMessage();
        if (message == null || message.trim().length() == 0) {
            return getEmbeddedMessage(e);
        }
        return message;
    }
}
