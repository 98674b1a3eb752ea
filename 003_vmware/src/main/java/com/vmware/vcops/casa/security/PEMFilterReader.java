/*
 * Filters a character stream down to its PEM blocks. Carriage returns are always dropped and text
 * outside a block is discarded. A block runs from a line starting with '-' through the second line
 * ending in '-'. The flags persist across read calls, so a block can span buffers.
 */
package com.vmware.vcops.casa.security;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public class PEMFilterReader extends FilterReader {

    public PEMFilterReader(Reader in) {
        super(in);
    }

    private final char TAG = '-';
    private final char EOL = '\n';
    private final char RETURN = '\r';
    private boolean inCertificateOrKey = false;
    private boolean startOfLine = true;
    private boolean finishedFirstLine = false;
    private char lastCharRead = EOL;

    @Override
    public int read(char[] buf, int from, int len) throws IOException {
        int numchars = 0;
        int last = 0;

        // A non-positive len returns -1 without reading.
        if (len <= 0) {
            return -1;
        }

        // Reads again whenever a chunk keeps no characters, so the method does not return 0 before
        // end of stream.
        while (numchars == 0) {
            numchars = in.read(buf, from, len);

            if (numchars == -1) {
                return -1;
            }

            last = from;
            for (int i = from; i < (from + numchars); i++) {
                if (RETURN != buf[i]) {
                    startOfLine = EOL == lastCharRead;
                    if (!inCertificateOrKey) {
                        if (buf[i] == TAG && startOfLine) {
                            finishedFirstLine = false;
                            inCertificateOrKey = true;
                            buf[last++] = buf[i];

                        }
                    } else {
                        buf[last++] = buf[i];

                        // The first newline after '-' ends the BEGIN line and the second ends the
                        // END line. For example, "x\r\n-----BEGIN A-----\r\nQQ\r\n-----END
                        // A-----\r\n" comes out as "-----BEGIN A-----\nQQ\n-----END A-----\n".
                        if (EOL ==  buf[i] && TAG ==  lastCharRead) {
                            if (!finishedFirstLine) {
                                finishedFirstLine = true;
                            } else {
                                inCertificateOrKey = false;
                            }
                        }
                    }
                    lastCharRead = buf[i];
                }
            }

            numchars = last - from;
        }
        return numchars;

    }

}
