/*
 * Stand-in for the GPX library org.alternativevision.gpx (no registry serves it):
 * the members the app calls, writing GPX 1.1 files.
 */
package org.alternativevision.gpx;

import org.alternativevision.gpx.beans.GPX;
import org.alternativevision.gpx.beans.GPXWriter;
import org.alternativevision.gpx.extensions.IExtensionParser;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Writes a GPX document as GPX 1.1 XML, with the added extension parsers' data. */
public class GPXParser {

    private final List<IExtensionParser> extensionParsers = new ArrayList<>();

    public void addExtensionParser(IExtensionParser parser) {
        extensionParsers.add(parser);
    }

    public void writeGPX(GPX gpx, OutputStream out) throws Exception {
        out.write(GPXWriter.write(gpx, extensionParsers).getBytes("UTF-8"));
        out.flush();
    }
}
