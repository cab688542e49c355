/*
 * Maps an index from 1 to 10 to a fixed encoded string, and any other index to the empty string.
 * Only entry 6 is URL-decoded before it is returned, which turns its percent escapes back into
 * characters. The other entries are returned exactly as stored, and no further decoding happens
 * here.
 */
package io.dcloud.deviceid;

import java.net.URLDecoder;

public class EncodedStringTable {
    public static String getStringByIndex(int idx) {
        // Stays empty when idx matches no case, e.g. 0 or 11, so callers get "" rather than null.
        String ret = "";

        switch (idx) {
            case 1: {
                ret = "5rPjudJDczZ5DrTBECwfWer9fxhAWnoxI7Hr0jS/XKKlD9cg1eZLP+WDaj1U0IQ9";
            }
            break;
            case 2: {
                ret = "MzNmVWBDga0/H0qKMFZDLz0PBHBKKgKRlNNWHFLAEaJPtU+ccxdpDL48gDm/j1Pn";
            }
            break;
            case 3: {
                ret = "5rPjudJDczZ5DrTBECwfWZpHpwkanLRAUH9zESvTX1gd/3FRL1fG+sFe1kf2pwVg";
            }
            break;
            case 4: {
                ret = "0aMrQEq5Ctd6ijW647Rs/mx5Wynbb/R86n/v901mz4AOZyvzw6yH2fs8osrsbbOK";
            }
            break;
            case 5: {
                ret = "CEroA9kVcgb5YW85GtDBLrVZfsAsUrOdkBRjB/Uh1+E=";
            }
            break;
            case 6: {
                ret = "W3v2HgaLzgcTXlUiOoZ7E6RDsIpMd2Glz1MxJdRxdis%2BkMR6DFN%2FwEsYW5qlORVMKEYtVW%2BVMUoO%0A%20%20%20%20HDpP1x%2BJYEBONT5H53P6VIMRAxZjn%2BGSU2QqUAXYXuDA9OkD2SztJLGWMXqJb5xjvxk4w6dV7K0u%0A%20%20%20%20gf1aka3oTokx9uC%2BH30gE40QuExLX%2BnDfSpAPO7o";
                // The single-argument URLDecoder.decode uses the platform default charset: %2B
                // becomes '+', %2F becomes '/', and each %0A%20%20%20%20 becomes a newline
                // followed by four spaces.
                ret = URLDecoder.decode(ret);
            }
            break;
            case 7: {
                ret = "5rPjudJDczZ5DrTBECwfWTgDdS2gcsFO81sUMHkOFd8+11U2ZJ6oEJjGrCWFZqzY";
            }
            break;
            case 8: {
                ret = "evs6OIME2yLCyUChqtQTGtxDh4/6wcSpdRw8lh8NGkyLXZQtZ1A7NDehilU2yXH5";
            }
            break;
            case 9: {
                ret = "5rPjudJDczZ5DrTBECwfWbr6jIGaA05lJJ4z8IfXa1gko92nDYCi7GietE6VgZMY";
            }
            break;
            case 10: {
                ret = "p2WH3ao/DPQajXDOBOngAQRJy7HFI6I+rNVrL72Tvjg=";
            }
            break;
        }
        return ret;
    }

}
