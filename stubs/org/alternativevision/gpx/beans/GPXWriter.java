/*
 * Stand-in for the GPX library org.alternativevision.gpx (no registry serves it):
 * the members the app calls, writing GPX 1.1 files.
 */
package org.alternativevision.gpx.beans;

import org.alternativevision.gpx.extensions.IExtensionParser;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The XML text of a GPX document. */
public class GPXWriter {

    public static String write(GPX gpx, List<IExtensionParser> parsers) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"").append(esc(gpx.version)).append('"');
        if (gpx.creator != null) {
            sb.append(" creator=\"").append(esc(gpx.creator)).append('"');
        }
        for (IExtensionParser p : parsers) {
            if (p.getNamespace() != null) {
                sb.append(' ').append(p.getNamespace());
            }
        }
        sb.append(">\n");
        for (Waypoint w : gpx.waypoints) {
            point(sb, "wpt", w, parsers);
        }
        for (Track t : gpx.tracks) {
            sb.append("<trk>");
            text(sb, "name", t.name);
            text(sb, "cmt", t.comment);
            text(sb, "desc", t.description);
            if (t.number != null) {
                text(sb, "number", String.valueOf(t.number));
            }
            sb.append("\n<trkseg>\n");
            for (Waypoint w : t.trackPoints) {
                point(sb, "trkpt", w, parsers);
            }
            sb.append("</trkseg></trk>\n");
        }
        return sb.append("</gpx>\n").toString();
    }

    private static void point(StringBuilder sb, String tag, Waypoint w, List<IExtensionParser> parsers) {
        sb.append('<').append(tag).append(" lat=\"").append(w.latitude).append("\" lon=\"").append(w.longitude).append("\">");
        if (w.elevation != null) {
            text(sb, "ele", String.valueOf(w.elevation));
        }
        if (w.time != null) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            text(sb, "time", f.format(w.time));
        }
        text(sb, "name", w.name);
        text(sb, "cmt", w.comment);
        text(sb, "desc", w.description);
        text(sb, "sym", w.sym);
        StringBuilder ext = new StringBuilder();
        for (IExtensionParser p : parsers) {
            String x = p.writeWaypointExtensionData(w);
            if (x != null) {
                ext.append(x);
            }
        }
        if (ext.length() > 0) {
            sb.append("<extensions>").append(ext).append("</extensions>");
        }
        sb.append("</").append(tag).append(">\n");
    }

    private static void text(StringBuilder sb, String tag, String value) {
        if (value != null) {
            sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
