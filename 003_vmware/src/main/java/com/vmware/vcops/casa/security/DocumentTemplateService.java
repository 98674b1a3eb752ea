/*
 * Reads a whole text file and replaces literal placeholder strings with values from a map,
 * decoding the file as UTF-8 unless another charset is given.
 */
package com.vmware.vcops.casa.security;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads document templates from files with value replacement
 */
public class DocumentTemplateService {

    private final Logger log = LoggerFactory.getLogger(DocumentTemplateService.class);

    public String getContentFromPath(String filePath, Map<String, String> replaceValues) throws IOException {
        return getContentFromPath(filePath, replaceValues, StandardCharsets.UTF_8);
    }

    public String getContentFromPath(String filePath,
                                     Map<String, String> replaceValues,
                                     Charset fileEncoding) throws IOException {
        byte[] encoded;
        encoded = Files.readAllBytes(Paths.get(filePath));
        String body = new String(encoded, fileEncoding);

        if (null == replaceValues) {
            return body;
        }

        // Each key is replaced as plain text, not as a regex. Keys are applied in map iteration
        // order, each to the result of the previous step, so a value containing another key may be
        // replaced again. With {"{name}": "Ann"}, the body "Hi {name}" becomes "Hi Ann". A null
        // value throws NullPointerException.
        for (Map.Entry<String, String> entry : replaceValues.entrySet()) {
            body = body.replace(entry.getKey(), entry.getValue());
        }

        return body;
    }
}
